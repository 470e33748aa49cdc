/*
 * Each field has both a getter and a setter, so an instance can be built by Gson from the list
 * reply or filled field by field from stored data, and both paths give the same object shape.
 * Nothing here checks or converts values; dates and timing entries stay strings as given.
 */
package com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityaddmedicinereminder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One reminder of the reminder list. The boot receiver also fills it from the local reminder
 * table.
 */
public class GetRemindersResponsePojo {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Boxed Boolean that is null unless it was set or present in the JSON, so any check that
     * unboxes it must handle null.
     */
    @SerializedName("is_active")
    @Expose
    private Boolean isActive;
    @SerializedName("medication_name")
    @Expose
    private String medicationName;
    @SerializedName("medication_type")
    @Expose
    private String medicationType;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    /**
     * The chosen week days, or the interval in days for an every-n-days reminder.
     */
    @SerializedName("days_name")
    @Expose
    private String daysName;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * One string per time of day. It starts null, and setTiming stores the list it is given rather
     * than a copy, so later changes to that list show here.
     */
    @SerializedName("timing")
    @Expose
    private List<String> timing = null;

    public Integer getId() {
        return id;
    }

    /**
     * Used when the object is filled from stored data rather than by Gson; the value is kept as
     * given.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getMedicationType() {
        return medicationType;
    }

    public void setMedicationType(String medicationType) {
        this.medicationType = medicationType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDaysName() {
        return daysName;
    }

    public void setDaysName(String daysName) {
        this.daysName = daysName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getTiming() {
        return timing;
    }

    public void setTiming(List<String> timing) {
        this.timing = timing;
    }
}
