/*
 * Gson maps each JSON key named in a SerializedName onto the matching field and leaves the field
 * null when the key is absent. The types are mixed: the appointment id is text while doc_id and
 * fac_id are boxed integers, so comparing them needs a conversion.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one booked appointment. The appointment id is a string; doc_id and fac_id are
 * numbers and the clinic position is given by latitude and longitude.
 */
public class BookedAppointmentDetailModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Integer rather than int, so an absent doc_id stays null, and unboxing that null into an int
     * throws NullPointerException.
     */
    @SerializedName("doc_id")
    @Expose
    private Integer docId;
    @SerializedName("doc_name")
    @Expose
    private String docName;
    @SerializedName("fac_id")
    @Expose
    private Integer facId;
    /**
     * date_time is one string that holds both parts, unlike the separate date and time in the
     * booking reply.
     */
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    @SerializedName("area")
    @Expose
    private String area;
    /**
     * Boxed Doubles for the same reason, so check both for null before using them as coordinates.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public Integer getFacId() {
        return facId;
    }

    public void setFacId(Integer facId) {
        this.facId = facId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Returns null, not 0.0, when the reply had no latitude, which a caller must tell apart from a
     * real latitude of zero degrees.
     */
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
