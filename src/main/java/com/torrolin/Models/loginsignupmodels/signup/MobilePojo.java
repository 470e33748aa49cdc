package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body carrying only a mobile number: forgot-password OTP, change-mobile and mobile_exist.
 */
public class MobilePojo {

    @SerializedName("mobile")
    @Expose
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
