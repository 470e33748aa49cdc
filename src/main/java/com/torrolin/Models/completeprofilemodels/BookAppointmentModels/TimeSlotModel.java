/*
 * Gson maps the reply's JSON keys onto these private fields by their @SerializedName values, and
 * the class only offers getters, so every value comes from the parsed reply. A key missing from
 * the JSON leaves its field null, and that includes the lists and the boxed rating and bookmark
 * flag, so callers must check before use.
 */
package com.torrolin.Models.completeprofilemodels.BookAppointmentModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of doctorDetailForAppointment: the doctor's header data, the bookable dates and the free
 * slots of the asked date split by part of day. Slots are the raw time strings.
 */
public class TimeSlotModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("degree")
    @Expose
    private List<String> degree = null;
    @SerializedName("speciality")
    @Expose
    private String speciality;
    @SerializedName("experience_years")
    @Expose
    private String experienceYears;
    /**
     * Boxed, so a reply without a rating leaves it null, and unboxing that to a float would throw
     * a NullPointerException.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked;
    /**
     * Each entry is a date string exactly as the server sends it; no parsing happens here.
     */
    @SerializedName("dates")
    @Expose
    private List<String> dates = null;
    @SerializedName("morning")
    @Expose
    private List<String> morning = null;
    @SerializedName("afternoon")
    @Expose
    private List<String> afternoon = null;
    @SerializedName("evening")
    @Expose
    private List<String> evening = null;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<String> getDegree() {
        return degree;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getExperienceYears() {
        return experienceYears;
    }

    public Float getRating() {
        return rating;
    }

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public List<String> getDates() {
        return dates;
    }

    public List<String> getMorning() {
        return morning;
    }

    public List<String> getAfternoon() {
        return afternoon;
    }

    public List<String> getEvening() {
        return evening;
    }
}
