/*
 * Holds a surgery's name and slug, parsed by Gson from double-underscore keys and carried across
 * Android components as a Parcelable. The write and read sides must stay in step, name first and
 * slug second, since readValue consumes the Parcel in the order writeValue filled it.
 */
package com.torrolin.Models.completeprofilemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Surgery implements Parcelable
{

    @SerializedName("surgery__name")
    @Expose
    private String surgeryName;
    @SerializedName("surgery__slug")
    @Expose
    private String surgerySlug;

    public String getSurgeryName() {
        return surgeryName;
    }

    public void setSurgeryName(String surgeryName) {
        this.surgeryName = surgeryName;
    }

    public String getSurgerySlug() {
        return surgerySlug;
    }

    public void setSurgerySlug(String surgerySlug) {
        this.surgerySlug = surgerySlug;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(surgeryName);
        dest.writeValue(surgerySlug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Surgery by reading both strings back into a fresh instance; newArray supplies
     * typed arrays for Parcel list reads.
     */
    public final static Parcelable.Creator<Surgery> CREATOR = new Creator<Surgery>() {


        public Surgery createFromParcel(Parcel in) {
            Surgery instance = new Surgery();
            instance.surgeryName = ((String) in.readValue((String.class.getClassLoader())));
            instance.surgerySlug = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Surgery[] newArray(int size) {
            return (new Surgery[size]);
        }

    };
}
