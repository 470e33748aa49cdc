/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment;

public class DocApntmnttDateTimeModel {
}
