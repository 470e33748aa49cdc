/*
 * Describes one bookmarked entry decoded by Gson, with an id, name, bookmark flag, bookmark time
 * string and u_id, each reached through getters and setters.
 */
package com.torrolin.Models.ProfileModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyBookmarkedDocModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked;
    /**
     * bookmarkedAt keeps the raw JSON string; no date parsing happens here.
     */
    @SerializedName("bookmarked_at")
    @Expose
    private String bookmarkedAt;
    /**
     * The accessors are getuId and setuId with a lowercase u, unlike getUId in the chat Datum
     * model, so naming-based tooling derives a different property name.
     */
    @SerializedName("u_id")
    @Expose
    private Integer uId;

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

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public String getBookmarkedAt() {
        return bookmarkedAt;
    }

    public void setBookmarkedAt(String bookmarkedAt) {
        this.bookmarkedAt = bookmarkedAt;
    }

    public Integer getuId() {
        return uId;
    }

    public void setuId(Integer uId) {
        this.uId = uId;
    }
}
