/*
 * Gson fills each field from the JSON key named in its SerializedName, and a key missing from the
 * reply leaves that field null. The accessors only read and write fields, so date, time and day
 * stay exactly as the text the server sent.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a booked appointment: the booked date, time and day, the contact details it was booked
 * with, and the appointment id, all as strings.
 */
public class BookAppointmentResponseModel {

    /**
     * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation; every
     * field here has it, so all of them are read either way.
     */
    @SerializedName("appointment_id")
    @Expose
    private String appointmentId;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;

    /**
     * A String, not a number, so a caller that needs an integer id must parse it and handle a
     * non-numeric value.
     */
    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
