/*
 * Holds one chat message's local and server ids, the patient, doctor, group and consultation it
 * belongs to, its content as text, file or location, and its delivery and display flags in one
 * mutable object. There is no logic beyond getters and setters. Each int field starts at 0 and
 * each boolean at false until set, while the String and Double fields start null.
 */
package com.torrolin.Models.SelfHelpModels.consultonlineModel;

/**
 * One chat message as shown in the chat list and stored by DatabaseHelper. id is the local row id
 * and server_msg_id the server's id. type is the view type (0 received text, 2 received file,
 * 3 own text, 5 own file, 8 location). The flags describe the delivery state of the row.
 */
public class Message {

    /**
     * Stays 0 until setId is called, so 0 means no local row id has been given yet.
     */
    private int id;
    private int server_msg_id;
    private int patient_id;
    private int doc_id;
    private int group_id;
    private int consultation_id;
    /**
     * Chooses the list layout. It starts at 0, the received-text value, until set.
     */
    private int type;
    private String name;
    private String message;
    private String file;
    private String time;
    /**
     * Boxed Double, so it is null until set. Unboxing it for a message without a location would
     * throw.
     */
    private Double latitude;
    /**
     * Boxed Double with the same null rule as latitude.
     */
    private Double longitude;
    /**
     * Read through getSuccess() rather than an isX getter.
     */
    private boolean success;
    private boolean is_failure;
    private boolean is_file_exist;
    /**
     * Plain display flag with no link to any view here. It is false until
     * setIs_progress_bar_showing is called.
     */
    private boolean is_progress_bar_showing;
    /**
     * Public because ChatActivity sets it directly as well as through setIs_read.
     */
    public boolean is_read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServer_msg_id() {
        return server_msg_id;
    }

    public void setServer_msg_id(int server_msg_id) {
        this.server_msg_id = server_msg_id;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public int getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    /**
     * Nothing sets the group id, so it stays 0.
     */
    public int getGroup_id() {
        return group_id;
    }

    public int getConsultation_id() {
        return consultation_id;
    }

    public void setConsultation_id(int consultation_id) {
        this.consultation_id = consultation_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Getter names keep the field's underscore form, for example getIs_failure for is_failure.
     */
    public boolean getIs_failure() {
        return is_failure;
    }

    public boolean getIs_file_exist() {
        return is_file_exist;
    }

    public boolean getIs_progress_bar_showing() {
        return is_progress_bar_showing;
    }

    public void setIs_failure(boolean is_failure) {
        this.is_failure = is_failure;
    }

    public void setIs_file_exist(boolean is_file_exist) {
        this.is_file_exist = is_file_exist;
    }

    public void setIs_progress_bar_showing(boolean is_progress_bar_showing) {
        this.is_progress_bar_showing = is_progress_bar_showing;
    }

    /**
     * There is no getter for is_read, so readers use the public field directly.
     */
    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
