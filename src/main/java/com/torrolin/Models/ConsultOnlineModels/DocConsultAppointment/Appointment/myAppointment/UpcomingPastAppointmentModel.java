/*
 * Holds one appointment record that Gson maps from JSON, binding each private field to the key in
 * its @SerializedName. The plain getters and setters are the only access. Nothing is derived or
 * validated here, and a key absent from the reply leaves its boxed field null.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the upcoming or past appointment list. doc_image is a path that the adapters prefix
 * with the server address.
 */
public class UpcomingPastAppointmentModel {

    /**
     * The appointment id is typed String while docId and facId are Integer, so comparing it with
     * those ids needs a conversion.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("doc_id")
    @Expose
    private Integer docId;
    @SerializedName("doc_name")
    @Expose
    private String docName;
    @SerializedName("doc_image")
    @Expose
    private String docImage;
    @SerializedName("appointment_for")
    @Expose
    private String appointmentFor;
    @SerializedName("fac_id")
    @Expose
    private Integer facId;
    @SerializedName("facility_name")
    @Expose
    private String facilityName;
    @SerializedName("speciality")
    @Expose
    private String speciality;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * dateTime is kept as the raw string from the server; this class does no parsing or time zone
     * handling.
     */
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    @SerializedName("mob")
    @Expose
    private String mob;
    /**
     * isSelf and isFeedback are Boolean rather than boolean, so they can be null; unboxing one
     * directly, as in if (model.getIsSelf()), throws NullPointerException when its key was
     * missing.
     */
    @SerializedName("is_self")
    @Expose
    private Boolean isSelf;
    @SerializedName("is_feedback")
    @Expose
    private Boolean isFeedback;
    /**
     * latitude and longitude are boxed for the same reason; check both for null before building a
     * location from them.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(Integer docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocImage() {
        return docImage;
    }

    public void setDocImage(String docImage) {
        this.docImage = docImage;
    }

    public String getAppointmentFor() {
        return appointmentFor;
    }

    public void setAppointmentFor(String appointmentFor) {
        this.appointmentFor = appointmentFor;
    }

    public Integer getFacId() {
        return facId;
    }

    public void setFacId(Integer facId) {
        this.facId = facId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    /**
     * getIsSelf keeps the Is prefix of the field; Gson reads the field rather than this method, so
     * renaming the accessor would not change the JSON key.
     */
    public Boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(Boolean isSelf) {
        this.isSelf = isSelf;
    }

    public Boolean getIsFeedback() {
        return isFeedback;
    }

    public void setIsFeedback(Boolean isFeedback) {
        this.isFeedback = isFeedback;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
