/*
 * Carries the eleven values of an appointment booking; the constructor copies each argument
 * unchanged, in field order, with no null or format checks, and with no accessors the fields are
 * read only within the package or by reflection.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment;

public class BookAppointmentPostBody {
    String date_time;
    Integer doc_id;
    /**
     * Typed as Object, so any value the caller passes is stored as is.
     */
    Object user_id;
    Integer fac_id;
    Boolean reschedule;
    String appointment_id;
    String name;
    String relation;
    String gender;
    String email;
    String mobile;

    public BookAppointmentPostBody(String date_time, Integer doc_id, Object user_id, Integer fac_id, Boolean reschedule, String appointment_id,String name, String relation, String gender, String email, String mobile) {
        this.date_time = date_time;
        this.doc_id = doc_id;
        this.user_id = user_id;
        this.fac_id = fac_id;
        this.reschedule = reschedule;
        this.appointment_id = appointment_id;
        this.name = name;
        this.relation = relation;
        this.gender = gender;
        this.email = email;
        this.mobile = mobile;
    }
}
