/*
 * Stand-in for the Firebase Instance ID service (the served Firebase artifacts are AndroidX-only
 * and have no FirebaseInstanceIdService). A started service: an intent with ACTION_TOKEN_REFRESH
 * calls onTokenRefresh on a background thread (as the real service does), then the service stops
 * itself.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseInstanceIdService extends Service {

    /** Action of the intent that tells the service that the registration token changed. */
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FirebaseInstanceIdService");
            t.setDaemon(true);
            return t;
        }
    });

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
                        onTokenRefresh();
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
