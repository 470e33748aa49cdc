/*
 * Holds the name and slug of an inner symptom. Gson fills both by their JSON keys and leaves a
 * field null when its key is missing.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel.InnerSymptomsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An inner symptom of a symptom: name and slug.
 */
public class MspSymptom {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
