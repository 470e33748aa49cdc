/*
 * Tests WebSocketService against the stub server from OnlineConsultTest. A doctor's message sent
 * through the server must show as notification id 100 when a home screen is on top and when no
 * screen is open. With a refused token, the tests count server requests to show that the socket is
 * retried until it opens, and that retries stop once it is open or once the service is destroyed.
 * await polls until a condition holds, and requestsAfter lets queued main-looper work run for a
 * fixed time before it reads the count.
 */
package com.torrolin.Global.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.OnlineConsultTest;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.stub.Accounts;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.ConsultOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33: the socket service connects, notifies of a doctor's message while no chat is open, reconnects. */
public class WebSocketServiceTest extends OnlineConsultTest {

    @Test
    public void doctorsMessageWhileChatIsClosedRaisesANotification() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        WebSocketService service = connect(a);
        // A screen other than the chat is on top when the message arrives.
        onTop(ActivityHome.class);
        server.consultOnline.doctorSays(c.id, "Your reports look fine");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notified", () -> shadowOf(manager).getNotification(100) != null);
        Notification n = shadowOf(manager).getNotification(100);
        assertEquals("Dr. Ravi Kumar", shadowOf(n).getContentTitle().toString());
        assertEquals("Your reports look fine", shadowOf(n).getContentText().toString());
        // The service has made itself a foreground service with a notification whose icon is set.
        assertNotEquals("the service's own notification has an icon", 0, shadowOf(service).getLastForegroundNotification().icon);
    }

    @Test
    public void doctorsMessageWithNoScreenOfTheAppOpenRaisesANotification() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        WebSocketService service = connect(a);
        server.consultOnline.doctorSays(c.id, "Take the second dose tonight");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notified", () -> shadowOf(manager).getNotification(100) != null);
        assertEquals("Take the second dose tonight", shadowOf(shadowOf(manager).getNotification(100)).getContentText().toString());
    }

    /** A socket the server refuses is retried every few seconds until it opens, then no more; nor after the service ends. */
    @Test
    public void refusedSocketIsRetriedUntilItOpensAndTheRetriesEnd() {
        Accounts.Account a = loggedInUser();
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        String token = prefs.getString("access_token");
        // The valid token is kept in token and replaced by one the server refuses.
        prefs.putString("access_token", "no-longer-valid");
        ServiceController<WebSocketService> refused = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int first = server.requests();
        // Waits until more than one request has been made after first was read, which shows the
        // connection is attempted again.
        await("retried", () -> server.requests() > first + 1);
        // Writes the valid token straight into the running service, so a later retry can succeed
        // without a restart.
        refused.get().access_token = token;
        await("socket open", () -> server.consultOnline.connected(a));
        // Equal counts mean no request reached the server during the six seconds after the socket
        // opened.
        assertEquals("no retry once open", server.requests(), requestsAfter(6000));

        refused.destroy();
        prefs.putString("access_token", "no-longer-valid");
        ServiceController<WebSocketService> ended = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int before = server.requests();
        await("retried", () -> server.requests() > before + 1);
        // Destroyed while it is still retrying, so any request after atEnd would come from a retry
        // that outlived the service.
        ended.destroy();
        int atEnd = server.requests();
        assertEquals("no retry once ended", atEnd, requestsAfter(6000));
    }

    /** The server's request count after the app has run for so long. */
    private int requestsAfter(long millis) {
        // Wall-clock loop: each turn runs whatever is due on the main looper and then sleeps 10
        // ms, so retries posted with a delay get to run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a failure rather than ending the wait early with a
                // short count.
                throw new AssertionError(e);
            }
        }
        return server.requests();
    }

    @Test
    public void reconnectsWhenTheConnectionBreaks() throws Exception {
        Accounts.Account a = loggedInUser();
        connect(a);
        server.consultOnline.drop(a);
        await("connected again", () -> server.consultOnline.connected(a));
    }
}
