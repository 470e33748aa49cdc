/*
 * Wraps the data array of a first-aid reply as a list of this package's Datum; the list is null,
 * not empty, when the key is absent.
 */
package com.torrolin.Models.FirstAidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A suggested or searched list of first-aid entries.
 */
public class FirstAidSuggestedListModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
