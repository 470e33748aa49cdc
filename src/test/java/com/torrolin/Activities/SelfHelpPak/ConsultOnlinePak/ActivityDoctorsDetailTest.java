/*
 * Takes a logged-in user from the cardiologist list into one doctor's detail screen. It checks
 * that the detail rows show the server's data, and that expanding a clinic row shows its map while
 * its timings link opens Monday's two sessions. It then bookmarks the doctor from the toolbar. The
 * saved location and the speciality pick come from ActivityDoctorsListTest's static helpers,
 * called in the same order that test uses. The bookmark is checked twice: on the stub account's
 * data and on the toolbar's icon.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;

import java.util.Map;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J26: a doctor's detail from the list, the clinic's map and timings, and bookmarking the doctor. */
public class ActivityDoctorsDetailTest extends AppTest {

    @Test
    public void detailShowsServerDataTimingsAndBookmarks() {
        Accounts.Account a = loggedInUser();
        ActivityDoctorsListTest.userInSector18();
        ActivityDoctorsList list = ActivityDoctorsListTest.cardiologists();
        // The appointment tab's recycler is where the doctor is chosen, so the click opens the
        // detail for an appointment doctor.
        RecyclerView doctors = list.getFragmentDoctorAppointment().getView().findViewById(R.id.doctor_appointment_recycler);
        await("doctors", () -> doctors.getAdapter() != null && text(doctors, "Ravi Kumar") != null);
        ((View) text(doctors, "Ravi Kumar").getParent()).performClick();

        ActivityDoctorsDetail detail = next(list, ActivityDoctorsDetail.class);
        RecyclerView rows = detail.findViewById(R.id.doc_detail_recycler);
        await("detail", () -> text(rows, "Ravi Kumar") != null && text(rows, "Heart Care Clinic") != null);
        // Adapter position 1 is the clinic row. findViewHolderForAdapterPosition gives null for a
        // row not laid out, so this line relies on the await above having bound the rows.
        View clinic = rows.findViewHolderForAdapterPosition(1).itemView;
        tap(clinic.findViewById(R.id.showHideCTV));
        assertTrue(clinic.findViewById(R.id.mapView).isShown());
        assertNotNull("the clinic's map", detail.getFragmentManager().findFragmentById(R.id.mapFragment));
        clinic.findViewById(R.id.showTimingCTV).performClick();
        ActivityAllTimings timings = next(detail, ActivityAllTimings.class);
        // Each session ends in a newline, so comparing the whole string checks both sessions,
        // their order and that there is no third one.
        assertEquals("09:00 - 13:00\n17:00 - 20:00\n",
                ((TextView) timings.findViewById(R.id.mondayHeadValue)).getText().toString());

        // The second clinic is looked for only after scrolling, since rows past the screen need
        // not be bound yet.
        rows.scrollToPosition(3);
        await("the other clinic", () -> text(rows, "City Hospital") != null);

        Toolbar toolbar = detail.findViewById(R.id.docDetailToolBar);
        toolbar.getMenu().performIdentifierAction(R.id.bookmark, 0);
        // The bookmark is read from the account's map under the doctor's id, 1, which the test
        // expects for the doctor it clicked.
        await("bookmarked", () -> a.data.get("consult.bookmarks") != null && ((Map<?, ?>) a.data.get("consult.bookmarks")).containsKey(1));
        await("icon filled", () -> toolbar.getMenu().findItem(R.id.bookmark).isEnabled());
        // The two icons are compared by constant state rather than by identity, because each
        // getDrawable call returns a new Drawable object.
        assertEquals(detail.getDrawable(R.drawable.bookmark_fill).getConstantState(),
                toolbar.getMenu().findItem(R.id.bookmark).getIcon().getConstantState());
    }
}
