/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Outcome of building post parameters, or the status of a server reply: code 0 means success and
 * result holds the data; any other code means result holds the error message.
 */
package com.payu.india.Model;

public class PostData {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    private int mCode = ERROR;
    private String mResult;

    public PostData() {
    }

    public PostData(int code, String result) {
        mCode = code;
        mResult = result;
    }

    public int getCode() {
        return mCode;
    }

    public String getResult() {
        return mResult;
    }
}
