/*
 * Wraps a single mobile string, set only through the constructor.
 */
package com.torrolin.Models.loginsignupmodels.signup;

public class SendUidGetACall {
    private String mobile;
    public SendUidGetACall(String mobile){
        this.mobile=mobile;
    }
}
