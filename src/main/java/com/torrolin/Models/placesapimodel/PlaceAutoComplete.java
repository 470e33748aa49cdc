package com.torrolin.Models.placesapimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place prediction of the Places autocomplete reply: description is the place text.
 */
public class PlaceAutoComplete {

    @SerializedName("description")
    @Expose
    private String placeDesc;

    public String getPlaceDesc() {
        return placeDesc;
    }

    public void setPlaceDesc(String placeDesc) {
        this.placeDesc = placeDesc;
    }
}
