/*
 * Checks the rules a booking rests on. The patient form will not book with a blank name. A slot
 * taken by another account between picking and confirming is refused, and is no longer offered.
 * The doctor the test calls old is asked for by request rather than booked, and a second request
 * gets a different answer. The time-of-day filter narrows the list and comes back on the
 * appointment tab. slotScreen builds the intent that opens the timing screen for a given doctor
 * and clinic. Bookings are checked on the stub accounts' appointment lists.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityAppointmentFilter;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.EnterPatientInformationActivity;
import com.torrolin.AppTest;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.Consult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static com.torrolin.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the booking rests on: required fields, taken slots, old doctors and the day-time filter. */
public class BookingRulesTest extends AppTest {

    private static Intent slotScreen(int doctor, int clinic) {
        // The extras name the appointment flow, the doctor and clinic ids, and the speciality's
        // name and slug. The last two extras are set to false and 0.
        return new Intent().putExtra(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment")
                .putExtra(Utilities.DOC_ID, doctor).putExtra(Utilities.DOC_FAC_ID, clinic)
                .putExtra(Utilities.SPECIALITY_NAME, "Cardiologist").putExtra(Utilities.SPECIALITY_SLUG, "cardiologist")
                .putExtra("is_from_appointment", false).putExtra("appointment_id", 0);
    }

    @Test
    public void patientFormRefusesBlankName() {
        Accounts.Account a = loggedInUser();
        // The form is opened for someone else, with doctor 1 at clinic 11 at 10:00 today. The
        // date-time extra is built from the same LocalDate.now(), so it agrees with the selected
        // date.
        EnterPatientInformationActivity form = Robolectric.buildActivity(EnterPatientInformationActivity.class, new Intent()
                .putExtra("activity_come_from", "activity_appointment")
                .putExtra("come_from", Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE).putExtra(Utilities.DOC_ID, 1)
                .putExtra(Utilities.DOC_FAC_ID, 11).putExtra("appointment_date_time", LocalDate.now() + " 10:00")
                .putExtra("appointment_selected_date", LocalDate.now().toString())
                .putExtra("appointment_selected_time", "10:00")).setup().get();
        // The account has no family members, so the form shows its empty notice once it has
        // loaded.
        await("no family yet", () -> form.findViewById(R.id.tv_noMember).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.et_name)).setText("Kiran");
        ((EditText) form.findViewById(R.id.et_relation)).setText("Friend");
        // Filling in the name and relation makes continue clickable, and clearing the name then
        // turns it off again.
        assertTrue(form.findViewById(R.id.tv_continue).isClickable());
        ((EditText) form.findViewById(R.id.et_name)).setText("");

        View book = form.findViewById(R.id.tv_continue);
        assertFalse(book.isClickable());
        // performClick calls the listener even on a view that is not clickable, so real touch
        // events are sent here to check that clicks are blocked.
        long now = SystemClock.uptimeMillis();
        book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up event comes 10 ms after the press, at the same point inside the view, making an
        // ordinary tap.
        book.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        awaitSettled();
        // Nothing was booked, and the name field carries the blank-field error.
        assertTrue(a.appointments.isEmpty());
        assertEquals(form.getString(R.string.field_blank_error_string),
                String.valueOf(((android.support.design.widget.TextInputLayout) form.findViewById(R.id.layoutName)).getError()));
    }

    @Test
    public void slotTakenMeanwhileIsRefusedAndNoLongerOffered() {
        Accounts.Account a = loggedInUser();
        // The timing screen is opened for doctor 1 at clinic 11.
        DoctorTimingActivity timing = Robolectric.buildActivity(DoctorTimingActivity.class, slotScreen(1, 11)).setup().get();
        ViewGroup slots = timing.findViewById(R.id.ll_time);
        await("slots", () -> DoctorTimingActivityTest.firstSlot(slots) != null);
        TextView slot = DoctorTimingActivityTest.firstSlot(slots);
        // The slot's label is kept so that the clash can be built from it, and so it can be looked
        // for after the refusal.
        String label = slot.getText().toString();
        slot.performClick();
        ActivitySelfOrFamilySelect who = next(timing, ActivitySelfOrFamilySelect.class);
        // Choosing "for you" fills the form with the account's own details, which the name check
        // below relies on.
        who.findViewById(R.id.foruRB).performClick();
        EnterPatientInformationActivity form = next(who, EnterPatientInformationActivity.class);
        await("my details", () -> form.findViewById(R.id.tv_continue).isClickable());
        assertEquals(a.name, ((TextView) form.findViewById(R.id.et_name)).getText().toString());

        // A second account books the same doctor, clinic and time today after the slot was picked.
        // The label is turned into 24-hour time to match the date_time format.
        Accounts.Account other = server.accounts.create("Dev", "dev@mail.test", "9000000002", "secret12");
        other.appointments.add(map("id", "99", "doc_id", 1, "fac_id", 11, "status", Consult.UPCOMING,
                "date_time", LocalDate.now() + " " + new TimeFormatHelper().get24HourFormattedTime(label)));
        form.findViewById(R.id.tv_continue).performClick();
        await("slot gone", () -> ShadowDialog.getLatestDialog() != null);
        Dialog gone = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.appointment_slot_booked_msg),
                ((TextView) gone.findViewById(R.id.tv_msg)).getText().toString());
        // The refusal leaves the user's own appointment list empty.
        assertTrue(a.appointments.isEmpty());

        gone.findViewById(R.id.tv_yes).performClick();
        // Confirming the dialog opens a fresh timing screen, and the taken label must be missing
        // from it.
        DoctorTimingActivity again = next(form, DoctorTimingActivity.class);
        ViewGroup left = again.findViewById(R.id.ll_time);
        await("slots again", () -> DoctorTimingActivityTest.firstSlot(left) != null);
        assertNull(text(left, label));
    }

    @Test
    public void oldDoctorIsAskedOnceAndTimeFilterNarrowsList() {
        loggedInUser();
        ActivityDoctorsListTest.userInSector18();
        ActivityDoctorsList list = ActivityDoctorsListTest.cardiologists();
        RecyclerView doctors = list.getFragmentDoctorAppointment().getView().findViewById(R.id.doctor_appointment_recycler);
        await("doctors", () -> doctors.getAdapter() != null);
        // The list is scrolled to position 2 so that the third doctor's row is bound.
        doctors.scrollToPosition(2);
        await("the old doctor", () -> text(doctors, "Meera Nair") != null);
        // The two answers are in order: the first booking records a request, and the second is
        // told one was already made.
        for (String answer : new String[]{"We have recieved your request. Our representative will contact you soon.",
                "Your have already requested for appointment. We will soon contact you."}) {
            ((View) text(doctors, "Meera Nair").getParent()).findViewById(R.id.bookButton).performClick();
            // The latest dialog is the confirm prompt, and OK then closes the answer dialog before
            // the next round.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            await("answer", () -> answer.equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText())));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }

        // Only slots from 4 pm on: the doctors seen in the morning or at noon drop out.
        list.getFragmentDoctorAppointment().getView().findViewById(R.id.filterViewAppointment).performClick();
        ActivityAppointmentFilter filter = next(list, ActivityAppointmentFilter.class);
        // Clicking the morning and noon ranges turns them off. This leaves only 4 pm on if all
        // ranges start selected.
        filter.findViewById(R.id.before12PmLinear).performClick();
        filter.findViewById(R.id.range12to4PmLinear).performClick();
        filter.findViewById(R.id.applyFilter).performClick();
        ActivityDoctorsList evening = next(filter, ActivityDoctorsList.class);
        ViewPager tabs = evening.findViewById(R.id.doctorsViewPager);
        // The pager's current item must be the appointment fragment, so the new list opens on that
        // tab.
        assertEquals(evening.getFragmentDoctorAppointment(),
                ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()));
        RecyclerView late = evening.getFragmentDoctorAppointment().getView().findViewById(R.id.doctor_appointment_recycler);
        await("filtered", () -> late.getAdapter() != null && text(late, "Ravi Kumar") != null);
        // Two evening doctors remain, and the second is checked after scrolling to position 1.
        assertEquals(2, late.getAdapter().getItemCount());
        late.scrollToPosition(1);
        await("the other evening doctor", () -> text(late, "Vikram Singh") != null);
    }
}
