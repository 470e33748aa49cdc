package com.torrolin.Models.healtharticlemodels.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wp:featuredmedia link of a WordPress post; href ends with the media id.
 */
public class WpFeaturedmedium {

    @SerializedName("href")
    @Expose
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
