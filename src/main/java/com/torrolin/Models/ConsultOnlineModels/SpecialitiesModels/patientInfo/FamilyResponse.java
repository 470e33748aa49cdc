/*
 * Holds one family member entry as Gson maps it, with a numeric id, a display name and a
 * profile_pic string. Any key missing from the reply leaves its field null.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One family member the user can book a consultation for.
 */
public class FamilyResponse {

    /**
     * id is a boxed Integer, so comparing two ids needs equals, because == holds reliably only for
     * small cached values.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
