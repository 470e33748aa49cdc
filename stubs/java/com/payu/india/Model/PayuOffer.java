/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * The answer to an offer check: the discount, or null when no offer applies.
 */
package com.payu.india.Model;

public class PayuOffer {

    private final String mDiscount;

    public PayuOffer(String discount) {
        mDiscount = discount;
    }

    public String getDiscount() {
        return mDiscount;
    }
}
