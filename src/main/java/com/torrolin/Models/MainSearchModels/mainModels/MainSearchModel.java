/*
 * Holds a search reply as six independent lists that Gson fills from their keys, each typed to its
 * own element class. Any key absent from the JSON leaves its list null, so a caller that totals
 * result counts must check each list before calling size.
 */
package com.torrolin.Models.MainSearchModels.mainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search-as-you-type reply, one list per kind of result. facilities is not read beyond its size.
 */
public class MainSearchModel {

    /**
     * Each of the six lists is explicitly initialized to null, and none is guaranteed to be
     * non-empty even when present.
     */
    @SerializedName("conditions")
    @Expose
    private List<Condition> conditions = null;
    @SerializedName("doctors")
    @Expose
    private List<Doctor> doctors = null;
    @SerializedName("symptoms")
    @Expose
    private List<Symptom> symptoms = null;
    @SerializedName("procedures")
    @Expose
    private List<Procedure> procedures = null;
    /**
     * facilities is List<Object>, so Gson builds each element with its default mapping, which
     * turns a JSON object into a map of keys to values rather than a typed model.
     */
    @SerializedName("facilities")
    @Expose
    private List<Object> facilities = null;
    @SerializedName("specialities")
    @Expose
    private List<Speciality> specialities = null;

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public List<Symptom> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(List<Symptom> symptoms) {
        this.symptoms = symptoms;
    }

    public List<Procedure> getProcedures() {
        return procedures;
    }

    public void setProcedures(List<Procedure> procedures) {
        this.procedures = procedures;
    }

    public List<Object> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<Object> facilities) {
        this.facilities = facilities;
    }

    public List<Speciality> getSpecialities() {
        return specialities;
    }

    public void setSpecialities(List<Speciality> specialities) {
        this.specialities = specialities;
    }
}
