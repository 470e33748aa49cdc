/*
 * Wraps a single password string, set only through the constructor.
 */
package com.torrolin.Models.loginsignupmodels.signup;

public class ChangePasswordRequest {
    String password;
    public ChangePasswordRequest(String password){
        this.password=password;
    }
}
