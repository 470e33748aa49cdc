package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the PIN reset calls and of the record upload. message is a flag here; true means the
 * call succeeded.
 */
public class ForgotPinResponsePojo {

    @SerializedName("message")
    @Expose
    private Boolean message;

    public Boolean getMessage() {
        return message;
    }
}
