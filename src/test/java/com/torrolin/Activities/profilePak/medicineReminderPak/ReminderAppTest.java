package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the reminder tests: a logged-in user, the app's reminder singletons made afresh for each
 * test (as in a new process), and the alarms as the phone runs them: the scheduled alarms are read
 * from the AlarmManager, and the clock is moved on to fire them.
 */
public abstract class ReminderAppTest extends AppTest {

    protected Accounts.Account user;
    private Intent lastRequest;
    private TimeZone zone;

    @Before
    public void reminderPhone() {
        ShadowAlarmManager.setAutoSchedule(true);
        // A spinner tells its listener of a new selection after layout, as on a phone.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The phone keeps a zone without summer time, so that a day is always 24 hours long.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        user = loggedInUser();
        // The phone has an alarm sound.
        Context app = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void endProcess() {
        ShadowAlarmManager.setAutoSchedule(false);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        TimeZone.setDefault(zone);
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** A date so many days from today, as yyyy-MM-dd. */
    protected static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return String.format(Locale.ENGLISH, "%tF", c);
    }

    /** A reminder of the user's on the server, from today to the given day, at the given times. */
    protected int seedReminder(String name, String frequency, String days, int lastDay, String... timing) {
        return server.medicineReminders.add(user, "medication_name", name, "medication_type", "Tablets",
                "amount", "1.0", "unit", "tablet", "method", "Swallow", "times_in_day", new String[]{"Once a day", "Twice a day", "Thrice a day"}[timing.length - 1],
                "prescribe_by", "Self", "doctor", "", "frequency", frequency, "days_name", days,
                "start_date", day(0), "end_date", day(lastDay), "timing", Arrays.asList(timing));
    }

    /** The reminders list as the profile tab opens it, once its list has loaded. */
    protected static ActivityAddMedicineReminder openReminders() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityAddMedicineReminder list = Robolectric.buildActivity(ActivityAddMedicineReminder.class,
                new Intent(app, ActivityAddMedicineReminder.class)).setup().get();
        awaitLoaded(list);
        return list;
    }

    /** The list row that shows the medicine. */
    protected static View row(Activity list, String medicine) {
        RecyclerView rows = list.findViewById(R.id.medicineRecyclerList);
        await(medicine + " listed", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (medicine.equals(text(rows.getChildAt(i), R.id.medicineNameTxt))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (medicine.equals(text(rows.getChildAt(i), R.id.medicineNameTxt))) {
                return rows.getChildAt(i);
            }
        }
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void awaitLoaded(Activity a) {
        await("loaded", () -> a.findViewById(R.id.full_screen_progress_layout).getVisibility() != View.VISIBLE);
    }

    /** Starts the screen that the activity started for a result. */
    protected <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
        lastRequest = shadowOf(from).peekNextStartedActivity();
        return next(from, expected);
    }

    /** Hands the result that the screen finished with back to the screen that started it. */
    protected void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(lastRequest, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The times of the alarms set, earliest first. */
    protected static List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
            times.add(a.triggerAtTime);
        }
        times.sort(null);
        return times;
    }

    /**
     * Moves the clock on to the next alarm, which the system then delivers, and returns its time.
     * The app's times are wall-clock times; the shadow counts them on its own clock.
     */
    protected static long fireNextAlarm() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager()).peekNextScheduledAlarm();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(next.triggerAtTime - SystemClock.elapsedRealtime()));
        return next.triggerAtTime;
    }

    /** The first column of each row the query gives on the app's reminder database. */
    protected static List<String> column(String sql, String... args) {
        SQLiteDatabase db = new ReminderSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> values = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }
}
