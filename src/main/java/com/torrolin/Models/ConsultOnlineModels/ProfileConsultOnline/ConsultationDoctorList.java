/*
 * Mutable holder for one consultation entry that pairs a doctor with a patient. It holds doctor
 * identity and picture, patient name, start time, consultation type, unread-message count, two
 * timing counters and per-channel availability flags. It has no constructor or logic, so every
 * value arrives through a setter and leaves through the matching getter unchanged.
 */
package com.torrolin.Models.ConsultOnlineModels.ProfileConsultOnline;

public class ConsultationDoctorList {

    /**
     * Strings start as null and stay null until their setter runs; started_at is kept as text and
     * never parsed here, so its date format is up to the caller.
     */
    String doc_name, speciality, patient_name, profile_pic, started_at,doctor_profile_pic, consultation_type;
    /**
     * Ints start at 0, so a doc_id or consultation_id of 0 can't be told apart from one never set,
     * and no range is checked on any of them.
     */
    int time_to_up,doc_id,consultation_id,unreaded_msg_count,time_to_live;
    /**
     * Booleans default to false; these and the fields above have package access, so classes in
     * this package can read or write them without the accessors.
     */
    boolean available_for_audio,available_for_chat,available_for_video,is_offline;
    /**
     * Unlike the fields above, is_self is private and reachable from other classes only through
     * setIs_self and getIs_self.
     */
    private boolean is_self;
    public int getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    public String getConsultation_type() {
        return consultation_type;
    }

    public void setConsultation_type(String consultation_type) {
        this.consultation_type = consultation_type;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getStarted_at() {
        return started_at;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public int getTime_to_up() {
        return time_to_up;
    }

    public void setTime_to_up(int time_to_up) {
        this.time_to_up = time_to_up;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public boolean getIs_self() {
        return is_self;
    }


    public int getConsultation_id() {
        return consultation_id;
    }

    public void setConsultation_id(int consultation_id) {
        this.consultation_id = consultation_id;
    }

    public void setAvailable_for_audio(boolean available_for_audio) {
        this.available_for_audio = available_for_audio;
    }

    public void setAvailable_for_chat(boolean available_for_chat) {
        this.available_for_chat = available_for_chat;
    }

    public void setAvailable_for_video(boolean available_for_video) {
        this.available_for_video = available_for_video;
    }

    public boolean getAvailable_for_audio() {
        return available_for_audio;
    }

    public boolean getAvailable_for_chat() {
        return available_for_chat;
    }

    public boolean getAvailable_for_video() {
        return available_for_video;
    }

    public int getUnreaded_msg_count() {
        return unreaded_msg_count;
    }

    public void setUnreaded_msg_count(int unreaded_msg_count) {
        this.unreaded_msg_count = unreaded_msg_count;
    }
    public void setDoctor_profile_pic(String doctor_profile_pic) {
        this.doctor_profile_pic = doctor_profile_pic;
    }

    public String getDoctor_profile_pic() {
        return doctor_profile_pic;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }

    /**
     * Nothing links is_offline to the three availability flags; all four are set independently.
     */
    public boolean getIs_offline() {
        return is_offline;
    }

    public int getTime_to_live() {
        return time_to_live;
    }

    public void setTime_to_live(int time_to_live) {
        this.time_to_live = time_to_live;
    }

}
