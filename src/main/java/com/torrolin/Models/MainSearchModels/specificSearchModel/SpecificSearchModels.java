/*
 * Holds one row of a search limited to one kind of item. The same class serves every kind, so any
 * field a kind does not send stays null after Gson reads the reply.
 */
package com.torrolin.Models.MainSearchModels.specificSearchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One result of a search within one kind. Doctors use doc_id, symptoms also carry msp_enabled.
 */
public class SpecificSearchModels {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Boxed Integer, so it is null for rows without doc_id. Unboxing it into an int would throw a
     * NullPointerException.
     */
    @SerializedName("doc_id")
    @Expose
    private Integer docId;
    /**
     * Boxed Boolean, so it is null for rows that carry no msp_enabled key.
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

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(Integer docId) {
        this.docId = docId;
    }

    public Boolean getMspEnabled() {
        return mspEnabled;
    }

    public void setMspEnabled(Boolean mspEnabled) {
        this.mspEnabled = mspEnabled;
    }
}
