/*
 * Covers the doctors list opened from the speciality search. On the appointment tab, doctors
 * arrive page by page as the list scrolls. On the consult tab, a filter that keeps only video
 * consultations narrows the list. Both tabs' filters save the top fee to preferences, and a reset
 * saves the full 1000. userInSector18 and cardiologists are package-visible set-up steps that
 * other tests here reuse, with the location saved before the list is opened. Applying a filter
 * starts a new ActivityDoctorsList, so each step carries on with the activity the last one
 * returned.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityAppointmentFilter;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorFilterActivity;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J25: a speciality's doctors, for appointments page by page, and for consultation through a filter. */
public class ActivityDoctorsListTest extends AppTest {

    /** A logged-in user whose location was picked as PatientLocationActivity saves it. */
    static void userInSector18() {
        // The location is written straight into preferences, with the coordinates kept as strings,
        // in place of going through the picker screen.
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.putString("address", "Sector 18");
        prefs.putString("latitude", "28.5708");
        prefs.putString("longitude", "77.3261");
    }

    static ActivityDoctorsList cardiologists() {
        // The extra marks the search as opened from the home screen, the same extra the speciality
        // search test passes.
        ActivitySearchSpeciality search = Robolectric.buildActivity(ActivitySearchSpeciality.class,
                new Intent().putExtra("from_home_to_speciality", "fromHome")).setup().get();
        // Suggestions come in after setup, so the click waits until the Cardiologist row exists.
        await("suggestions", () -> text(search.findViewById(R.id.speciality_recycler), "Cardiologist") != null);
        text(search.findViewById(R.id.speciality_recycler), "Cardiologist").performClick();
        // The list activity returned is the one the click started, and callers go on with it.
        return next(search, ActivityDoctorsList.class);
    }

    @Test
    public void appointmentListPagesAndConsultFilterNarrows() {
        loggedInUser();
        userInSector18();
        ActivityDoctorsList list = cardiologists();

        // Appointment tab: three nearby doctors on the first page, the fourth comes with the next.
        RecyclerView appointments = list.getFragmentDoctorAppointment().getView().findViewById(R.id.doctor_appointment_recycler);
        await("first page", () -> appointments.getAdapter() != null && text(appointments, "Ravi Kumar") != null);
        // The first page holds three doctors, and scrolling to its last row, position 2, is what
        // loads the next page. The count is then 3 + 1 = 4.
        appointments.scrollToPosition(2);
        await("second page", () -> appointments.getAdapter().getItemCount() == 4);
        appointments.scrollToPosition(3);
        await("last doctor shown", () -> text(appointments, "Vikram Singh") != null);

        // Consult tab: only video consultations wanted drops the doctor who only texts.
        RecyclerView consult = list.getFragmentDoctorConsult().getView().findViewById(R.id.doctor_consult_recycler);
        // Three consult doctors before filtering: 3 here and 2 after, with only the text-only
        // doctor gone.
        await("consult doctors", () -> consult.getAdapter() != null && consult.getAdapter().getItemCount() == 3);
        list.getFragmentDoctorConsult().getView().findViewById(R.id.filterView).performClick();
        DoctorFilterActivity filter = next(list, DoctorFilterActivity.class);
        // The checkboxes are toggled by clicking, so unticking text and phone leaves video on only
        // if all three start ticked.
        filter.findViewById(R.id.textconsultCheckbox).performClick();
        filter.findViewById(R.id.phoneconsultCheckbox).performClick();
        filter.findViewById(R.id.applyFilter).performClick();
        ActivityDoctorsList filtered = next(filter, ActivityDoctorsList.class);
        RecyclerView videoDoctors = filtered.getFragmentDoctorConsult().getView().findViewById(R.id.doctor_consult_recycler);
        await("filtered doctors", () -> videoDoctors.getAdapter() != null);
        assertEquals(2, videoDoctors.getAdapter().getItemCount());
        // A null lookup shows the text-only doctor is not among the rows shown.
        assertNull(text(videoDoctors, "Anita Sharma"));
    }

    @Test
    public void resetFilterSavesTheWholeFeeRange() {
        loggedInUser();
        userInSector18();
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        ActivityDoctorsList list = cardiologists();
        // The consult filter runs first, then the appointment filter. Each works on the list the
        // previous apply returned, since the old activity is left behind.
        for (Class<? extends Activity> filter : Arrays.asList(DoctorFilterActivity.class, ActivityAppointmentFilter.class)) {
            list = applyFilter(list, filter, false);
            // A thumb dragged to a third of the bar leaves the saved top fee below the full 1000.
            assertTrue(prefs.getInt(Utilities.SELECTED_MAX_FEE) < 1000);
            list = applyFilter(list, filter, true);
            assertEquals(1000, (int) prefs.getInt(Utilities.SELECTED_MAX_FEE));
        }
    }

    /** Opens a tab's filter, drags the top fee down to a third of the bar or resets, and applies. */
    private static ActivityDoctorsList applyFilter(ActivityDoctorsList list, Class<? extends Activity> type, boolean reset) {
        // list.findViewById searches the whole activity, so each tab's filter button is found from
        // the list whichever tab is showing.
        list.findViewById(type == DoctorFilterActivity.class ? R.id.filterView : R.id.filterViewAppointment).performClick();
        Activity filter = next(list, type);
        View fees = filter.findViewById(R.id.seekbar_fee);
        if (reset) {
            filter.findViewById(R.id.tv_reset).performClick();
        } else {
            // The press lands one pixel inside the right edge, where the top thumb of a full range
            // sits. Coordinates are relative to the view.
            fees.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fees.getWidth() - 1, 1, 0));
            // Releasing at a third of the width moves that thumb there. The up event's time is 10
            // ms after the press.
            fees.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, fees.getWidth() / 3f, 1, 0));
        }
        filter.findViewById(R.id.applyFilter).performClick();
        // Applying starts a new list, which the caller must use from here on.
        return next(filter, ActivityDoctorsList.class);
    }
}
