/*
 * Opening and closing timing strings, filled by Gson from the opening_timings and closing_timings
 * keys and carried between Android components as a Parcelable.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Time implements Parcelable {

    @SerializedName("opening_timings")
    @Expose
    private String openingTimings;
    @SerializedName("closing_timings")
    @Expose
    private String closingTimings;

    public String getOpeningTimings() {
        return openingTimings;
    }

    public void setOpeningTimings(String openingTimings) {
        this.openingTimings = openingTimings;
    }

    public String getClosingTimings() {
        return closingTimings;
    }

    public void setClosingTimings(String closingTimings) {
        this.closingTimings = closingTimings;
    }

    /**
     * Write order must match the read order in createFromParcel; swapping either side would put
     * the closing value into openingTimings.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null String survives the trip and reads
        // back as null.
        dest.writeValue(openingTimings);
        dest.writeValue(closingTimings);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Time createFromParcel(Parcel in) {
            // Built with the no-arg constructor and filled directly, bypassing the setters.
            Time instance = new Time();
            instance.openingTimings = ((String) in.readValue((String.class.getClassLoader())));
            instance.closingTimings = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Time[] newArray(int size) {
            return (new Time[size]);
        }

    };

}
