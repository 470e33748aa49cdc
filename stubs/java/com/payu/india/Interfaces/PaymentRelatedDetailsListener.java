/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Receives the reply of the matching task, on the main thread.
 */
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface PaymentRelatedDetailsListener {
    void onPaymentRelatedDetailsResponse(PayuResponse payuResponse);
}
