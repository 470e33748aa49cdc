/*
 * Carries doctor, consultation and patient ids, fixed by the constructor in that order and never
 * exposed through any getter.
 */
package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels;

public class ChatDeleteConsultationModel {

    private int doctor_id,consultation_id,patient_id;

    public ChatDeleteConsultationModel(int doctor_id, int consultation_id, int patient_id) {
        this.doctor_id = doctor_id;
        this.consultation_id = consultation_id;
        this.patient_id = patient_id;
    }

}
