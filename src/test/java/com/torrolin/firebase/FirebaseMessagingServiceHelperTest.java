/*
 * Tests the push-notification path. Starting the token-refresh service stores the Firebase token
 * under fcm_token. Opening home then subscribes it to the stub server, which records the token and
 * the device's unique_random_number and saves the device under the user. A messaging event started
 * with title, body, click_action and id extras must post one notification whose tap opens the
 * matching screen. Each step is awaited, because the work finishes asynchronously.
 */
package com.torrolin.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.torrolin.Activities.homePak.HomeTest;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13: the push token is saved and subscribed as home starts; a push message posts a notification that opens its screen. */
public class FirebaseMessagingServiceHelperTest extends HomeTest {

    /**
     * Both fields are made anew for each test instance from the Robolectric application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    @Test
    public void refreshedTokenIsSavedAndSubscribedAtHomeStart() {
        // Starts the refresh service with the token-refresh action, as the platform would on a new
        // token.
        Robolectric.buildService(FirebaseInstnaceIdServiceHelper.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        await("token stored", () -> token.equals(prefs.getString("fcm_token")));

        home();
        // s_id is saved once the server has accepted the subscription, and it keys the lookup
        // below.
        await("subscribed", () -> prefs.getString("s_id") != null);
        Map<String, Object> subscription = server.home.subscription(prefs.getString("s_id"));
        String randomNumber = prefs.getString("unique_random_number");
        assertEquals(token, subscription.get("fcm_token"));
        assertEquals(randomNumber, subscription.get("random_number"));
        await("device saved", () -> Home.devicesOf(user).containsKey(randomNumber));
        assertEquals(token, Home.devicesOf(user).get(randomNumber).get("fcm_token"));
        // The default of true means an absent key does not pass; the flag must be stored as false
        // after the token is sent.
        await("sent once", () -> !prefs.getBoolean("is_token_refreshed", true));
    }

    @Test
    public void pushMessageNotificationOpensItsScreen() {
        // Extras shaped like a push message. click_action appointment_cancel with id A-17 selects
        // the appointment screen checked below.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "push").putExtra("title", "Appointment cancelled")
                .putExtra("body", "Your 10:00 visit was cancelled").putExtra("click_action", "appointment_cancel")
                .putExtra("id", "A-17");
        Robolectric.buildService(FirebaseMessagingServiceHelper.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so a duplicate post would keep this waiting and fail.
        await("notification posted", () -> shadowOf(manager).getAllNotifications().size() == 1);

        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Appointment cancelled", shadowOf(n).getContentTitle().toString());
        assertEquals("Your 10:00 visit was cancelled", shadowOf(n).getContentText().toString());
        // The intent saved inside the notification's PendingIntent, which is the screen a tap
        // would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppointmentDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("A-17", tap.getStringExtra("appointment_id"));
        assertEquals("past_appointment", tap.getStringExtra("past_or_upcoming_appointment"));
    }
}
