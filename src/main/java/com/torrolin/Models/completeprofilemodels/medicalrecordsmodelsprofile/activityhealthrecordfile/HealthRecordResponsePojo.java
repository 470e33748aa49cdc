/*
 * A read-only holder that Gson fills from the record detail reply. Every field is a String and is
 * null when its key is absent, since the class has no setters or defaults.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one health record.
 */
public class HealthRecordResponsePojo {

    /**
     * Name of the family member the record belongs to.
     */
    @SerializedName("record_for")
    @Expose
    private String recordFor;
    @SerializedName("record_type")
    @Expose
    private String recordType;
    @SerializedName("doctor_name")
    @Expose
    private String doctorName;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Date as yyyy-MM-dd.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getRecordFor() {
        return recordFor;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the date string as received; any formatting for display happens outside this class.
     */
    public String getCreatedAt() {
        return createdAt;
    }
}
