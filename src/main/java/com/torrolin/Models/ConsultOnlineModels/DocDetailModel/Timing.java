/*
 * Pairs a day string with that day's list of Time entries, filled by Gson from the day and time
 * keys and carried through a Parcel. The list starts empty, so a record without a time key yields
 * an empty list rather than null. Both writeToParcel and createFromParcel handle the day first and
 * the list second.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Timing implements Parcelable {

    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("time")
    @Expose
    private List<Time> time = new ArrayList<Time>();

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Returns the live list, so changes made by the caller show in this object.
     */
    public List<Time> getTime() {
        return time;
    }

    public void setTime(List<Time> time) {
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

    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @SuppressWarnings({"unchecked"})
        public Timing createFromParcel(Parcel in) {
            Timing instance = new Timing();
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            // readList appends to the empty list made by the field initializer. Each element is
            // rebuilt through Time.CREATOR, which Time's class loader lets the Parcel locate.
            in.readList(instance.time, (Time.class.getClassLoader()));
            return instance;
        }

        public Timing[] newArray(int size) {
            return (new Timing[size]);
        }

    };
}
