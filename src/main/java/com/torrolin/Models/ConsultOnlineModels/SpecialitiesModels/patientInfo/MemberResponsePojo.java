/*
 * Holds one family member's details as Gson maps them from JSON: seven strings, each bound to its
 * own key and reached through plain getters and setters. No field is checked or converted, so
 * every format is whatever the server sends.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one family member, used to fill the patient form. dob may be the string "None".
 */
public class MemberResponsePojo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("relation")
    @Expose
    private String relation;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * dob is a string, not a date; code that parses it must first rule out null and any non-date
     * text, or the date parser will throw.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    /**
     * mobile and email are stored as received; nothing here trims them or checks their format.
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
