package com.torrolin.Models.completeprofilemodels.medicineremindermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the reminder update, toggle and delete calls, e.g. "update", "reminder activate",
 * "reminder deactivate" or "deleted".
 */
public class ReminderMessageResponsePojo {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
