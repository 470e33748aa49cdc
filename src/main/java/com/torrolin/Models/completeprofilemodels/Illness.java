/*
 * Holds an illness's name and slug, read from JSON keys containing double underscores and sent
 * between Android components as a Parcelable. Fields are written with writeValue and read with
 * readValue in the same order, name then slug; reordering only one side would put the slug into
 * the name field.
 */
package com.torrolin.Models.completeprofilemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Illness implements Parcelable
{

    @SerializedName("illness__name")
    @Expose
    private String illnessName;
    @SerializedName("illness__slug")
    @Expose
    private String illnessSlug;

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getIllnessSlug() {
        return illnessSlug;
    }

    public void setIllnessSlug(String illnessSlug) {
        this.illnessSlug = illnessSlug;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(illnessName);
        dest.writeValue(illnessSlug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild an Illness from a Parcel or to size an
     * array of them.
     */
    public final static Parcelable.Creator<Illness> CREATOR = new Creator<Illness>() {


        public Illness createFromParcel(Parcel in) {
            Illness instance = new Illness();
            instance.illnessName = ((String) in.readValue((String.class.getClassLoader())));
            instance.illnessSlug = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Illness[] newArray(int size) {
            return (new Illness[size]);
        }

    };
}
