/*
 * Holds old_pin and new_pin for a JSON body, where each key comes from @SerializedName rather than
 * from the Java field name.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitychangepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePinPostPojo {

    /**
     * A boxed Integer stays null until set, and Gson leaves null fields out by default, so an
     * unset PIN is simply missing from the output.
     */
    @SerializedName("old_pin")
    @Expose
    private Integer oldPin;
    @SerializedName("new_pin")
    @Expose
    private Integer newPin;

    public Integer getOldPin() {
        return oldPin;
    }

    public void setOldPin(Integer oldPin) {
        this.oldPin = oldPin;
    }

    public Integer getNewPin() {
        return newPin;
    }

    public void setNewPin(Integer newPin) {
        this.newPin = newPin;
    }

}
