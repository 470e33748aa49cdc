/*
 * Carries consultation, patient and doctor ids, taken in that order, unlike the doctor-first order
 * of ChatDeleteConsultationModel.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels;

public class DeleteConsultationModel {
    private int consultation_id,patient_id,doctor_id;

    public DeleteConsultationModel(int consultation_id, int patient_id, int doctor_id) {
        this.consultation_id = consultation_id;
        this.patient_id = patient_id;
        this.doctor_id = doctor_id;
    }
}
