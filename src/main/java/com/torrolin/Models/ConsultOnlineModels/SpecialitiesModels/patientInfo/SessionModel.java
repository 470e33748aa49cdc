package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

/**
 * Reply of the session lookups. No caller reads any of its fields.
 */
public class SessionModel {

}
