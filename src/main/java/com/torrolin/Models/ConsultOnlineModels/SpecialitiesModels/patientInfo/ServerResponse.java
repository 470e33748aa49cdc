package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a chat file upload: id is the server's id of the stored message.
 */
public class ServerResponse {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
