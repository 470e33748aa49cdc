/*
 * Holds the brand names Gson reads from the brand key. The list starts null and stays null when
 * the reply has no such key, so check it before iterating.
 */
package com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationBriefModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The brand names a medicine salt is sold under.
 */
public class Brands {

    @SerializedName("brand")
    @Expose
    private List<String> brand = null;

    public List<String> getBrand() {
        return brand;
    }

    public void setBrand(List<String> brand) {
        this.brand = brand;
    }
}
