/*
 * Gson sets isPin from the is_pin key; it stays null when the key is missing, so callers must
 * check it before unboxing.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of createpin.
 */
public class CreatePinResponsePojo {

    @SerializedName("is_pin")
    @Expose
    private Boolean isPin;

    public Boolean getIsPin() {
        return isPin;
    }
}
