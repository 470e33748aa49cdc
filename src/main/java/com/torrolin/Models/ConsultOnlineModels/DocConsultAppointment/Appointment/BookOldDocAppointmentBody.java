/*
 * Wraps one doctor id set by the constructor; the private field has no getter, so only reflection
 * can read it.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment;

public class BookOldDocAppointmentBody {
    private Integer  doctor_id;

    public BookOldDocAppointmentBody(Integer doctor_id) {
        this.doctor_id = doctor_id;
    }
}
