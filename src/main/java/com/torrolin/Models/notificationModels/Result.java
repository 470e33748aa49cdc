package com.torrolin.Models.notificationModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the notification list.
 */
public class Result {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * What the notification is about, e.g. "appointment", "appointment_cancel", "consult" or
     * "account".
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * HTML text.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("is_read")
    @Expose
    private Boolean isRead;
    /**
     * Id of the appointment an appointment notification is about.
     */
    @SerializedName("appointment_number")
    @Expose
    private String appointmentNumber;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }
}
