/*
 * Books a free slot with a cardiologist for a family member and checks what the stub server
 * records. The test adds a father to the signed-in account, picks the doctor from the list and
 * takes the first free slot. It then chooses "someone else" and that member, and checks the booked
 * appointment and the confirmation's id before done leads to the appointments screen. firstSlot
 * searches the morning, afternoon and evening rows in that order and returns null while none has a
 * slot, which the wait relies on.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.AppointmentConfirmedActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.EnterPatientInformationActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.AppTest;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.Consult;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static com.torrolin.stub.StubServer.map;
import static org.junit.Assert.assertEquals;

/** J27: booking a free slot with a doctor for a family member, up to the confirmation. */
public class DoctorTimingActivityTest extends AppTest {

    @Test
    public void bookSlotForFamilyMember() {
        Accounts.Account a = loggedInUser();
        // The patient form must list this added member and fill itself in from the member's
        // details.
        a.family.add(map("id", 7, "name", "Mohan Rao", "relation", "Father", "dob", "1960-05-01", "gender", "M",
                "blood_group", "B+", "mobile", "9876500000", "email", "mohan@mail.test", "profile_pic", ""));
        ActivityDoctorsListTest.userInSector18();
        ActivityDoctorsList list = ActivityDoctorsListTest.cardiologists();
        RecyclerView doctors = list.getFragmentDoctorAppointment().getView().findViewById(R.id.doctor_appointment_recycler);
        // The adapter check comes first so the text search only runs once rows can exist; the
        // doctor's book button sits in the same row as the name.
        await("doctors", () -> doctors.getAdapter() != null && text(doctors, "Ravi Kumar") != null);
        ((View) text(doctors, "Ravi Kumar").getParent()).findViewById(R.id.bookButton).performClick();

        DoctorTimingActivity timing = next(list, DoctorTimingActivity.class);
        ViewGroup slots = timing.findViewById(R.id.ll_time);
        await("slots", () -> firstSlot(slots) != null);
        TextView slot = firstSlot(slots);
        // The slot shows a 12-hour time; converting it gives the 24-hour form for comparison with
        // date_time below.
        String time = new TimeFormatHelper().get24HourFormattedTime(slot.getText().toString());
        slot.performClick();

        ActivitySelfOrFamilySelect who = next(timing, ActivitySelfOrFamilySelect.class);
        who.findViewById(R.id.forsomeoneelseRB).performClick();
        EnterPatientInformationActivity form = next(who, EnterPatientInformationActivity.class);
        RecyclerView family = form.findViewById(R.id.recycler_familymember);
        await("family", () -> text(family, "Mohan Rao") != null);
        ((View) text(family, "Mohan Rao").getParent()).findViewById(R.id.iv_profile).performClick();
        // Continue only becomes clickable once the member's details have filled the form.
        await("member's details", () -> form.findViewById(R.id.tv_continue).isClickable());
        assertEquals("Father", ((TextView) form.findViewById(R.id.et_relation)).getText().toString());
        form.findViewById(R.id.tv_continue).performClick();

        AppointmentConfirmedActivity confirmed = awaitNext(form, AppointmentConfirmedActivity.class);
        Map<String, Object> booked = a.appointments.get(0);
        assertEquals(Consult.UPCOMING, booked.get("status"));
        assertEquals("Mohan Rao", booked.get("appointment_for"));
        // The appointment is for today at the chosen slot, written as the date, a space and the
        // 24-hour time.
        assertEquals(LocalDate.now() + " " + time, booked.get("date_time"));
        assertEquals(confirmed.getString(R.string.appointment_id_is_string) + " " + booked.get("id"),
                ((TextView) confirmed.findViewById(R.id.tv_appointmentId)).getText().toString());
        confirmed.findViewById(R.id.tc_done).performClick();
        awaitStarted(confirmed, MyAppointmentActivity.class);
    }

    /** The first time slot offered, morning first. */
    static TextView firstSlot(ViewGroup slots) {
        for (int id : new int[]{R.id.morninglayout, R.id.afternonlayout, R.id.eveninglayout}) {
            ViewGroup chips = slots.findViewById(id);
            if (chips.getChildCount() > 0) {
                // The time text sits in the first chip of the first non-empty row; later chips and
                // rows are ignored.
                return chips.getChildAt(0).findViewById(R.id.tv_time);
            }
        }
        return null;
    }
}
