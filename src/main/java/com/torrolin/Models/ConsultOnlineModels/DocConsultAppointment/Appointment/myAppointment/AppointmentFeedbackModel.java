package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to appointment feedback and cancellation. message is a flag here, true when the request
 * was carried out.
 */
public class AppointmentFeedbackModel {

    @SerializedName("message")
    @Expose
    private Boolean message;

    public Boolean getMessage() {
        return message;
    }

    public void setMessage(Boolean message) {
        this.message = message;
    }
}
