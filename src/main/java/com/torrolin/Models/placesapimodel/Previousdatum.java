package com.torrolin.Models.placesapimodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One previously searched location in LocationSaveModel. No caller reads any of its fields; it is
 * Parcelable because LocationSaveModel parcels its list, so it writes and reads nothing.
 */
public class Previousdatum implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Previousdatum> CREATOR = new Creator<Previousdatum>() {
        public Previousdatum createFromParcel(Parcel in) {
            return new Previousdatum();
        }

        public Previousdatum[] newArray(int size) {
            return (new Previousdatum[size]);
        }

    };
}
