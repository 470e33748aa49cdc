/*
 * Holds the name and slug of a symptom from the main search, plus its msp_enabled flag. Gson fills
 * each field by its JSON key, and a key missing from the reply leaves its field null.
 */
package com.torrolin.Models.MainSearchModels.mainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A symptom found by the main search.
 */
public class Symptom {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Boxed Boolean, so it is null when the key is absent. Unboxing getMspEnabled() straight into
     * a boolean would then throw.
     */
    @SerializedName("msp_enabled")
    @Expose
    private Boolean mspEnabled;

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

    public Boolean getMspEnabled() {
        return mspEnabled;
    }

    public void setMspEnabled(Boolean mspEnabled) {
        this.mspEnabled = mspEnabled;
    }
}
