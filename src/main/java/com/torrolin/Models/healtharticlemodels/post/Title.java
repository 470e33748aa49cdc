/*
 * Holds the post title's rendered string, returned exactly as parsed, with any markup or character
 * entities left in place.
 */
package com.torrolin.Models.healtharticlemodels.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The title object of a WordPress post.
 */
public class Title {

    @SerializedName("rendered")
    @Expose
    private String rendered;

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }
}
