/*
 * Gson builds each member from id and name. The object then moves between screens either through
 * Parcel, using writeToParcel and CREATOR in matching order, or through Java serialization.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One family member listed when the locker opens. Parcelable for getParcelableArrayListExtra and
 * Serializable because the list is put with putExtra(String, Serializable).
 */
public class OpenLockerResponsePojo implements Parcelable, Serializable {

    /**
     * Java serialization keeps accepting passed or stored instances only while this value stays
     * the same; changing it breaks reading older serialized forms.
     */
    private final static long serialVersionUID = -2846091348225713590L;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The read order in CREATOR must match this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<OpenLockerResponsePojo> CREATOR = new Creator<OpenLockerResponsePojo>() {

        // Reads id and then name, the order writeToParcel wrote them; swapping the two would cast
        // a String to Integer and throw.
        public OpenLockerResponsePojo createFromParcel(Parcel in) {
            OpenLockerResponsePojo instance = new OpenLockerResponsePojo();
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public OpenLockerResponsePojo[] newArray(int size) {
            return (new OpenLockerResponsePojo[size]);
        }

    };
}
