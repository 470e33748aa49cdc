/*
 * Pairs a mobile string with an otp string in public, mutable fields.
 */
package com.torrolin.Models.loginsignupmodels.signup;

public class VerifyForgotRequest {
    public String mobile;
    public String otp;
    public VerifyForgotRequest(String mobile,String otp){
        this.mobile=mobile;
        this.otp=otp;
    }
}
