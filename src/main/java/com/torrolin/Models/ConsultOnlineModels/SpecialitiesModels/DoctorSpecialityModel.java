/*
 * Gson root holding the history and speciality_list arrays of a speciality response; it has no
 * logic, so whatever Gson or the setters store is returned as is.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.History;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.SpecialityList;

import java.util.List;

public class DoctorSpecialityModel {
    @SerializedName("history")
    @Expose
    private List<History> history = null;
    /**
     * Both lists start null, and a response missing either key leaves that getter returning null
     * rather than an empty list.
     */
    @SerializedName("speciality_list")
    @Expose
    private List<SpecialityList> specialityList = null;

    public List<History> getHistory() {
        return history;
    }

    public void setHistory(List<History> history) {
        this.history = history;
    }

    public List<SpecialityList> getSpecialityList() {
        return specialityList;
    }

    public void setSpecialityList(List<SpecialityList> specialityList) {
        this.specialityList = specialityList;
    }
}
