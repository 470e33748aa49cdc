/*
 * Packs the old and new password strings into a request body object with no accessors.
 */
package com.torrolin.Models.ProfileModels;

public class ChangePassBody {
    private String old_password, new_password;

    public ChangePassBody(String old_password, String new_password) {
        this.old_password = old_password;
        this.new_password = new_password;
    }
}
