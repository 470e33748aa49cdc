/*
 * Receives patient_profile_percentage from a Gson-parsed response; the boxed Integer stays null
 * when the key is missing, so callers must check it before unboxing.
 */
package com.torrolin.Models.onboardmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfilePercentageResponseModel {

    @SerializedName("patient_profile_percentage")
    @Expose
    private Integer patientProfilePercentage;

    public Integer getPatientProfilePercentage() {
        return patientProfilePercentage;
    }

    public void setPatientProfilePercentage(Integer patientProfilePercentage) {
        this.patientProfilePercentage = patientProfilePercentage;
    }

}
