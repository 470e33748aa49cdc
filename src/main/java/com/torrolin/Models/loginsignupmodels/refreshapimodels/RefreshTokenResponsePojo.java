package com.torrolin.Models.loginsignupmodels.refreshapimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token reply of the refresh ("token/") and logout ("revoke_token/") calls. A key missing from the
 * reply leaves its field null.
 */
public class RefreshTokenResponsePojo {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;
    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }
}
