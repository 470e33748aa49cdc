/*
 * Stand-in for the Firebase Cloud Messaging service (the served Firebase artifacts are
 * AndroidX-only). A started service that receives push intents with ACTION_MESSAGING_EVENT: the extra
 * "message_type" picks the callback ("deleted_messages" -> onDeletedMessages, "send_event" ->
 * onMessageSent with the "google.message_id" extra, otherwise onMessageReceived with a RemoteMessage
 * made from the extras). As with the real service, the callbacks run on a background thread, one
 * intent after another, and the service stops itself after each intent.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseMessagingService extends Service {

    /** Action of the intent that carries a push message (the action the service declares in the manifest). */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FirebaseMessagingService");
            t.setDaemon(true);
            return t;
        }
    });

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                        String type = intent.getStringExtra("message_type");
                        if ("deleted_messages".equals(type)) {
                            onDeletedMessages();
                        } else if ("send_event".equals(type)) {
                            onMessageSent(intent.getStringExtra("google.message_id"));
                        } else {
                            onMessageReceived(new RemoteMessage(intent.getExtras()));
                        }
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
