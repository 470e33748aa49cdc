/*
 * Holds one entry of a first-aid list as Gson maps it: a numeric id and three strings. The fields
 * are independent, so a reply may fill only some of them and leave the rest null.
 */
package com.torrolin.Models.FirstAidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One first-aid entry. The common list shows common_name, the all-about list shows name and slug.
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * name and commonName can both be null at once, so display code must check whichever one it
     * uses.
     */
    @SerializedName("common_name")
    @Expose
    private String commonName;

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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
}
