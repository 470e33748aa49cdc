/*
 * Shows the alarm screen for medicine reminders that fired together. On open it plays the default
 * alarm ringtone and/or vibrates, depending on saved preferences, then lists the due medicines
 * from parallel lists passed in the intent. Tapping skip or taken empties the snooze table and
 * closes the screen. Tapping snooze copies each reminder into that table with a later start,
 * schedules one exact broadcast alarm per distinct start time, and writes the updated alarm
 * bookkeeping back to shared preferences as JSON.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torrolin.Adapters.MedicalRecordAdapter.ReminderAdapter;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.receiver.MedicineReminderAlarmReceiver;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ActivityReminder extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = "ActivityReminder";
    private CustomTextView mMedicineNameTxt;
    private RecyclerView mReminderRecyclerList;
    private TimeFormatHelper mTimeFormatHelper;
    private MySharedPreferences mMySharedPreferences;
    private ReminderAdapter mReminderAdapter;
    private ReminderSQLiteOpenHelper mReminderSQLiteOpenHelper;
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Parallel lists in which index i of every list describes the same reminder; all but
     * mAlarmTimingList come from the intent in getDataFromIntent, so they must share one length
     * and order.
     */
    private ArrayList<String> mMedicationNameList, mMedicationTypeList, mAlarmTimingList,
            mMedicationAmountList, mIntervalList, mFrequencyList;
    private ArrayList<Integer> mAlarmHrsList, mAlarmMinsList, mReminderIdList, mSnoozeIdList, mIsActiveList;
    private ArrayList<Long> mAlarmStartDateList, mAlarmEndDateList;
    private BroadCastReceiverDataHelper mBroadCastReceiverDataHelper;

    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * Snooze length in minutes, read in onCreate and used both for the stored snooze start and for
     * the scheduled alarm time.
     */
    private int mSnoozeMinutes = 0;
    /**
     * Highest snooze_id among the incoming reminders; starting at -1 means that, with no incoming
     * ids, the first inserted row gets 0.
     */
    private int mMaxSnoozeId = -1;
    /**
     * Highest alarm request code so far; seeded from the stored bookkeeping in
     * scheduleSnoozeAlarms and raised by one per new alarm, so each PendingIntent gets its own
     * code.
     */
    private int ALARM_ID = -1;

    private final String SQL_SELECT_SNOOZE_TABLE = "select snooze_id from SnoozeEntries";
    private final String SQL_DELETE_FROM_SNOOZE_TABLE = "delete from SnoozeEntries";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMySharedPreferences = new MySharedPreferences(this);
        String access_token = mMySharedPreferences.getString("access_token", "");
        // Without a stored access token no layout, ringtone, vibrator or database is set up, which
        // is why onDestroy checks each of them for null.
        if (!access_token.equals("")) {
            setContentView(R.layout.activity_reminder);

            Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            final boolean isVibrationOn = mMySharedPreferences.getBoolean("IS_REMINDER_VIBERATION");
            final boolean isVolume = mMySharedPreferences.getBoolean("IS_REMINDER_VOLUME");
            mSnoozeMinutes = mMySharedPreferences.getInt("IS_REMINDER_SNOOZE_DURATION");

            if (isVibrationOn)
                vibrator.vibrate(new long[]{500, 500, 500}, -1);
            if (isVolume)
                ringtone.play();

            initViews();
            mTimeFormatHelper = new TimeFormatHelper();

            mReminderAdapter = new ReminderAdapter(this);

            mReminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(this, 3);
            mSQLiteDatabase = mReminderSQLiteOpenHelper.getWritableDatabase();

            Gson gson = new Gson();
            String maxSafeDurationJson = mMySharedPreferences.getString("SELECTED_REMINDER_MAX_DURATION");
            // Alarm bookkeeping (alarm ids and start times) saved earlier as JSON under this key;
            // scheduleSnoozeAlarms extends it and stores it back under the same key.
            mBroadCastReceiverDataHelper = gson.fromJson(maxSafeDurationJson, BroadCastReceiverDataHelper.class);

            // Must run before the loop below, which reads every list by index.
            getDataFromIntent();

            mAlarmTimingList = new ArrayList<>(mAlarmHrsList.size());
            for (int i = 0; i < mMedicationNameList.size(); i++) {
                mReminderAdapter.addMedicationName(mMedicationNameList.get(i).trim());
                mReminderAdapter.addMedicationType(mMedicationTypeList.get(i).trim());
                mReminderAdapter.addMedicationAmount(mMedicationAmountList.get(i).trim());

                // The display time is built per index, so mAlarmTimingList stays aligned with the
                // other lists.
                mAlarmTimingList.add(mTimeFormatHelper.getAmPmTime(mAlarmHrsList.get(i), mAlarmMinsList.get(i)));
                mReminderAdapter.addMedicationTiming(mAlarmTimingList.get(i));
            }

            mReminderRecyclerList.setLayoutManager(new LinearLayoutManager(this));
            mReminderRecyclerList.setAdapter(mReminderAdapter);

            mReminderAdapter.notifyDataSetChanged();
        }
    }

    private void getDataFromIntent(){
        // Unchecked casts: the sender is expected to put ArrayList<Long> values under these keys.
        mAlarmStartDateList = (ArrayList<Long>) getIntent().getSerializableExtra("REMINDER_START_DATE_LIST");
        mAlarmEndDateList = (ArrayList<Long>) getIntent().getSerializableExtra("REMINDER_END_DATE_LIST");
        mSnoozeIdList = getIntent().getIntegerArrayListExtra("REMINDER_SNOOZE_ID_LIST");
        mReminderIdList = getIntent().getIntegerArrayListExtra("REMINDER_ID_LIST");
        mIsActiveList = getIntent().getIntegerArrayListExtra("REMINDER_IS_ACTIVE_LIST");
        mAlarmHrsList = getIntent().getIntegerArrayListExtra("REMINDER_HOURS_LIST");
        mAlarmMinsList = getIntent().getIntegerArrayListExtra("REMINDER_MINUTES_LIST");
        mMedicationNameList = getIntent().getStringArrayListExtra("REMINDER_MEDICATION_NAME_LIST");
        mMedicationTypeList = getIntent().getStringArrayListExtra("REMINDER_MEDICATION_TYPE_LIST");
        mMedicationAmountList = getIntent().getStringArrayListExtra("REMINDER_AMOUNT_LIST");
        mIntervalList = getIntent().getStringArrayListExtra("REMINDER_INTERVAL_LIST");
        mFrequencyList = getIntent().getStringArrayListExtra("REMINDER_FREQUENCY_LIST");
    }

    private void initViews(){
        mMedicineNameTxt = (CustomTextView) findViewById(R.id.medicineNameTxt);
        mReminderRecyclerList = (RecyclerView) findViewById(R.id.reminderRecyclerList);

        // All three buttons route to onClick, which switches on the view id.
        findViewById(R.id.skipContainer).setOnClickListener(this);
        findViewById(R.id.snoozeContainer).setOnClickListener(this);
        findViewById(R.id.takenContainer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.skipContainer:
                // Skip and taken both empty the whole SnoozeEntries table, not only the rows for
                // the reminders shown, then silence the alert.
                mSQLiteDatabase.execSQL(SQL_DELETE_FROM_SNOOZE_TABLE);
                if (ringtone.isPlaying()) ringtone.stop();
                if (vibrator.hasVibrator()) vibrator.cancel();
                finish();
                break;
            case R.id.snoozeContainer:
                // Rows are written and alarms scheduled before the alert is silenced and the
                // screen closes.
                saveSnnozeAlarms();
                if (ringtone.isPlaying()) ringtone.stop();
                if (vibrator.hasVibrator()) vibrator.cancel();
                finish();
                break;
            case R.id.takenContainer:
                mSQLiteDatabase.execSQL(SQL_DELETE_FROM_SNOOZE_TABLE);
                if (ringtone.isPlaying()) ringtone.stop();
                if (vibrator.hasVibrator()) vibrator.cancel();
                finish();
                break;
        }
        // Runs after whichever case matched; onDestroy checks isOpen before closing again.
        mSQLiteDatabase.close();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the case where onCreate skipped setup because no token was stored.
        if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
        if (vibrator != null) vibrator.cancel();
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) mSQLiteDatabase.close();
        super.onDestroy();
    }

    private void saveSnnozeAlarms(){
        try {

            // With 10 minutes this is 10 * 60 * 1000 = 600000 ms.
            long snoozeMillis = mSnoozeMinutes * 60 * 1000;

            // New ids continue above the largest incoming id; for example, ids {3, 7} make the
            // first new row 8.
            if (mSnoozeIdList.size() > 0)
                mMaxSnoozeId = Collections.max(mSnoozeIdList);

            // A start already past, such as an alarm that rang late, counts from now, so the
            // snooze still waits its full length.
            long now = System.currentTimeMillis();
            for (int i = 0; i < mAlarmStartDateList.size(); i++)
                mAlarmStartDateList.set(i, Math.max(mAlarmStartDateList.get(i), now));

            // One ContentValues is reused for every row, and each key is overwritten on every
            // pass, so no value carries over from the previous reminder.
            ContentValues contentValues = new ContentValues(12);

            for (int i = 0; i < mReminderIdList.size(); i++) {
                // Pre-increment gives each row the next unused id.
                contentValues.put("snooze_id", ++mMaxSnoozeId);
                contentValues.put("reminder_id", mReminderIdList.get(i));
                contentValues.put("is_active", mIsActiveList.get(i));
                // The stored start is the clamped start plus the snooze length, the same time
                // scheduleSnoozeAlarms uses.
                contentValues.put("alarm_start_date", mAlarmStartDateList.get(i) + snoozeMillis);
                contentValues.put("alarm_end_date", mAlarmEndDateList.get(i));
                contentValues.put("alarm_hours", mAlarmHrsList.get(i));
                contentValues.put("alarm_minutes", mAlarmMinsList.get(i));
                contentValues.put("medication_name", mMedicationNameList.get(i));
                contentValues.put("medication_type", mMedicationTypeList.get(i));
                contentValues.put("amount", mMedicationAmountList.get(i));
                contentValues.put("days_name", mIntervalList.get(i));
                contentValues.put("frequency", mFrequencyList.get(i));

                // With CONFLICT_REPLACE, an insert that hits a constraint conflict replaces the
                // existing row instead of failing.
                mSQLiteDatabase.insertWithOnConflict("SnoozeEntries", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reads the clamped mAlarmStartDateList, so the scheduled times match the stored rows.
            scheduleSnoozeAlarms();

        } catch (NullPointerException ne) {
            // Any failure, such as a missing intent list or lists of different lengths, is only
            // logged; rows inserted before the failure stay in the table.
            Log.e(TAG, "onClick: -->> NullPointerException -->> " + ne.getMessage());
        } catch (ArrayIndexOutOfBoundsException aoe) {
            Log.e(TAG, "onClick: -->> ArrayIndexOutOfBoundsException -->> " + aoe.getMessage());
        } catch (IndexOutOfBoundsException oob) {
            Log.e(TAG, "onClick: -->> IndexOutOfBoundsException -->> " + oob.getMessage());
        } catch (ArrayStoreException ase) {
            Log.e(TAG, "onClick: -->> ArrayStoreException -->> " + ase.getMessage());
        } catch (NoSuchElementException nsee) {
            Log.e(TAG, "onClick: -->> NoSuchElementException -->> " + nsee.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "onClick: -->> Exception -->> " + ex.getMessage());
        }
    }

    private void scheduleSnoozeAlarms() {

        // one alarm per distinct start time
        HashSet<Long> hashSet = new HashSet<>(mAlarmStartDateList);
        ArrayList<Long> alarmStartTimeList = new ArrayList<>(hashSet.size());

        // The stored bookkeeping must hold at least one id: Collections.max throws
        // NoSuchElementException on an empty list, which reaches the catch in saveSnnozeAlarms,
        // and then no alarm is scheduled.
        LinkedList<Integer> alarmIdList = mBroadCastReceiverDataHelper.getAlarmIdList();
        ALARM_ID = Collections.max(alarmIdList);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // HashSet iteration order is unspecified, so ids are not handed out in time order.
        for (long alarmStart : hashSet) {
            // Snooze time is the start (no earlier than the tap) plus the snooze length. With 10
            // minutes, t becomes t + 600000 ms.
            final long alarmSnoozeStart = alarmStart + mSnoozeMinutes * 60 * 1000;

            alarmStartTimeList.add(alarmSnoozeStart);
            ALARM_ID++;

            // The new id is recorded so that a later snooze seeds ALARM_ID above it.
            mBroadCastReceiverDataHelper.addAlarmId(ALARM_ID, ALARM_ID);

            Intent intentRemiderAlarm = new Intent(this, MedicineReminderAlarmReceiver.class);
            // A distinct action and request code per alarm keep each PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite another snooze alarm.
            intentRemiderAlarm.setAction(String.valueOf(ALARM_ID));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), ALARM_ID, intentRemiderAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

            // From KITKAT on, set may be deferred and batched, so setExact is used to fire at the
            // snooze time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmSnoozeStart, pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmSnoozeStart, pendingIntent);

            HandleAPIUtility.showLog(TAG, "scheduleSnoozeAlarms -->> ALARM_ID -->> " + ALARM_ID + " alarmSnoozeStart -->> " + alarmSnoozeStart);
        }

        // Appends the new times to the stored list rather than replacing it.
        mBroadCastReceiverDataHelper.getAlarmStartTimeList().addAll(alarmStartTimeList);

        HandleAPIUtility.showLog(TAG, "scheduleSnoozeAlarms -->> alarmStartTimeList -->> " + alarmStartTimeList);
        HandleAPIUtility.showLog(TAG, "scheduleSnoozeAlarms -->> mBroadCastReceiverDataHelper.getAlarmStartTimeList() -->> " + mBroadCastReceiverDataHelper.getAlarmStartTimeList());
        Gson gson = new Gson();
        String maxSafeDurationJson = gson.toJson(mBroadCastReceiverDataHelper);
        // Stored under the same key onCreate reads, so the next alarm screen sees these ids and
        // times.
        mMySharedPreferences.putString("SELECTED_REMINDER_MAX_DURATION", maxSafeDurationJson);

    }

}
