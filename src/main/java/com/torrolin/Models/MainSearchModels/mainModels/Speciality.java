/*
 * Holds the name and slug of a speciality from the main search. Gson fills both fields by their
 * JSON keys, and a key missing from the reply leaves its field null.
 */
package com.torrolin.Models.MainSearchModels.mainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A speciality found by the main search.
 */
public class Speciality {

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
