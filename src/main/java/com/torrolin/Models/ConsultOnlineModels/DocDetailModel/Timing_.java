/*
 * Pairs a day string with a list of Time__ entries read by Gson from the day and time keys.
 * DoctorDetailModel keeps a list of these in its timing field. The list starts empty, so JSON
 * without a time key gives an empty list, and createFromParcel can read straight into it after the
 * day string.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Timing_ implements Parcelable {

    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("time")
    @Expose
    private List<Time__> time = new ArrayList<Time__>();

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<Time__> getTime() {
        return time;
    }

    public void setTime(List<Time__> time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(day);
        dest.writeList(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Timing_> CREATOR = new Creator<Timing_>() {
        @SuppressWarnings({"unchecked"})
        public Timing_ createFromParcel(Parcel in) {
            Timing_ instance = new Timing_();
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            // Appends to the initializer's empty list. Time__'s class loader lets the Parcel reach
            // Time__.CREATOR for each element.
            in.readList(instance.time, (Time__.class.getClassLoader()));
            return instance;
        }

        public Timing_[] newArray(int size) {
            return (new Timing_[size]);
        }

    };
}
