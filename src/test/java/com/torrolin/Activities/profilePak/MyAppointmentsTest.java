/*
 * Tests the my-appointments screen, whose upcoming and past tabs list the stub server's
 * appointments for a logged-in account. appointment adds a booking in the server's shape, and open
 * builds the screen as it is entered from the profile tab. rows waits for a tab's list to hold a
 * given count, and row waits for a row to be laid out. The tests follow a booked appointment
 * through directions, reschedule, details and cancel, and leave feedback on an attended one. They
 * also check that a cancel the server refuses shows a toast and leaves the list visible.
 */
package com.torrolin.Activities.profilePak;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentFeedbackActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.torrolin.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: upcoming and past appointments, details, cancel, reschedule, directions and feedback. */
public class MyAppointmentsTest extends AppTest {

    /** An appointment as the booking keeps it. */
    private static Map<String, Object> appointment(Accounts.Account a, String id, String dateTime, String status) {
        // Every field the screens read is filled. doc_name carries the id so rows can be told
        // apart, and the latitude and longitude are the destination for directions.
        Map<String, Object> booked = map("id", id, "doc_id", 7, "doc_name", "Dr Sen " + id, "doc_image", "/media/doctors/7.png",
                "appointment_for", a.name, "fac_id", 3, "facility_name", "City Clinic", "speciality", "Dermatology",
                "status", status, "date_time", dateTime, "mob", "9000000077", "is_self", true, "is_feedback", false,
                "latitude", 18.52, "longitude", 73.85, "name", a.name, "mobile", a.mobile, "email", a.email, "area", "Camp, Pune");
        // Added to the account's list so later server calls see it; the same map is returned so
        // tests can watch its status and feedback change.
        a.appointments.add(booked);
        return booked;
    }

    private static MyAppointmentActivity open(Intent intent) {
        return Robolectric.buildActivity(MyAppointmentActivity.class, intent).setup().get();
    }

    private static Intent fromProfileTab() {
        // come_from_normal is the ordinary entry; the feedback screen returns with
        // come_from_feedback instead.
        return new Intent(RuntimeEnvironment.getApplication(), MyAppointmentActivity.class)
                .putExtra("come_from_where", "come_from_normal");
    }

    /** The tab's list once it holds the given number of appointments. */
    private static RecyclerView rows(Fragment tab, int count) {
        // Lists fill after server replies, so this waits for the view, the adapter and the exact
        // count; a count of 0 checks that a tab has become empty.
        await(count + " appointments listed", () -> tab.getView() != null
                && ((RecyclerView) tab.getView().findViewById(R.id.recycler_appointmentlist)).getAdapter() != null
                && ((RecyclerView) tab.getView().findViewById(R.id.recycler_appointmentlist)).getAdapter().getItemCount() == count);
        return tab.getView().findViewById(R.id.recycler_appointmentlist);
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first lets a row beyond the visible area get a view holder.
        list.scrollToPosition(position);
        await("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentsListOpenCancelAndTakeFeedback() {
        Accounts.Account a = loggedInUser();
        // The 2099 date falls in the upcoming tab and the 2020 date in the past tab.
        Map<String, Object> upcoming = appointment(a, "APT-2", "2099-01-15 10:30:00", "BOOKED");
        Map<String, Object> attended = appointment(a, "APT-1", "2020-05-02 09:00:00", "ATTENDED");
        // The saved device location becomes the start point of the directions link.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putString("latitude", "18.5");
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putString("longitude", "73.8");
        MyAppointmentActivity list = open(fromProfileTab());
        View row = row(rows(list.getUpcomingFragment(), 1), 0);
        // 2099-01-15 10:30:00 is shown as 15 January, 2099 @ 10:30 AM, in 12-hour form.
        assertEquals("15 January, 2099 @ 10:30 AM", text(row, R.id.docDateTimeText));
        assertEquals("ATTENDED", text(row(rows(list.getPastFragment(), 1), 0), R.id.tv_status));

        row.findViewById(R.id.direction).performClick();
        // The directions intent's data ends with saddr from the saved location and daddr from the
        // appointment: 18.5,73.8 to 18.52,73.85.
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString().endsWith("saddr=18.5,73.8&daddr=18.52,73.85"));
        row.findViewById(R.id.cancel).performClick();
        // In the cancel dialog the tv_takePhoto choice reschedules, opening DoctorTimingActivity
        // with the appointment id; the tv_uploadFile choice, used later, confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
        Intent reschedule = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorTimingActivity.class.getName(), reschedule.getComponent().getClassName());
        assertEquals("APT-2", reschedule.getStringExtra("appointment_id"));

        row.findViewById(R.id.ll_details).performClick();
        // The row's details area opens AppointmentDetailsActivity, whose doctor name appears only
        // once its data has loaded.
        AppointmentDetailsActivity details = next(list, AppointmentDetailsActivity.class);
        TextView doctor = details.findViewById(R.id.tv_docName);
        await("details shown", () -> doctor.getText().toString().equals("Dr Sen APT-2"));
        assertEquals("Camp, Pune", ((TextView) details.findViewById(R.id.tv_location)).getText().toString());
        details.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        // After the cancel, the details screen leads back to a new MyAppointmentActivity.
        MyAppointmentActivity afterCancel = awaitNext(details, MyAppointmentActivity.class);
        assertEquals("CANCELLED", upcoming.get("status"));
        // The past tab now holds two rows: the cancelled one and, at position 1, the attended one.
        RecyclerView past = rows(afterCancel.getPastFragment(), 2);
        View attendedRow = row(past, 1);
        assertEquals("ATTENDED", text(attendedRow, R.id.tv_status));

        attendedRow.findViewById(R.id.feedback).performClick();
        AppointmentFeedbackActivity feedback = next(afterCancel, AppointmentFeedbackActivity.class);
        // Four stars, a problem text and the ten-minutes-late choice are given, while the
        // experience text stays empty.
        feedback.findViewById(R.id.star4).performClick();
        ((EditText) feedback.findViewById(R.id.et_describeProblem)).setText("Skin rash");
        feedback.findViewById(R.id.radio_TenMins).performClick();
        feedback.findViewById(R.id.submitButton).performClick();
        Intent back = awaitStarted(feedback, MyAppointmentActivity.class);
        // The feedback screen returns to the list with come_from_feedback.
        assertEquals("come_from_feedback", back.getStringExtra("come_from_where"));
        assertEquals(true, attended.get("is_feedback"));
        // star4 is stored as rating 4 and radio_TenMins as "10 minutes late"; is_recommend is true
        // although no choice was made for it.
        assertEquals(map("problem", "Skin rash", "exp_with_doc", "", "start_time", "10 minutes late",
                "is_recommend", true, "rating", 4), attended.get("feedback"));
    }

    @Test
    public void cancellingFromTheListMovesItToThePastTab() {
        Accounts.Account a = loggedInUser();
        appointment(a, "APT-3", "2099-02-01 16:00:00", "BOOKED");
        appointment(a, "APT-1", "2020-05-02 09:00:00", "ATTENDED");
        MyAppointmentActivity list = open(fromProfileTab());
        // Waiting first for the past tab's single row makes the later count of 2 show the move.
        rows(list.getPastFragment(), 1);
        row(rows(list.getUpcomingFragment(), 1), 0).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        RecyclerView past = rows(list.getPastFragment(), 2);
        // The cancelled appointment heads the past list, above the attended one.
        assertEquals("CANCELLED", text(row(past, 0), R.id.tv_status));
        assertEquals("ATTENDED", text(row(past, 1), R.id.tv_status));
        // The upcoming tab ends with no rows.
        rows(list.getUpcomingFragment(), 0);
    }

    @Test
    public void aCancelTheServerRefusesLeavesNoSpinnerOverTheList() {
        Accounts.Account a = loggedInUser();
        Map<String, Object> gone = appointment(a, "APT-4", "2099-03-01 11:00:00", "BOOKED");
        MyAppointmentActivity list = open(fromProfileTab());
        RecyclerView upcoming = rows(list.getUpcomingFragment(), 1);
        // The clinic has dropped the appointment since the list was loaded.
        a.appointments.remove(gone);
        // The cancel now names an appointment the server no longer holds, so the server refuses
        // it.
        row(upcoming, 0).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        // The refusal is shown as the something-went-wrong toast.
        await("the refusal shown", () -> list.getString(R.string.something_went_wrong_txt).equals(ShadowToast.getTextOfLatestToast()));
        View tab = list.getUpcomingFragment().getView();
        // After the failure, neither the progress view nor the error views cover the tab, and the
        // list stays visible.
        assertEquals(View.GONE, tab.findViewById(R.id.full_screen_progress_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.error_views_layout).getVisibility());
        assertEquals(View.VISIBLE, upcoming.getVisibility());
    }
}
