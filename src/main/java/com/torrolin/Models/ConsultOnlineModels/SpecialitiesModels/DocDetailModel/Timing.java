/*
 * One day label with its list of Time slots, mapped by Gson from the time and day keys and
 * parcelled as the list followed by the day.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Timing implements Parcelable {

    @SerializedName("time")
    @Expose
    private List<Time> time = null;
    @SerializedName("day")
    @Expose
    private String day;

    public List<Time> getTime() {
        return time;
    }

    public void setTime(List<Time> time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each Time through writeValue, which stores its class name so readList
        // can rebuild it with Time's class loader.
        dest.writeList(time);
        dest.writeValue(day);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Timing createFromParcel(Parcel in) {
            Timing instance = new Timing();
            // readList fills an existing list, so it must not be null
            instance.time = new ArrayList<Time>();
            in.readList(instance.time, (Time.class.getClassLoader()));
            // Read after the list because the list was written first.
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Timing[] newArray(int size) {
            return (new Timing[size]);
        }

    };

}
