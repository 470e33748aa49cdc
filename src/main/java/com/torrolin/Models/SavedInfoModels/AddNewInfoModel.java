/*
 * Carries the is_saved flag that Gson reads from JSON; it stays null when the response leaves that
 * key out.
 */
package com.torrolin.Models.SavedInfoModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddNewInfoModel {

    @SerializedName("is_saved")
    @Expose

    private Boolean isSaved=null ;


    public Boolean getSaved() {
        return isSaved;
    }

    public void setSaved(Boolean saved) {
        isSaved = saved;
    }
}
