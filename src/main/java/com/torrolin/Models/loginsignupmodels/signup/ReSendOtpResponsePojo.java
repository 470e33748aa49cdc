/*
 * Maps a JSON object with a single otp key onto a nullable Boolean, which stays null if that key
 * is absent or null.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReSendOtpResponsePojo {
    @SerializedName("otp")
    @Expose
    private Boolean otp;

    /**
     * 
     * @return
     *     The otp
     */
    public Boolean getOtp() {
        return otp;
    }

    /**
     * 
     * @param otp
     *     The otp
     */
    public void setOtp(Boolean otp) {
        this.otp = otp;
    }

}
