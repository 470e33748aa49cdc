/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Whether an issuing bank is up (status code 1) or down (0).
 */
package com.payu.india.Model;

public class CardStatus {

    private final int mStatusCode;
    private final String mBankName;

    public CardStatus(int statusCode, String bankName) {
        mStatusCode = statusCode;
        mBankName = bankName;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getBankName() {
        return mBankName;
    }
}
