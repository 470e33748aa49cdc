package com.torrolin.Models.placesapimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the Places autocomplete call: the places that match the typed text.
 */
public class PlacePredictions {

    @SerializedName("predictions")
    @Expose
    private List<PlaceAutoComplete> predictions;

    public List<PlaceAutoComplete> getPredictions() {
        return predictions;
    }

}
