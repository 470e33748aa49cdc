/*
 * Carries one saved health entry as Gson reads it from the saved-info replies. There are no
 * setters, so each field is set only by deserialization and stays null when the reply omits its
 * key. Callers must pick the name getter that matches the entry's kind, since the other name
 * fields come back null.
 */
package com.torrolin.Models.SavedInfoModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved entry (symptom, condition, procedure, allergy or medication), both in the list and as
 * the detail reply. Only the name key of its own kind is filled.
 */
public class SavedInfoListModel {

    /**
     * Boxed id of the entry. It is null if the reply has no id key, so unboxing it needs a check
     * first.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("symptom")
    @Expose
    private String symptom;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("procedure")
    @Expose
    private String procedure;
    /**
     * Name of an allergy or a medication.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("doctor")
    @Expose
    private String doctor;
    @SerializedName("reaction_name")
    @Expose
    private String reactionName;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * Date as yyyy-MM-dd.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("is_msp")
    @Expose
    private Boolean isMsp;
    /**
     * Filled from is_bookmarked and read through getBookmark(), so the getter name does not match
     * the JSON key.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean bookmark;
    /**
     * Filled from medication_type and read through getMedType().
     */
    @SerializedName("medication_type")
    @Expose
    private String medType;
    /**
     * Boxed Integer, so it stays null when the reply leaves salt_id out, as with entries that are
     * not medications.
     */
    @SerializedName("salt_id")
    @Expose
    private Integer saltId;
    /**
     * Boxed Boolean. A missing many_salt key leaves it null rather than false.
     */
    @SerializedName("many_salt")
    @Expose
    private Boolean manySalt;

    public Integer getId() {
        return id;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getCondition() {
        return condition;
    }

    public String getProcedure() {
        return procedure;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getReactionName() {
        return reactionName;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public Boolean getIsMsp() {
        return isMsp;
    }

    public Boolean getBookmark() {
        return bookmark;
    }

    public String getMedType() {
        return medType;
    }

    public Integer getSaltId() {
        return saltId;
    }

    public Boolean getManySalt() {
        return manySalt;
    }
}
