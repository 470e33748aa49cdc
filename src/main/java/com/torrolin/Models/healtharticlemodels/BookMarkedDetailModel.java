/*
 * Holds one bookmark record as Gson maps it from JSON. Each field is filled from the key in its
 * @SerializedName, and each getter and setter pair only reads or replaces that field. Every field
 * is a boxed type, so a key absent from the reply leaves its field null, and unboxing that value
 * in calling code throws NullPointerException.
 */
package com.torrolin.Models.healtharticlemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bookmarked article, with the same keys as BookMarkRequestModel plus created_at.
 */
public class BookMarkedDetailModel {

    /**
     * Gson reads and writes the fields directly, so renaming a field or its accessors leaves the
     * JSON key unchanged; only the annotation string sets the key.
     */
    @SerializedName("article_id")
    @Expose
    private Integer articleId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("is_bookmark")
    @Expose
    private Boolean isBookmark;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("media_id")
    @Expose
    private Integer mediaId;
    /**
     * Kept as the raw string from the reply; nothing here parses it into a date.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getIsBookmark() {
        return isBookmark;
    }

    public void setIsBookmark(Boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
