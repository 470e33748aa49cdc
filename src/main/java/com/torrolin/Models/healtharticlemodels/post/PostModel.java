/*
 * Gson fills one post from its JSON keys. Title and content arrive as small wrapper objects, while
 * author, featured_media and categories stay as plain numeric ids that nothing in this class turns
 * into AuthorDetail, MediaModel or CategoriesModel objects. Every field is a reference type, so
 * any absent key leaves null, and getTitle().getRendered() throws when the title object is
 * missing.
 */
package com.torrolin.Models.healtharticlemodels.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A WordPress post (wp/v2/posts). title and content carry rendered HTML, author and
 * featured_media are ids, and _links holds the featured-media link.
 */
public class PostModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The date string is stored as sent; no parsing or time-zone handling happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("author")
    @Expose
    private Integer author;
    @SerializedName("featured_media")
    @Expose
    private Integer featuredMedia;
    /**
     * Initialised to null, so a post without the categories key yields null rather than an empty
     * list.
     */
    @SerializedName("categories")
    @Expose
    private List<Integer> categories = null;
    @SerializedName("_links")
    @Expose
    private Links links;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Integer getAuthor() {
        return author;
    }

    public void setAuthor(Integer author) {
        this.author = author;
    }

    public Integer getFeaturedMedia() {
        return featuredMedia;
    }

    public void setFeaturedMedia(Integer featuredMedia) {
        this.featuredMedia = featuredMedia;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }
}
