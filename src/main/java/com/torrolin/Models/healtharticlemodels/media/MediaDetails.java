/*
 * One step on the path MediaModel to MediaDetails to Sizes; a missing sizes key leaves getSizes
 * returning null.
 */
package com.torrolin.Models.healtharticlemodels.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The media_details object of a WordPress media item.
 */
public class MediaDetails {

    @SerializedName("sizes")
    @Expose
    private Sizes sizes;

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }
}
