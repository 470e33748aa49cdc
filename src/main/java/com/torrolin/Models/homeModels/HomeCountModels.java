/*
 * Holds the four totals read from a JSON object under doctor_count, article_count, aid_count and
 * facility_count, with Gson binding each key to its field through @SerializedName. Every field is
 * a boxed Integer, so a key missing from the JSON leaves its field null rather than zero, and its
 * getter then returns null.
 */
package com.torrolin.Models.homeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeCountModels {
    @SerializedName("doctor_count")
    @Expose
    private Integer doctorCount;
    @SerializedName("article_count")
    @Expose
    private Integer articleCount;
    @SerializedName("aid_count")
    @Expose
    private Integer aidCount;
    @SerializedName("facility_count")
    @Expose
    private Integer facilityCount;

    /**
     * Returns null when doctor_count was absent; assigning the result to an int unboxes it and
     * throws NullPointerException in that case.
     */
    public Integer getDoctorCount() {
        return doctorCount;
    }

    public void setDoctorCount(Integer doctorCount) {
        this.doctorCount = doctorCount;
    }

    /**
     * @return The articleCount
     */
    public Integer getArticleCount() {
        return articleCount;
    }

    /**
     * @param articleCount The article_count
     */
    public void setArticleCount(Integer articleCount) {
        this.articleCount = articleCount;
    }

    /**
     * @return The aidCount
     */
    public Integer getAidCount() {
        return aidCount;
    }

    /**
     * @param aidCount The aid_count
     */
    public void setAidCount(Integer aidCount) {
        this.aidCount = aidCount;
    }

    /**
     * @return The facilityCount
     */
    public Integer getFacilityCount() {
        return facilityCount;
    }

    /**
     * @param facilityCount The facility_count
     */
    public void setFacilityCount(Integer facilityCount) {
        this.facilityCount = facilityCount;
    }

}
