package com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo;

/**
 * Element of the chat history reply. No caller reads any of its fields.
 */
public class ChatHistoryModel {

}
