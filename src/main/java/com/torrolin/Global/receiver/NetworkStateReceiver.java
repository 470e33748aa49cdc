/*
 * Fans each connectivity broadcast out to the listeners in one set: addListener fills it and
 * onReceive walks it, working out one connected flag per broadcast. A listener added after a
 * broadcast hears nothing until the next one arrives.
 */
package com.torrolin.Global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. On every broadcast it reads whether a
 * network is connected and tells each added listener: networkAvailable or networkUnavailable.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * A HashSet, so adding the same listener twice still gives it one call per broadcast, and the
     * order in which listeners are called is not fixed.
     */
    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // give false, so listeners hear networkUnavailable.
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
