/*
 * Robolectric tests for the medicine reminder screens, driven by clicking real views and feeding
 * results from each started screen back to the one that opened it. Each test then checks up to
 * three outcomes: the reminder record in the stub server store, rows in the ReminderEntries and
 * AlarmEntries tables, and the scheduled alarm times, compared against lists built locally. The
 * helper expectedAlarms builds future alarm times for a run of days, and saveScreen opens the save
 * screen with a medicine name already filled in. Expected times are built from the clock when the
 * test runs, so any time that has already passed today is left out.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.torrolin.R;
import com.torrolin.stub.MedicineReminders;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: medicine reminders from the list screen that the profile tab opens. */
public class MedicineReminderTest extends ReminderAppTest {

    /**
     * Covers the whole add flow: list, search, save, timings, days and an end date two weeks
     * ahead.
     */
    @Test
    public void reminderTwiceADayOnChosenDaysIsSavedListedAndSetsItsAlarms() {
        ActivityAddMedicineReminder list = openReminders();
        list.findViewById(R.id.addReminderContainer).performClick();
        ActivitySearchMedicineReminder search = next(list, ActivitySearchMedicineReminder.class);
        ((EditText) search.findViewById(R.id.all_medication_search_ET)).setText("Amoxicillin");
        search.findViewById(R.id.addTxt).performClick();
        ActivitySaveReminder save = next(search, ActivitySaveReminder.class);
        ((Spinner) save.findViewById(R.id.typeOfMedicineSpinner)).setSelection(1);
        idle();

        save.findViewById(R.id.reminderTimingsContainer).performClick();
        ActivitySetTimings timings = nextForResult(save, ActivitySetTimings.class);
        ((Spinner) timings.findViewById(R.id.noOfTimesSpinner)).setSelection(3);
        idle();
        timings.findViewById(R.id.setTxt).performClick();
        // Hands the timings screen's result back to the save screen, which needs it before the
        // days are chosen.
        returnResult(save, timings);

        save.findViewById(R.id.reminderDaysContainer).performClick();
        ActivitySetDays days = nextForResult(save, ActivitySetDays.class);
        days.findViewById(R.id.selectedDaysOfWeekContainer).performClick();
        // Only Monday and Thursday are tapped, which the list row later shows as "Mon, Thu".
        days.findViewById(R.id.mondayTxt).performClick();
        days.findViewById(R.id.thursdayTxt).performClick();
        days.findViewById(R.id.setTxtContainer).performClick();
        returnResult(save, days);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 14);
        save.findViewById(R.id.selectedEndDateContainer).performClick();
        idle();
        // The date picker lives in a DialogFragment, so its dialog is reached through the fragment
        // tag rather than ShadowDialog.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) save.getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialogFragment")).getDialog();
        // Calendar.MONTH is zero-based, as is DatePicker's month argument, so it passes through
        // unchanged.
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        save.findViewById(R.id.saveUpdateContainer).performClick();

        ActivityAddMedicineReminder saved = awaitNext(save, ActivityAddMedicineReminder.class);
        assertEquals("Mon, Thu | 10:00 AM, 10:00 PM", text(row(saved, "Amoxicillin"), R.id.alarmDaysTxt));
        Map<String, Object> reminder = MedicineReminders.reminders(user).get(0);
        // Compares the stored fields as one list so a mismatch shows all five values together.
        assertEquals(Arrays.asList("selected", "Mon, Thu", day(0), day(14), Arrays.asList("10:00 AM", "10:00 PM")),
                Arrays.asList(reminder.get("frequency"), reminder.get("days_name"), reminder.get("start_date"),
                        reminder.get("end_date"), reminder.get("timing")));
        assertEquals(Arrays.asList("10:00 AM, 10:00 PM"), column("select timings from ReminderEntries"));
        // Days 0 to 14 at 10:00 and 22:00, kept only on Mondays and Thursdays and only if still in
        // the future.
        List<Long> expected = expectedAlarms(14, 0, new int[]{10, 22}, Calendar.MONDAY, Calendar.THURSDAY);
        assertEquals(expected, alarmTimes());
        // Counts AlarmEntries rows rather than alarm times; the expected four equals the two
        // weekdays times the two daily times.
        assertEquals(4, column("select alarm_record_counter from AlarmEntries").size());
    }

    @Test
    public void intervalReminderRingsEveryFewDays() {
        // Seeds an interval reminder every 3 days over 12 days at 07:00 AM.
        seedReminder("Iron", "Interval", "3", 12, "07:00 AM");
        ActivityAddMedicineReminder list = openReminders();
        assertEquals("Every 3 Days | 07:00 AM", text(row(list, "Iron"), R.id.alarmDaysTxt));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        List<Long> expected = new ArrayList<>();
        // The update clause advances the day counter and the calendar together, giving candidates
        // on days 0, 3, 6, 9 and 12. That is five times at 07:00, and today's is dropped if 07:00
        // has already passed.
        for (int d = 0; d <= 12; d += 3, first.add(Calendar.DATE, 3)) {
            if (first.getTimeInMillis() > System.currentTimeMillis()) {
                expected.add(first.getTimeInMillis());
            }
        }
        assertEquals(expected, alarmTimes());
    }

    @Test
    public void tappingAReminderShowsItsDetail() {
        // Two daily times are seeded, and the detail screen is expected to describe them as "Twice
        // a day".
        seedReminder("Cetirizine", "selected", "Tue, Sat", 10, "08:00 AM", "09:00 PM");
        ActivityAddMedicineReminder list = openReminders();
        row(list, "Cetirizine").findViewById(R.id.parentMedicineReminderContainer).performClick();
        ActivityReminderDetail detail = next(list, ActivityReminderDetail.class);
        // The detail screen fills its fields later, so the test waits for the name before reading
        // the other fields.
        await("detail", () -> "Cetirizine".equals(text(detail, R.id.medicineNameValueTxt)));
        assertEquals("08:00 AM, 09:00 PM", text(detail, R.id.timingsTxt));
        assertEquals("Tue, Sat", text(detail, R.id.whichDaysTxt));
        assertEquals("Twice a day", text(detail, R.id.howManyTimesADayTxt));
        assertEquals("Reminder on", text(detail, R.id.reminderSwitchOnOffTxt));
    }

    @Test
    public void switchingAReminderOffCancelsItsAlarmsAndOnSetsThemAgain() {
        seedReminder("Cetirizine", "Everyday", "Everyday", 3, "08:00 AM");
        ActivityAddMedicineReminder list = openReminders();
        List<Long> alarms = alarmTimes();
        // Days 0 to 3 at 08:00: up to four times, three if 08:00 has passed today.
        assertEquals(expectedAlarms(3, 0, new int[]{8}), alarms);
        row(list, "Cetirizine").findViewById(R.id.parentMedicineReminderContainer).performClick();
        ActivityReminderDetail detail = next(list, ActivityReminderDetail.class);
        await("detail", () -> "Cetirizine".equals(text(detail, R.id.medicineNameValueTxt)));
        SwitchCompat onOff = detail.findViewById(R.id.reminderONOFFSwitch);

        // Turning the switch off is expected to clear every alarm and set is_active false in the
        // stored reminder.
        onOff.setChecked(false);
        await("alarms cancelled", () -> alarmTimes().isEmpty());
        assertEquals(false, MedicineReminders.reminders(user).get(0).get("is_active"));
        assertEquals("Reminder off", text(detail, R.id.reminderSwitchOnOffTxt));
        onOff.setChecked(true);
        await("alarms set again", () -> alarms.equals(alarmTimes()));
    }

    @Test
    public void editingTheTimeOfAReminderMovesItsAlarms() {
        seedReminder("Cetirizine", "Everyday", "Everyday", 3, "08:00 AM");
        ActivityAddMedicineReminder list = openReminders();
        row(list, "Cetirizine").findViewById(R.id.editReminderTxt).performClick();
        ActivitySaveReminder save = awaitNext(list, ActivitySaveReminder.class);
        assertEquals("08:00 AM", text(save, R.id.reminderTimingsTxt));

        save.findViewById(R.id.reminderTimingsContainer).performClick();
        ActivitySetTimings timings = nextForResult(save, ActivitySetTimings.class);
        idle();
        // Tapping the first timing row opens the time dialog; getLatestDialog returns the most
        // recently shown dialog, which is that one.
        timings.<android.support.v7.widget.RecyclerView>findViewById(R.id.noOfTimesRecycler).getChildAt(0).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // Hours 9 and minutes 30 give 09:30 AM, checked on the save screen before saving.
        time.<NumberPicker>findViewById(R.id.hoursNumberPicker).setValue(9);
        time.<NumberPicker>findViewById(R.id.minutesNumberPicker).setValue(30);
        time.findViewById(R.id.setTxt).performClick();
        timings.findViewById(R.id.setTxt).performClick();
        returnResult(save, timings);
        assertEquals("09:30 AM", text(save, R.id.reminderTimingsTxt));
        save.findViewById(R.id.saveUpdateContainer).performClick();

        awaitNext(save, ActivityAddMedicineReminder.class);
        assertEquals(Arrays.asList("09:30 AM"), MedicineReminders.reminders(user).get(0).get("timing"));
        // Same three days, now at 09:30, so the alarms must move both hour and minute.
        await("alarms moved", () -> alarmTimes().equals(expectedAlarms(3, 30, new int[]{9})));
    }

    @Test
    public void editingAReminderKeepsItsAmountAndUnitAndEndsItAfterTheChosenDuration() {
        seedReminder("Cetirizine", "Everyday", "Everyday", 3, "08:00 AM");
        // Amount and unit are put straight into the stored record, so the edit screen must load
        // them from it rather than use defaults.
        MedicineReminders.reminders(user).get(0).put("amount", "0.5");
        MedicineReminders.reminders(user).get(0).put("unit", "capsule");
        ActivityAddMedicineReminder list = openReminders();
        row(list, "Cetirizine").findViewById(R.id.editReminderTxt).performClick();
        ActivitySaveReminder save = awaitNext(list, ActivitySaveReminder.class);
        save.findViewById(R.id.reminderDurationContainer).performClick();
        ActivitySetDuration duration = nextForResult(save, ActivitySetDuration.class);
        // Accepts the duration screen's default without moving the slider; the end date is then
        // expected five days from today.
        duration.findViewById(R.id.setTxt).performClick();
        returnResult(save, duration);
        save.findViewById(R.id.saveUpdateContainer).performClick();

        awaitNext(save, ActivityAddMedicineReminder.class);
        Map<String, Object> saved = MedicineReminders.reminders(user).get(0);
        assertEquals(Arrays.asList("0.5", "capsule", day(5)), Arrays.asList(saved.get("amount"), saved.get("unit"), saved.get("end_date")));
    }

    @Test
    public void deletingRemindersRemovesThemFromServerDatabaseAndAlarms() {
        seedReminder("Cetirizine", "Everyday", "Everyday", 3, "08:00 AM");
        seedReminder("Metformin", "Everyday", "Everyday", 3, "09:00 PM");
        ActivityAddMedicineReminder list = openReminders();

        // Deleting the first of two reminders must leave only Metformin's 21:00 alarms and rows.
        row(list, "Cetirizine").findViewById(R.id.deleteReminderTxt).performClick();
        await("one left", () -> alarmTimes().equals(expectedAlarms(3, 0, new int[]{21})));
        assertEquals(Arrays.asList("Metformin"), column("select medication_name from ReminderEntries"));
        assertEquals(Arrays.asList("Metformin"), column("select distinct medication_name from AlarmEntries"));
        row(list, "Metformin").findViewById(R.id.deleteReminderTxt).performClick();
        await("none left", () -> alarmTimes().isEmpty());
        assertTrue(MedicineReminders.reminders(user).isEmpty());
        // Summing both row counts means the assertion fails if either table still holds a row.
        assertEquals(0, column("select reminder_id from ReminderEntries").size() + column("select reminder_id from AlarmEntries").size());
    }

    @Test
    public void reminderWithoutAValidAmountIsRefused() {
        ActivitySaveReminder save = saveScreen("Amoxicillin");
        ((Spinner) save.findViewById(R.id.typeOfMedicineSpinner)).setSelection(1);
        idle();
        EditText amount = save.findViewById(R.id.medicineAmountTxt);
        // Both an empty amount and a fraction written as "1/2" must set an error on the field.
        for (String refused : new String[]{"", "1/2"}) {
            amount.setText(refused);
            save.findViewById(R.id.saveUpdateContainer).performClick();
            idle();
            assertNotNull(amount.getError());
        }
        assertTrue(MedicineReminders.reminders(user).isEmpty());
        // A refused save must not open any next screen.
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void durationChosenOnItsScreenIsShownAndReopened() {
        ActivitySaveReminder save = saveScreen("Amoxicillin");
        save.findViewById(R.id.reminderDurationContainer).performClick();
        ActivitySetDuration duration = nextForResult(save, ActivitySetDuration.class);
        duration.findViewById(R.id.setTxt).performClick();
        returnResult(save, duration);
        // The default duration is shown as "5 days".
        assertEquals("5 days", text(save, R.id.reminderDurationTxt));
        save.findViewById(R.id.reminderDurationContainer).performClick();
        // Reopening the duration screen must pass the current slider position; the default "5
        // days" is expected as progress 3.
        assertEquals(3, shadowOf(save).getNextStartedActivity().getIntExtra("CURRENT_DURATION_PROGRESS", 0));
    }

    @Test
    public void reminderSavedWhileOfflineIsSentWhenRetried() {
        ActivitySaveReminder save = saveScreen("Amoxicillin");
        ((Spinner) save.findViewById(R.id.typeOfMedicineSpinner)).setSelection(1);
        idle();
        ((EditText) save.findViewById(R.id.medicineAmountTxt)).setText("1");
        ConnectivityManager connectivity = (ConnectivityManager) save.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline save.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the save is expected to show the no-internet layout instead of
        // leaving the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        save.findViewById(R.id.saveUpdateContainer).performClick();
        assertEquals(View.VISIBLE, save.findViewById(R.id.noInternetLayout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retrying once the network is back must send the reminder and return to the list.
        save.findViewById(R.id.try_again_button_internet).performClick();
        awaitNext(save, ActivityAddMedicineReminder.class);
        assertEquals("Amoxicillin", MedicineReminders.reminders(user).get(0).get("medication_name"));
    }

    @Test
    public void switchingAnEditedReminderToOnceADayKeepsOneTime() {
        // Seeded with two daily times, so switching to once a day must drop one of them.
        seedReminder("Cetirizine", "Everyday", "Everyday", 3, "08:00 AM", "09:00 PM");
        ActivityAddMedicineReminder list = openReminders();
        row(list, "Cetirizine").findViewById(R.id.editReminderTxt).performClick();
        ActivitySaveReminder save = awaitNext(list, ActivitySaveReminder.class);
        save.findViewById(R.id.reminderTimingsContainer).performClick();
        ActivitySetTimings timings = nextForResult(save, ActivitySetTimings.class);
        idle();
        ((Spinner) timings.findViewById(R.id.noOfTimesSpinner)).setSelection(2);
        idle();
        timings.findViewById(R.id.setTxt).performClick();
        returnResult(save, timings);
        save.findViewById(R.id.saveUpdateContainer).performClick();

        awaitNext(save, ActivityAddMedicineReminder.class);
        Map<String, Object> saved = MedicineReminders.reminders(user).get(0);
        assertEquals("Once a day", saved.get("times_in_day"));
        assertEquals(1, ((List<?>) saved.get("timing")).size());
    }

    @Test
    public void durationSliderAtItsEndIsContinuous() {
        ActivitySaveReminder save = saveScreen("Amoxicillin");
        save.findViewById(R.id.reminderDurationContainer).performClick();
        ActivitySetDuration duration = nextForResult(save, ActivitySetDuration.class);
        SeekBar slider = duration.findViewById(R.id.durationSeekBar);
        // Setting the slider to its maximum is expected to mean a duration with no end, shown as
        // "Continuous".
        slider.setProgress(slider.getMax());
        // setProgress does not call onStopTrackingTouch, which is fired only for touch, so the
        // test calls it to act as the user lifting a finger.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        duration.findViewById(R.id.setTxt).performClick();
        returnResult(save, duration);
        assertEquals("Continuous", text(save, R.id.reminderDurationTxt));
    }

    /** The save screen as the search screen opens it for a medicine. */
    private static ActivitySaveReminder saveScreen(String medicine) {
        // Builds the intent with the same extras the search screen sends, so tests can start at
        // the save screen directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySaveReminder.class);
        intent.putExtra("come_from", 1);
        intent.putExtra("REMINDER_MEDICINE_NAME", medicine);
        // setup() runs the activity through create, start and resume, so its views are ready when
        // returned.
        return Robolectric.buildActivity(ActivitySaveReminder.class, intent).setup().get();
    }

    /** The times still to come, to the given day, at the hours and minute on the weekdays (every day when none). */
    private static List<Long> expectedAlarms(int lastDay, int minute, int[] hours, Integer... weekdays) {
        // Times are listed day by day, and within a day in the order of hours given. This order
        // must match how alarmTimes reports them for the equals checks to pass.
        List<Long> times = new ArrayList<>();
        // One calendar is reused for every day: each hour, minute, second and millisecond is set
        // fresh, while the date moves on only at the end of each day.
        Calendar t = Calendar.getInstance();
        for (int d = 0; d <= lastDay; d++) {
            for (int hour : hours) {
                t.set(Calendar.HOUR_OF_DAY, hour);
                t.set(Calendar.MINUTE, minute);
                t.set(Calendar.SECOND, 0);
                t.set(Calendar.MILLISECOND, 0);
                // weekdays is Integer varargs, so Arrays.asList gives a List<Integer> whose
                // contains matches the boxed DAY_OF_WEEK. An int array would become a list holding
                // one array and never match.
                boolean onDay = weekdays.length == 0 || Arrays.asList(weekdays).contains(t.get(Calendar.DAY_OF_WEEK));
                // Drops times at or before now. For example, lastDay 3 and hour 8 yields four
                // times, or three if 08:00 today has passed.
                if (onDay && t.getTimeInMillis() > System.currentTimeMillis()) {
                    times.add(t.getTimeInMillis());
                }
            }
            // Moves to the next day only after all hours for the current day have been checked.
            t.add(Calendar.DATE, 1);
        }
        return times;
    }
}
