/*
 * Bundles feedback for one appointment id: problem text, experience text, a start time string, a
 * recommend flag and an integer rating.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment;

public class AppointmentFeedbackPostBody {
    String id;
    String problem;
    String exp_with_doc;
    String start_time;
    Boolean is_recommend;
    /**
     * No range is applied, so any Integer, including null or a negative, is kept as passed.
     */
    Integer rating;

    public AppointmentFeedbackPostBody(String id, String problem, String exp_with_doc, String start_time, Boolean is_recommend, Integer rating) {
        this.id = id;
        this.problem = problem;
        this.exp_with_doc = exp_with_doc;
        this.start_time = start_time;
        this.is_recommend = is_recommend;
        this.rating = rating;
    }
}
