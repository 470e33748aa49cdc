/*
 * Holds one doctor entry of a paged doctor list, mapped by Gson from the keys named in each
 * @SerializedName. The fields are plain storage with getters and setters; nothing is computed or
 * checked, and keys absent from the JSON leave their fields null.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One doctor in a DoctorConsultAppointmentModel page. Keys follow DoctorDetailModel; here the
 * consultation fee arrives as a string and the rating as a float.
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("fac_id")
    @Expose
    private Integer facId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * The = null initializer makes the default explicit: when degree is absent the getter returns
     * null rather than an empty list, so callers must check before iterating.
     */
    @SerializedName("degree")
    @Expose
    private List<String> degree = null;
    /**
     * speciality behaves like degree: it is null when absent, and otherwise holds the strings of
     * the JSON array in order.
     */
    @SerializedName("speciality")
    @Expose
    private List<String> speciality = null;
    @SerializedName("experience")
    @Expose
    private String experience;
    /**
     * The fee is stored as text, so any arithmetic needs parsing first; Integer.parseInt("500")
     * gives 500, but Integer.parseInt("500.00") throws NumberFormatException.
     */
    @SerializedName("consultation_fee")
    @Expose
    private String consultationFee;
    @SerializedName("clinic_name")
    @Expose
    private String clinicName;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    /**
     * rating is a boxed Float and may be null; unboxing it for display without a check throws
     * NullPointerException.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;
    /**
     * Each of the three availability flags is independent, so a doctor may have any combination of
     * them, and a null flag is not the same as false.
     */
    @SerializedName("is_available_for_text")
    @Expose
    private Boolean isAvailableForText;
    @SerializedName("is_available_for_audio")
    @Expose
    private Boolean isAvailableForAudio;
    @SerializedName("is_available_for_video")
    @Expose
    private Boolean isAvailableForVideo;
    @SerializedName("is_old")
    @Expose
    private Boolean isOld;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFacId() {
        return facId;
    }

    public void setFacId(Integer facId) {
        this.facId = facId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getDegree() {
        return degree;
    }

    public void setDegree(List<String> degree) {
        this.degree = degree;
    }

    public List<String> getSpeciality() {
        return speciality;
    }

    public void setSpeciality(List<String> speciality) {
        this.speciality = speciality;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(String consultationFee) {
        this.consultationFee = consultationFee;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public Boolean getIsAvailableForText() {
        return isAvailableForText;
    }

    public void setIsAvailableForText(Boolean isAvailableForText) {
        this.isAvailableForText = isAvailableForText;
    }

    public Boolean getIsAvailableForAudio() {
        return isAvailableForAudio;
    }

    public void setIsAvailableForAudio(Boolean isAvailableForAudio) {
        this.isAvailableForAudio = isAvailableForAudio;
    }

    public Boolean getIsAvailableForVideo() {
        return isAvailableForVideo;
    }

    public void setIsAvailableForVideo(Boolean isAvailableForVideo) {
        this.isAvailableForVideo = isAvailableForVideo;
    }

    /**
     * The accessors for isOld are named getOld and setOld rather than getIsOld; Gson binds the
     * is_old key through the field, so this naming does not affect parsing.
     */
    public Boolean getOld() {
        return isOld;
    }

    public void setOld(Boolean isOld) {
        this.isOld = isOld;
    }
}
