/*
 * Holds a list of strings that Gson maps to and from the JSON key "illness"; the list stays null
 * until setIllness assigns one or parsing fills it.
 */
package com.torrolin.Models.onboardmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IllnessRequest {

    @SerializedName("illness")
    @Expose
    private List<String> illness = null;

    public List<String> getIllness() {
        return illness;
    }

    public void setIllness(List<String> illness) {
        this.illness = illness;
    }

}
