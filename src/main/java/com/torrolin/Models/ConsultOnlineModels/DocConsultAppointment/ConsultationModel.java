/*
 * Wraps a primitive int consultation id set once by the constructor; being primitive, it can never
 * hold null.
 */
package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment;

public class ConsultationModel {
    private int consultation_id;

    public ConsultationModel(int consultation_id) {
        this.consultation_id = consultation_id;
    }
}
