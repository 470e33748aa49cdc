/*
 * Receives the answer to an email lookup as five nullable Boolean flags: one says whether the
 * email exists and four are role flags, each bound by Gson to the snake_case key in its
 * @SerializedName. Nothing here ties the flags together, so several role flags can be true at
 * once, and any key absent from the JSON leaves its flag null.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailExist {
    @SerializedName("is_email_exist")
    @Expose
    private Boolean isEmailExist;
    @SerializedName("is_admin")
    @Expose
    private Boolean isAdmin;
    @SerializedName("is_staff")
    @Expose
    private Boolean isStaff;
    @SerializedName("is_doctor")
    @Expose
    private Boolean isDoctor;
    @SerializedName("is_patient")
    @Expose
    private Boolean isPatient;

    /**
     * 
     * @return
     *     The isEmailExist
     */
    public Boolean getIsEmailExist() {
        // Yields null, not false, when is_email_exist was absent, so an if test on it unboxes and
        // throws NullPointerException; Boolean.TRUE.equals(...) treats null as false.
        return isEmailExist;
    }

    /**
     * 
     * @param isEmailExist
     *     The is_email_exist
     */
    public void setIsEmailExist(Boolean isEmailExist) {
        this.isEmailExist = isEmailExist;
    }

    /**
     * 
     * @return
     *     The isAdmin
     */
    public Boolean getIsAdmin() {
        return isAdmin;
    }

    /**
     * 
     * @param isAdmin
     *     The is_admin
     */
    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * 
     * @return
     *     The isStaff
     */
    public Boolean getIsStaff() {
        return isStaff;
    }

    /**
     * 
     * @param isStaff
     *     The is_staff
     */
    public void setIsStaff(Boolean isStaff) {
        this.isStaff = isStaff;
    }

    /**
     * 
     * @return
     *     The isDoctor
     */
    public Boolean getIsDoctor() {
        return isDoctor;
    }

    /**
     * 
     * @param isDoctor
     *     The is_doctor
     */
    public void setIsDoctor(Boolean isDoctor) {
        this.isDoctor = isDoctor;
    }

    /**
     * 
     * @return
     *     The isPatient
     */
    public Boolean getIsPatient() {
        return isPatient;
    }

    /**
     * 
     * @param isPatient
     *     The is_patient
     */
    public void setIsPatient(Boolean isPatient) {
        this.isPatient = isPatient;
    }

}
