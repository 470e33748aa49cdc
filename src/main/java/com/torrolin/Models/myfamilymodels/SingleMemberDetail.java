/*
 * Read-only holder that Gson fills from one family member's detail reply. Each private field takes
 * the value of the JSON key named in its SerializedName, and each getter returns that value as
 * parsed. A key missing from the reply leaves its field null, so callers should check each getter
 * before use.
 */
package com.torrolin.Models.myfamilymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one family member.
 */
public class SingleMemberDetail {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("relation")
    @Expose
    private String relation;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The Java name bloodGroup differs from the key blood_group. Renaming the field keeps the
     * mapping, but changing the annotation breaks it.
     */
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
