package com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the reminder create call; message is a flag, true when the reminder was created.
 */
public class CreateReminderResponsePojo {

    @SerializedName("message")
    @Expose
    private Boolean message;

    public Boolean getMessage() {
        return message;
    }
}
