/*
 * Reads only the tag's name; every other key of the tag object is ignored because no field maps
 * it.
 */
package com.torrolin.Models.healtharticlemodels.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A WordPress tag (wp/v2/tags): name.
 */
public class TagDetail {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
