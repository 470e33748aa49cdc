/*
 * Carries the author's display name and a nested AvatarUrls object, both filled by Gson from their
 * keys; a missing avatar_urls leaves getAvatarUrls returning null, so reading a size from it needs
 * a null check first.
 */
package com.torrolin.Models.healtharticlemodels.author;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A WordPress user (wp/v2/users/{id}): name and avatar_urls.
 */
public class AuthorDetail {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar_urls")
    @Expose
    private AvatarUrls avatarUrls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AvatarUrls getAvatarUrls() {
        return avatarUrls;
    }

    public void setAvatarUrls(AvatarUrls avatarUrls) {
        this.avatarUrls = avatarUrls;
    }
}
