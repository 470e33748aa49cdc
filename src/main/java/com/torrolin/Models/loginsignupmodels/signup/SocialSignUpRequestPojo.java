/*
 * Builds a request body holding an access token and two platform flags, which Gson writes out
 * under access_token, is_ios and is_android. The object is filled through its setters; any field
 * never set stays null, and Gson's default configuration leaves null fields out of the JSON
 * entirely. Nothing here keeps is_ios and is_android from both being true or both unset.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialSignUpRequestPojo {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("is_ios")
    @Expose
    private Boolean isIos;
    @SerializedName("is_android")
    @Expose
    private Boolean isAndroid;

    /**
     * 
     * @return
     *     The accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 
     * @param accessToken
     *     The access_token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 
     * @return
     *     The isIos
     */
    public Boolean getIsIos() {
        return isIos;
    }

    /**
     * 
     * @param isIos
     *     The is_ios
     */
    public void setIsIos(Boolean isIos) {
        this.isIos = isIos;
    }

    /**
     * 
     * @return
     *     The isAndroid
     */
    public Boolean getIsAndroid() {
        return isAndroid;
    }

    /**
     * 
     * @param isAndroid
     *     The is_android
     */
    public void setIsAndroid(Boolean isAndroid) {
        this.isAndroid = isAndroid;
    }

}
