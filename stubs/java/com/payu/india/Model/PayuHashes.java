/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * The hashes, made by the merchant's server, that authorise each kind of request.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayuHashes implements Parcelable {

    private String mPaymentHash;
    private String mVasForMobileSdkHash;
    private String mPaymentRelatedDetailsForMobileSdkHash;
    private String mStoredCardsHash;
    private String mDeleteCardHash;
    private String mEditCardHash;
    private String mSaveCardHash;
    private String mCheckOfferStatusHash;

    public PayuHashes() {
    }

    public String getPaymentHash() {
        return mPaymentHash;
    }

    public void setPaymentHash(String hash) {
        mPaymentHash = hash;
    }

    public String getVasForMobileSdkHash() {
        return mVasForMobileSdkHash;
    }

    public void setVasForMobileSdkHash(String hash) {
        mVasForMobileSdkHash = hash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return mPaymentRelatedDetailsForMobileSdkHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String hash) {
        mPaymentRelatedDetailsForMobileSdkHash = hash;
    }

    /**
     * Neither this hash nor the edit card hash set below has a getter here, unlike the PayU SDK,
     * which has getStoredCardsHash and getEditCardHash; here both values only travel through the
     * parcel.
     */
    public void setStoredCardsHash(String hash) {
        mStoredCardsHash = hash;
    }

    public String getDeleteCardHash() {
        return mDeleteCardHash;
    }

    public void setDeleteCardHash(String hash) {
        mDeleteCardHash = hash;
    }

    public void setEditCardHash(String hash) {
        mEditCardHash = hash;
    }

    public String getSaveCardHash() {
        return mSaveCardHash;
    }

    public void setSaveCardHash(String hash) {
        mSaveCardHash = hash;
    }

    /**
     * This stub has no setter for this hash, unlike the PayU SDK's setCheckOfferStatusHash, so the
     * value is null unless read from a parcel.
     */
    public String getCheckOfferStatusHash() {
        return mCheckOfferStatusHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPaymentHash);
        dest.writeString(mVasForMobileSdkHash);
        dest.writeString(mPaymentRelatedDetailsForMobileSdkHash);
        dest.writeString(mStoredCardsHash);
        dest.writeString(mDeleteCardHash);
        dest.writeString(mEditCardHash);
        dest.writeString(mSaveCardHash);
        dest.writeString(mCheckOfferStatusHash);
    }

    public static final Creator<PayuHashes> CREATOR = new Creator<PayuHashes>() {
        @Override
        public PayuHashes createFromParcel(Parcel in) {
            PayuHashes hashes = new PayuHashes();
            hashes.mPaymentHash = in.readString();
            hashes.mVasForMobileSdkHash = in.readString();
            hashes.mPaymentRelatedDetailsForMobileSdkHash = in.readString();
            hashes.mStoredCardsHash = in.readString();
            hashes.mDeleteCardHash = in.readString();
            hashes.mEditCardHash = in.readString();
            hashes.mSaveCardHash = in.readString();
            hashes.mCheckOfferStatusHash = in.readString();
            return hashes;
        }

        @Override
        public PayuHashes[] newArray(int size) {
            return new PayuHashes[size];
        }
    };
}
