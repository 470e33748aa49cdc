package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.View;

import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.presenter.MedicineReminderPresenter;
import com.torrolin.stub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    @Before
    public void newProcess() {
        resetSingletons();
        ShadowAlarmManager.setAutoSchedule(true);
        user = loggedInUser();
    }

    @After
    public void endProcess() {
        resetSingletons();
        ShadowAlarmManager.setAutoSchedule(false);
    }

    /** The reminder classes keep their state in statics for the life of a process; a new process starts without. */
    protected static void resetSingletons() {
        try {
            for (Class<?> c : new Class<?>[]{MedicineReminderPresenter.class, SaveReminderExecutor.class,
                    SaveReminderDBExecutor.class, BroadCastReceiverDataHelper.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, f.getType() == int.class ? (Object) 0 : null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The reminders list as the profile tab opens it, once its list has loaded. */
    protected static ActivityAddMedicineReminder openReminders() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityAddMedicineReminder list = Robolectric.buildActivity(ActivityAddMedicineReminder.class,
                new Intent(app, ActivityAddMedicineReminder.class)).setup().get();
        awaitLoaded(list);
        return list;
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
