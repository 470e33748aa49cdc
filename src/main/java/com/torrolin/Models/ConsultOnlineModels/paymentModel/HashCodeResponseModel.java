/*
 * Receives a JSON payment response through Gson, binding each key to a field via @SerializedName
 * and exposing it through getters and setters. It groups a success flag, the consultation id and
 * amount, customer details (first name, mobile, email), txnid, key, env, the furl and surl
 * strings, and several separate hash strings, one per card or payment operation named by its key.
 * No method computes or checks anything, so values pass through exactly as decoded.
 */
package com.torrolin.Models.ConsultOnlineModels.paymentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HashCodeResponseModel {

    /**
     * paymentHash and the other hash fields are distinct strings, each stored under its own key;
     * none is derived from another here, so a caller must pick the getter matching the operation
     * it performs.
     */
    @SerializedName("payment_hash")
    @Expose
    private String paymentHash;
    /**
     * success is a boxed Boolean that stays null when the key is absent, so
     * Boolean.TRUE.equals(getSuccess()) is the null-tolerant test, whereas unboxing throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("furl")
    @Expose
    private String furl;
    @SerializedName("consultation_id")
    @Expose
    private Integer consultationId;
    /**
     * amount is kept as a String while consultationId and env are Integers, and HashCodePostBody
     * sends amount as an Integer; numeric use here needs explicit parsing, e.g. "500.00" through
     * new BigDecimal.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * env is stored and returned unchanged with no interpretation in this class, and is null when
     * the key is missing.
     */
    @SerializedName("env")
    @Expose
    private Integer env;
    @SerializedName("save_card_hash")
    @Expose
    private String saveCardHash;
    @SerializedName("txnid")
    @Expose
    private String txnid;
    @SerializedName("mobilesdk")
    @Expose
    private String mobilesdk;
    @SerializedName("delete_card_hash")
    @Expose
    private String deleteCardHash;
    @SerializedName("surl")
    @Expose
    private String surl;
    @SerializedName("user_credentials")
    @Expose
    private String userCredentials;
    /**
     * The getter for this field is named getGetUserCardsHash because the field name already begins
     * with get.
     */
    @SerializedName("get_user_cards_hash")
    @Expose
    private String getUserCardsHash;
    @SerializedName("edit_card_hash")
    @Expose
    private String editCardHash;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("paymentdetailmobilesdk")
    @Expose
    private String paymentdetailmobilesdk;

    @SerializedName("productinfo")
    @Expose
    private String productinfo;

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPaymentdetailmobilesdk() {
        return paymentdetailmobilesdk;
    }

    public void setPaymentdetailmobilesdk(String paymentdetailmobilesdk) {
        this.paymentdetailmobilesdk = paymentdetailmobilesdk;
    }

    public Integer getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Integer consultationId) {
        this.consultationId = consultationId;
    }

    public String getDeleteCardHash() {
        return deleteCardHash;
    }

    public void setDeleteCardHash(String deleteCardHash) {
        this.deleteCardHash = deleteCardHash;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSaveCardHash() {
        return saveCardHash;
    }

    public void setSaveCardHash(String saveCardHash) {
        this.saveCardHash = saveCardHash;
    }

    public String getGetUserCardsHash() {
        return getUserCardsHash;
    }

    public void setGetUserCardsHash(String getUserCardsHash) {
        this.getUserCardsHash = getUserCardsHash;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getPaymentHash() {
        return paymentHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public Integer getEnv() {
        return env;
    }

    public void setEnv(Integer env) {
        this.env = env;
    }

    public String getEditCardHash() {
        return editCardHash;
    }

    public void setEditCardHash(String editCardHash) {
        this.editCardHash = editCardHash;
    }

    public String getMobilesdk() {
        return mobilesdk;
    }

    public void setMobilesdk(String mobilesdk) {
        this.mobilesdk = mobilesdk;
    }
}
