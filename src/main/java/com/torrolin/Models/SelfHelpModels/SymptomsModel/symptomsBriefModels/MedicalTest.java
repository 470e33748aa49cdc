/*
 * Holds a test's name as read by Gson and lets it travel in a Parcel. writeToParcel and
 * CREATOR.createFromParcel each handle the single name value.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A medical test linked to a condition or symptom. Parcelable because SymptomBriefModel is.
 */
public class MedicalTest implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null name is read back as null.
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when SymptomBriefModel reads its
     * test list back.
     */
    public static final Creator<MedicalTest> CREATOR = new Creator<MedicalTest>() {
        @SuppressWarnings({"unchecked"})
        public MedicalTest createFromParcel(Parcel in) {
            MedicalTest instance = new MedicalTest();
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public MedicalTest[] newArray(int size) {
            return (new MedicalTest[size]);
        }

    };
}
