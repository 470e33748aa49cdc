/*
 * Holds the one-time code the user typed; Gson writes it under the JSON key otp, and setOtp is its
 * only setter.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the sign-up OTP check.
 */
public class VerifyOtpPostPojo {

    @SerializedName("otp")
    @Expose
    private String otp;

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
