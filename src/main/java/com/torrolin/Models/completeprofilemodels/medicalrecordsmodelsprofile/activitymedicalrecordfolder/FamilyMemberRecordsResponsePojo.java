/*
 * Gson fills these fields from each entry of the list reply, and the getters only read them back;
 * a missing key leaves its field null.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitymedicalrecordfolder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One record in a family member's record list.
 */
public class FamilyMemberRecordsResponsePojo {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("record_name")
    @Expose
    private String recordName;
    @SerializedName("record_type")
    @Expose
    private String recordType;
    /**
     * Link of the uploaded file.
     */
    @SerializedName("file_name")
    @Expose
    private String fileName;
    /**
     * Date as yyyy-MM-dd.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Boxed Integer; check for null before unboxing it to an int.
     */
    public Integer getId() {
        return id;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordType() {
        return recordType;
    }

    /**
     * The link text as received; nothing here opens or checks it.
     */
    public String getFileName() {
        return fileName;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
