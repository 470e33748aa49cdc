/*
 * Wraps one int consultation id, set by the constructor and visible within the package.
 */
package com.torrolin.Models;

public class ConsultationIdModel {
int consultation_id;

    public ConsultationIdModel(int consultation_id) {
        this.consultation_id = consultation_id;
    }
}
