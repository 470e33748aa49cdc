/*
 * Holds a doctor's consultation profile as Gson reads it: status flags, fees and availability for
 * audio, text and video, plus rating, experience, packs, name, ids, picture, degrees, specialities
 * and bookmark state. Each SerializedName gives the JSON key, and Expose marks the field for a
 * Gson instance that filters on that annotation. Every field is a boxed type left null when its
 * key is absent, so callers must check before unboxing.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsultDocModel {
    @SerializedName("audio_consult_status")
    @Expose
    private Boolean audioConsultStatus;
    @SerializedName("text_consult_status")
    @Expose
    private Boolean textConsultStatus;
    @SerializedName("video_consult_status")
    @Expose
    private Boolean videoConsultStatus;

    @SerializedName("audio_consultation_fee")
    @Expose
    private Integer audioConsultationFee = null;

    @SerializedName("rating")
    @Expose
    private Double rating = null;
    @SerializedName("experience")
    @Expose
    private String experience = null;
    @SerializedName("text_consultation_fee")
    @Expose
    private Integer textConsultationFee = null;
    @SerializedName("pack_list")
    @Expose
    private List<PackList> packList = null;
    @SerializedName("name")
    @Expose
    private String name = null;
    @SerializedName("id")
    @Expose
    private Integer id = null;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic = null;
    @SerializedName("video_consultation_fee")
    @Expose
    private Integer videoConsultationFee = null;
    @SerializedName("degree")
    @Expose
    private List<String> degree = null;
    @SerializedName("speciality")
    @Expose
    private List<String> speciality = null;
    /**
     * Boxed, so a missing is_bookmarked gives null rather than false.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked = null;
    /**
     * These availability flags come from keys separate from the status flags above, so the two
     * sets can disagree and are not derived from each other.
     */
    @SerializedName("is_available_for_video")
    @Expose
    private Boolean isAvailableForVideo = null;
    @SerializedName("is_available_for_text")
    @Expose
    private Boolean isAvailableForText = null;
    @SerializedName("is_available_for_audio")
    @Expose
    private Boolean isAvailableForAudio = null;
    /**
     * Filled from doc_u_id and kept apart from id; nothing here links the two.
     */
    @SerializedName("doc_u_id")
    @Expose
    private Integer docUId = null;

    public Integer getAudioConsultationFee() {
        return audioConsultationFee;
    }

    public void setAudioConsultationFee(Integer audioConsultationFee) {
        this.audioConsultationFee = audioConsultationFee;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }


    public Integer getTextConsultationFee() {
        return textConsultationFee;
    }

    public void setTextConsultationFee(Integer textConsultationFee) {
        this.textConsultationFee = textConsultationFee;
    }

    public List<PackList> getPackList() {
        return packList;
    }

    public void setPackList(List<PackList> packList) {
        this.packList = packList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Integer getVideoConsultationFee() {
        return videoConsultationFee;
    }

    public void setVideoConsultationFee(Integer videoConsultationFee) {
        this.videoConsultationFee = videoConsultationFee;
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

    /**
     * Returns the boxed value; using it directly in a condition throws NullPointerException when
     * the key was missing.
     */
    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public Boolean getIsAvailableForVideo() {
        return isAvailableForVideo;
    }

    public void setIsAvailableForVideo(Boolean isAvailableForVideo) {
        this.isAvailableForVideo = isAvailableForVideo;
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

    public Integer getDocUId() {
        return docUId;
    }

    public void setDocUId(Integer docUId) {
        this.docUId = docUId;
    }

    /**
     * Read-only: no setter exists, so the value can change only by parsing new JSON into a new
     * object.
     */
    public Boolean getVideoConsultStatus() {
        return videoConsultStatus;
    }

    public Boolean getTextConsultStatus() {
        return textConsultStatus;
    }

    public Boolean getAudioConsultStatus() {
        return audioConsultStatus;
    }
}
