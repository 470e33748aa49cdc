/*
 * Collects the fields Gson may read from a JSON reply: a busy flag, consultation and session
 * details, a transaction id, an amount, patient details, a success flag, time_to_live and unit.
 * Every field is a boxed type bound through @SerializedName, so any key a reply omits stays null
 * and each getter passes that null straight through.
 */
package com.torrolin.Models.myfamilymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessMessageResponse {
    @SerializedName("is_busy")
    @Expose
    private Boolean isBusy;
    @SerializedName("consultation_type")
    @Expose
    private String consultationType;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("txn_id")
    @Expose
    private String txnId;
    @SerializedName("api_key")
    @Expose
    private String apiKey;
    /**
     * id and consultation_id are separate keys held in separate fields; reading one gives no value
     * for the other.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * amount is an Integer, so Gson rejects a fractional JSON value such as 10.5 with a
     * JsonSyntaxException instead of rounding it.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("patient_profile_pic")
    @Expose
    private String patientProfilePic;
    @SerializedName("session_id")
    @Expose
    private String sessionId;
    @SerializedName("consultation_id")
    @Expose
    private Integer consultationId;
    @SerializedName("patient_name")
    @Expose
    private String patientName;
    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * time_to_live is stored as the bare number from the JSON; unit is a separate string that this
     * class never combines with it.
     */
    @SerializedName("time_to_live")
    @Expose
    private Integer timeToLive;

    @SerializedName("unit")
    @Expose
    private String unit;

    /**
     * Returns null when amount was missing; arithmetic on the result unboxes it and throws
     * NullPointerException in that case.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns null, not false, when success was absent, so unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getConsultationType() {
        return consultationType;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getPatientProfilePic() {
        return patientProfilePic;
    }

    public void setPatientProfilePic(String patientProfilePic) {
        this.patientProfilePic = patientProfilePic;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Integer consultationId) {
        this.consultationId = consultationId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Boolean getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(Boolean isBusy) {
        this.isBusy = isBusy;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Integer timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
