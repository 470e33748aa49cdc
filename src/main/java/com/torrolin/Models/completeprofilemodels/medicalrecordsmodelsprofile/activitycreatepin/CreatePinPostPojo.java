/*
 * Holds is_pin and doc_pin for a JSON body, with keys mapped by Gson annotations; both fields are
 * boxed, so either may be null.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreatePinPostPojo {

    @SerializedName("is_pin")
    @Expose
    private Boolean isPin;
    @SerializedName("doc_pin")
    @Expose
    private Integer docPin;

    /**
     * The getter is named getIsPin after the field; Gson reads and writes the field directly, so
     * this name has no effect on the JSON key.
     */
    public Boolean getIsPin() {
        return isPin;
    }

    public void setIsPin(Boolean isPin) {
        this.isPin = isPin;
    }

    public Integer getDocPin() {
        return docPin;
    }

    public void setDocPin(Integer docPin) {
        this.docPin = docPin;
    }

}
