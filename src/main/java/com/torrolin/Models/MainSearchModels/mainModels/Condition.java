/*
 * Holds one search hit as a name and slug pair mapped by Gson; it has the same shape as History
 * and SpecialityList but is a distinct type.
 */
package com.torrolin.Models.MainSearchModels.mainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A condition found by the main search.
 */
public class Condition {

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
