/*
 * Holds one symptom of a suggested or searched list as read by Gson: name, slug and the
 * msp_enabled flag. A key missing from the reply leaves its field null.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One symptom in a suggested or searched list. msp_enabled marks symptoms that have inner
 * symptoms.
 */
public class AllSymptomsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Boxed Boolean, so it is null when the key is absent. Test it against Boolean.TRUE rather
     * than unboxing it.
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
