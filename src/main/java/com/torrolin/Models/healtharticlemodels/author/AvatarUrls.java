package com.torrolin.Models.healtharticlemodels.author;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The avatar_urls object of a WordPress user; the key is the avatar size in pixels.
 */
public class AvatarUrls {

    @SerializedName("48")
    @Expose
    private String avatar48;

    public String get48() {
        return avatar48;
    }

    public void set48(String avatar48) {
        this.avatar48 = avatar48;
    }
}
