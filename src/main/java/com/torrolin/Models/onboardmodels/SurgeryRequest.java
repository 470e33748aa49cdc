/*
 * Holds the list Gson maps under the JSON key "surgery"; it is null until setSurgery assigns one,
 * and the list is kept as given.
 */
package com.torrolin.Models.onboardmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurgeryRequest {

    @SerializedName("surgery")
    @Expose
    private List<String> surgery = null;

    public List<String> getSurgery() {
        return surgery;
    }

    public void setSurgery(List<String> surgery) {
        this.surgery = surgery;
    }


}
