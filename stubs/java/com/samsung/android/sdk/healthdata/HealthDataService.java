/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * The stand-in store needs no set-up, so initialize does nothing.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {

    public void initialize(Context context) {
    }
}
