/*
 * Holds what Gson reads for one procedure: bookmark flag, description, complications, the nested
 * test section and a list of specialties. writeToParcel writes these five fields in order, and
 * CREATOR.createFromParcel reads them back in the same order into a fresh instance. The nested
 * DoINeedThisTest and each MedicalSpecialty parcel themselves through their own writeToParcel and
 * CREATOR, so all three classes must stay Parcelable. A change to the field set must be made in
 * both methods at the same position, or every later field is read from the wrong slot.
 */
package com.torrolin.Models.SelfHelpModels.ProceduresModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Brief of one procedure. The activity hands it to its tabs as a Parcelable in a Bundle.
 */
public class ProcedureBriefModel implements Parcelable {

    /**
     * Boxed Boolean, so it is null when the reply has no is_bookmarked key.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookMarked;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("possible_complications")
    @Expose
    private String possibleComplications;
    @SerializedName("do_i_need_this_test")
    @Expose
    private DoINeedThisTest doINeedThisTest;
    /**
     * Starts null and stays null when the reply has no medical_specialties key. After a trip
     * through a Parcel it is never null.
     */
    @SerializedName("medical_specialties")
    @Expose
    private List<MedicalSpecialty> medicalSpecialties = null;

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

    public String getPossibleComplications() {
        return possibleComplications;
    }

    public void setPossibleComplications(String possibleComplications) {
        this.possibleComplications = possibleComplications;
    }

    public DoINeedThisTest getDoINeedThisTest() {
        return doINeedThisTest;
    }

    public void setDoINeedThisTest(DoINeedThisTest doINeedThisTest) {
        this.doINeedThisTest = doINeedThisTest;
    }

    public List<MedicalSpecialty> getMedicalSpecialties() {
        return medicalSpecialties;
    }

    public void setMedicalSpecialties(List<MedicalSpecialty> medicalSpecialties) {
        this.medicalSpecialties = medicalSpecialties;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in createFromParcel. Swapping two lines on one
        // side only would put values into the wrong fields.
        dest.writeValue(isBookMarked);
        dest.writeValue(description);
        dest.writeValue(possibleComplications);
        // writeValue writes the object's class name and then calls its own writeToParcel.
        dest.writeValue(doINeedThisTest);
        // writeList writes the size and then each element through writeValue. A null list is
        // written as size -1.
        dest.writeList(medicalSpecialties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcedureBriefModel> CREATOR = new Creator<ProcedureBriefModel>() {
        @SuppressWarnings({"unchecked"})
        public ProcedureBriefModel createFromParcel(Parcel in) {
            ProcedureBriefModel instance = new ProcedureBriefModel();
            instance.isBookMarked = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.description = ((String) in.readValue((String.class.getClassLoader())));
            instance.possibleComplications = ((String) in.readValue((String.class.getClassLoader())));
            // readValue uses this class loader to find DoINeedThisTest's CREATOR, and it returns
            // null if null was written.
            instance.doINeedThisTest = ((DoINeedThisTest) in.readValue((DoINeedThisTest.class.getClassLoader())));
            // readList fills the given list, so it must not be null
            instance.medicalSpecialties = new ArrayList<MedicalSpecialty>();
            // The list is created before reading, so a list written as null comes back empty
            // rather than null. For example, a brief with no specialties arrives as an empty
            // ArrayList.
            in.readList(instance.medicalSpecialties, (MedicalSpecialty.class.getClassLoader()));
            return instance;
        }

        public ProcedureBriefModel[] newArray(int size) {
            // Used by the Parcelable machinery to build a typed array, for example when an array
            // of briefs is read.
            return (new ProcedureBriefModel[size]);
        }

    };
}
