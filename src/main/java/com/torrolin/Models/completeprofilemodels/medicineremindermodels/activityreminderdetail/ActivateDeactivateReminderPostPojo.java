/*
 * Callers set one flag, and Gson sends it under is_active; if it is left null, Gson's default
 * settings leave the key out of the body.
 */
package com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body that turns one reminder on or off.
 */
public class ActivateDeactivateReminderPostPojo {

    @SerializedName("is_active")
    @Expose
    private Boolean isActive;

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }
}
