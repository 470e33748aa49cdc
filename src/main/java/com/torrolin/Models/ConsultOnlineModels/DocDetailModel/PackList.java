/*
 * Holds one pack record that Gson fills from JSON and that Android can write to a Parcel and
 * rebuild from it. writeToParcel writes the four fields with writeValue, and
 * CREATOR.createFromParcel reads them back in the same order into a fresh instance. The two
 * sequences must therefore change together.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One consultation pack of a doctor. validity and unit are strings, till_date_for_call is the
 * number of days the pack lasts. Parcelable because DoctorDetailModel parcels its pack list.
 */
public class PackList implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("validity")
    @Expose
    private String validity;
    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("till_date_for_call")
    @Expose
    private Integer tillDateForCall;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getTillDateForCall() {
        return tillDateForCall;
    }

    public void setTillDateForCall(Integer tillDateForCall) {
        this.tillDateForCall = tillDateForCall;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, which lets a null id or tillDateForCall
        // pass through the parcel and come back as null.
        dest.writeValue(id);
        dest.writeValue(validity);
        dest.writeValue(unit);
        dest.writeValue(tillDateForCall);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<PackList> CREATOR = new Creator<PackList>() {
        @SuppressWarnings({"unchecked"})
        public PackList createFromParcel(Parcel in) {
            PackList instance = new PackList();
            // readValue returns Object; if the write order changed, for example with validity
            // written first, this cast would meet a String and throw ClassCastException.
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.validity = ((String) in.readValue((String.class.getClassLoader())));
            instance.unit = ((String) in.readValue((String.class.getClassLoader())));
            instance.tillDateForCall = ((Integer) in.readValue((Integer.class.getClassLoader())));
            return instance;
        }

        // The platform calls this to allocate a typed array when it reads a PackList[].
        public PackList[] newArray(int size) {
            return (new PackList[size]);
        }

    };
}
