/*
 * Checks the home screen's profile tab: the steps and sleep figures read from the health data
 * store, the screen each menu row starts, and logout with and without a network. Health records
 * are planted with record() before the home screen opens, and the day spinner switches the figures
 * between today, yesterday and the week. Menu taps are checked one at a time by taking the next
 * started intent from the home activity's shadow. The logout tests check the app side through
 * preferences, the reminders table and the login screen, and the server side through a direct HTTP
 * call.
 */
package com.torrolin.Activities.homePak;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.torrolin.Activities.BookmarkedDocPak.ActivityBookmarkedDoctors;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.healtharticlepack.BookMarkedArticleActivity;
import com.torrolin.Activities.loginpack.ActivityTermsAndConditions;
import com.torrolin.Activities.profilePak.ActivityContactUs;
import com.torrolin.Activities.profilePak.ActivityPreferences;
import com.torrolin.Activities.profilePak.ActivityProfileChangePassword;
import com.torrolin.Activities.profilePak.ActivitySavedInfo;
import com.torrolin.Activities.profilePak.ActivityUserFeedback;
import com.torrolin.Activities.profilePak.completeprofilePak.CompleteProfileActivity;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityEnterLockerPin;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityAddMedicineReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderDBContract;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderSQLiteOpenHelper;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.Activities.loginpack.ActivityMainLoginSignUp;
import com.torrolin.R;
import com.torrolin.stub.Home;
import com.torrolin.Utils.MySharedPreferences;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

/** J15 and J16: steps and sleep from the health store, the menu rows, logout (J9). */
public class FragmentProfileTest extends HomeTest {

    /**
     * One hour in milliseconds, for placing records relative to midnight.
     */
    private static final long HOUR = 3600000L;

    /**
     * Builds one record from alternating key and value arguments and inserts it under the given
     * type. Each value is stored as a long through longValue, so a calorie of 180.6 becomes 180.
     * An odd argument count throws ArrayIndexOutOfBoundsException, and a value that is not a
     * Number throws ClassCastException.
     */
    private static void record(String type, Object... keyValues) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            v.put((String) keyValues[i], ((Number) keyValues[i + 1]).longValue());
        }
        HealthDataStore.insert(type, v);
    }

    private static String text(ActivityHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsAndSleepForTodayYesterdayAndWeek() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Start of today in local time; yesterday's records go before it and today's at or after
        // it.
        long midnight = c.getTimeInMillis();
        // Empties the store so records left by other tests don't add to the totals.
        HealthDataStore.clearRecords();
        String step = HealthConstants.StepCount.HEALTH_DATA_TYPE;
        String sleep = HealthConstants.Sleep.HEALTH_DATA_TYPE;
        // Today's sleep: 450 minutes ending now, shown as 7:30.
        record(sleep, "start_time", now - 450 * 60000L, "end_time", now, "time_offset", 0);
        // Yesterday's sleep ends 14 hours before midnight, at 10:00 yesterday, and lasts 375
        // minutes, shown as 6:15.
        record(sleep, "start_time", midnight - 14 * HOUR - 375 * 60000L, "end_time", midnight - 14 * HOUR, "time_offset", 0);
        // Today's steps: distance 3150 shows as 3.15 kms, and calorie 180.6 is stored as 180.
        record(step, "start_time", midnight, "count", 4200, "calorie", 180.6, "distance", 3150);
        // Yesterday's steps fall at noon: 3000 steps, distance 2000 shown as 2.0 kms, 120 Kcal.
        record(step, "start_time", midnight - 12 * HOUR, "count", 3000, "calorie", 120, "distance", 2000);

        ActivityHome home = home();
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(3).select();
        await("today", () -> text(home, R.id.stepsWalkTxt).equals("4200") && text(home, R.id.timeSleptTxt).equals("7:30"));
        assertEquals("3.15 kms / 180 Kcal Burnt", text(home, R.id.kmsCaloriesTxt));

        Spinner days = home.findViewById(R.id.daySpinner);
        // Spinner position 1 is yesterday and position 2 is the week.
        days.setSelection(1);
        await("yesterday", () -> text(home, R.id.stepsWalkTxt).equals("3000") && text(home, R.id.timeSleptTxt).equals("6:15"));
        assertEquals("2.0 kms / 120 Kcal Burnt", text(home, R.id.kmsCaloriesTxt));

        // The week runs from Sunday; on a Sunday yesterday's records belong to the week before.
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // Week sleep is averaged over the days so far, which Calendar counts from 1 on Sunday to 7
        // on Saturday. On a Wednesday (4) that is (450 + 375) / 4 = 206 minutes, shown as 3:26. On
        // a Sunday it is 450 / 1, shown as 7:30.
        long avg = (450 + (sunday ? 0 : 375)) / Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        days.setSelection(2);
        // Week steps are summed, not averaged: 4200 + 3000 = 7200, or only today's 4200 on a
        // Sunday.
        await("week", () -> text(home, R.id.stepsWalkTxt).equals(sunday ? "4200" : "7200")
                && text(home, R.id.timeSleptTxt).equals(avg / 60 + ":" + avg % 60));
        assertTrue(text(home, R.id.tv_stepwalked_text).startsWith("Steps Walked ("));
    }

    @Test
    public void everyMenuRowOpensItsScreen() {
        // A stored locker pin and a full profile set the state the rows are checked in: medical
        // records is expected to start the pin entry screen, and at 100 percent the completion
        // text reads Edit profile.
        user.data.put("locker_pin", "1234");
        user.profilePercentage = 100;
        ActivityHome home = home();
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(3).select();
        MySharedPreferences prefs = new MySharedPreferences(home);
        // The percentage text is read only after the app flags that the server's percentage
        // arrived.
        await("percentage read", () -> prefs.getBoolean("IS_PROFILE_PERCENTAGE_RECEIVED_KEY"));
        assertEquals("100%", text(home, R.id.progressPercentageTxt));
        assertEquals("Edit profile", text(home, R.id.completeProfile));
        Object[][] rows = {{R.id.appointmentsTxt, MyAppointmentActivity.class}, {R.id.onlineConsultationsTxt, ActivityOnlineConsultations.class},
                {R.id.medicineRemindersTxt, ActivityAddMedicineReminder.class}, {R.id.medicalRecordsTxt, ActivityEnterLockerPin.class},
                {R.id.bookmarkedDoctorsTxt, ActivityBookmarkedDoctors.class}, {R.id.bookmarkedArticleTxt, BookMarkedArticleActivity.class},
                {R.id.savedInfoTxt, ActivitySavedInfo.class}, {R.id.myFamilyTxt, ActivityMyFamily.class},
                {R.id.aboutMySwaasthTxt, AboutActivity.class}, {R.id.feedbackTxt, ActivityUserFeedback.class},
                {R.id.preferencesTxt, ActivityPreferences.class}, {R.id.changePasswordTxt, ActivityProfileChangePassword.class},
                {R.id.completeProfile, CompleteProfileActivity.class}, {R.id.contactUsTxt, ActivityContactUs.class}};
        for (Object[] row : rows) {
            home.findViewById((Integer) row[0]).performClick();
            // Taking the intent removes it, so each row is matched with the screen its own tap
            // started, and the check after the loop shows no tap started a second one.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.shareAppTxt).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent carries the app's
        // store page as text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torrolin&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.rateMySwaasthTxt).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        // Rating opens the app's store page as a view intent.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torrolin", rate.getDataString());

        // The about row is tapped again because the loop above already took its intent.
        home.findViewById(R.id.aboutMySwaasthTxt).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_terms).performClick();
        assertEquals(ActivityTermsAndConditions.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionOnServerAndApp() throws Exception {
        ActivityHome home = home();
        MySharedPreferences prefs = new MySharedPreferences(home);
        // Logout is tested only once the push subscription id is stored and the server lists a
        // device for the user.
        await("subscribed", () -> prefs.getString("s_id") != null && !Home.devicesOf(user).isEmpty());
        // Lets pending work finish, so the session id and token read next are final.
        awaitSettled();
        String sid = prefs.getString("s_id");
        String token = prefs.getString("access_token");
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(3).select();

        home.findViewById(R.id.logoutTxt).performClick();
        Intent login = awaitStarted(home, ActivityMainLoginSignUp.class);
        // Only these two flags are masked out, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getString("access_token"));
        await("push subscription and device gone", () -> server.home.subscription(sid) == null && Home.devicesOf(user).isEmpty());
        // The old token goes straight to the server: a 401 shows the session ended there, not only
        // in the app.
        Response old = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "client/app/patientProfilePercentage/")
                .header("Authorization", "Bearer " + token).build()).execute();
        assertEquals(401, old.code());
    }

    @Test
    public void logoutWithoutNetworkClearsTheReminders() {
        ActivityHome home = home();
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(3).select();
        // Plants a reminder row directly in the reminders database.
        ReminderSQLiteOpenHelper db = new ReminderSQLiteOpenHelper(home, 1);
        ContentValues reminder = new ContentValues();
        reminder.put(ReminderDBContract.ReminderEntry.MEDICATION_NAME, "Paracetamol");
        db.getWritableDatabase().insert(ReminderDBContract.ReminderEntry.TABLE_NAME, null, reminder);
        // With no active network, logout can't reach the server, yet it must still start the login
        // screen and empty the reminders table.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        home.findViewById(R.id.logoutTxt).performClick();
        awaitStarted(home, ActivityMainLoginSignUp.class);
        await("reminders cleared", () -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), ReminderDBContract.ReminderEntry.TABLE_NAME) == 0);
    }
}
