/*
 * Reads a profile summary response through Gson: the profile picture string, the is_pin flag and
 * the profile completion percentage. All three are boxed types, so any key missing from the JSON
 * makes its getter return null rather than false or 0.
 */
package com.torrolin.Models.completeprofilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfilePercentageResponsePojo {

    @Expose
    @SerializedName("profile_pic")
    private String profilepic;

    @Expose
    @SerializedName("is_pin")
    private Boolean isPin;

    @SerializedName("patient_profile_percentage")
    @Expose
    private Integer patientProfilePercentage;

    public Integer getPatientProfilePercentage() {
        return patientProfilePercentage;
    }

    public void setPatientProfilePercentage(Integer patientProfilePercentage) {
        this.patientProfilePercentage = patientProfilePercentage;
    }

    public Boolean getIsPin() {
        return isPin;
    }

    public void setIsPin(Boolean isPin) {
        this.isPin = isPin;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }
}
