/*
 * Pairs a salt's id with its display name. Gson fills them from the id and salt_name keys, and
 * either one stays null when its key is absent.
 */
package com.torrolin.Models.SelfHelpModels.MedicationsModel.multipleMedicationModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One salt of a brand with several salts.
 */
public class Salt {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("salt_name")
    @Expose
    private String saltName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSaltName() {
        return saltName;
    }

    public void setSaltName(String saltName) {
        this.saltName = saltName;
    }
}
