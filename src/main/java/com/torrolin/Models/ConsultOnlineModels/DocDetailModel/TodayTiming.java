/*
 * Pairs a day string with a list of Time_ entries from the day and time keys, and carries both
 * through a Parcel, day first. Unlike Timing, the list starts as null, so getTime returns null for
 * JSON without a time key. After a parcel round trip, however, the list is never null, because
 * createFromParcel always allocates one.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TodayTiming implements Parcelable {

    @SerializedName("day")
    @Expose
    private String day;
    /**
     * Stays null until Gson finds a time key, setTime is called, or createFromParcel allocates a
     * list.
     */
    @SerializedName("time")
    @Expose
    private List<Time_> time = null;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<Time_> getTime() {
        return time;
    }

    public void setTime(List<Time_> time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(day);
        // writeList accepts a null list and records it as null. The reader then leaves its new
        // list empty, so null turns into an empty list.
        dest.writeList(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodayTiming> CREATOR = new Creator<TodayTiming>() {
        @SuppressWarnings({"unchecked"})
        public TodayTiming createFromParcel(Parcel in) {
            TodayTiming instance = new TodayTiming();
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            // readList fills the given list, so it must not be null
            instance.time = new ArrayList<Time_>();
            in.readList(instance.time, (Time_.class.getClassLoader()));
            return instance;
        }

        public TodayTiming[] newArray(int size) {
            return (new TodayTiming[size]);
        }

    };
}
