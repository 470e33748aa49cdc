/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Builds a form-encoded request body (name=value pairs joined with '&'), leaving out null values.
 */
package com.payu.india.PostParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class FormBuilder {

    private final StringBuilder mBody = new StringBuilder();

    FormBuilder add(String name, Object value) {
        if (value == null) {
            return this;
        }
        if (mBody.length() > 0) {
            mBody.append('&');
        }
        try {
            mBody.append(name).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    String build() {
        return mBody.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
