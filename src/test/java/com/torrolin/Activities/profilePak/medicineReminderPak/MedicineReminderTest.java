package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrolin.R;
import com.torrolin.stub.MedicineReminders;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** J42: medicine reminders from the list screen that the profile tab opens. */
public class MedicineReminderTest extends ReminderAppTest {

    @Test
    public void reminderTwiceADayOnChosenDaysIsSavedListedAndSetsItsAlarms() {
        ActivityAddMedicineReminder list = openReminders();
        list.findViewById(R.id.addReminderContainer).performClick();
        ActivitySearchMedicineReminder search = next(list, ActivitySearchMedicineReminder.class);
        ((EditText) search.findViewById(R.id.all_medication_search_ET)).setText("Amoxicillin");
        search.findViewById(R.id.addTxt).performClick();
        ActivitySaveReminder save = next(search, ActivitySaveReminder.class);
        ((Spinner) save.findViewById(R.id.typeOfMedicineSpinner)).setSelection(1);
        await("tablet defaults", () -> "1.0".equals(((EditText) save.findViewById(R.id.medicineAmountTxt)).getText().toString()));

        save.findViewById(R.id.reminderTimingsContainer).performClick();
        ActivitySetTimings timings = nextForResult(save, ActivitySetTimings.class);
        ((Spinner) timings.findViewById(R.id.noOfTimesSpinner)).setSelection(3);
        idle();
        timings.findViewById(R.id.setTxt).performClick();
        returnResult(save, timings);

        save.findViewById(R.id.reminderDaysContainer).performClick();
        ActivitySetDays days = nextForResult(save, ActivitySetDays.class);
        days.findViewById(R.id.selectedDaysOfWeekContainer).performClick();
        days.findViewById(R.id.mondayTxt).performClick();
        days.findViewById(R.id.thursdayTxt).performClick();
        days.findViewById(R.id.setTxtContainer).performClick();
        returnResult(save, days);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 14);
        save.findViewById(R.id.selectedEndDateContainer).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) save.getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialogFragment")).getDialog();
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        System.out.println("timings " + ((TextView) save.findViewById(R.id.reminderTimingsTxt)).getText()
                + " days " + ((TextView) save.findViewById(R.id.reminderDaysTxt)).getText()
                + " start " + ((TextView) save.findViewById(R.id.selectedDateTxt)).getText()
                + " end " + ((TextView) save.findViewById(R.id.selectedEndDateTxt)).getText());
        save.findViewById(R.id.saveUpdateContainer).performClick();
        ActivityAddMedicineReminder saved = awaitNext(save, ActivityAddMedicineReminder.class);
        awaitLoaded(saved);
        List<Map<String, Object>> onServer = MedicineReminders.reminders(user);
        System.out.println(onServer);
        System.out.println(column("select timings from ReminderEntries"));
        System.out.println(column("select alarm_start_date from AlarmEntries"));
        System.out.println(alarmTimes());
        System.out.println(expectedAlarms(end, Calendar.MONDAY, Calendar.THURSDAY));
        assertEquals(expectedAlarms(end, Calendar.MONDAY, Calendar.THURSDAY), alarmTimes());
    }

    /** Every 10 AM and 10 PM still to come on the given weekdays from today to the end date. */
    private static List<Long> expectedAlarms(Calendar end, int... weekdays) {
        List<Long> times = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        while (!day.after(end)) {
            for (int weekday : weekdays) {
                if (day.get(Calendar.DAY_OF_WEEK) == weekday) {
                    for (int hour : new int[]{10, 22}) {
                        Calendar t = (Calendar) day.clone();
                        t.set(Calendar.HOUR_OF_DAY, hour);
                        t.set(Calendar.MINUTE, 0);
                        t.set(Calendar.SECOND, 0);
                        t.set(Calendar.MILLISECOND, 0);
                        if (t.getTimeInMillis() > System.currentTimeMillis()) {
                            times.add(t.getTimeInMillis());
                        }
                    }
                }
            }
            day.add(Calendar.DATE, 1);
        }
        return times;
    }
}
