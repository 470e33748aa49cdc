package com.torrolin.Global;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text frames the patient app sends on the web socket (WebSocketService.sendMessage).
 * Each frame names its request in "action"; the server answers with a frame of the same "action"
 * ("chat", "getPatientToken", "doctor_list", "message"), which is what the screens parse.
 * Sender and receiver use "from" and "to", like the chat file upload, and "time_stamp" carries the
 * local row id of a sent message so its echo can be matched back to that row.
 */
public class WsConfig {

    private static final String TAG = "WsConfig";

    /**
     * Asks to start a consultation with the doctor; the reply has action "chat".
     */
    public String getRequestToConnectJson(int doc_id, int patient_id, int consultation_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "chat");
            jsonObject.put("from", patient_id);
            jsonObject.put("to", doc_id);
            jsonObject.put("consultation_id", consultation_id);
        } catch (JSONException e) {
            Log.e(TAG, "getRequestToConnectJson: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Asks for the call session credentials; the reply has action "getPatientToken" with
     * token, session_id, api_key, is_busy and is_offline.
     */
    public String getPatientToken(int patient_id, int doc_id, int consultation_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getPatientToken");
            jsonObject.put("from", patient_id);
            jsonObject.put("to", doc_id);
            jsonObject.put("consultation_id", consultation_id);
        } catch (JSONException e) {
            Log.e(TAG, "getPatientToken: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Tells the server the call's state changed, e.g. "END" when the patient hangs up.
     */
    public String sendRequestToEndCall(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "call");
            jsonObject.put("type", type);
        } catch (JSONException e) {
            Log.e(TAG, "sendRequestToEndCall: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * A chat text from the patient to the doctor. inserted_id is the local row id and comes back
     * as "time_stamp" in the server's echo.
     */
    public String getSendMessageJSON(String message, int doc_id, int patient_id, int inserted_id, int consultation_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "message");
            jsonObject.put("message", message);
            jsonObject.put("from", patient_id);
            jsonObject.put("to", doc_id);
            jsonObject.put("time_stamp", inserted_id);
            jsonObject.put("consultation_id", consultation_id);
        } catch (JSONException e) {
            Log.e(TAG, "getSendMessageJSON: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Marks the doctor's messages up to server message id as read. u_id is that message's sender.
     */
    public String getReadStatusRequest(int id, int u_id, int patient_id, int doc_id, int consultation_id, int time_stamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "read");
            jsonObject.put("id", id);
            jsonObject.put("u_id", u_id);
            jsonObject.put("from", patient_id);
            jsonObject.put("to", doc_id);
            jsonObject.put("consultation_id", consultation_id);
            jsonObject.put("time_stamp", time_stamp);
        } catch (JSONException e) {
            Log.e(TAG, "getReadStatusRequest: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Asks for one page of the patient's consultations; the reply has action "doctor_list".
     */
    public String getRequestDocListJson(int patient_id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "doctor_list");
            jsonObject.put("from", patient_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            Log.e(TAG, "getRequestDocListJson: " + e.getMessage());
        }
        return jsonObject.toString();
    }
}
