/*
 * Day label plus its Time_ slots, matching Timing field for field but holding Time_ entries. Gson
 * fills it from the time and day keys, and it is parcelled list first, then day.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Timing_ implements Parcelable
{

    @SerializedName("time")
    @Expose
    private List<Time_> time = null;
    @SerializedName("day")
    @Expose
    private String day;

    public List<Time_> getTime() {
        return time;
    }

    public void setTime(List<Time_> time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(time);
        dest.writeValue(day);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Timing_> CREATOR = new Creator<Timing_>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Timing_ createFromParcel(Parcel in) {
            Timing_ instance = new Timing_();
            // readList fills an existing list, so it must not be null
            instance.time = new ArrayList<Time_>();
            // The Time_ class loader is needed because each element was written as a Parcelable
            // tagged with its class name.
            in.readList(instance.time, (Time_.class.getClassLoader()));
            instance.day = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Timing_[] newArray(int size) {
            return (new Timing_[size]);
        }

    };

}
