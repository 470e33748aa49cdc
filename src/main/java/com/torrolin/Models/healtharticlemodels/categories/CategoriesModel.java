/*
 * Pairs a category id with its name, both read by Gson from the JSON keys of the same names; both
 * are boxed, so either is null when its key is absent.
 */
package com.torrolin.Models.healtharticlemodels.categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A WordPress category (wp/v2/categories): id and name.
 */
public class CategoriesModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
