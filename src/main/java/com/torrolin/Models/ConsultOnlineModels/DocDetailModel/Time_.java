/*
 * Holds one opening and closing time pair as the strings found under opening_timings and
 * closing_timings, and carries the pair through a Parcel. Both values are written with writeValue
 * and read back with readValue in the same order, opening first, so a null value stays null.
 * TodayTiming keeps a list of these in its time field.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Time_ implements Parcelable {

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(openingTimings);
        dest.writeValue(closingTimings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by the Parcel when TodayTiming.createFromParcel reads its list with Time_'s class
     * loader.
     */
    public static final Creator<Time_> CREATOR = new Creator<Time_>() {
        public Time_ createFromParcel(Parcel in) {
            Time_ instance = new Time_();
            // The read order must mirror writeToParcel. Swapping these two lines would exchange
            // opening and closing without any error.
            instance.openingTimings = ((String) in.readValue((String.class.getClassLoader())));
            instance.closingTimings = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Time_[] newArray(int size) {
            // The array comes back with every slot null.
            return (new Time_[size]);
        }

    };
}
