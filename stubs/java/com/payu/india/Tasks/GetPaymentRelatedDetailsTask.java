/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Sends the request in the config's data to the stand-in PayU server (Payu.reply) and hands the
 * reply to the listener on the main thread.
 */
package com.payu.india.Tasks;

import android.os.Handler;
import android.os.Looper;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Payu.Payu;

public class GetPaymentRelatedDetailsTask {

    private final PaymentRelatedDetailsListener mListener;

    public GetPaymentRelatedDetailsTask(PaymentRelatedDetailsListener listener) {
        mListener = listener;
    }

    public void execute(PayuConfig config) {
        final PayuResponse response = Payu.reply(config.getData());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onPaymentRelatedDetailsResponse(response);
            }
        });
    }
}
