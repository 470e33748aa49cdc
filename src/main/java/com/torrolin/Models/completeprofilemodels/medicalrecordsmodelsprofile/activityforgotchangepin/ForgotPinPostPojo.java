package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of docOTP: the mobile number the PIN reset OTP goes to.
 */
public class ForgotPinPostPojo {

    @SerializedName("mobile")
    @Expose
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
