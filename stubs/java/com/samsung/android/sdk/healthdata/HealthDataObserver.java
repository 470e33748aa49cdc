/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * Told through onChange when records of a data type it observes are inserted into the stand-in
 * store, on its handler (the main thread when none was given).
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public abstract class HealthDataObserver {

    private final Handler mHandler;

    public HealthDataObserver(Handler handler) {
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public abstract void onChange(String dataTypeName);

    /** Observes dataTypeName while the store stays connected. Adding the same pair again has no effect. */
    public static void addObserver(HealthDataStore store, String dataTypeName, HealthDataObserver observer) {
        store.addObserver(dataTypeName, observer);
    }

    void dispatchChange(final String dataTypeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onChange(dataTypeName);
            }
        });
    }
}
