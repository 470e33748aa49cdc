package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.chatModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the chat sync call: the messages after the last one the client holds.
 */
public class SyncMessageModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
