/*
 * Checks the medicine reminder alarm path under Robolectric. Each test seeds one reminder through
 * the ReminderAppTest helpers, opens the reminder list, fires the next alarm and builds
 * ActivityReminder from the intent that alarm started. The tests then click the snooze or taken
 * container, or press back, and check what the alarm list, the SnoozeEntries table, the vibrator
 * or the media player show afterwards. Snooze length, vibration and sound preferences are written
 * before any reminder is seeded.
 */
package com.torrolin.Global.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderAppTest;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: a due reminder alarm opens the reminder screen; snooze and taken. */
public class MedicineReminderAlarmReceiverTest extends ReminderAppTest {

    @Test
    public void dueAlarmShowsItsDoseWhereSnoozeSetsAnAlarmAndTakenCloses() {
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // Snooze length in minutes; the later check adds 10 * 60 * 1000 = 600,000 ms to the due
        // time.
        prefs.putInt("IS_REMINDER_SNOOZE_DURATION", 10);
        prefs.putBoolean("IS_REMINDER_VIBERATION", true);
        seedReminder("Cetirizine", "Everyday", "Everyday", 7, "08:00 PM");
        openReminders();

        // The returned value is compared with due plus milliseconds below, so it is the alarm's
        // trigger time in epoch milliseconds.
        long due = fireNextAlarm();
        ActivityReminder reminder = reminderScreen();
        assertEquals("Cetirizine", rowText(reminder, R.id.medicationNameTxt));
        assertEquals("08:00 PM", rowText(reminder, R.id.medicineTimeTxt));
        Vibrator vibrator = (Vibrator) reminder.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // The snooze click finishes the screen, and the only alarm checked next is due plus 10
        // minutes.
        reminder.findViewById(R.id.snoozeContainer).performClick();
        assertTrue(reminder.isFinishing());
        assertEquals(due + 10 * 60 * 1000, fireNextAlarm());
        ActivityReminder snoozed = reminderScreen();
        assertEquals("Cetirizine", rowText(snoozed, R.id.medicationNameTxt));
        // Taken must both stop the vibration and leave no row in SnoozeEntries, so the snooze made
        // above does not ring again.
        snoozed.findViewById(R.id.takenContainer).performClick();
        assertTrue(snoozed.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, column("select snooze_id from SnoozeEntries").size());

        // The dose's row has moved on to the next day's alarm.
        assertEquals(due + 24 * 60 * 60 * 1000, fireNextAlarm());
        assertEquals("Cetirizine", rowText(reminderScreen(), R.id.medicationNameTxt));
    }

    /** An alarm that rang half an hour ago and is snoozed now rings again a full snooze after the tap. */
    @Test
    public void snoozeTappedLateWaitsItsFullLengthFromTheTap() {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putInt("IS_REMINDER_SNOOZE_DURATION", 10);
        seedReminder("Cetirizine", "Everyday", "Everyday", 7, "08:00 PM");
        openReminders();

        fireNextAlarm();
        Intent rang = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Overwrites the ring time with a single time 30 minutes (1,800,000 ms) before now, so the
        // screen looks as if it rang late. A snooze measured from that time would fall 20 minutes
        // in the past and fail the lower bound below.
        rang.putExtra("REMINDER_START_DATE_LIST", new ArrayList<>(Collections.singletonList(System.currentTimeMillis() - 30 * 60 * 1000)));
        ActivityReminder reminder = Robolectric.buildActivity(ActivityReminder.class, rang).setup().get();
        // The alarms before the tap are removed from those after it, so only alarms the tap
        // created remain. removeAll drops every equal value.
        List<Long> before = alarmTimes();
        long tapped = System.currentTimeMillis();
        reminder.findViewById(R.id.snoozeContainer).performClick();
        long done = System.currentTimeMillis();
        List<Long> snoozes = alarmTimes();
        snoozes.removeAll(before);
        assertEquals(1, snoozes.size());
        // tapped and done bracket the click, so the new alarm must lie 10 minutes after some
        // moment during the tap, whatever time the click itself took.
        assertTrue(snoozes.get(0) >= tapped + 10 * 60 * 1000 && snoozes.get(0) <= done + 10 * 60 * 1000);
    }

    @Test
    public void leavingTheReminderWithBackStopsItsSound() {
        // Sound is played only with this flag on and a non-zero ring volume, which is why the
        // stream is set to 5 below.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putBoolean("IS_REMINDER_VOLUME", true);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on. The first one is taken to be the
        // reminder's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        seedReminder("Cetirizine", "Everyday", "Everyday", 7, "08:00 PM");
        openReminders();

        fireNextAlarm();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityReminder> controller = Robolectric.buildActivity(ActivityReminder.class, started).setup();
        assertTrue(players.get(0).isPlaying());
        controller.get().onBackPressed();
        // Runs the rest of the lifecycle after back, so the check below holds after destroy.
        controller.pause().stop().destroy();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next screen the
     * alarms started. setup takes the activity through create, start and resume.
     */
    private static ActivityReminder reminderScreen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityReminder.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityReminder.class, started).setup().get();
    }

    private static String rowText(ActivityReminder reminder, int id) {
        RecyclerView rows = reminder.findViewById(R.id.reminderRecyclerList);
        // Needs at least one laid-out row; with none, getChildAt(0) is null and this throws.
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }
}
