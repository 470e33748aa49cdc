/*
 * Handles a scheduled medicine-reminder broadcast by turning one fired alarm into a reminder
 * screen. It wakes the screen and reads the numeric intent action as an index into a start-time
 * list stored as JSON in shared preferences. It then loads every AlarmEntries and SnoozeEntries
 * row whose alarm_start_date equals that time and opens ActivityReminder with the rows passed as
 * parallel list extras. Each matched alarm row is also moved forward to its next start date, based
 * on its frequency. The three private methods share the receiver's fields and must run in
 * onReceive's order: alarm rows are read and rescheduled, snooze rows are appended, then the lists
 * are copied into the intent and cleared.
 */
package com.torrolin.Global.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.BroadCastReceiverDataHelper;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderSQLiteOpenHelper;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * All working state lives in instance fields that onReceive recreates on each broadcast, so the
 * private methods rely on onReceive having set context, the database, ALARM_ID and
 * alartStartTimeList first.
 */
public class MedicineReminderAlarmReceiver extends BroadcastReceiver
{
    private  final    String TAG = "MedicineRemindrAlrmRcvr";

    private Context  context;

    private MySharedPreferences mMySharedPreferences = null;
    private ReminderSQLiteOpenHelper mReminderSQLiteOpenHelper;
    private SQLiteDatabase mSQLiteDatabase;
    private final int NOTIFICATION_ID = 202;

    private ContentValues contentValues;
    private BroadCastReceiverDataHelper mBroadCastReceiverDataHelper = null;
    private ArrayList<Long>   alarmEndTimeList = null;
    private ArrayList<Long>   alartStartTimeList = null;

    //alarm entry data
    private LinkedList<String>  medicationNameList = null;
    private LinkedList<String>  medicationTypeList = null;
    private LinkedList<String>  amountList         = null;
    private LinkedList<String>  alarmIntervalList  = null;
    private LinkedList<String>  frequencyList      = null;
    private LinkedList<Integer> alarmRecordIdList  = null;
    private LinkedList<Integer> reminderIdList     = null;
    private LinkedList<Integer> isActiveList       = null;
    private LinkedList<Integer> snoozeIdList       = null;
    private LinkedList<Integer> hoursList          = null;
    private LinkedList<Integer> minutesList        = null;
    private LinkedList<Long>    alarmStartDateList = null;
    private LinkedList<Long>    alarmEndDateList   = null;

    /**
     * ArrayList copies of the LinkedList fields, built only in openReminderActivity because the
     * Intent ArrayList extra methods take ArrayList arguments.
     */
    private ArrayList<Long>   mAlarmStartDateList = null;
    private ArrayList<Long>   mAlarmEndDateList   = null;

    private ArrayList<Integer> mReminderIdList = null;
    private ArrayList<Integer> mIsActiveList   = null;
    private ArrayList<Integer> mSnoozeIdList   = null;
    private ArrayList<Integer> mAlarmHrsList   = null;
    private ArrayList<Integer> mAlarmMinsList  = null;

    private ArrayList<String> mMedicationNameList = null;
    private ArrayList<String> mMedicationTypeList = null;
    private ArrayList<String> mMedicationAmountList = null;
    private ArrayList<String> mIntervalList     =  null;
    private ArrayList<String> mFrequencyList    = null;

    private Gson gson = null;
    /**
     * Index into alartStartTimeList, parsed from the intent action; it stays -1 until onReceive
     * parses it.
     */
    private int ALARM_ID = -1;

    /**
     * The two queries select rows by exact equality on alarm_start_date, so a row is found only
     * when its stored value matches the chosen start time to the millisecond.
     */
    private  final  String SELECT_RECORD_FROM_ALARM_ENTRIES =
            "select  * from AlarmEntries where alarm_start_date = ? " ;

    private  final  String SELECT_RECORD_FROM_SNOOZE_ENTRIES =
            "select  * from SnoozeEntries where alarm_start_date = ? " ;

    @Override
    public void onReceive(Context the_Context, Intent the_Intent)
    {
        // Kept in a field because openReminderActivity needs it to start the activity; that method
        // nulls it again at the end.
        context = the_Context;

        String intentAction = the_Intent.getAction();

        HandleAPIUtility.showLog(TAG,"onReceive: -->> executed -->> intent action -->> " + intentAction);

        //for waking the device and screen if it is off
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The bright screen lock combined with ACQUIRE_CAUSES_WAKEUP turns the screen on while the
        // reminder is prepared. It is acquired without a timeout, so the release at the end of
        // onReceive is what frees it.
        PowerManager.WakeLock powerManagerWakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"tag");
        powerManagerWakeLock.acquire();

        //alarm basic entry data
        contentValues = new ContentValues(12);
        // Every list is reallocated here, so rows from an earlier broadcast never carry over; each
        // index across these lists describes one database row.
        medicationNameList = new LinkedList<>();
        medicationTypeList = new LinkedList<>();
        amountList         = new LinkedList<>();
        alarmIntervalList  = new LinkedList<>();
        frequencyList      = new LinkedList<>();
        alarmRecordIdList  = new LinkedList<>();
        reminderIdList     = new LinkedList<>();
        isActiveList       = new LinkedList<>();
        snoozeIdList       = new LinkedList<>();
        hoursList          = new LinkedList<>();
        minutesList        = new LinkedList<>();
        alarmStartDateList = new LinkedList<>();
        alarmEndDateList   = new LinkedList<>();

        mMySharedPreferences = new MySharedPreferences(context);

        mReminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context);
        // The same handle is used for the queries and for the alarm_start_date updates in
        // prepareAlarmsData, and it is closed at the end of onReceive.
        mSQLiteDatabase           = mReminderSQLiteOpenHelper.getReadableDatabase();

        // Any failure inside this block skips the remaining steps, but the database close and
        // wake-lock release below still run because both exceptions are caught.
        try
        {
            //the intent action carries the alarm id
            ALARM_ID = Integer.valueOf(intentAction);

            //getting the reminder Maximum Duration
            String jsonString =
                    mMySharedPreferences.getString("SELECTED_REMINDER_MAX_DURATION");

            gson = new Gson();
            // If the parsed helper comes back null, the next line throws a NullPointerException,
            // which the generic catch logs.
            mBroadCastReceiverDataHelper =
                    gson.fromJson(jsonString,BroadCastReceiverDataHelper.class);

            alartStartTimeList = mBroadCastReceiverDataHelper.getAlarmStartTimeList();

            // For example, an action of "2" selects the third stored start time. An index outside
            // the list throws IndexOutOfBoundsException, and a non-numeric or null action has
            // already thrown NumberFormatException above.
            long todayAlarmDate = alartStartTimeList.get(ALARM_ID);//for current alarm

            HandleAPIUtility.showLog(TAG,"onReceive: -->> ALARM_ID -->> " + ALARM_ID);
            HandleAPIUtility.showLog(TAG,"onReceive: -->> todayAlarmDate -->> " + todayAlarmDate);
            HandleAPIUtility.showLog(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            //alarm entries....
            prepareAlarmsData();

            //snooze entry data
            prepareSnoozeData();

            //open reminder
            openReminderActivity();
        }
        catch(IllegalArgumentException iae)
        {
            // NumberFormatException is a subclass of IllegalArgumentException, so bad action
            // strings and bad interval values from prepareAlarmsData both land here.
            Log.e(TAG,"onReceive: -->> IllegalArgumentException -->> " + iae.getMessage());
        }
        catch (Exception e)
        {
            Log.e(TAG,"onReceive: -->> Exception -->> " + e.getMessage());
        }

        // Runs after both catch blocks, so the database is closed whether or not the reminder was
        // opened.
        mSQLiteDatabase.close();

        // Released last so the device stays awake until the activity has been started or the
        // failure logged.
        powerManagerWakeLock.release();

    }

    /**
     * Reads the AlarmEntries rows for the current start time into the shared lists, then rewrites
     * each row's alarm_start_date to its next occurrence.
     */
    private void prepareAlarmsData()
    {
        int alarmType      = 0;
        int alarmRecordId  = 0;
        int reminderId     = 0;
        int isActive       = 0;
        int alarmHrs       = 0;
        int alarmMins      = 0;
        long alarmStartDate = 0;
        long alarmEndDate   = 0;
        String medicationName = null;
        String medicationType = null;
        String amount         = null;
        String alarmInterval  = null;
        String frequency      = null;
        //keeps its last value for frequencies that match no case
        long newAlarmStartDate = 0;
        
        // Fetched again from the shared list rather than passed in, which is why ALARM_ID and
        // alartStartTimeList must be set before this call.
        long todayAlarmDate = alartStartTimeList.get(ALARM_ID);//for current alarm
        Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_RECORD_FROM_ALARM_ENTRIES,
                new String[]{String.valueOf(todayAlarmDate)});



        while (cursor.moveToNext())
        {
            // Columns are read by position, so this mapping depends on the AlarmEntries column
            // order: record id, reminder id, active flag, start, end, hours, minutes, name, type,
            // amount, interval, frequency.
            alarmRecordId =  cursor.getInt(0);
            reminderId    = cursor.getInt(1);
            isActive      = cursor.getInt(2);
            alarmStartDate = cursor.getLong(3);
            alarmEndDate   = cursor.getLong(4);
            alarmHrs       = cursor.getInt(5);
            alarmMins      = cursor.getInt(6);
            medicationName = cursor.getString(7);
            medicationType = cursor.getString(8);
            amount         = cursor.getString(9);
            alarmInterval  = cursor.getString(10);
            frequency      = cursor.getString(11);

            // Appending the same row to every list keeps them index-aligned; the snooze rows added
            // later follow these alarm rows at higher indexes.
            alarmRecordIdList.add(alarmRecordId);
            reminderIdList.add(reminderId);
            isActiveList.add(isActive);
            alarmStartDateList.add(alarmStartDate);
            alarmEndDateList.add(alarmEndDate);
            hoursList.add(alarmHrs);
            minutesList.add(alarmMins);
            medicationNameList.add(medicationName);
            medicationTypeList.add(medicationType);
            amountList.add(amount);
            alarmIntervalList.add(alarmInterval);
            frequencyList.add(frequency);

            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> amountList -->> " + amountList);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> reminderId-->> " + reminderId);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarmRecordId -->> " + alarmRecordId);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarmType -->> " + alarmType);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarm start date -->> " + alarmStartDate);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarm end date  -->> " + alarmEndDate);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarm Minutes -->> " + alarmMins);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarm Hours -->> " + alarmHrs);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> alarmInterval -->> " + alarmInterval);
            HandleAPIUtility.showLog(TAG,"prepareAlarmsData: -->> frequency -->> " + frequency);

            if(cursor.isAfterLast())
                break;

        }
        // The update loop below runs before prepareSnoozeData, so at this point frequencyList and
        // alarmRecordIdList hold only alarm rows and their indexes match.
        cursor.close();

        //update the alarm start date for next time
        for( int count = 0; count < frequencyList.size() ; count++ )
        {
            // Trimming and lowercasing lets values such as " Everyday " match. A null frequency
            // throws a NullPointerException here, leaving the rows before it already updated.
            switch (frequencyList.get(count).trim().toLowerCase())
            {
                case "selected": //selected week days, next week...

                    // 86400000 ms is one day, so this adds 604800000 ms, the same time one week
                    // later.
                    newAlarmStartDate = todayAlarmDate + (86400000L * 7);
                    break;

                case "everyday"://everyday...

                    // For example, a start time of 1000 becomes 86401000, the same time on the
                    // next day.
                    newAlarmStartDate = todayAlarmDate + 86400000L;
                    break;

                case "interval"://every few days...

                    // The interval column holds a day count as text; "3" gives 3 × 86400000 =
                    // 259200000 ms added. A non-numeric value throws NumberFormatException, which
                    // stops the loop and skips opening the reminder.
                    int selectedDaysOption = Integer.valueOf(alarmIntervalList.get(count));
                    newAlarmStartDate = todayAlarmDate + ( 86400000L * selectedDaysOption);
                    break;
            }

            // contentValues carries only this one key, so each put replaces the previous row's
            // value before the update runs for the row whose alarm_record_counter matches.
            contentValues.put("alarm_start_date", newAlarmStartDate);
            //updating the alarm start date for next time
            mSQLiteDatabase.updateWithOnConflict("AlarmEntries", contentValues,
                    "alarm_record_counter = ? ", new String[]{String.valueOf(alarmRecordIdList.get(count))},
                    SQLiteDatabase.CONFLICT_IGNORE);



        }

    }

    /**
     * Reads the SnoozeEntries rows for the same start time and appends them to the shared lists;
     * unlike alarm rows, these rows are not rescheduled.
     */
    private void prepareSnoozeData()
    {
        int alarmType      = 0;
        int alarmRecordId  = 0;
        int reminderId     ;
        int isActive       ;
        int alarmHrs       ;
        int alarmMins      ;
        int alarmSnoozeId  ;
        long alarmStartDate ;
        long alarmEndDate   ;
        String medicationName ;
        String medicationType ;
        String amount         ;
        String alarmInterval  ;
        String frequency      ;

        // The same lookup as in prepareAlarmsData; the earlier updates change only AlarmEntries,
        // so they do not affect this query.
        long todayAlarmDate = alartStartTimeList.get(ALARM_ID);//for current alarm
        Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_RECORD_FROM_SNOOZE_ENTRIES,new String[]{String.valueOf(todayAlarmDate)});

        while (cursor.moveToNext())
        {
            // Column 0 here is the snooze id, read in the same column order as AlarmEntries.
            alarmSnoozeId =  cursor.getInt(0);
            reminderId    = cursor.getInt(1);
            isActive      = cursor.getInt(2);
            alarmStartDate = cursor.getLong(3);
            alarmEndDate   = cursor.getLong(4);
            alarmHrs       = cursor.getInt(5);
            alarmMins      = cursor.getInt(6);
            medicationName = cursor.getString(7);
            medicationType = cursor.getString(8);
            amount         = cursor.getString(9);
            alarmInterval  = cursor.getString(10);
            frequency      = cursor.getString(11);

            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> amountList -->> " + amountList);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> reminderId-->> " + reminderId);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarmRecordId -->> " + alarmRecordId);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarmType -->> " + alarmType);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarm start date -->> " + alarmStartDate);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarm end date  -->> " + alarmEndDate);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarm Minutes -->> " + alarmMins);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarm Hours -->> " + alarmHrs);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> alarmInterval -->> " + alarmInterval);
            HandleAPIUtility.showLog(TAG,"prepareSnoozeData: -->> snooze -->> frequency -->> " + frequency);

            // snoozeIdList grows only here and alarmRecordIdList only in prepareAlarmsData, so in
            // the shared lists the snooze rows come after all alarm rows.
            snoozeIdList.add(alarmSnoozeId);
            reminderIdList.add(reminderId);
            isActiveList.add(isActive);
            alarmStartDateList.add(alarmStartDate);
            alarmEndDateList.add(alarmEndDate);
            hoursList.add(alarmHrs);
            minutesList.add(alarmMins);
            medicationNameList.add(medicationName);
            medicationTypeList.add(medicationType);
            amountList.add(amount);
            alarmIntervalList.add(alarmInterval);
            frequencyList.add(frequency);

            if(cursor.isAfterLast())
                break;

        }
        cursor.close();

    }

    /**
     * Packs the collected lists into an Intent for ActivityReminder, starts it, then drops the
     * references held by this receiver.
     */
    private void openReminderActivity()
    {
        // Each LinkedList is copied into a new ArrayList because the Intent ArrayList extra
        // methods require that type.
        mAlarmStartDateList = new ArrayList<>(alarmStartDateList);
        mAlarmEndDateList   = new ArrayList<>(alarmEndDateList);

        mSnoozeIdList   = new ArrayList<>(snoozeIdList);
        mReminderIdList = new ArrayList<>(reminderIdList);
        mIsActiveList   = new ArrayList<>(isActiveList);
        mAlarmHrsList   = new ArrayList<>(hoursList);
        mAlarmMinsList  = new ArrayList<>(minutesList);

        mMedicationNameList   = new ArrayList<>(medicationNameList);
        mMedicationTypeList   = new ArrayList<>(medicationTypeList);
        mMedicationAmountList = new ArrayList<>(amountList);
        mIntervalList         = new ArrayList<>(alarmIntervalList);
        mFrequencyList        = new ArrayList<>(frequencyList);

        Intent intentReminder = new Intent(context, ActivityReminder.class);
        // Starting an activity from a receiver's context, which is not an activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intentReminder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The Long lists have no typed ArrayList extra method, so they go through putExtra as
        // Serializable values.
        intentReminder.putExtra("REMINDER_START_DATE_LIST",mAlarmStartDateList);
        intentReminder.putExtra("REMINDER_END_DATE_LIST",mAlarmEndDateList);

        //alarm entry extra
        intentReminder.putIntegerArrayListExtra("REMINDER_SNOOZE_ID_LIST",mSnoozeIdList);
        intentReminder.putIntegerArrayListExtra("REMINDER_ID_LIST",mReminderIdList);
        intentReminder.putIntegerArrayListExtra("REMINDER_IS_ACTIVE_LIST",mIsActiveList);
        intentReminder.putIntegerArrayListExtra("REMINDER_HOURS_LIST",mAlarmHrsList);
        intentReminder.putIntegerArrayListExtra("REMINDER_MINUTES_LIST",mAlarmMinsList);

        intentReminder.putStringArrayListExtra("REMINDER_MEDICATION_NAME_LIST",mMedicationNameList);
        intentReminder.putStringArrayListExtra("REMINDER_MEDICATION_TYPE_LIST",mMedicationTypeList);
        intentReminder.putStringArrayListExtra("REMINDER_AMOUNT_LIST",mMedicationAmountList);
        intentReminder.putStringArrayListExtra("REMINDER_FREQUENCY_LIST",mFrequencyList);
        intentReminder.putStringArrayListExtra("REMINDER_INTERVAL_LIST",mIntervalList);

        // The activity receives one index-aligned entry per matched row, alarm rows first and then
        // snooze rows.
        context.startActivity(intentReminder);

        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> alarmRecordIdList -->> " + alarmRecordIdList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> reminderIdList -->> " + reminderIdList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> isActiveList -->> " + isActiveList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> alarmStartDateList -->> " + alarmStartDateList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> alarmEndDateList -->> " + alarmEndDateList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> medicationNameList -->> " + medicationNameList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> medicationTypeList -->> " + medicationTypeList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> amountList -->> " + amountList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> alarmIntervalList -->> " + alarmIntervalList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> frequencyList -->> " + frequencyList);
        HandleAPIUtility.showLog(TAG,"openReminderActivity: -->> snoozeIdList -->> " + snoozeIdList);

        // The fields are cleared only after startActivity, which already holds the ArrayList
        // copies. Because context is nulled too, this must remain the last step of onReceive that
        // uses it.
        alarmStartDateList  = null;
        alarmEndDateList    = null;

        alartStartTimeList  = null;
        alarmEndTimeList    = null;

        reminderIdList      = null;
        alarmRecordIdList   = null;
        isActiveList        = null;

        medicationNameList  = null;
        medicationTypeList  = null;
        amountList          = null;

        frequencyList       = null;
        alarmIntervalList   = null;
        contentValues       = null;

        context             = null;

        Runtime runtime = Runtime.getRuntime();
        runtime.gc();

    }

}
