package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in service, whose real SDK calls Facebook's servers as it
 * starts). Only what the app calls; see login/LoginManager for how a sign-in is answered.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
