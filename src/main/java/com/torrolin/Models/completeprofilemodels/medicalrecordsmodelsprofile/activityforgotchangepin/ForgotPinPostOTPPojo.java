/*
 * Wraps one integer code as a JSON body under the key doc_otp_code, through Gson's @SerializedName
 * and @Expose annotations.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPinPostOTPPojo {

    @SerializedName("doc_otp_code")
    @Expose
    private Integer docOtpCode;

    public Integer getDocOtpCode() {
        return docOtpCode;
    }

    public void setDocOtpCode(Integer docOtpCode) {
        this.docOtpCode = docOtpCode;
    }

}
