/*
 * Holds one symptom returned for a body part. Gson fills its name, slug and two flags, and a key
 * missing from the reply leaves its field null.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One symptom of a body part chosen on the avatar.
 */
public class AvatarSymptomsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Boxed Boolean, null when msp_enabled is absent, so unboxing it without a check can throw.
     */
    @SerializedName("msp_enabled")
    @Expose
    private Boolean mspEnabled;
    /**
     * Boxed Boolean, null when life_threatening is absent. Check it before unboxing.
     */
    @SerializedName("life_threatening")
    @Expose
    private Boolean lifeThreatening;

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

    public Boolean getLifeThreatening() {
        return lifeThreatening;
    }

    public void setLifeThreatening(Boolean lifeThreatening) {
        this.lifeThreatening = lifeThreatening;
    }
}
