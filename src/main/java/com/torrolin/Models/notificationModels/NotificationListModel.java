/*
 * Gson fills one notifications page: page_count and result map to the two fields, and the getters
 * return them as parsed.
 */
package com.torrolin.Models.notificationModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of notifications.
 */
public class NotificationListModel {

    /**
     * Number of pages available.
     */
    @SerializedName("page_count")
    @Expose
    private Integer pageCount;
    /**
     * Starts null and stays null when the reply lacks result, so check it before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;

    public Integer getPageCount() {
        return pageCount;
    }

    public List<Result> getResult() {
        return result;
    }
}
