/*
 * Holds one chat entry decoded from JSON by Gson, with each field bound to a snake_case key
 * through @SerializedName and read or replaced through plain getters and setters. An entry can
 * carry message text, a file reference, a latitude/longitude pair and flags for read state, file
 * and direction. The class enforces no link between those flags and which fields are filled, and
 * nothing is validated.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.chatModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * Every field uses a wrapper type, so a key missing from the JSON leaves it null, and unboxing
     * such a getter's result into a primitive throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    @SerializedName("u_id")
    @Expose
    private Integer uId;
    @SerializedName("file")
    @Expose
    private String file;
    @SerializedName("is_file")
    @Expose
    private Boolean isFile;
    @SerializedName("is_read")
    @Expose
    private Boolean isRead;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    /**
     * Bound to the key longitude even though the field and its accessors are spelled longgitude;
     * the key comes from the annotation, so renaming the field alone keeps the JSON binding.
     */
    @Expose
    @SerializedName("longitude")
    private Double longgitude;
    @Expose
    @SerializedName("is_direction")
    private Boolean isDirection;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(Boolean isFile) {
        this.isFile = isFile;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getUId() {
        return uId;
    }

    public void setUId(Integer uId) {
        this.uId = uId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLonggitude() {
        return longgitude;
    }

    public Boolean getDirection() {
        return isDirection;
    }

    public void setDirection(Boolean direction) {
        isDirection = direction;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLonggitude(Double longgitude) {
        this.longgitude = longgitude;
    }
}
