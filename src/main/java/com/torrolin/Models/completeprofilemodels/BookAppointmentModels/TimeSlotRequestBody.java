/*
 * Bundles doc_id, fac_id and a date string, set only by the constructor; no method here reads or
 * changes them.
 */
package com.torrolin.Models.completeprofilemodels.BookAppointmentModels;

public class TimeSlotRequestBody {
    Integer doc_id;
    Integer fac_id;
    String date;

    public TimeSlotRequestBody(Integer doc_id, Integer fac_id, String date) {
        this.doc_id = doc_id;
        this.fac_id = fac_id;
        this.date = date;
    }
}
