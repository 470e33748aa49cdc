/*
 * Maps a bookmark response whose flag can arrive under either is_bookmark or is_bookmarked; each
 * key fills its own field, and a key missing from the JSON leaves its field null.
 */
package com.torrolin.Models.SelfHelpModels.BookMarkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookMarkResponseModel {

    @SerializedName("is_bookmark")
    @Expose
    private Boolean isBookmark;

    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked;

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public Boolean getBookmark() {
        return isBookmark;
    }

    public void setBookmark(Boolean bookmark) {
        isBookmark = bookmark;
    }
}
