/*
 * Receives the answer to a mobile number lookup: is_mobile_exist plus the same four role keys,
 * each mapped by Gson onto a nullable Boolean. The role flags are independent fields, so more than
 * one may be true, and a key the server leaves out stays null.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileExist {
    @SerializedName("is_mobile_exist")
    @Expose
    private Boolean isMobileExist;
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
     *     The isMobileExist
     */
    public Boolean getIsMobileExist() {
        // Returns null when is_mobile_exist was not sent; unboxing it directly, as in if
        // (getIsMobileExist()), then throws NullPointerException, while Boolean.TRUE.equals treats
        // it as false.
        return isMobileExist;
    }

    /**
     * 
     * @param isMobileExist
     *     The is_mobile_exist
     */
    public void setIsMobileExist(Boolean isMobileExist) {
        this.isMobileExist = isMobileExist;
    }

    /**
     * 
     * @return
     *     The isAdmin
     */
    public Boolean getIsAdmin() {
        // Each role getter behaves the same way: null means the key was absent or JSON null, not
        // that the role is false.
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
