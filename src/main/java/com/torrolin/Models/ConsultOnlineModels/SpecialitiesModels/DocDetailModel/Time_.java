/*
 * Same two timing strings and JSON keys as Time, parcelled the same way, but a separate type, so a
 * list of Time_ can't hold Time objects.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Time_ implements Parcelable
{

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
     * Opening is written before closing, and createFromParcel reads them back in that same order;
     * the two must stay in step.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(openingTimings);
        dest.writeValue(closingTimings);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances and newArray to allocate typed arrays when reading
     * Time_ arrays.
     */
    public static final Parcelable.Creator<Time_> CREATOR = new Creator<Time_>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Time_ createFromParcel(Parcel in) {
            Time_ instance = new Time_();
            // readValue returns Object, so the cast to String relies on writeToParcel having
            // written a String or null at this position.
            instance.openingTimings = ((String) in.readValue((String.class.getClassLoader())));
            instance.closingTimings = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Time_[] newArray(int size) {
            return (new Time_[size]);
        }

    };

}
