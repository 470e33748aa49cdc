/*
 * Maps one brand name to the list of Salt entries it contains, both read from JSON by Gson; salts
 * stays null when the response has no salts key.
 */
package com.torrolin.Models.SelfHelpModels.MedicationsModel.multipleMedicationModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultipleMedicationsModel {

    @SerializedName("brand")
    @Expose
    private String brand;

    @SerializedName("salts")
    @Expose
    private List<Salt> salts = null;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<Salt> getSalts() {
        return salts;
    }

    public void setSalts(List<Salt> salts) {
        this.salts = salts;
    }
}
