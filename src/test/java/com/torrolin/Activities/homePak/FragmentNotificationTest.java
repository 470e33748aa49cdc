/*
 * Checks the home screen's notification tab against notices planted on the test server for the
 * logged-in user. Each test posts notices with server.home.notify, opens the home screen and waits
 * for the rows by their titles. It then taps the parent view of a title and reads the started
 * intent from the home activity's shadow. The first test also follows each server record's is_read
 * value through one tap and then the read-all control.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Home;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.torrolin.Activities.homePak.HomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13: the notification list, a tap by type that marks one read, and read all. */
public class FragmentNotificationTest extends HomeTest {

    @Test
    public void listTapMarksReadAndReadAll() {
        server.home.notify(user, "family", "Family updated", "<b>Ravi</b> was added", null);
        // The last argument comes back as the appointment_id extra when this notice is tapped; the
        // family notice above passes null.
        server.home.notify(user, "appointment", "Appointment booked", "With Dr. Meera Iyer at 10:00", "A-17");
        // Read before the screen loads; the awaits below take index 0 as the tapped appointment
        // notice and index 1 as the family notice.
        List<Map<String, Object>> kept = Home.notificationsOf(user);
        ActivityHome home = home();
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(2).select();
        FragmentNotification page = page(home, FragmentNotification.class);
        RecyclerView list = page.getView().findViewById(R.id.notificationRecycler);
        // Rows are found by title text, so both must be bound before any tap.
        await("two notifications listed", () -> withText(list, "Family updated") != null && withText(list, "Appointment booked") != null);

        ((View) withText(list, "Appointment booked").getParent()).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointmentDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("A-17", opened.getStringExtra("appointment_id"));
        assertEquals("upcoming_appointment", opened.getStringExtra("past_or_upcoming_appointment"));
        await("the tapped one read", () -> kept.get(0).get("is_read").equals(true));
        // Checked right after the tapped notice turned read: a tap marks only its own notice.
        assertEquals(false, kept.get(1).get("is_read"));

        page.getView().findViewById(R.id.ll_readAllNotification).performClick();
        await("all read", () -> kept.get(1).get("is_read").equals(true));
        // Read all must update the server and reload the list, with each row's iv_readed view, the
        // unread mark, ending up GONE.
        await("list reloaded without unread marks", () -> list.getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.iv_readed).getVisibility() == View.GONE
                && list.getChildAt(1).findViewById(R.id.iv_readed).getVisibility() == View.GONE);
    }

    @Test
    public void consultNotificationOpensConsultationsAsAnOldChat() {
        server.home.notify(user, "consult", "Doctor replied", "Dr. Meera Iyer sent a message", null);
        ActivityHome home = home();
        RecyclerView list = page(home, FragmentNotification.class).getView().findViewById(R.id.notificationRecycler);
        await("listed", () -> withText(list, "Doctor replied") != null);
        ((View) withText(list, "Doctor replied").getParent()).performClick();
        assertEquals(ActivityOnlineConsultations.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A consult notice leaves "old" under backstack_chat in shared preferences.
        assertEquals("old", new MySharedPreferences(home).getString("backstack_chat"));
    }
}
