package com.torrolin.Models.ProfileModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of changePass.
 */
public class ProfileChangePassModel {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * False when the old password did not match.
     */
    @SerializedName("match_pass")
    @Expose
    private Boolean matchPass;

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getMatchPass() {
        return matchPass;
    }
}
