/*
 * Holds what Gson reads for one condition or symptom: a bookmark flag, four text sections and
 * three lists of linked tests, specialties and facility kinds. writeToParcel writes the five
 * single values and then the three lists, in order. CREATOR.createFromParcel reads them back in
 * exactly that order into a fresh instance. Each list element parcels itself through its own
 * class's writeToParcel and CREATOR, so MedicalTest, MedicalSpecialty and MedicalFacilityCategory
 * must stay Parcelable. A field added, removed or moved on one side only shifts every later value
 * into the wrong field.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Brief of one condition or symptom. The activities hand it to their tabs as a Parcelable in a
 * Bundle.
 */
public class SymptomBriefModel implements Parcelable {

    /**
     * Boxed Boolean, so it is null when the reply has no is_bookmarked key.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookMarked;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("symptoms")
    @Expose
    private String symptoms;
    @SerializedName("workup")
    @Expose
    private String workup;
    @SerializedName("treatment")
    @Expose
    private String treatment;
    /**
     * Starts null and stays null when the reply has no medical_tests key. After a trip through a
     * Parcel it is an empty list instead.
     */
    @SerializedName("medical_tests")
    @Expose
    private List<MedicalTest> medicalTests = null;
    /**
     * Same null rule as medicalTests. This MedicalSpecialty is the one in this package, not the
     * procedures one.
     */
    @SerializedName("medical_specialties")
    @Expose
    private List<MedicalSpecialty> medicalSpecialties = null;
    /**
     * Same null rule as medicalTests.
     */
    @SerializedName("medical_facility_categories")
    @Expose
    private List<MedicalFacilityCategory> medicalFacilityCategories = null;

    public Boolean getIsBookMarked() {
        return isBookMarked;
    }

    public void setIsBookMarked(Boolean isBookMarked) {
        this.isBookMarked = isBookMarked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getWorkup() {
        return workup;
    }

    public void setWorkup(String workup) {
        this.workup = workup;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public List<MedicalTest> getMedicalTests() {
        return medicalTests;
    }

    public void setMedicalTests(List<MedicalTest> medicalTests) {
        this.medicalTests = medicalTests;
    }

    public List<MedicalSpecialty> getMedicalSpecialties() {
        return medicalSpecialties;
    }

    public void setMedicalSpecialties(List<MedicalSpecialty> medicalSpecialties) {
        this.medicalSpecialties = medicalSpecialties;
    }

    public List<MedicalFacilityCategory> getMedicalFacilityCategories() {
        return medicalFacilityCategories;
    }

    public void setMedicalFacilityCategories(List<MedicalFacilityCategory> medicalFacilityCategories) {
        this.medicalFacilityCategories = medicalFacilityCategories;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these eight writes is the read order in createFromParcel.
        dest.writeValue(isBookMarked);
        dest.writeValue(description);
        dest.writeValue(symptoms);
        dest.writeValue(workup);
        dest.writeValue(treatment);
        // writeList writes the size and then each element through writeValue. A null list is
        // written as size -1.
        dest.writeList(medicalTests);
        dest.writeList(medicalSpecialties);
        dest.writeList(medicalFacilityCategories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SymptomBriefModel> CREATOR = new Creator<SymptomBriefModel>() {
        @SuppressWarnings({"unchecked"})
        public SymptomBriefModel createFromParcel(Parcel in) {
            SymptomBriefModel instance = new SymptomBriefModel();
            // readValue casts back to the written type. A null flag written above is read back as
            // null.
            instance.isBookMarked = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.description = ((String) in.readValue((String.class.getClassLoader())));
            instance.symptoms = ((String) in.readValue((String.class.getClassLoader())));
            instance.workup = ((String) in.readValue((String.class.getClassLoader())));
            instance.treatment = ((String) in.readValue((String.class.getClassLoader())));
            // readList fills the given list, so it must not be null
            instance.medicalTests = new ArrayList<MedicalTest>();
            // The list is created before reading, so a list written as null comes back empty
            // rather than null. For example, a brief whose reply had no medical_tests arrives with
            // an empty ArrayList.
            in.readList(instance.medicalTests, (MedicalTest.class.getClassLoader()));
            // readList fills the given list, so it must not be null
            instance.medicalSpecialties = new ArrayList<MedicalSpecialty>();
            // Reads the second list. It must follow medicalTests, matching the write order.
            in.readList(instance.medicalSpecialties, (MedicalSpecialty.class.getClassLoader()));
            // readList fills the given list, so it must not be null
            instance.medicalFacilityCategories = new ArrayList<MedicalFacilityCategory>();
            // Reads the last list, so it must stay the final read, matching the final write.
            in.readList(instance.medicalFacilityCategories, (MedicalFacilityCategory.class.getClassLoader()));
            return instance;
        }

        public SymptomBriefModel[] newArray(int size) {
            // Used by the Parcelable machinery to build a typed array of briefs.
            return (new SymptomBriefModel[size]);
        }

    };
}
