/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * The parameters of one payment: merchant and order details, and either a new card, a stored card
 * (card token) or a net banking bank code.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParams implements Parcelable {

    private String mKey;
    private String mTxnId;
    private String mAmount;
    private String mProductInfo;
    private String mFirstName;
    private String mEmail;
    private String mSurl;
    private String mFurl;
    private String mUdf1;
    private String mUdf2;
    private String mUdf3;
    private String mUdf4;
    private String mUdf5;
    private String mUserCredentials;
    private String mHash;
    private String mOfferKey;
    private String mCardNumber;
    private String mNameOnCard;
    private String mCardName;
    private String mExpiryMonth;
    private String mExpiryYear;
    private String mCvv;
    private String mCardToken;
    private String mCardCvvMerchant;
    private String mBankCode;
    private int mStoreCard;
    private int mEnableOneClickPayment;

    public PaymentParams() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getTxnId() {
        return mTxnId;
    }

    public void setTxnId(String txnId) {
        mTxnId = txnId;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getProductInfo() {
        return mProductInfo;
    }

    public void setProductInfo(String productInfo) {
        mProductInfo = productInfo;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getSurl() {
        return mSurl;
    }

    public void setSurl(String surl) {
        mSurl = surl;
    }

    public String getFurl() {
        return mFurl;
    }

    public void setFurl(String furl) {
        mFurl = furl;
    }

    public String getUdf1() {
        return mUdf1;
    }

    public void setUdf1(String udf1) {
        mUdf1 = udf1;
    }

    public String getUdf2() {
        return mUdf2;
    }

    public void setUdf2(String udf2) {
        mUdf2 = udf2;
    }

    public String getUdf3() {
        return mUdf3;
    }

    public void setUdf3(String udf3) {
        mUdf3 = udf3;
    }

    public String getUdf4() {
        return mUdf4;
    }

    public void setUdf4(String udf4) {
        mUdf4 = udf4;
    }

    public String getUdf5() {
        return mUdf5;
    }

    public void setUdf5(String udf5) {
        mUdf5 = udf5;
    }

    public String getUserCredentials() {
        return mUserCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        mUserCredentials = userCredentials;
    }

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    /**
     * This stub has no setOfferKey, unlike the PayU SDK, which has one, so the offer key stays
     * null unless it comes back through createFromParcel.
     */
    public String getOfferKey() {
        return mOfferKey;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getNameOnCard() {
        return mNameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        mNameOnCard = nameOnCard;
    }

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String cardName) {
        mCardName = cardName;
    }

    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        mExpiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return mExpiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        mExpiryYear = expiryYear;
    }

    public String getCvv() {
        return mCvv;
    }

    public void setCvv(String cvv) {
        mCvv = cvv;
    }

    public String getCardToken() {
        return mCardToken;
    }

    public void setCardToken(String cardToken) {
        mCardToken = cardToken;
    }

    public String getCardCvvMerchant() {
        return mCardCvvMerchant;
    }

    public void setCardCvvMerchant(String cardCvvMerchant) {
        mCardCvvMerchant = cardCvvMerchant;
    }

    public String getBankCode() {
        return mBankCode;
    }

    public void setBankCode(String bankCode) {
        mBankCode = bankCode;
    }

    public int getStoreCard() {
        return mStoreCard;
    }

    public void setStoreCard(int storeCard) {
        mStoreCard = storeCard;
    }

    public int getEnableOneClickPayment() {
        return mEnableOneClickPayment;
    }

    public void setEnableOneClickPayment(int enableOneClickPayment) {
        mEnableOneClickPayment = enableOneClickPayment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mTxnId);
        dest.writeString(mAmount);
        dest.writeString(mProductInfo);
        dest.writeString(mFirstName);
        dest.writeString(mEmail);
        dest.writeString(mSurl);
        dest.writeString(mFurl);
        dest.writeString(mUdf1);
        dest.writeString(mUdf2);
        dest.writeString(mUdf3);
        dest.writeString(mUdf4);
        dest.writeString(mUdf5);
        dest.writeString(mUserCredentials);
        dest.writeString(mHash);
        dest.writeString(mOfferKey);
        dest.writeString(mCardNumber);
        dest.writeString(mNameOnCard);
        dest.writeString(mCardName);
        dest.writeString(mExpiryMonth);
        dest.writeString(mExpiryYear);
        dest.writeString(mCvv);
        dest.writeString(mCardToken);
        dest.writeString(mCardCvvMerchant);
        dest.writeString(mBankCode);
        dest.writeInt(mStoreCard);
        dest.writeInt(mEnableOneClickPayment);
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            PaymentParams params = new PaymentParams();
            params.mKey = in.readString();
            params.mTxnId = in.readString();
            params.mAmount = in.readString();
            params.mProductInfo = in.readString();
            params.mFirstName = in.readString();
            params.mEmail = in.readString();
            params.mSurl = in.readString();
            params.mFurl = in.readString();
            params.mUdf1 = in.readString();
            params.mUdf2 = in.readString();
            params.mUdf3 = in.readString();
            params.mUdf4 = in.readString();
            params.mUdf5 = in.readString();
            params.mUserCredentials = in.readString();
            params.mHash = in.readString();
            params.mOfferKey = in.readString();
            params.mCardNumber = in.readString();
            params.mNameOnCard = in.readString();
            params.mCardName = in.readString();
            params.mExpiryMonth = in.readString();
            params.mExpiryYear = in.readString();
            params.mCvv = in.readString();
            params.mCardToken = in.readString();
            params.mCardCvvMerchant = in.readString();
            params.mBankCode = in.readString();
            params.mStoreCard = in.readInt();
            params.mEnableOneClickPayment = in.readInt();
            return params;
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
