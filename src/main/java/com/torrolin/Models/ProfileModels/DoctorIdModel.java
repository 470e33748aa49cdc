/*
 * Wraps a single primitive doctor_id, which can never be null.
 */
package com.torrolin.Models.ProfileModels;

public class DoctorIdModel {
    int doctor_id;

    public DoctorIdModel(int doctor_id) {
        this.doctor_id = doctor_id;
    }
}
