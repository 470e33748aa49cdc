/*
 * Turns each incoming data message into a posted notification. onMessageReceived reads title,
 * body, icon, click_action and id from the data payload. It then builds a NotificationCompat
 * builder with the title, expanded body text, sound, vibration and auto-cancel, and wraps it in a
 * FirebaseNotification. That object goes to a FirebaseNotificationFactory, which picks the tap
 * target and posts it. A missing title or body becomes empty text rather than null.
 */
package com.torrolin.firebase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrolin.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class FirebaseMessagingServiceHelper extends FirebaseMessagingService {

    private final String TAG = "FirebaseMsgServiceHlper";

    public FirebaseMessagingServiceHelper() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String body = null;
        String subject = null;
        String image = null;
        String key = null;
        String activity = null;

        // A failure while reading the payload is only logged; any fields not yet read stay null,
        // and the notification is still built.
        try{
            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "onMessageReceived: data "+data.toString());
            subject = data.get("title");
            body = data.get("body");
            image = data.get("icon");
            key = data.get("click_action");
            activity = data.get("id");
        }catch (Exception e){
            Log.e(TAG, "onMessageReceived -->> Exception -->> "+e.getMessage());
        }


        FirebaseNotificationFactory firebaseNotificationFactory = null;

        FirebaseNotification.Builder firebaseNotificationBuilder = null;
        FirebaseNotification firebaseNotification = null;

        // Vibration pattern in milliseconds, alternating wait and vibrate durations and starting
        // with a 500 ms wait.
        long[] pattern = {500,500,500,500,500};
        Bitmap remote_picture = null;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.notification_small_icon);

        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body != null ? body : "");
        // The second setLargeIcon call, with the launcher icon, replaces the first one set from
        // notification_small_icon.
        notification.setLargeIcon(bitmap).setContentTitle(subject != null ? subject : "").setStyle(bigTextStyle)
                .setColor(getResources().getColor(R.color.colorPureWhite))
                .setAutoCancel(true).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
                .setSound(path).setVibrate(pattern);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(R.drawable.notification_small_icon); //A resource for your custom small icon
        } else {
            notification.setSmallIcon(R.drawable.notification_small_icon); //A resource for your custom small icon
        }

        InputStream in = null;
        // Downloads the icon URL into a bitmap; a malformed URL or a network failure lands in the
        // IOException catch and leaves remote_picture null.
        try {
            in = (InputStream) new URL(image).getContent();
            remote_picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when decoding fails; a failure while closing is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (image != null && !image.equals("")) {
        }
        firebaseNotificationBuilder = new FirebaseNotification.Builder(getApplicationContext())
                .setNotificationCompatBuilder(notification);

        // build returns null only when the context or the compat builder is missing, and both are
        // set just above.
        firebaseNotification = firebaseNotificationBuilder.build();

        try {
            // Creates the factory reflectively from its own class name, which needs its public
            // no-argument constructor; each failure is only logged.
            firebaseNotificationFactory = (FirebaseNotificationFactory)
                    Class.forName(FirebaseNotificationFactory.class.getName())
                            .newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "onMessageReceived: -->> FileNotFoundException -->> "+e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "onMessageReceived: -->> InstantiationException -->> "+e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "onMessageReceived: -->> IllegalAccessException -->> "+e.getMessage());
        }

        // Argument order matters: click_action fills the factory's activity_name, the payload's id
        // fills its id, and body becomes the ticker and content text.
        firebaseNotificationFactory.fireNotification(firebaseNotification, key, activity, body);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
