/*
 * Holds a doctor summary as Gson reads it: name, id, an offline flag, a separate u_id and a
 * picture path, each keyed by its SerializedName and marked with Expose. Every field is boxed and
 * stays null when its key is absent.
 */
package com.torrolin.Models.ConsultOnlineModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyDocModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_offline")
    @Expose
    private Boolean isOffline;
    @SerializedName("u_id")
    @Expose
    private Integer uId;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the boxed flag; unboxing it throws NullPointerException when is_offline was missing.
     */
    public Boolean getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Boolean isOffline) {
        this.isOffline = isOffline;
    }

    public Integer getUId() {
        return uId;
    }

    public void setUId(Integer uId) {
        this.uId = uId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
