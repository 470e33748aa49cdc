package com.torrolin.Models.preferencesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the reminder preference update; message is a flag, true when saved.
 */
public class PreferencesUpdateResponsePojo {

    @SerializedName("message")
    @Expose
    private Boolean message;

    public Boolean getMessage() {
        return message;
    }
}
