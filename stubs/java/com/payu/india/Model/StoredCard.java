/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * A card saved with PayU for a user: its token and display details.
 */
package com.payu.india.Model;

public class StoredCard {

    private final String mCardToken;
    private final String mMaskedCardNumber;
    private final String mCardBrand;
    private final String mCardName;
    private final String mNameOnCard;
    private final String mExpiryMonth;
    private final String mExpiryYear;
    private final int mOneTapCard;
    private final int mEnableOneClickPayment;
    private String mCvv;

    public StoredCard(String cardToken, String maskedCardNumber, String cardBrand, String cardName,
                      String nameOnCard, String expiryMonth, String expiryYear, int oneTapCard,
                      int enableOneClickPayment) {
        mCardToken = cardToken;
        mMaskedCardNumber = maskedCardNumber;
        mCardBrand = cardBrand;
        mCardName = cardName;
        mNameOnCard = nameOnCard;
        mExpiryMonth = expiryMonth;
        mExpiryYear = expiryYear;
        mOneTapCard = oneTapCard;
        mEnableOneClickPayment = enableOneClickPayment;
    }

    public String getCardToken() {
        return mCardToken;
    }

    public String getMaskedCardNumber() {
        return mMaskedCardNumber;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public String getCardName() {
        return mCardName;
    }

    public String getNameOnCard() {
        return mNameOnCard;
    }

    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    public String getExpiryYear() {
        return mExpiryYear;
    }

    public int getOneTapCard() {
        return mOneTapCard;
    }

    public int getEnableOneClickPayment() {
        return mEnableOneClickPayment;
    }

    public void setCvv(String cvv) {
        mCvv = cvv;
    }
}
