package com.torrolin.Models.myfamilymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One family member of the family list. Serializable like FamilyMemberListModel, which holds it.
 */
public class FamilyMember implements Serializable {

    private final static long serialVersionUID = 7315029447164212452L;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * Path relative to the server; an empty string when there is no picture.
     */
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
