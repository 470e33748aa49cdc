/*
 * Built by calling setters and then serialized by Gson into the request body; there are no
 * getters, so the values can't be read back from Java. With Gson's default settings a null field
 * is left out of the JSON, so an unset flag or mobile is absent from the body rather than sent as
 * null.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the local (email and password) sign-up. The platform flags use the same keys as
 * SocialSignUpRequestPojo.
 */
public class LocalSignUpPostPojo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("is_android")
    @Expose
    private Boolean isAndroid;
    @SerializedName("is_ios")
    @Expose
    private Boolean isIos;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIsAndroid(Boolean isAndroid) {
        this.isAndroid = isAndroid;
    }

    public void setIsIos(Boolean isIos) {
        this.isIos = isIos;
    }
}
