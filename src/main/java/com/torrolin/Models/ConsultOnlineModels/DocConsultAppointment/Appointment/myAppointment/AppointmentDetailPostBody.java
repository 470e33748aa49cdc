/*
 * Holds one string id, set by the constructor and never changed here.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment;

public class AppointmentDetailPostBody {
    String id;

    public AppointmentDetailPostBody(String id) {
        this.id = id;
    }
}
