/*
 * Collects the patient details for a booking so that Gson can serialize them to JSON and Android
 * can carry them in a Parcel. Callers fill the fields one at a time through setters. writeToParcel
 * writes the eleven scalar fields with writeValue and then the three string lists with writeList,
 * and CREATOR.createFromParcel reads them back in that same order into a new instance. Any field
 * added later must be written and read at the same position on both sides.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Patient data posted when a consultation is saved. It is filled across several screens and passed
 * between them as a Parcelable extra; the allergy, illness and surgery lists hold slugs.
 */
public class PatientRequestPojo implements Parcelable {

    /**
     * doctorId, packId and familyId are boxed, so an unset id stays null; by default Gson leaves
     * null fields out when serializing, so the posted JSON simply lacks that key.
     */
    @SerializedName("doctor_id")
    @Expose
    private Integer doctorId;
    @SerializedName("pack_id")
    @Expose
    private Integer packId;
    @SerializedName("family_id")
    @Expose
    private Integer familyId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("relation")
    @Expose
    private String relation;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * addNotes is free text and may be null or empty; nothing here limits its length.
     */
    @SerializedName("add_notes")
    @Expose
    private String addNotes;
    /**
     * The three lists start as null, so until a setter supplies a list, getAllergy, getIllness and
     * getSurgery return null, and adding to their result directly throws NullPointerException.
     */
    @SerializedName("allergy")
    @Expose
    private List<String> allergy = null;
    @SerializedName("illness")
    @Expose
    private List<String> illness = null;
    @SerializedName("surgery")
    @Expose
    private List<String> surgery = null;

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getPackId() {
        return packId;
    }

    public void setPackId(Integer packId) {
        this.packId = packId;
    }

    public Integer getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Integer familyId) {
        this.familyId = familyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddNotes() {
        return addNotes;
    }

    public void setAddNotes(String addNotes) {
        this.addNotes = addNotes;
    }

    public List<String> getAllergy() {
        return allergy;
    }

    /**
     * The setter stores the caller's list reference itself, so later changes the caller makes to
     * that list appear here and in any later serialization.
     */
    public void setAllergy(List<String> allergy) {
        this.allergy = allergy;
    }

    public List<String> getIllness() {
        return illness;
    }

    public void setIllness(List<String> illness) {
        this.illness = illness;
    }

    public List<String> getSurgery() {
        return surgery;
    }

    public void setSurgery(List<String> surgery) {
        this.surgery = surgery;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value, which is what lets null ids and
        // strings survive the parcel.
        dest.writeValue(doctorId);
        dest.writeValue(packId);
        dest.writeValue(familyId);
        dest.writeValue(name);
        dest.writeValue(relation);
        dest.writeValue(dob);
        dest.writeValue(gender);
        dest.writeValue(bloodGroup);
        dest.writeValue(mobile);
        dest.writeValue(email);
        dest.writeValue(addNotes);
        // writeList writes the list length before its elements; the matching readList calls
        // consume them at the same position.
        dest.writeList(allergy);
        dest.writeList(illness);
        dest.writeList(surgery);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are inside the parcel.
        return 0;
    }

    public static final Creator<PatientRequestPojo> CREATOR = new Creator<PatientRequestPojo>() {
        @SuppressWarnings({"unchecked"})
        public PatientRequestPojo createFromParcel(Parcel in) {
            PatientRequestPojo instance = new PatientRequestPojo();
            // Each readValue returns Object and is cast to the type written at that position;
            // moving one write, say name before familyId, would make this cast meet the wrong type
            // and throw ClassCastException.
            instance.doctorId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.packId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.familyId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.relation = ((String) in.readValue((String.class.getClassLoader())));
            instance.dob = ((String) in.readValue((String.class.getClassLoader())));
            instance.gender = ((String) in.readValue((String.class.getClassLoader())));
            instance.bloodGroup = ((String) in.readValue((String.class.getClassLoader())));
            instance.mobile = ((String) in.readValue((String.class.getClassLoader())));
            instance.email = ((String) in.readValue((String.class.getClassLoader())));
            instance.addNotes = ((String) in.readValue((String.class.getClassLoader())));
            // readList fills the given list, so it must not be null
            instance.allergy = new ArrayList<String>();
            // Because the list is created just above and readList only appends to it, allergy is
            // never null after unparceling, even if it was null when written.
            in.readList(instance.allergy, (String.class.getClassLoader()));
            // readList fills the given list, so it must not be null
            instance.illness = new ArrayList<String>();
            in.readList(instance.illness, (String.class.getClassLoader()));
            // readList fills the given list, so it must not be null
            instance.surgery = new ArrayList<String>();
            in.readList(instance.surgery, (String.class.getClassLoader()));
            // The rebuilt instance can therefore differ from the one written, since a list that
            // was null before parceling comes back empty.
            return instance;
        }

        public PatientRequestPojo[] newArray(int size) {
            // The platform calls this to allocate a typed array when it reads a
            // PatientRequestPojo[].
            return (new PatientRequestPojo[size]);
        }

    };
}
