/*
 * Holds one doctor's detail record as Gson reads it from JSON, and carries it between Android
 * components as a Parcelable. Gson fills the private fields through their @SerializedName keys, so
 * a key missing from the JSON leaves a field at its initial value. That value is null for every
 * scalar and for degree and clinicList, and an empty list for speciality, timing, packList and
 * procedureList. writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order, because a Parcel is a plain sequence with no field names. Nested schedule data
 * travels as Timing_ list entries plus one TodayTiming_ value, and each of those has its own
 * CREATOR.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailModel implements Parcelable {

    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Starts as an empty list, so createFromParcel can pass it straight to readList. The same
     * holds for timing, packList and procedureList.
     */
    @SerializedName("speciality")
    @Expose
    private List<String> speciality = new ArrayList<String>();
    /**
     * Starts as null, unlike speciality, so createFromParcel allocates a fresh list before reading
     * into it. Until then, getDegree returns null whenever the JSON had no degree key.
     */
    @SerializedName("degree")
    @Expose
    private List<String> degree = null;
    /**
     * Boxed, so it is null when the key is absent, and unboxing it in a condition would throw
     * NullPointerException. The same goes for every Boolean, Integer and Double field here.
     */
    @SerializedName("is_available_for_video")
    @Expose
    private Boolean isAvailableForVideo;
    @SerializedName("consultation_fee")
    @Expose
    private Integer consultationFee;
    @SerializedName("clinic_list")
    @Expose
    private List<ClinicList> clinicList = null;
    @SerializedName("clinic_name")
    @Expose
    private String clinicName;
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("video_consultation_fee")
    @Expose
    private Integer videoConsultationFee;
    @SerializedName("audio_consultation_fee")
    @Expose
    private Integer audioConsultationFee;
    @SerializedName("fac_id")
    @Expose
    private Integer facId;
    @SerializedName("timing")
    @Expose
    private List<Timing_> timing = new ArrayList<Timing_>();
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pack_list")
    @Expose
    private List<PackList> packList = new ArrayList<PackList>();
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    @SerializedName("experience")
    @Expose
    private String experience;
    @SerializedName("overview")
    @Expose
    private String overview;
    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("text_consultation_fee")
    @Expose
    private Integer textConsultationFee;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The three consult status fields are declared here but written last by writeToParcel, after
     * isOld. Parcel order follows writeToParcel, not declaration order.
     */
    @SerializedName("audio_consult_status")
    @Expose
    private Boolean audioConsultStatus;
    @SerializedName("text_consult_status")
    @Expose
    private Boolean textConsultStatus;
    @SerializedName("video_consult_status")
    @Expose
    private Boolean videoConsultStatus;
    @SerializedName("is_available_for_audio")
    @Expose
    private Boolean isAvailableForAudio;
    @SerializedName("is_available_for_text")
    @Expose
    private Boolean isAvailableForText;
    @SerializedName("doc_u_id")
    @Expose
    private Integer docUId;
    @SerializedName("procedure_list")
    @Expose
    private List<String> procedureList = new ArrayList<>();
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * Sent with writeValue rather than writeList. Because TodayTiming_ is Parcelable, readValue
     * rebuilds it through TodayTiming_.CREATOR using the class loader passed in.
     */
    @SerializedName("today_timing")
    @Expose
    private TodayTiming_ todayTiming;

    @SerializedName("is_offline")
    @Expose
    private Boolean isOffline;

    @SerializedName("is_old")
    @Expose
    private Boolean isOld;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this object.
     * Every list getter here behaves the same way.
     */
    public List<String> getSpeciality() {
        return speciality;
    }

    public void setSpeciality(List<String> speciality) {
        this.speciality = speciality;
    }

    public List<String> getDegree() {
        return degree;
    }

    public void setDegree(List<String> degree) {
        this.degree = degree;
    }

    public Boolean getIsAvailableForVideo() {
        return isAvailableForVideo;
    }

    public void setIsAvailableForVideo(Boolean isAvailableForVideo) {
        this.isAvailableForVideo = isAvailableForVideo;
    }

    public Integer getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(Integer consultationFee) {
        this.consultationFee = consultationFee;
    }

    public List<ClinicList> getClinicList() {
        return clinicList;
    }

    public void setClinicList(List<ClinicList> clinicList) {
        this.clinicList = clinicList;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getVideoConsultationFee() {
        return videoConsultationFee;
    }

    public void setVideoConsultationFee(Integer videoConsultationFee) {
        this.videoConsultationFee = videoConsultationFee;
    }

    public Integer getAudioConsultationFee() {
        return audioConsultationFee;
    }

    public void setAudioConsultationFee(Integer audioConsultationFee) {
        this.audioConsultationFee = audioConsultationFee;
    }

    public Integer getFacId() {
        return facId;
    }

    public void setFacId(Integer facId) {
        this.facId = facId;
    }

    public List<Timing_> getTiming() {
        return timing;
    }

    public void setTiming(List<Timing_> timing) {
        this.timing = timing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PackList> getPackList() {
        return packList;
    }

    public void setPackList(List<PackList> packList) {
        this.packList = packList;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getTextConsultationFee() {
        return textConsultationFee;
    }

    public void setTextConsultationFee(Integer textConsultationFee) {
        this.textConsultationFee = textConsultationFee;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsAvailableForAudio() {
        return isAvailableForAudio;
    }

    public void setIsAvailableForAudio(Boolean isAvailableForAudio) {
        this.isAvailableForAudio = isAvailableForAudio;
    }

    public Boolean getIsAvailableForText() {
        return isAvailableForText;
    }

    public void setIsAvailableForText(Boolean isAvailableForText) {
        this.isAvailableForText = isAvailableForText;
    }

    public Integer getDocUId() {
        return docUId;
    }

    public void setDocUId(Integer docUId) {
        this.docUId = docUId;
    }

    public List<String> getProcedureList() {
        return procedureList;
    }

    public void setProcedureList(List<String> procedureList) {
        this.procedureList = procedureList;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public TodayTiming_ getTodayTiming() {
        return todayTiming;
    }

    public void setTodayTiming(TodayTiming_ todayTiming) {
        this.todayTiming = todayTiming;
    }

    public Boolean getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Boolean isOffline) {
        this.isOffline = isOffline;
    }

    /**
     * Reads isOld. This getter and its setter drop the Is prefix that the other Boolean accessors
     * keep, so callers must use getOld and setOld.
     */
    public Boolean getOld() {
        return isOld;
    }

    public void setOld(Boolean old) {
        isOld = old;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each scalar goes through writeValue, which stores a type tag before the value, so a null
        // field comes back as null. Each list goes through writeList, which writes the size and
        // then writes every element the same way.
        dest.writeValue(address);
        dest.writeList(speciality);
        // degree and clinicList may still be null here. writeList then records a null list, and
        // readList on the other side leaves the freshly allocated list empty, so null turns into
        // an empty list after the round trip.
        dest.writeList(degree);
        dest.writeValue(isAvailableForVideo);
        dest.writeValue(consultationFee);
        dest.writeList(clinicList);
        dest.writeValue(clinicName);
        dest.writeValue(isBookmarked);
        dest.writeValue(latitude);
        dest.writeValue(videoConsultationFee);
        dest.writeValue(audioConsultationFee);
        dest.writeValue(facId);
        dest.writeList(timing);
        dest.writeValue(name);
        dest.writeList(packList);
        dest.writeValue(profilePic);
        dest.writeValue(experience);
        dest.writeValue(overview);
        dest.writeValue(rating);
        dest.writeValue(textConsultationFee);
        dest.writeValue(id);
        dest.writeValue(isAvailableForAudio);
        dest.writeValue(isAvailableForText);
        dest.writeList(procedureList);
        dest.writeValue(longitude);
        // todayTiming is written as a single tagged Parcelable value, or as a null tag if it was
        // never set.
        dest.writeValue(todayTiming);
        dest.writeValue(docUId);
        dest.writeValue(isOffline);
        dest.writeValue(isOld);
        // The three status flags come after isOld, and createFromParcel reads them at the same
        // place. A new field must sit at the same position in both methods. If, say, a Boolean
        // were written before isOld but read after it, isOld would receive that Boolean's value,
        // and a mismatched type would throw ClassCastException.
        dest.writeValue(textConsultStatus);
        dest.writeValue(audioConsultStatus);
        dest.writeValue(videoConsultStatus);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild the object when a Parcel
     * holding it is read, for example from an Intent extra.
     */
    public static final Creator<DoctorDetailModel> CREATOR = new Creator<DoctorDetailModel>() {
        @SuppressWarnings({"unchecked"})
        public DoctorDetailModel createFromParcel(Parcel in) {
            // Building the object through the implicit no-argument constructor runs the field
            // initializers. That gives the four pre-initialized lists an empty list for readList
            // to append to.
            DoctorDetailModel instance = new DoctorDetailModel();
            instance.address = ((String) in.readValue((String.class.getClassLoader())));
            in.readList(instance.speciality, (String.class.getClassLoader()));
            // readList fills the given list, so it must not be null
            instance.degree = new ArrayList<String>();
            in.readList(instance.degree, (String.class.getClassLoader()));
            instance.isAvailableForVideo = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.consultationFee = ((Integer) in.readValue((Integer.class.getClassLoader())));
            // Allocated for the same reason as degree, since clinicList also starts as null.
            instance.clinicList = new ArrayList<ClinicList>();
            // Elements are resolved with the class loader of ClinicList.
            in.readList(instance.clinicList, (ClinicList.class.getClassLoader()));
            instance.clinicName = ((String) in.readValue((String.class.getClassLoader())));
            instance.isBookmarked = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.latitude = ((Double) in.readValue((Double.class.getClassLoader())));
            instance.videoConsultationFee = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.audioConsultationFee = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.facId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            in.readList(instance.timing, (Timing_.class.getClassLoader()));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            in.readList(instance.packList, (PackList.class.getClassLoader()));
            instance.profilePic = ((String) in.readValue((String.class.getClassLoader())));
            instance.experience = ((String) in.readValue((String.class.getClassLoader())));
            instance.overview = ((String) in.readValue((String.class.getClassLoader())));
            instance.rating = ((Double) in.readValue((Double.class.getClassLoader())));
            instance.textConsultationFee = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.isAvailableForAudio = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.isAvailableForText = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            in.readList(instance.procedureList, (String.class.getClassLoader()));
            instance.longitude = ((Double) in.readValue((Double.class.getClassLoader())));
            // The cast succeeds only when the parcel holds a TodayTiming_ or a null at this
            // position. If the read and write orders drift apart, this cast throws.
            instance.todayTiming = ((TodayTiming_) in.readValue((TodayTiming_.class.getClassLoader())));
            instance.docUId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.isOffline = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.isOld = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.textConsultStatus = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.audioConsultStatus = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.videoConsultStatus = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            return instance;
        }

        // Returns an array of the requested size with every slot null, as the Creator contract
        // requires.
        public DoctorDetailModel[] newArray(int size) {
            return new DoctorDetailModel[size];
        }

    };

    /**
     * These status getters return the field exactly as parsed or unparceled, so they return null
     * if the value was never set.
     */
    public Boolean getAudioConsultStatus() {
        return audioConsultStatus;
    }

    public Boolean getTextConsultStatus() {
        return textConsultStatus;
    }

    public Boolean getVideoConsultStatus() {
        return videoConsultStatus;
    }

    public void setAudioConsultStatus(Boolean audioConsultStatus) {
        this.audioConsultStatus = audioConsultStatus;
    }

    public void setVideoConsultStatus(Boolean videoConsultStatus) {
        this.videoConsultStatus = videoConsultStatus;
    }

    public void setTextConsultStatus(Boolean textConsultStatus) {
        this.textConsultStatus = textConsultStatus;
    }
}
