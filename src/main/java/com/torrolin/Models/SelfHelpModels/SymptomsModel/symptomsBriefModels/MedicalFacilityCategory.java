/*
 * Holds a facility kind's name and slug as read by Gson, and lets it travel in a Parcel.
 * writeToParcel writes name and then slug, and CREATOR.createFromParcel reads them back in that
 * order. The two methods must change together.
 */
package com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A kind of medical facility linked to a condition or symptom. Parcelable because
 * SymptomBriefModel is.
 */
public class MedicalFacilityCategory implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null name or slug is read back as null.
        dest.writeValue(name);
        dest.writeValue(slug);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when SymptomBriefModel reads its
     * facility list back, so the name must stay.
     */
    public static final Creator<MedicalFacilityCategory> CREATOR = new Creator<MedicalFacilityCategory>() {
        @SuppressWarnings({"unchecked"})
        public MedicalFacilityCategory createFromParcel(Parcel in) {
            MedicalFacilityCategory instance = new MedicalFacilityCategory();
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.slug = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public MedicalFacilityCategory[] newArray(int size) {
            return (new MedicalFacilityCategory[size]);
        }

    };
}
