/*
 * Groups the filters for a doctor list query: speciality, coordinates, page, distance, a min and
 * max pair, day strings and integer timings.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment;

import java.util.ArrayList;

public class DocListAppointmentBody {
    private String speciality;

    private Double lat;

    private Double longi;

    private Integer page;

    private String distance;

    private Integer min;

    /**
     * The constructor always overwrites this and timing, so the null initialisers matter only in
     * that the caller may pass null itself.
     */
    private ArrayList<String> day = null;

    private Integer max;

    private ArrayList<Integer> timing = null;

    /**
     * Stores the given lists by reference, so later changes to them by the caller show in this
     * object.
     */
    public DocListAppointmentBody(String speciality, Double lat, Double longi, Integer page, String distance, Integer min, ArrayList<String> day, Integer max, ArrayList<Integer> timing) {
        this.speciality = speciality;
        this.lat = lat;
        this.longi = longi;
        this.page = page;
        this.distance = distance;
        this.min = min;
        this.day = day;
        this.max = max;
        this.timing = timing;
    }
}
