package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

/**
 * Element of the patient list replies. No caller reads any of its fields.
 */
public class PatientModel {

}
