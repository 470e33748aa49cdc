/*
 * Callers fill the body only through setters, and Gson writes each field under its @SerializedName
 * key, so the Java names never reach the server. With Gson's default settings, fields left null
 * are omitted, so an update sends only the values that were set.
 */
package com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the reminder create and update calls. The keys match the ones ReminderDetailResponsePojo
 * reads back.
 */
public class CreateUpdateReminderPostPojo {

    @SerializedName("medication_name")
    @Expose
    private String medicationName;
    @SerializedName("medication_type")
    @Expose
    private String medicationType;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("method")
    @Expose
    private String method;
    @SerializedName("times_in_day")
    @Expose
    private String timesInDay;
    @SerializedName("prescribe_by")
    @Expose
    private String prescribeBy;
    /**
     * The Java name docName differs from the doctor key it is sent under; the annotation, not the
     * field name, decides the key.
     */
    @SerializedName("doctor")
    @Expose
    private String docName;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    /**
     * Sent as days_name, the same key the detail and list replies read it back from.
     */
    @SerializedName("days_name")
    @Expose
    private String days;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("timing")
    @Expose
    private List<String> timing = null;

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setMedicationType(String medicationType) {
        this.medicationType = medicationType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimesInDay(String timesInDay) {
        this.timesInDay = timesInDay;
    }

    public void setPrescribeBy(String prescribeBy) {
        this.prescribeBy = prescribeBy;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the caller's list itself, not a copy, so changing that list before Gson writes the
     * body changes what is sent.
     */
    public void setTiming(List<String> timing) {
        this.timing = timing;
    }
}
