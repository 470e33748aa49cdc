/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * Holds the result of an asynchronous request and delivers it to the listener on the request's
 * handler (the main thread when none was given).
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T mResult;
    private final Handler mHandler;

    HealthResultHolder(T result, Handler handler) {
        mResult = result;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setResultListener(final ResultListener<T> listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(mResult);
            }
        });
    }
}
