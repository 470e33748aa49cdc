/*
 * Serializes to a one-key JSON object; with only a setter, the address can be set but never read
 * back through this class.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the email_exist check.
 */
public class EmailPojo {

    @SerializedName("email")
    @Expose
    private String emailId;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
