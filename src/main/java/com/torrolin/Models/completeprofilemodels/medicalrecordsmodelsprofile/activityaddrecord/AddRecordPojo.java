/*
 * A plain holder with a getter and a setter for each field; the screen sets the values and the
 * upload code reads them back through the getters.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityaddrecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the add-record screen hands to the upload: the local file path and the text fields that go
 * out as multipart parts.
 */
public class AddRecordPojo {

    /**
     * Absolute path of the local file to upload.
     */
    @SerializedName("file_name")
    @Expose
    private String fileName;
    /**
     * Boxed, so it stays null until setMemberId is called; unboxing it before then would throw.
     */
    @SerializedName("member_id")
    @Expose
    private Integer memberId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("doctor_name")
    @Expose
    private String doctorName;
    /**
     * Record name and type are free text here; this class does not check or limit either value.
     */
    @SerializedName("record_name")
    @Expose
    private String recordName;
    @SerializedName("record_type")
    @Expose
    private String recordType;

    /**
     * Returns the path exactly as it was set; nothing here checks that the file exists.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
