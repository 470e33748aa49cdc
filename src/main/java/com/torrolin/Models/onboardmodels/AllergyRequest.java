package com.torrolin.Models.onboardmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the patientAllergy save: the slugs of the chosen allergies.
 */
public class AllergyRequest {

    @SerializedName("allergy")
    @Expose
    private List<String> allergy = null;

    public void setAllergy(List<String> allergy) {
        this.allergy = allergy;
    }
}
