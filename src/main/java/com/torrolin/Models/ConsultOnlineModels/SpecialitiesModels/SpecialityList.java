/*
 * Holds one name and slug pair mapped by Gson, shaped like History and Condition, yet a list of
 * one type cannot be assigned to a list of another without converting each element.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A suggested or found speciality: its display name and its slug.
 */
public class SpecialityList {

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
