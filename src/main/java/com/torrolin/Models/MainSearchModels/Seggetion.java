/*
 * Holds one search suggestion decoded by Gson, pairing an id and a model string with display
 * fields such as name, description, slug, speciality, salt_name and doc_id. Accessors are plain
 * reads and writes with no validation.
 */
package com.torrolin.Models.MainSearchModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Seggetion {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("model")
    @Expose
    private String model;
    /**
     * The JSON key is capitalised Description, unlike the other lowercase keys; Gson matches keys
     * case-sensitively, so a lowercase description key leaves this field null.
     */
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("doc_id")
    @Expose
    private String doc_id;
    @SerializedName("speciality")
    @Expose
    private String speciality;
    @SerializedName("salt_name")
    @Expose
    private String salt_name;
    @SerializedName("msp_enabled")
    @Expose
    private Boolean msp_enabled;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    /**
     * get_name and set_name read and write the same name field as getName and setName, so each
     * pair sees the other's changes.
     */
    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public String getSpeciality() {
        return speciality;
    }

    /**
     * This primitive overload always stores a non-null value, while the Boolean overload below can
     * store null; a call with a Boolean argument resolves to the Boolean overload.
     */
    public void setMsp_enabled(boolean msp_enabled) {
        this.msp_enabled = msp_enabled;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getSalt_name() {
        return salt_name;
    }

    public void setSalt_name(String salt_name) {
        this.salt_name = salt_name;
    }

    public Boolean getMsp_enabled() {
        return msp_enabled;
    }

    public void setMsp_enabled(Boolean msp_enabled) {
        this.msp_enabled = msp_enabled;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
