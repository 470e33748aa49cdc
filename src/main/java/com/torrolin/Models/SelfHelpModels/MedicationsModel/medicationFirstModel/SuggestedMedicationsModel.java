/*
 * Holds the lists a medication search returns: suggested results, previous searches and a data
 * list. Both suggested_search and data deserialize into SuggestedSearch items, so one item type
 * serves either key.
 */
package com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationFirstModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestedMedicationsModel {

    /**
     * Like the other two lists, this starts as null and Gson leaves it null when the key is
     * missing, so callers must check it before iterating.
     */
    @SerializedName("suggested_search")
    @Expose
    private List<SuggestedSearch> suggestedSearch = null;

    @SerializedName("privious_search")
    @Expose
    private List<PriviousSearch> priviousSearch = null;

    @SerializedName("data")
    @Expose
    private List<SuggestedSearch> data=null;

    public List<SuggestedSearch> getSuggestedSearch() {
        return suggestedSearch;
    }

    public void setSuggestedSearch(List<SuggestedSearch> suggestedSearch) {
        this.suggestedSearch = suggestedSearch;
    }

    public List<PriviousSearch> getPriviousSearch() {
        return priviousSearch;
    }

    public void setPriviousSearch(List<PriviousSearch> priviousSearch) {
        this.priviousSearch = priviousSearch;
    }

    public List<SuggestedSearch> getData() {
        return data;
    }

    public void setData(List<SuggestedSearch> data) {
        this.data = data;
    }
}
