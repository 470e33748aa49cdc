package com.torrolin.Global.receiver;

import android.content.Intent;

import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J42: after a reboot the reminders' alarms are set again from the local database. */
public class AlarmBootCompletedReceiverTest extends ReminderAppTest {

    @Test
    public void bootSetsTheAlarmsOfEachReminderAgain() {
        seedReminder("Cetirizine", "selected", "Mon, Thu", 14, "10:00 AM");
        seedReminder("Metformin", "selected", "Tue, Sat", 14, "09:00 PM");
        seedReminder("Iron", "Interval", "3", 14, "07:00 AM");
        openReminders();
        List<Long> before = alarmTimes();
        assertEquals(3, column("select reminder_id from ReminderEntries").size());

        // A reboot drops every alarm and starts a new process.
        alarmManager().cancelAll();
        newProcess();
        assertTrue(alarmTimes().isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(before, alarmTimes());
    }
}
