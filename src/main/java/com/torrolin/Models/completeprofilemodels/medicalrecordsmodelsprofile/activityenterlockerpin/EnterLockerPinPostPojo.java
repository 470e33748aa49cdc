/*
 * Wraps a single doc_pin integer as a JSON body, written under that key through Gson's
 * @SerializedName.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnterLockerPinPostPojo {

    /**
     * An Integer keeps no leading zeros, so a value given as 0123 is stored and sent as 123.
     */
    @SerializedName("doc_pin")
    @Expose
    private Integer docPin;

    public Integer getDocPin() {
        return docPin;
    }

    public void setDocPin(Integer docPin) {
        this.docPin = docPin;
    }

}
