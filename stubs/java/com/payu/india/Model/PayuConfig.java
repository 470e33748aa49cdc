/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * The environment (0 = production, anything else = test) and the form-encoded request body that
 * the next task or the payment page is sent.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayuConfig implements Parcelable {

    private int mEnvironment;
    private String mData;

    public PayuConfig() {
    }

    public int getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(int environment) {
        mEnvironment = environment;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEnvironment);
        dest.writeString(mData);
    }

    public static final Creator<PayuConfig> CREATOR = new Creator<PayuConfig>() {
        @Override
        public PayuConfig createFromParcel(Parcel in) {
            PayuConfig config = new PayuConfig();
            config.mEnvironment = in.readInt();
            config.mData = in.readString();
            return config;
        }

        @Override
        public PayuConfig[] newArray(int size) {
            return new PayuConfig[size];
        }
    };
}
