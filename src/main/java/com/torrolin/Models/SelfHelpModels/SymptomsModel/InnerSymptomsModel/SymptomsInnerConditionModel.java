/*
 * Carries a symptom's bookmark flag together with two lists from the same response: related
 * conditions and msp_symptoms entries. Gson fills each field by its annotated key, and any list
 * the JSON omits stays null.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel.InnerSymptomsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymptomsInnerConditionModel {

    @SerializedName("is_bookmarked")
    @Expose
    private Boolean is_bookmarked;

    @SerializedName("conditions")
    @Expose
    private List<Condition> conditions = null;


    /**
     * Gson reads this capitalized field by its msp_symptoms annotation, so the field name itself
     * does not affect parsing.
     */
    @SerializedName("msp_symptoms")
    @Expose
    private List<MspSymptom> MspSymptoms=null;

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<MspSymptom> getMspSymptoms() {
        return MspSymptoms;
    }

    public void setMspSymptoms(List<MspSymptom> mspSymptoms) {
        MspSymptoms = mspSymptoms;
    }

    public Boolean getIsBookMarked() {
        return is_bookmarked;
    }

    public void setIsBookMarked(Boolean is_bookmarked) {
        this.is_bookmarked = is_bookmarked;
    }

}
