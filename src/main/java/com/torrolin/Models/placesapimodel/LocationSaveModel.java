/*
 * Wraps a list of Previousdatum entries so it can move as JSON through the Gson field mapping and
 * between Android components as a Parcelable. writeToParcel writes the list and the Parcel
 * constructor reads it back, so the two must change together. MySharedPreferences also stores this
 * object as JSON.
 */
package com.torrolin.Models.placesapimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationSaveModel implements Parcelable
{

    @SerializedName("previousdata")
    @Expose
    private List<Previousdatum> previousdata = null;
    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; Gson skips static
     * fields, so it never appears in the JSON.
     */
    public final static Parcelable.Creator<LocationSaveModel> CREATOR = new Creator<LocationSaveModel>() {


        @SuppressWarnings({
                "unchecked"
        })
        public LocationSaveModel createFromParcel(Parcel in) {
            return new LocationSaveModel(in);
        }

        public LocationSaveModel[] newArray(int size) {
            return (new LocationSaveModel[size]);
        }

    }
            ;

    @SuppressWarnings({
            "unchecked"
    })
    protected LocationSaveModel(Parcel in) {
        // Creates the list while reading; stays null when a null list was written
        this.previousdata = in.readArrayList((com.torrolin.Models.placesapimodel.Previousdatum.class.getClassLoader()));
    }

    public LocationSaveModel() {
    }

    public List<Previousdatum> getPreviousdata() {
        return previousdata;
    }

    public void setPreviousdata(List<Previousdatum> previousdata) {
        this.previousdata = previousdata;
    }

    /**
     * This is the only value written, matching the single readArrayList in the Parcel constructor;
     * flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(previousdata);
    }

    /**
     * No file descriptors are written, so the content mask is zero.
     */
    public int describeContents() {
        return 0;
    }

}
