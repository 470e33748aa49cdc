/*
 * Gson fills the fields from the detail reply; the object is then flattened by writeToParcel and
 * rebuilt by CREATOR, which reads each field back in the same order. setIsActive is the only
 * setter, so every other value comes from the JSON or the parcel. Dates, amounts and timing
 * entries stay strings as received.
 */
package com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one reminder. Parcelable because the detail screen passes it to the edit screen in an
 * Intent. Same keys as CreateUpdateReminderPostPojo.
 */
public class ReminderDetailResponsePojo implements Parcelable {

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
    @SerializedName("doctor")
    @Expose
    private String doctor;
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
    @SerializedName("timing")
    @Expose
    private List<String> timing = null;

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Changes only this in-memory copy; nothing here sends the new value to the server.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public String getMedicationType() {
        return medicationType;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public String getMethod() {
        return method;
    }

    public String getTimesInDay() {
        return timesInDay;
    }

    public String getPrescribeBy() {
        return prescribeBy;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDaysName() {
        return daysName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getTiming() {
        return timing;
    }

    /**
     * The read order in CREATOR must match this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag with the value, so null fields survive and readValue
        // returns the same boxed type, for example a Boolean for isActive.
        dest.writeValue(isActive);
        dest.writeValue(medicationName);
        dest.writeValue(medicationType);
        dest.writeValue(amount);
        dest.writeValue(unit);
        dest.writeValue(method);
        dest.writeValue(timesInDay);
        dest.writeValue(prescribeBy);
        dest.writeValue(doctor);
        dest.writeValue(frequency);
        dest.writeValue(daysName);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        // Written last; writeList writes the size, or -1 for a null list, and then each string.
        dest.writeList(timing);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels an Intent extra
     * of this type.
     */
    public final static Parcelable.Creator<ReminderDetailResponsePojo> CREATOR = new Creator<ReminderDetailResponsePojo>() {

        // Must mirror writeToParcel field for field. Adding a field on one side only would shift
        // every later read; for instance, reading the Boolean slot as medicationName would fail
        // the String cast.
        @SuppressWarnings({"unchecked"})
        public ReminderDetailResponsePojo createFromParcel(Parcel in) {
            ReminderDetailResponsePojo instance = new ReminderDetailResponsePojo();
            instance.isActive = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.medicationName = ((String) in.readValue((String.class.getClassLoader())));
            instance.medicationType = ((String) in.readValue((String.class.getClassLoader())));
            instance.amount = ((String) in.readValue((String.class.getClassLoader())));
            instance.unit = ((String) in.readValue((String.class.getClassLoader())));
            instance.method = ((String) in.readValue((String.class.getClassLoader())));
            instance.timesInDay = ((String) in.readValue((String.class.getClassLoader())));
            instance.prescribeBy = ((String) in.readValue((String.class.getClassLoader())));
            instance.doctor = ((String) in.readValue((String.class.getClassLoader())));
            instance.frequency = ((String) in.readValue((String.class.getClassLoader())));
            instance.daysName = ((String) in.readValue((String.class.getClassLoader())));
            instance.startDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.endDate = ((String) in.readValue((String.class.getClassLoader())));
            // A fresh list is created and then filled by readList, so a timing list written as
            // null (size -1) comes back empty, not null.
            instance.timing = new ArrayList<String>();
            in.readList(instance.timing, (String.class.getClassLoader()));
            return instance;
        }

        // Returns an array of the given size with every slot null, for Parcel to fill.
        public ReminderDetailResponsePojo[] newArray(int size) {
            return (new ReminderDetailResponsePojo[size]);
        }

    };
}
