/*
 * Describes one clinic as Gson reads it: fee, a list of Timing entries, address, name,
 * coordinates, facility id and today's TodayTiming. Each SerializedName gives the JSON key, and
 * Expose marks the field for a Gson instance that filters on that annotation. The same fields move
 * between Android components through Parcelable: writeToParcel writes them in a fixed order and
 * CREATOR reads them back in that same order into a new instance.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClinicList implements Parcelable {

    @SerializedName("consultation_fee")
    @Expose
    private Integer consultationFee;
    @SerializedName("timing")
    @Expose
    private List<Timing> timing = new ArrayList<>();
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("fac_id")
    @Expose
    private Integer facId;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    @SerializedName("today_timing")
    @Expose
    private TodayTiming todayTiming;

    /**
     * CREATOR builds every unparcelled instance through this constructor.
     */
    public ClinicList() {
    }

    public Integer getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(Integer consultationFee) {
        this.consultationFee = consultationFee;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this clinic.
     */
    public List<Timing> getTiming() {
        return timing;
    }

    public void setTiming(List<Timing> timing) {
        this.timing = timing;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getFacId() {
        return facId;
    }

    public void setFacId(Integer facId) {
        this.facId = facId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public TodayTiming getTodayTiming() {
        return todayTiming;
    }

    public void setTodayTiming(TodayTiming todayTiming) {
        this.todayTiming = todayTiming;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcelled content contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields survive the round trip; the
        // order here must match the reads in createFromParcel, or values land in the wrong fields
        // or the casts fail.
        dest.writeValue(consultationFee);
        dest.writeList(this.timing);
        dest.writeValue(address);
        dest.writeValue(name);
        dest.writeValue(latitude);
        dest.writeValue(facId);
        dest.writeValue(longitude);
        // writeValue accepts only types Parcel knows, such as Parcelable or Serializable, so
        // TodayTiming must be one of them or this call throws.
        dest.writeValue(todayTiming);
    }

    public static final Creator<ClinicList> CREATOR = new Creator<ClinicList>() {
        @Override
        public ClinicList createFromParcel(Parcel in) {
            // The new instance already holds an empty timing list, which readList below appends
            // into.
            ClinicList instance = new ClinicList();
            instance.consultationFee = (Integer)in.readValue(Integer.class.getClassLoader());
            // Timing's class loader lets Parcel rebuild the list elements.
            in.readList(instance.timing, (Timing.class.getClassLoader()));
            instance.address = (String) in.readValue(String.class.getClassLoader());
            instance.name= (String) in.readValue(String.class.getClassLoader());
            instance.latitude = (Double) in.readValue(Double.class.getClassLoader());
            instance.facId = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.longitude = (Double) in.readValue(Double.class.getClassLoader());
            // The cast assumes the value written for todayTiming was a TodayTiming; a mismatch in
            // write order makes it throw ClassCastException.
            instance.todayTiming = (TodayTiming) in.readValue(TodayTiming.class.getClassLoader());
            return instance;
        }

        @Override
        public ClinicList[] newArray(int size) {
            // Parcel uses this to size arrays of clinics; every slot starts null.
            return new ClinicList[size];
        }

    };
}
