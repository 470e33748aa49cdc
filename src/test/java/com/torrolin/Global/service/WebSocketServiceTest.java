package com.torrolin.Global.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.OnlineConsultTest;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.ConsultOnline;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33: the socket service connects, notifies of a doctor's message while no chat is open, reconnects. */
public class WebSocketServiceTest extends OnlineConsultTest {

    @Test
    public void doctorsMessageWhileChatIsClosedRaisesANotification() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        WebSocketService service = connect(a);
        onTop(ActivityHome.class);
        server.consultOnline.doctorSays(c.id, "Your reports look fine");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notified", () -> shadowOf(manager).getNotification(100) != null);
        Notification n = shadowOf(manager).getNotification(100);
        assertEquals("Dr. Ravi Kumar", shadowOf(n).getContentTitle().toString());
        assertEquals("Your reports look fine", shadowOf(n).getContentText().toString());
    }

    @Test
    public void reconnectsWhenTheConnectionBreaks() throws Exception {
        Accounts.Account a = loggedInUser();
        connect(a);
        server.consultOnline.drop(a);
        await("connected again", () -> server.consultOnline.connected(a));
    }
}
