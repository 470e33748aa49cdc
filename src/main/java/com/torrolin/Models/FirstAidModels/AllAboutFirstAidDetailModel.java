/*
 * Wraps the single string that Gson maps from the description key; no other key of the reply is
 * kept, and the text is stored exactly as received.
 */
package com.torrolin.Models.FirstAidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Detail of one first-aid entry; description is HTML.
 */
public class AllAboutFirstAidDetailModel {

    @SerializedName("description")
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
