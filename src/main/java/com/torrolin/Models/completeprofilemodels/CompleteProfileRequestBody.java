/*
 * Callers fill a fresh instance through setters, and Gson turns it into the request JSON using the
 * @SerializedName keys, so the Java field names never reach the server. Only name can be read
 * back, through getName.
 */
package com.torrolin.Models.completeprofilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the personalProfile and on_board saves. Gson leaves null fields out, so anything not set
 * is not sent.
 */
public class CompleteProfileRequestBody {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * The profile reply holds height as a "feet.inch" string, but this body nests it as a Height
     * object that carries its own value and unit.
     */
    @SerializedName("height")
    @Expose
    private Height height;
    /**
     * Whole kilograms.
     */
    @SerializedName("weight")
    @Expose
    private Integer weight;
    @SerializedName("meat")
    @Expose
    private String meat;
    @SerializedName("exercise")
    @Expose
    private String exercise;
    @SerializedName("smoke")
    @Expose
    private String smoke;
    @SerializedName("drink")
    @Expose
    private String drink;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Sent as latitude and longitude even though the fields are named lati and longi; renaming the
     * fields changes nothing in the JSON, but editing the annotations does.
     */
    @SerializedName("latitude")
    @Expose
    private Double lati;
    @SerializedName("longitude")
    @Expose
    private Double longi;

    /**
     * The only getter, so a caller can read back the name it set before sending.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setHeight(Height height) {
        this.height = height;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setMeat(String meat) {
        this.meat = meat;
    }

    public void setExercise(String exercise) {
        this.exercise = exercise;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLati(Double lati) {
        this.lati = lati;
    }

    public void setLongi(Double longi) {
        this.longi = longi;
    }
}
