/*
 * Gson fills the private fields from the reply, and the object then moves between components as a
 * Parcelable. writeToParcel flattens each field in a fixed order, and CREATOR builds a new
 * instance by reading that same order back. Apart from the parcel methods, getters are the only
 * public members, so the object's own methods never change it once built. The three lists hold
 * nested types that Parcel writes element by element, so those types must be ones Parcel can
 * write.
 */
package com.torrolin.Models.completeprofilemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of patientPersonalProfile. Parcelable so that both profile tabs can receive it in their
 * arguments Bundle.
 */
public class CompleteProfileModel implements Parcelable {

    /**
     * Boxed Integer that is null when the reply leaves the key out; unboxing it directly would
     * then throw.
     */
    @SerializedName("patient_profile_percentage")
    @Expose
    private Integer patientProfilePercentage;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    /**
     * Kept as "feet.inch" text, e.g. "5.11".
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("weight")
    @Expose
    private Integer weight;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("smoke")
    @Expose
    private String smoke;
    @SerializedName("exercise")
    @Expose
    private String exercise;
    @SerializedName("drink")
    @Expose
    private String drink;
    @SerializedName("meat")
    @Expose
    private String meat;
    /**
     * Starts null and stays null if the key is absent, but after a parcel round trip it becomes an
     * empty list; see createFromParcel.
     */
    @SerializedName("surgery")
    @Expose
    private List<Surgery> surgery = null;
    @SerializedName("allergy")
    @Expose
    private List<Allergy> allergy = null;
    @SerializedName("illness")
    @Expose
    private List<Illness> illness = null;

    public Integer getPatientProfilePercentage() {
        return patientProfilePercentage;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getAddress() {
        return address;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getExercise() {
        return exercise;
    }

    public String getDrink() {
        return drink;
    }

    public String getMeat() {
        return meat;
    }

    public List<Surgery> getSurgery() {
        return surgery;
    }

    public List<Allergy> getAllergy() {
        return allergy;
    }

    public List<Illness> getIllness() {
        return illness;
    }

    /**
     * The read order in CREATOR must match this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, which lets nulls and boxed types pass
        // through and lets readValue return the matching boxed type.
        dest.writeValue(patientProfilePercentage);
        dest.writeValue(name);
        dest.writeValue(profilePic);
        dest.writeValue(mobile);
        dest.writeValue(gender);
        dest.writeValue(dob);
        dest.writeValue(bloodGroup);
        dest.writeValue(height);
        dest.writeValue(weight);
        dest.writeValue(address);
        dest.writeValue(smoke);
        dest.writeValue(exercise);
        dest.writeValue(drink);
        dest.writeValue(meat);
        // writeList writes the size and then each element through writeValue; a null list is
        // written as size -1.
        dest.writeList(surgery);
        dest.writeList(allergy);
        dest.writeList(illness);
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the object, so the
     * name must not change.
     */
    public final static Parcelable.Creator<CompleteProfileModel> CREATOR = new Creator<CompleteProfileModel>() {

        // Reads the fields in the exact order writeToParcel wrote them. If a field were written
        // but not read, or read at another position, every later read would shift by one. For
        // example, reading the Integer weight slot into height would make the String cast throw a
        // ClassCastException.
        @SuppressWarnings({"unchecked"})
        public CompleteProfileModel createFromParcel(Parcel in) {
            CompleteProfileModel instance = new CompleteProfileModel();
            // A null written with writeValue comes back as null and passes the cast without error.
            instance.patientProfilePercentage = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.profilePic = ((String) in.readValue((String.class.getClassLoader())));
            instance.mobile = ((String) in.readValue((String.class.getClassLoader())));
            instance.gender = ((String) in.readValue((String.class.getClassLoader())));
            instance.dob = ((String) in.readValue((String.class.getClassLoader())));
            instance.bloodGroup = ((String) in.readValue((String.class.getClassLoader())));
            instance.height = ((String) in.readValue((String.class.getClassLoader())));
            instance.weight = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.address = ((String) in.readValue((String.class.getClassLoader())));
            instance.smoke = ((String) in.readValue((String.class.getClassLoader())));
            instance.exercise = ((String) in.readValue((String.class.getClassLoader())));
            instance.drink = ((String) in.readValue((String.class.getClassLoader())));
            instance.meat = ((String) in.readValue((String.class.getClassLoader())));
            // The list is created before readList fills it in place, so a list written as size -1
            // comes back empty instead of null.
            instance.surgery = new ArrayList<Surgery>();
            in.readList(instance.surgery, (Surgery.class.getClassLoader()));
            instance.allergy = new ArrayList<Allergy>();
            in.readList(instance.allergy, (Allergy.class.getClassLoader()));
            instance.illness = new ArrayList<Illness>();
            in.readList(instance.illness, (Illness.class.getClassLoader()));
            return instance;
        }

        // Parcel uses this for arrays of this type; it returns an array of the given size with
        // every slot null.
        public CompleteProfileModel[] newArray(int size) {
            return (new CompleteProfileModel[size]);
        }

    };
}
