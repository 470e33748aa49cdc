package com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationFirstModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A suggested or searched medicine. s_id is the id asked for in the brief call, many_salt tells whether
 * it has several salts and med_type is passed on as the type.
 */
public class SuggestedSearch {

    @SerializedName("s_id")
    @Expose
    private Integer sId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("many_salt")
    @Expose
    private Boolean manySalt;
    @SerializedName("med_type")
    @Expose
    private String medType;

    public Integer getSId() {
        return sId;
    }

    public void setSId(Integer sId) {
        this.sId = sId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getManySalt() {
        return manySalt;
    }

    public void setManySalt(Boolean manySalt) {
        this.manySalt = manySalt;
    }

    public String getMedType() {
        return medType;
    }

    public void setMedType(String medType) {
        this.medType = medType;
    }
}
