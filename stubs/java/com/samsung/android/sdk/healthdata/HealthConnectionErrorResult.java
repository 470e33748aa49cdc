/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * The reason a store could not connect. The stand-in store always connects, so it never reports one.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {

    private final int mErrorCode;
    private final boolean mHasResolution;

    HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        mErrorCode = errorCode;
        mHasResolution = hasResolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mHasResolution;
    }

    /** There is no health app to install or update here, so nothing is shown. */
    public void resolve(Activity activity) {
    }
}
