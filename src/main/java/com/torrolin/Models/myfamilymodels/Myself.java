package com.torrolin.Models.myfamilymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as listed first in the family list. Serializable like FamilyMemberListModel,
 * which holds it.
 */
public class Myself implements Serializable {

    private final static long serialVersionUID = -3364316931592493806L;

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
