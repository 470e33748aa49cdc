/*
 * Picks only the featured-media list out of a post's _links object; Gson skips every link key that
 * no field names.
 */
package com.torrolin.Models.healtharticlemodels.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The _links object of a WordPress post.
 */
public class Links {

    /**
     * A colon can't appear in a Java field name, hence the annotation; when the key is absent the
     * list stays null, not empty.
     */
    @SerializedName("wp:featuredmedia")
    @Expose
    private List<WpFeaturedmedium> wpFeaturedmedia = null;

    public List<WpFeaturedmedium> getWpFeaturedmedia() {
        return wpFeaturedmedia;
    }

    public void setWpFeaturedmedia(List<WpFeaturedmedium> wpFeaturedmedia) {
        this.wpFeaturedmedia = wpFeaturedmedia;
    }
}
