/*
 * Pairs a day string with a list of Time___ entries from the day and time keys. DoctorDetailModel
 * holds one of these in its todayTiming field. The list starts empty, so JSON without a time key
 * gives an empty list. In the Parcel, the day comes first and the list second, and
 * createFromParcel reads into the existing list.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TodayTiming_ implements Parcelable {

    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("time")
    @Expose
    private List<Time___> time = new ArrayList<Time___>();

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Returns the stored list itself, so the caller shares it with this object.
     */
    public List<Time___> getTime() {
        return time;
    }

    public void setTime(List<Time___> time) {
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

    public static final Creator<TodayTiming_> CREATOR = new Creator<TodayTiming_>() {
        @SuppressWarnings({"unchecked"})
        public TodayTiming_ createFromParcel(Parcel in) {
            TodayTiming_ instance = new TodayTiming_();
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            // Appends to the empty list made by the initializer. Time___'s class loader lets the
            // Parcel locate Time___.CREATOR for each element.
            in.readList(instance.time, (Time___.class.getClassLoader()));
            return instance;
        }

        public TodayTiming_[] newArray(int size) {
            return (new TodayTiming_[size]);
        }

    };
}
