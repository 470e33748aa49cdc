/*
 * Wraps a search response whose suggestion array decodes into Seggetion objects and whose history
 * array stays untyped.
 */
package com.torrolin.Models.MainSearchModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultMainSearchModel {

    /**
     * Both lists start null and stay null when their key is absent, so check before iterating.
     */
    @SerializedName("suggestion")
    @Expose
    private List<Seggetion> seggetion = null;
    /**
     * Gson decodes each history element into generic types such as LinkedTreeMap, String or
     * Double, so callers must cast.
     */
    @SerializedName("history")
    @Expose
    private List<Object> history = null;

    public List<Seggetion> getSeggetion() {
        return seggetion;
    }

    public void setSeggetion(List<Seggetion> seggetion) {
        this.seggetion = seggetion;
    }

    public List<Object> getHistory() {
        return history;
    }

    public void setHistory(List<Object> history) {
        this.history = history;
    }

}
