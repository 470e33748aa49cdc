/*
 * Receives one medication's details from JSON through Gson, mapping each key to a field via
 * @SerializedName. Besides the id, salt name and bookmark flag, it holds a nested Brands object
 * and several free-text sections: about, before use, how to use, getting the most, problems and
 * storage. Every getter returns the field as parsed, so a key absent from the response yields
 * null.
 */
package com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationBriefModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicationBriefModel {

    /**
     * Boxed Integer, so an absent id reads as null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("salt_name")
    @Expose
    private String saltName;

    /**
     * The field keeps its snake_case name while its accessors are getIsBookMarked and
     * setIsBookMarked; the JSON key still comes from the annotation.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean is_bookmarked;

    /**
     * Parsed as a single nested object, not a list; its shape is defined by the Brands class.
     */
    @Expose
    @SerializedName("brands")
    private Brands brands;

    /**
     * Gson matches these annotation strings exactly as written, so they must equal the keys the
     * server sends; changing the spelling here leaves the field null.
     */
    @Expose
    @SerializedName("medicin_type")
    private String medicinType;

    @Expose
    @SerializedName("used_for")
    private String usedFor;

    @Expose
    @SerializedName("medicion_availed_as")
    private String medicionAvailedAs;

    /**
     * This and the text sections below are plain Strings, kept exactly as received with no
     * formatting applied here.
     */
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("before_to_use")
    @Expose
    private String beforeToUse;
    @SerializedName("how_to_use")
    @Expose
    private String howToUse;
    @SerializedName("getting_the_most")
    @Expose
    private String gettingTheMost;
    @SerializedName("can_cause_problem")
    @Expose
    private String canCauseProblem;
    @SerializedName("how_to_store")
    @Expose
    private String howToStore;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSaltName() {
        return saltName;
    }

    public void setSaltName(String saltName) {
        this.saltName = saltName;
    }

    public Boolean getIsBookMarked() {
        return is_bookmarked;
    }

    public void setIsBookMarked(Boolean is_bookmarked) {
        this.is_bookmarked = is_bookmarked;
    }

    public Brands getBrands() {
        return brands;
    }

    public void setBrands(Brands brands) {
        this.brands = brands;
    }

    public String getMedicinType() {
        return medicinType;
    }

    public void setMedicinType(String medicinType) {
        this.medicinType = medicinType;
    }

    public String getUsedFor() {
        return usedFor;
    }

    public void setUsedFor(String usedFor) {
        this.usedFor = usedFor;
    }

    public String getMedicionAvailedAs() {
        return medicionAvailedAs;
    }

    public void setMedicionAvailedAs(String medicionAvailedAs) {
        this.medicionAvailedAs = medicionAvailedAs;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getBeforeToUse() {
        return beforeToUse;
    }

    public void setBeforeToUse(String beforeToUse) {
        this.beforeToUse = beforeToUse;
    }

    public String getHowToUse() {
        return howToUse;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public String getGettingTheMost() {
        return gettingTheMost;
    }

    public void setGettingTheMost(String gettingTheMost) {
        this.gettingTheMost = gettingTheMost;
    }

    public String getCanCauseProblem() {
        return canCauseProblem;
    }

    public void setCanCauseProblem(String canCauseProblem) {
        this.canCauseProblem = canCauseProblem;
    }

    public String getHowToStore() {
        return howToStore;
    }

    public void setHowToStore(String howToStore) {
        this.howToStore = howToStore;
    }
}
