/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * One net banking option: bank code and bank name.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentDetails implements Parcelable {

    private final String mBankCode;
    private final String mBankName;

    public PaymentDetails(String bankCode, String bankName) {
        mBankCode = bankCode;
        mBankName = bankName;
    }

    public String getBankCode() {
        return mBankCode;
    }

    public String getBankName() {
        return mBankName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBankCode);
        dest.writeString(mBankName);
    }

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in.readString(), in.readString());
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };
}
