package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the record delete; message is "deleted" on success.
 */
public class DeleteHealthRecordResponsePojo {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
