/*
 * Plain doctor record with id, name and audio, text and video availability, set only through
 * setters since it has no constructor or Gson annotations.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

public class PatientOnlineDoctorModel {

    /**
     * id is a primitive int, so it reads 0 when unset, while the three Boolean flags read null and
     * need a check before unboxing.
     */
    private int id;
    private Boolean isAvailableForAudio;
    private Boolean isAvailableForText;
    private Boolean isAvailableForVideo;
    private String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Getter and setter names drop the is prefix that the fields carry.
     */
    public Boolean getAvailableForAudio() {
        return isAvailableForAudio;
    }

    public Boolean getAvailableForText() {
        return isAvailableForText;
    }

    public Boolean getAvailableForVideo() {
        return isAvailableForVideo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAvailableForAudio(Boolean availableForAudio) {
        isAvailableForAudio = availableForAudio;
    }

    public void setAvailableForText(Boolean availableForText) {
        isAvailableForText = availableForText;
    }

    public void setAvailableForVideo(Boolean availableForVideo) {
        isAvailableForVideo = availableForVideo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
