/*
 * Gson-mapped doctor entry with an id, a name and three availability flags for audio, text chat
 * and video, each read from its own JSON key.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineDoctorModel {
    /**
     * Boxed Boolean and Integer fields stay null when a key is missing, so unboxing a getter
     * result into boolean or int throws NullPointerException.
     */
    @SerializedName("is_available_for_audio")
    @Expose
    private Boolean isAvailableForAudio;
    /**
     * The key mixes snake_case with camelCase as textChat and must match the JSON exactly for Gson
     * to fill this field.
     */
    @SerializedName("is_available_for_textChat")
    @Expose
    private Boolean isAvailableForTextChat;
    @SerializedName("is_available_for_video")
    @Expose
    private Boolean isAvailableForVideo;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Boolean getIsAvailableForAudio() {
        return isAvailableForAudio;
    }

    public void setIsAvailableForAudio(Boolean isAvailableForAudio) {
        this.isAvailableForAudio = isAvailableForAudio;
    }

    public Boolean getIsAvailableForTextChat() {
        return isAvailableForTextChat;
    }

    public void setIsAvailableForTextChat(Boolean isAvailableForTextChat) {
        this.isAvailableForTextChat = isAvailableForTextChat;
    }

    public Boolean getIsAvailableForVideo() {
        return isAvailableForVideo;
    }

    public void setIsAvailableForVideo(Boolean isAvailableForVideo) {
        this.isAvailableForVideo = isAvailableForVideo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
