package com.torrolin.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device currently has a connected network, from ConnectivityManager. Every
 * call asks again, so the answer follows the current state.
 */
public class ConnectionDetector {

    private static ConnectionDetector mInstance = null;

    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    /**
     * One shared detector, holding the application context so no activity is kept alive.
     */
    public static synchronized ConnectionDetector getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConnectionDetector(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * True when the active network is connected (or connecting), false when there is none.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Same answer as isConnectingToInternet.
     */
    public boolean isInternetConnected() {
        return isConnectingToInternet();
    }
}
