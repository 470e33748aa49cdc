/*
 * Holds an allergy's slug and name, read from JSON keys containing double underscores and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must handle the
 * two fields in the same order, slug then name, because a Parcel is read back sequentially.
 */
package com.torrolin.Models.completeprofilemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Allergy implements Parcelable {

    @SerializedName("allergy__slug")
    @Expose
    private String allergySlug;
    @SerializedName("allergy__name")
    @Expose
    private String allergyName;

    public String getAllergySlug() {
        return allergySlug;
    }

    public void setAllergySlug(String allergySlug) {
        this.allergySlug = allergySlug;
    }

    public String getAllergyName() {
        return allergyName;
    }

    public void setAllergyName(String allergyName) {
        this.allergyName = allergyName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(allergySlug);
        dest.writeValue(allergyName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }


    /**
     * Android requires a static field named CREATOR to rebuild instances; this one uses the
     * no-argument constructor and assigns the fields directly.
     */
    public final static Creator<Allergy> CREATOR = new Creator<Allergy>() {


        public Allergy createFromParcel(Parcel in) {
            Allergy instance = new Allergy();
            instance.allergySlug = ((String) in.readValue((String.class.getClassLoader())));
            instance.allergyName = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Allergy[] newArray(int size) {
            return (new Allergy[size]);
        }

    };
}
