package com.torrolin.Models.MainSearchModels.mainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A doctor found by the main search; doctors are identified by doc_id instead of a slug.
 */
public class Doctor {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("doc_id")
    @Expose
    private Integer docId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(Integer docId) {
        this.docId = docId;
    }
}
