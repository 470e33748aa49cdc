/*
 * Turns a medicine reminder's settings into concrete alarm times, saves the first occurrence of
 * each timing as rows in the AlarmEntries table, and registers exact wake-up alarms with the Alarm
 * Manager. A caller fills the single shared instance through the Builder, runs call() to get the
 * set of start times, then passes that set to scheduleAlarms; cancelAllAlarms undoes the
 * registrations. Dates arrive as "year-month-day" strings and times as "hh:mm AM/PM" strings, and
 * both are parsed into Calendar values truncated to whole seconds. Counters for record ids and
 * alarm ids live in BroadCastReceiverDataHelper, which is written to shared preferences as JSON
 * after each change.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.receiver.MedicineReminderAlarmReceiver;
import com.torrolin.Utils.MySharedPreferences;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Singleton used to save reminder alarm records in the database and to
 * schedule or cancel the corresponding alarms with the Alarm Manager.
 */

public class SaveReminderExecutor implements Callable<Set<Long>> {
    private final String TAG = "SaveReminderExecutor";
    /**
     * Counts how many instances getInstance has created; once it reaches 1, every later call
     * returns the stored instance.
     */
    private static int OBJECT_COUNTER = 0;
    // ---- all helpers  & stores -----
    private MySharedPreferences mMySharedPreferences = null;
    /**
     * Shared holder of the running maximum record id, maximum alarm id and alarm id list; its
     * whole state is serialized to preferences after each batch of changes.
     */
    private BroadCastReceiverDataHelper mBroadCastReceiverDataHelper = null;
    /**
     * Opened with version 2 in the constructor; the writable database obtained from it is used for
     * every insert and query in this class.
     */
    private ReminderSQLiteOpenHelper mReminderSQLiteOpenHelper = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Set on each build(), unlike the constructor's context, and used to reach the Alarm Manager
     * and build PendingIntents.
     */
    private Context context = null;
    // ---- -----
    private int ALARM_ID = -1;
    // ----- variables based on which records will be filtered
    private int reminderId;
    /**
     * Stored as-is in the is_active column of each saved row; -1 when the builder never set it.
     */
    private int isActive = -1;
    // ---- -----
    //-----variables for Alarm Ids and Records ids to be inserted in the database.-----
    private int Alarm_Record_Id = -1;
    // ---- -----
    //------variables describing the reminder to be scheduled -----
    private String alarmStartDate;
    private String alarmEndDate;
    /**
     * Parsed times of day in "hh:mm AM/PM" form, one alarm per entry per occurrence day.
     */
    private LinkedList<Long> alarmStartTimeList;
    private int selectedDayOption;
    private int intervalOfDays;
    private ArrayList<String> timingList;
    private String amount;
    private String frequency;
    private String medicationName;
    private String medicationType;
    private String interval;
    /**
     * Keys are passed straight to Calendar.set(DAY_OF_WEEK, key), so they must be Calendar's day
     * constants (1 for Sunday to 7 for Saturday); the values are not read here.
     */
    private HashMap<Integer, String> weekDaysHashMap;
    //----- -----
    private long[] alarmEndMillisArr;
    // ---------     ---------      ----------- ---------
    private Set<Long> alarmStartMillisSet;
    /**
     * Map from a computed start time in milliseconds to its hour (0–23) and, in the map below, its
     * minute, so saveAlarmRecords can fill alarm_hours and alarm_minutes for each start time.
     */
    private HashMap<Long, Integer> alarmHoursMap;
    private HashMap<Long, Integer> alarmMinutesMap;

    // ---------------------------------------------------------
    // --------- constants for SQL operations
    private final String SELECT_FROM_SNOOZE_TABLE = "select alarm_start_date from SnoozeEntries";
    private final String SELECT_RECORD_AT_TIME = "select medication_name, medication_type, amount, reminder_id," +
            "alarm_record_counter, alarm_start_date, alarm_end_date, alarm_hours, alarm_minutes" +
            " from AlarmEntries where alarm_start_date = ? ";
    // ---------------------------------------------------------
    // ----- Singleton instance of class & private constructor
    private static SaveReminderExecutor instance;

    /**
     * Opens the writable database once, so the instance keeps the same connection for its whole
     * life.
     */
    private SaveReminderExecutor(Context context) {
        mMySharedPreferences = new MySharedPreferences(context);
        mBroadCastReceiverDataHelper = BroadCastReceiverDataHelper.getInstance();
        mReminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context, 2);
        mSQLiteDatabase = mReminderSQLiteOpenHelper.getWritableDatabase();
        alarmStartTimeList = new LinkedList<>();
        alarmStartMillisSet = new HashSet<>();
        alarmHoursMap = new HashMap<>(5);
        alarmMinutesMap = new HashMap<>(5);
    }

    // ----- to get instance of class -----
    public static SaveReminderExecutor getInstance(Context context) {
        // The context of the first call builds the instance; later calls ignore their context
        // argument and return that same object, so different callers share all fields.
        if (OBJECT_COUNTER < 1) { // if object count is less than 1 then create new object
            // and increase count after that
            instance = new SaveReminderExecutor(context);
            OBJECT_COUNTER++;
            return instance;
        } else { // return saved object
            return instance;
        }
    }

    // ----- setters -----
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAlarmStartDate(String alarmStartDate) {
        this.alarmStartDate = alarmStartDate;
    }

    public void setAlarmEndDate(String alarmEndDate) {
        this.alarmEndDate = alarmEndDate;
    }

    public void setSelectedDayOption(int selectedDayOption) {
        this.selectedDayOption = selectedDayOption;
    }

    public void setIntervalOfDays(int intervalOfDays) {
        this.intervalOfDays = intervalOfDays;
    }

    /**
     * A null list is ignored, so the timing list from the previous build stays in place on the
     * shared instance.
     */
    public void setTimingList(ArrayList<String> timingList) {
        if (timingList != null) {
            this.timingList = timingList;
        }
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setmedicationType(String medicationType) {
        this.medicationType = medicationType;
    }

    public void setWeekDaysHashMap(HashMap<Integer, String> weekDaysHashMap) {
        this.weekDaysHashMap = weekDaysHashMap;
    }

    @Override
    public Set<Long> call() throws Exception {
        // Holds the instance lock while the result set is rebuilt, since fireAlarm,
        // fireAlarmOnWeekDays and getNextAlarmDays all write to that shared set.
        synchronized (this) {
            alarmStartMillisSet.clear();
            // Options 1 and 2 take the same path; their repeat step differs only inside
            // extractTiming and getNextAlarmDays, which read selectedDayOption. Any other option
            // leaves the returned set empty.
            switch (selectedDayOption) {
                case 1: {//on a daily basis
                    fireAlarm(alarmStartDate, alarmEndDate);
                }
                break;
                case 2: {//on an interval basis
                    fireAlarm(alarmStartDate, alarmEndDate);
                }
                break;
                case 3: {// on the basis of days in a week
                    fireAlarmOnWeekDays(weekDaysHashMap, alarmStartDate, alarmEndDate);
                }
                break;
            }
        }
        // Returns the field itself, so a later call() clears and refills the very set a caller may
        // still hold.
        return alarmStartMillisSet;
    }

    public void setReminderId(int reminderId) {

        this.reminderId = reminderId;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    // ------------------------------------------------------------------------
    // ----- methods to add records for weekdays
    public synchronized void fireAlarmOnWeekDays(HashMap<Integer, String> mWeekDaysHashMap, String alarmStartDate, String alarmEndDate) {
        // For each chosen weekday, finds its first date on or after the start date, saves one row
        // per timing for that date, and adds that weekday's weekly repeats up to the end date to
        // the shared set.
        Calendar startCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        int currentYear, currentMonth, currentDate;
        currentYear = currentCalendar.get(Calendar.YEAR);
        currentMonth = currentCalendar.get(Calendar.MONTH);
        currentDate = currentCalendar.get(Calendar.DATE);
        currentMonth += 1;
        String currentDate_str = currentYear + "-" + currentMonth + "-" + currentDate;
        // Dividing then multiplying by 1000 drops the milliseconds, matching the whole-second
        // values the other methods produce.
        Timestamp currentTimestamp = new Timestamp((currentCalendar.getTimeInMillis() / 1000L) * 1000L);
        // The end bound is the latest timing on the end date; e.g. timings 08:00 AM and 09:00 PM
        // with end date 2030-1-10 give 9 PM on that day.
        Timestamp endTimeStamp = new Timestamp(getMaxTime(alarmEndDate, timingList));
        // When now is already past that bound nothing is saved and the result set stays empty.
        if (currentTimestamp.after(endTimeStamp)) {
            HandleAPIUtility.showLog(TAG, "fireAlarmOnWeekDays -->> (alarm endDate < currentDate) -->> alarmEndDate :: " + alarmEndDate + " currentDate :: " + currentDate_str);
        } else {
            ALARM_ID = mBroadCastReceiverDataHelper.getMaxAlarmId();
            Integer[] daysIndexes = new Integer[mWeekDaysHashMap.size()];
            Set<Integer> keySet = mWeekDaysHashMap.keySet();
            daysIndexes = keySet.toArray(daysIndexes);
            Arrays.sort(daysIndexes);
            // One date per selected weekday, sorted so rows are saved in calendar order.
            long[] weekDaysMillisecondsArr = filterSelectedWeekDaysMillis(alarmStartDate, mWeekDaysHashMap);
            weekDaysMillisecondsArr = sortArray(weekDaysMillisecondsArr);
            for (int i = 0; i < weekDaysMillisecondsArr.length; i++) {
                // startCalendar is reused for each weekday; extractTiming below overwrites its
                // fields again.
                startCalendar.setTimeInMillis(weekDaysMillisecondsArr[i]);
                int year = startCalendar.get(Calendar.YEAR);
                int month = startCalendar.get(Calendar.MONTH) + 1;
                int date = startCalendar.get(Calendar.DATE);
                String startDate = year + "-" + month + "-" + date;
                Calendar endTimeCalendar = Calendar.getInstance();
                // Recomputed for each weekday, yet it depends only on the end date, so each pass
                // yields the same end times.
                alarmEndMillisArr = extractTiming(alarmEndDate, timingList, endTimeCalendar);
                alarmEndMillisArr = sortArray(alarmEndMillisArr);
                // Option 3 here means a timing already past is pushed forward in whole weeks until
                // it is after now.
                long[] alarmStartMillisArr = extractTiming(startDate, selectedDayOption, timingList, startCalendar);
                alarmStartMillisArr = sortArray(alarmStartMillisArr);
                // This weekday's first date starts its weekly repeat window.
                Timestamp startTimeStamp = new Timestamp(getMinTime(startDate, timingList));
                // These first times are added here and again on the first round of
                // getNextAlarmDays; the set keeps one copy of each.
                for (int k = 0; k < alarmStartMillisArr.length; k++) {
                    alarmStartMillisSet.add(alarmStartMillisArr[k]);
                }
                // getNextAlarmDays writes into alarmStartMillisSet itself and returns it, so this
                // addAll adds the set to itself and changes nothing.
                alarmStartMillisSet.addAll(getNextAlarmDays(startTimeStamp, endTimeStamp, alarmStartMillisArr));
                // -------------
                saveAlarmRecords(alarmStartMillisArr);
            }
            HandleAPIUtility.showLog(TAG, "fireAlarm: -->> alarmStartMillisSet -->> " + alarmStartMillisSet);
            // The weekday path persists the helper state here as well as inside saveAlarmRecords.
            Gson gson = new Gson();
            String jsonString = gson.toJson(mBroadCastReceiverDataHelper);
            mMySharedPreferences.putString("SELECTED_REMINDER_MAX_DURATION", jsonString);
        }
    }

    /**
     * Maps each selected weekday to its first date on or after the start date, keeping the current
     * time of day from Calendar.getInstance.
     */
    private long[] filterSelectedWeekDaysMillis(String mSelectedStartDate, HashMap<Integer, String> mWeekDaysHashMap) {
        long[] mWeekDaysMillisecondsArr = new long[mWeekDaysHashMap.size()];
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        String selectedStartDateStrArr[] = mSelectedStartDate.split("-");
        int year = Integer.valueOf(selectedStartDateStrArr[0]);
        int month = Integer.valueOf(selectedStartDateStrArr[1]) - 1;
        int date = Integer.valueOf(selectedStartDateStrArr[2]);
        /**setting same date (of startdate of reminder) but different days*/
        calendar1.set(year, month, date);
        calendar2.set(year, month, date);
        Set<Map.Entry<Integer, String>> entrySet = mWeekDaysHashMap.entrySet();
        int index = 0;
        for (Map.Entry<Integer, String> entry : entrySet) {
            // Setting DAY_OF_WEEK moves within the calendar week of the start date, whose first
            // day depends on the default locale. Example: start date on a Wednesday with keys
            // Monday and Friday gives that week's Friday, while Monday falls before the start and
            // gets a week added.
            int key = entry.getKey();
            /**set day of the week*/
            calendar1.set(Calendar.DAY_OF_WEEK, key);
            // get the corresponding milliseconds
            long temp = calendar1.getTimeInMillis();
            // check the weekly days with first alarm start date with day equality
            if (calendar2.getTimeInMillis() <= temp) {
                /**represents current week*/
                mWeekDaysMillisecondsArr[index] = temp;
            } else {
                /**if day (of week) is less than the selected day of the week then it means the
                 * user has selected the day of the next week.
                 * + (7 * 24 * 60 * 60 * 1000) -->> adding milliseconds of a week
                 */
                mWeekDaysMillisecondsArr[index] = temp + (7 * 24 * 60 * 60 * 1000);
            }
            // ---------------------------------------------------------------------------------------------------------
            index++;
        }
        // HashMap order is not fixed, so the result is sorted before returning.
        return sortArray(mWeekDaysMillisecondsArr);
    }

    // -------------------------------------------------------------------------
    // -------------     ------------   ------------------------
    public synchronized void fireAlarm(String alarmStartDate, String alarmEndDate) {
        // Daily and interval path: saves one row per timing for the first occurrence on or after
        // now, and collects every repeat up to the latest timing on the end date.
        Calendar currentCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        // ----
        int currentYear, currentMonth, currentDate;
        currentYear = currentCalendar.get(Calendar.YEAR);
        currentMonth = currentCalendar.get(Calendar.MONTH);
        currentDate = currentCalendar.get(Calendar.DATE);
        currentMonth += 1;
        String currentDate_str = currentYear + "-" + currentMonth + "-" + currentDate;
        // Truncated to whole seconds so the equality test below can match a computed end time
        // exactly.
        Timestamp currentTimestamp = new Timestamp((currentCalendar.getTimeInMillis() / 1000L) * 1000L);
        Timestamp endTimeStamp = new Timestamp(getMaxTime(alarmEndDate, timingList));
        // Unlike the weekday path, a current time equal to the end bound also skips saving.
        if (currentTimestamp.after(endTimeStamp) || currentTimestamp.equals(endTimeStamp)) {
            HandleAPIUtility.showLog(TAG, "fireAlarm -->> (alarm endDate > currentDate) -->> alarmEndDate :: " + alarmEndDate + " currentDate :: " + currentDate_str);
        } else {
            HandleAPIUtility.showLog(TAG, "fireAlarm -->> (alarm endDate < currentDate) -->> alarmEndDate :: " + alarmEndDate + " currentDate :: " + currentDate_str);
            Calendar endTimeCalendar = Calendar.getInstance();
            // One end time per timing, sorted so index i lines up with the sorted start times in
            // saveAlarmRecords.
            alarmEndMillisArr = extractTiming(alarmEndDate, timingList, endTimeCalendar);
            alarmEndMillisArr = sortArray(alarmEndMillisArr);
            // Gives the first occurrence of each timing; a time already past is advanced by one
            // day or by intervalOfDays days until it is after now.
            long[] alarmStartMillisArr = extractTiming(alarmStartDate, selectedDayOption, timingList, startCalendar);
            alarmStartMillisArr = sortArray(alarmStartMillisArr);
            for (int i = 0; i < alarmStartMillisArr.length; i++) {
                alarmStartMillisSet.add(alarmStartMillisArr[i]);
            }
            // The repeat walk starts from the earliest timing on the raw start date, not from the
            // advanced times above.
            Timestamp startTimeStamp = new Timestamp(getMinTime(alarmStartDate, timingList));
            // Adds every repeat from the start up to the end bound to the shared set.
            alarmStartMillisSet.addAll(getNextAlarmDays(startTimeStamp, endTimeStamp, alarmStartMillisArr));
            // -------------
            saveAlarmRecords(alarmStartMillisArr);
        }
    }

    /**
     * Writes one AlarmEntries row per timing of a single occurrence day; the later repeats only go
     * into the returned set. The start and end arrays are both sized from timingList and must be
     * the same length.
     */
    private void saveAlarmRecords(long[] alarmStartMillisArr) {
        ContentValues contentValues = new ContentValues(12);
        // Record counters continue from the stored maximum; each row takes the next value, e.g.
        // maximum 4 with three timings gives counters 5, 6 and 7 and stores 7 back.
        Alarm_Record_Id = mBroadCastReceiverDataHelper.getMaxRecordId();
        for (int i = 0; i < alarmStartMillisArr.length; i++) {
            HandleAPIUtility.showLog(TAG, "saveAlarmRecords: -->> alarmStartMillisArr[" + i + "] -->> " + alarmStartMillisArr[i] + " Alarm_Record_Id -->> " + Alarm_Record_Id);
            // The same ContentValues object is reused; every key is overwritten on each pass, so
            // no value leaks from one row to the next.
            contentValues.put("alarm_record_counter", ++Alarm_Record_Id);
            contentValues.put("reminder_id", reminderId);
            contentValues.put("is_active", isActive);
            contentValues.put("alarm_start_date", alarmStartMillisArr[i]);
            // Pairs the i-th earliest start time with the i-th earliest end time.
            contentValues.put("alarm_end_date", alarmEndMillisArr[i]);
            // Looks up the hour and minute saved by the four-argument extractTiming for this exact
            // start time in milliseconds.
            contentValues.put("alarm_hours", alarmHoursMap.get(alarmStartMillisArr[i]));
            contentValues.put("alarm_minutes", alarmMinutesMap.get(alarmStartMillisArr[i]));
            contentValues.put("medication_name", medicationName);
            contentValues.put("medication_type", medicationType);
            contentValues.put("amount", amount);
            contentValues.put("alarm_interval", interval);
            contentValues.put("alarm_frequency", frequency);
            // CONFLICT_REPLACE makes a row with a clashing key overwrite the stored one instead of
            // failing.
            mSQLiteDatabase.insertWithOnConflict("AlarmEntries", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Storing the last used counter makes the next call continue after it.
        mBroadCastReceiverDataHelper.setMaxRecordId(Alarm_Record_Id);
        // Serializes the helper's whole state so the counters survive a restart of the process.
        Gson gson = new Gson();
        String jsonString = gson.toJson(mBroadCastReceiverDataHelper);
        mMySharedPreferences.putString("SELECTED_REMINDER_MAX_DURATION", jsonString);
    }

    /**
     * Walks from startTimeStamp forward by a fixed step (one day, intervalOfDays days or seven
     * days, chosen by selectedDayOption) and adds each day's computed times into
     * alarmStartMillisSet, returning that same set.
     */
    public Set<Long> getNextAlarmDays(Timestamp startTimeStamp, Timestamp endTimeStamp, long[] alarmStartMillisArr) {
        Calendar nextAlarmCalendar = Calendar.getInstance();
        long REPEAT_ALARM_INTERVAL = 0;
        long tempAlarmStartMillis;
        // An option outside 1 to 3 leaves the step at zero, and option 2 depends on a positive
        // intervalOfDays; the loop only ends once the start steps past the end.
        switch (selectedDayOption) {
            case 1:
                REPEAT_ALARM_INTERVAL = 24 * 60 * 60 * 1000L;
                break;
            case 2:
                REPEAT_ALARM_INTERVAL = (24 * 60 * 60 * 1000L) * intervalOfDays;
                break;
            case 3:
                REPEAT_ALARM_INTERVAL = 7 * (24 * 60 * 60 * 1000L);
                break;
        }
        // Order per round: add the current times, step forward, stop if the new start is past
        // the end, else compute that day's times. Example: daily, first timing 09:00 on day 1,
        // last timing 21:00 on day 3, gives days 1 to 3, since 09:00 on day 4 is past the end; a
        // single timing 09:00 to day 3 gives days 1 to 3 as well.
        while (!startTimeStamp.after(endTimeStamp)) {
            for (int i = 0; i < alarmStartMillisArr.length; i++) {
                alarmStartMillisSet.add(alarmStartMillisArr[i]);
            }
            // Steps forward and truncates to whole seconds, e.g. a start of 09:00 on the 1st with
            // a two-day step gives 09:00 on the 3rd.
            tempAlarmStartMillis = ((startTimeStamp.getTime() + REPEAT_ALARM_INTERVAL) / 1000) * 1000;
            nextAlarmCalendar.setTimeInMillis(tempAlarmStartMillis);
            startTimeStamp = new Timestamp(tempAlarmStartMillis);
            int nextAlarmYear = nextAlarmCalendar.get(Calendar.YEAR);
            int nextAlarmMonth = nextAlarmCalendar.get(Calendar.MONTH);
            int nextAlarmDate = nextAlarmCalendar.get(Calendar.DATE);
            nextAlarmMonth += 1;
            String nextAlarmDate_str = nextAlarmYear + "-" + nextAlarmMonth + "-" + nextAlarmDate;
            // Checked right after stepping so a day past the end is never computed or added.
            if (startTimeStamp.after(endTimeStamp)) {
                break;
            } else {
                // Recomputes every timing on the new day; extractTiming also fills the hour and
                // minute maps for the new start times.
                alarmStartMillisArr = extractTiming(nextAlarmDate_str, selectedDayOption, timingList, nextAlarmCalendar);
                alarmStartMillisArr = sortArray(alarmStartMillisArr);
            }
        }
        // Returns the shared set itself, not a new one.
        return alarmStartMillisSet;
    }

    /**
     * Earliest timing on the given date in milliseconds; throws NoSuchElementException when
     * timingList is empty, since Collections.min gets an empty set.
     */
    private long getMinTime(String date, ArrayList<String> timingList) {
        Calendar endTimeCalendar = Calendar.getInstance();
        SortedSet<Long> sortedSetHrs = new TreeSet<>();
        String selectedStartDateStrArr[] = date.split("-");
        int tempYear = Integer.valueOf(selectedStartDateStrArr[0]);
        int tempMonth = Integer.valueOf(selectedStartDateStrArr[1]) - 1;
        int tempDate = Integer.valueOf(selectedStartDateStrArr[2]);
        sortedSetHrs = new TreeSet<>();
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.set(Calendar.YEAR, tempYear);
        tempCalendar.set(Calendar.MONTH, tempMonth);
        tempCalendar.set(Calendar.DATE, tempDate);
        for (int i = 0; i < timingList.size(); i++) {
            String tempTime = timingList.get(i);
            // Expects "hh:mm AM" or "hh:mm PM", so the suffix starts at index 6 and the two
            // characters after the colon are the minutes.
            String ampmStr = tempTime.substring(6, tempTime.length()).trim();
            String timeArr[] = tempTime.split(":");
            timeArr[1] = timeArr[1].substring(0, 2);
            int tempMinutes = Integer.valueOf(timeArr[1].trim());
            int tempHour = Integer.valueOf(timeArr[0].trim());
            // Converts 12-hour to 24-hour time: "12:15 AM" gives hour 0, "12:30 PM" stays 12,
            // "09:30 PM" gives 21.
            if (ampmStr.contains("AM")) {
                if (tempHour == 12) {
                    tempHour = 0;
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, tempHour);
            } else {
                if (tempHour != 12) {
                    if (tempHour < 12) {
                        tempHour += 12;
                    }
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, tempHour);
            }
            tempCalendar.set(Calendar.MINUTE, tempMinutes);
            tempCalendar.set(Calendar.SECOND, 0);
            // MILLISECOND is never set, so the value from Calendar.getInstance is dropped here by
            // rounding down to whole seconds.
            sortedSetHrs.add((tempCalendar.getTimeInMillis() / 1000L) * 1000L);
        }
        // Only the minimum is needed; getMaxTime below repeats the same parsing and takes the
        // maximum instead.
        return (Collections.min(sortedSetHrs));
    }

    /**
     * Latest timing on the given date, used as the end bound of the repeat walk; an empty
     * timingList makes Collections.max throw NoSuchElementException.
     */
    private long getMaxTime(String date, ArrayList<String> timingList) {
        SortedSet<Long> sortedSetHrs = new TreeSet<>();
        Calendar tempCalendar = Calendar.getInstance();
        String selectedStartDateStrArr[] = date.split("-");
        int tempYear = Integer.valueOf(selectedStartDateStrArr[0]);
        int tempMonth = Integer.valueOf(selectedStartDateStrArr[1]) - 1;
        int tempDate = Integer.valueOf(selectedStartDateStrArr[2]);
        tempCalendar.set(Calendar.YEAR, tempYear);
        tempCalendar.set(Calendar.MONTH, tempMonth);
        tempCalendar.set(Calendar.DATE, tempDate);
        for (int i = 0; i < timingList.size(); i++) {
            String tempTime = timingList.get(i);
            String ampmStr = tempTime.substring(6, tempTime.length()).trim();
            String timeArr[] = tempTime.split(":");
            timeArr[1] = timeArr[1].substring(0, 2);
            int tempMinutes = Integer.valueOf(timeArr[1].trim());
            int tempHour = Integer.valueOf(timeArr[0].trim());
            if (ampmStr.contains("AM")) {
                if (tempHour == 12) {
                    tempHour = 0;
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, tempHour);
            } else {
                if (tempHour != 12) {
                    if (tempHour < 12) {
                        tempHour += 12;
                    }
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, tempHour);
            }
            tempCalendar.set(Calendar.MINUTE, tempMinutes);
            tempCalendar.set(Calendar.SECOND, 0);
            sortedSetHrs.add((tempCalendar.getTimeInMillis() / 1000L) * 1000L);
        }
        return (Collections.max(sortedSetHrs));
    }

    private int getMaxHours(ArrayList<String> timingList) {
        int hoursArr[] = new int[timingList.size()];
        for (int i = 0; i < hoursArr.length; i++) {
            String tempTime = timingList.get(i);
            String ampmStr = tempTime.substring(6, tempTime.length()).trim();
            String timeArr[] = tempTime.split(":");
            timeArr[1] = timeArr[1].substring(0, 2);
            int tempMinutes = Integer.valueOf(timeArr[1].trim());
            int tempHour = Integer.valueOf(timeArr[0].trim());
            if (ampmStr.contains("AM")) {
                if (tempHour == 12) {
                    tempHour = 0;
                }
                hoursArr[i] = tempHour;
            } else {
                if (tempHour != 12) {
                    if (tempHour < 12) {
                        tempHour += 12;
                    }
                }
                hoursArr[i] = tempHour;
            }
        }
        int max = hoursArr[0];
        for (int i = 0; i < hoursArr.length; i++) {
            if (hoursArr[i] > max) {
                max = hoursArr[i];
            }
        }
        return max;
    }

    /**
     * Returns each timing placed on the given date, in list order and without any shift past the
     * current time. The first parameter may be any date string, not only the end date.
     */
    private synchronized long[] extractTiming(String alarmEndDate, ArrayList<String> mTimingList, Calendar calendar) {
        long alarmStartMillisArr[] = new long[mTimingList.size()];
        String selectedStartDateStrArr[] = alarmEndDate.split("-");
        int year = Integer.valueOf(selectedStartDateStrArr[0]);
        int month = Integer.valueOf(selectedStartDateStrArr[1]) - 1;
        int date = Integer.valueOf(selectedStartDateStrArr[2]);
        // Setting year, month and day keeps the calendar's previous time fields until the loop
        // overwrites hour, minute and second.
        calendar.set(year, month, date);
        try {
            for (int i = 0; i < mTimingList.size(); i++) {
                String tempTime = mTimingList.get(i);
                String ampmStr = tempTime.substring(6, tempTime.length()).trim();
                String timeArr[] = mTimingList.get(i).split(":");
                /*
                        remove the AM or PM suffixes
                    */
                timeArr[1] = timeArr[1].substring(0, 2);
                int tempMinutes = Integer.valueOf(timeArr[1].trim());
                int tempHour = Integer.valueOf(timeArr[0].trim());
                if (ampmStr.contains("AM")) {
                    if (tempHour == 12) {
                        tempHour = 0;
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, tempHour);
                } else {
                    if (tempHour != 12) {
                        if (tempHour < 12) {
                            tempHour += 12;
                        }
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, tempHour);
                }
                calendar.set(Calendar.MINUTE, tempMinutes);
                calendar.set(Calendar.SECOND, 0);
                // Drops the milliseconds that Calendar.getInstance left in place.
                alarmStartMillisArr[i] = (calendar.getTimeInMillis() / 1000L) * 1000L;
            }
        } catch (Exception exc) {
            // A parse failure is only logged, so entries from the failing timing onward stay 0 in
            // the returned array.
            Log.e(TAG, "extractTiming: " + exc.getMessage());
        }
        return alarmStartMillisArr;
    }

    // ----- for daily , interval basis & weekdays basis
    private synchronized long[] extractTiming(String alarmStartDate, int selectedDayOption, ArrayList<String> mTimingList, Calendar startCalendar) {
        // Places each timing on the start date and, if it is already past, moves it forward by the
        // option's step until it is after now; it also records each result's hour and minute in
        // the two maps.
        Calendar currentCalendar1 = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        TimeFormatHelper timeFormatHelper = new TimeFormatHelper();
        long alarmStartMillisArr[] = new long[mTimingList.size()];
        // getDate sets the date at midnight; getSelectedTimeInMillis then sets the hour and minute
        // for each timing.
        long temp = getDate(alarmStartDate, startCalendar);
        startCalendar.setTimeInMillis(temp);
        int counter = 0;
        try {
            for (int i = 0; i < mTimingList.size(); i++) {
                String tempTime = mTimingList.get(i);
                long startMillis = getSelectedTimeInMillis(startCalendar, tempTime);
                long currentMillis = currentCalendar1.getTimeInMillis();
                Timestamp currentTimestamp = new Timestamp(currentMillis);
                Timestamp startTimeStamp = new Timestamp(startMillis);
                // Times equal to or after now are kept unchanged in the else branch.
                if (startTimeStamp.before(currentTimestamp)) {
                    Calendar.getInstance();
                    switch (selectedDayOption) {
                        case 1: { // ----- daily basis -----
                            long tempStartMillis = startMillis;
                            tempStartMillis += 86400000L;
                            // Example: start date yesterday at 09:00 and now today at 10:00; one
                            // step gives today 09:00, still not after now, so a second step gives
                            // tomorrow 09:00.
                            while (tempStartMillis <= currentMillis) {
                                tempStartMillis += 86400000L;
                            }
                            alarmStartMillisArr[counter] = (tempStartMillis / 1000L) * 1000L;
                        }
                        break;
                        case 2: { // ----- interval of days basis -----
                            long tempStartMillis = startMillis;
                            tempStartMillis += (86400000L) * intervalOfDays;
                            // Steps of intervalOfDays days; e.g. a three-day interval from 09:00
                            // on the 1st, with now at noon on the 5th, goes to the 4th and then to
                            // 09:00 on the 7th.
                            while (tempStartMillis <= currentMillis) {
                                tempStartMillis += ((86400000L) * intervalOfDays);
                            }
                            alarmStartMillisArr[counter] = (tempStartMillis / 1000L) * 1000L;
                        }
                        break;
                        case 3: { // ----- weekly basis -----
                            // logic to add records for week days selected by the user.
                            long tempStartMillis = startMillis;
                            tempStartMillis += 604800000L;
                            // Seven-day steps keep the same weekday for the weekly option.
                            while (tempStartMillis <= currentMillis) {
                                tempStartMillis += 604800000L;

                            }
                            alarmStartMillisArr[counter] = (tempStartMillis / 1000L) * 1000L;
                        }
                        break;
                    }
                } else {
                    // Index counter always equals i here, since it is incremented once per pass.
                    alarmStartMillisArr[counter] = (startMillis / 1000L) * 1000L;
                }
                // ---------------------------------------------------------------------------------------------------------
                // ----- extract the hours and minutes of the selected time for the hashmaps
                String newTime = timeFormatHelper.get24HourFormattedTime(tempTime);
                // The helper's result is split at the colon, with the first part taken as the hour
                // and the next two characters as the minutes.
                String timeArr[] = newTime.split(":");
                /**
                 * keep only the two minute digits
                 */
                timeArr[1] = timeArr[1].substring(0, 2);
                int tempMinutes = Integer.valueOf(timeArr[1].trim());
                int tempHour = Integer.valueOf(timeArr[0].trim());
                // Keyed by the final start time, so a shifted time maps to the hour and minute of
                // its timing; later saves look them up by that key.
                alarmHoursMap.put(alarmStartMillisArr[counter], tempHour);
                alarmMinutesMap.put(alarmStartMillisArr[counter], tempMinutes);
                counter++;
            }
        } catch (Exception exc) {
            Log.e(TAG, "extractTiming: " + exc.getMessage());
        }
        return alarmStartMillisArr;
    }

    // ----- extract millis from selected time
    private long getSelectedTimeInMillis(Calendar calendar, String tempTime) {
        // AM or PM and trimming whitespaces left and right
        String ampmStr = tempTime.substring(6, tempTime.length()).trim();
        // Same "hh:mm AM/PM" parsing as the other helpers, but it changes the passed calendar and
        // leaves milliseconds untouched; the caller rounds them off.
        String timeArr[] = tempTime.split(":");
        /**
         * remove the AM or PM suffixes
         */
        timeArr[1] = timeArr[1].substring(0, 2);
        int tempMinutes = Integer.valueOf(timeArr[1].trim());
        int tempHour = Integer.valueOf(timeArr[0].trim());
        if (ampmStr.contains("AM")) {
            if (tempHour == 12) {
                tempHour = 0;
            }
            calendar.set(Calendar.HOUR_OF_DAY, tempHour);
        } else {
            if (tempHour != 12) {
                if (tempHour < 12) {
                    tempHour += 12;
                }
            }
            calendar.set(Calendar.HOUR_OF_DAY, tempHour);
        }
        calendar.set(Calendar.MINUTE, tempMinutes);
        calendar.set(Calendar.SECOND, 0);
        // The caller's calendar keeps the new hour and minute after this returns.
        return calendar.getTimeInMillis();
    }

    /**
     * Parses "year-month-day" with a 1-based month, e.g. "2030-3-7" is 7 March, and returns that
     * day's midnight with the milliseconds of the calendar left as they were.
     */
    private long getDate(String date, Calendar calendar) {
        String dateStrArr[] = date.split("-");
        int year = Integer.valueOf(dateStrArr[0]);
        int month = Integer.valueOf(dateStrArr[1]);
        int day = Integer.valueOf(dateStrArr[2]);
        month -= 1;
        calendar.set(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The passed calendar is left set to this midnight, which the caller relies on.
        return calendar.getTimeInMillis();
    }

    /**
     * Sorts the array in place in ascending order by swapping each smaller later value into
     * position i, and returns the same array.
     */
    public long[] sortArray(long[] mAlarmStartMillisArr) {
        for (int i = 0; i < mAlarmStartMillisArr.length - 1; i++) {
            int smallest = i; // Assume the smallest is a[index]
            for (int j = smallest + 1; j < mAlarmStartMillisArr.length; j++) {
                if (mAlarmStartMillisArr[smallest] > mAlarmStartMillisArr[j]) {
                    long temp = mAlarmStartMillisArr[smallest];
                    mAlarmStartMillisArr[smallest] = mAlarmStartMillisArr[j];
                    mAlarmStartMillisArr[j] = temp;
                }
            }
        }
        return mAlarmStartMillisArr;
    }

    /**
     * to cancel all pending alarms when reminder is inactive/deleted
     */
    public void cancelAllAlarms() {
        // Copies the id list so clearing the helper's list later does not disturb this loop.
        ArrayList<Integer> alarmIdList = new ArrayList<>(mBroadCastReceiverDataHelper.getAlarmIdList());
        Intent intentRemiderAlarm = new Intent(context, MedicineReminderAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < alarmIdList.size(); i++) {
            // the action must match the one used in scheduleAlarms for the pending intent to match
            intentRemiderAlarm.setAction(String.valueOf(alarmIdList.get(i)));
            // The request code and action both match those used in scheduleAlarms, which is what
            // lets this PendingIntent refer to the registered alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmIdList.get(i), intentRemiderAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
            HandleAPIUtility.showLog(TAG, "cancelAllAlarms -->> alarm id -->> " + String.valueOf(alarmIdList.get(i)));
        }
        // Resetting both maxima to -1 makes the next scheduleAlarms start again at alarm id 0 and
        // the next save at record counter 0; these resets are not written to preferences here.
        mBroadCastReceiverDataHelper.getAlarmIdList().clear();
        mBroadCastReceiverDataHelper.setMaxRecordId(-1);
        mBroadCastReceiverDataHelper.setMaxAlarmId(-1);
    }

    /**
     * to set alarm from timing list whose records are fetched from local database.
     *
     * @param alarmStartTimeSet
     */
    public void scheduleAlarms(Set<Long> alarmStartTimeSet) {
        // ----- run a query or fetching all the start dates from snooze entries table to check
        // ----  whether any value is greater than current timestamp ie. snooze time.
        // --- if yes then that value must be added in the list because when it will be passed
        // ---- to receiver then ids must be found which are registered in table (Alarmentries & snoozeentries)
        LinkedList<Long> alarmSnoozeStartTimeList = new LinkedList<>();
        // Truncated to whole seconds for comparison with stored snooze times.
        Calendar calendar = Calendar.getInstance();
        Timestamp currentTimeStamp = new Timestamp((calendar.getTimeInMillis() / 1000L) * 1000L);
        // Only snooze times strictly after now are kept; the cursor is closed once the rows are
        // read.
        Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_SNOOZE_TABLE, null);
        while (cursor.moveToNext()) {
            Timestamp snoozeTimeStamp = new Timestamp(cursor.getLong(0));
            if (currentTimeStamp.before(snoozeTimeStamp)) {
                alarmSnoozeStartTimeList.add(cursor.getLong(0));
            }
        }
        cursor.close();
        HandleAPIUtility.showLog(TAG, "scheduleAlarms: -->> alarmSnoozeStartTimeList -->> " + alarmSnoozeStartTimeList);
        // ----- now add the snooze start dates into the alarm start time list
        // ----- to get unique alarm dates and same dates with snooze start dates
        if (alarmSnoozeStartTimeList.size() > 0) {
            // This changes the caller's set, so snooze times also appear in it after the call.
            alarmStartTimeSet.addAll(alarmSnoozeStartTimeList);
        }
        // Sorted ascending so the list index can serve as the alarm id, earliest time first.
        ArrayList<Long> alarmStartTimeList = new ArrayList<>(alarmStartTimeSet);
        Collections.sort(alarmStartTimeList);
        // A stored maximum of -1 means no alarm has been registered yet, so ids start at 0.
        ALARM_ID = mBroadCastReceiverDataHelper.getMaxAlarmId();
        if (ALARM_ID == -1) {
            ALARM_ID = ALARM_ID + 1;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only indexes from the stored maximum up to the list end are registered. Example: maximum
        // -1 and five times registers ids 0 to 4 and stores 5; a later run with eight times
        // registers only ids 5 to 7.
        for (; ALARM_ID < alarmStartTimeList.size(); ALARM_ID++) {
            // update the alarm counter and
            // because we are making duplicate records object in BroadCastReceiverDataHelper so
            // that in scheduled pending intent we always find the right record (record = alarm time)
            mBroadCastReceiverDataHelper.addAlarmId(ALARM_ID, ALARM_ID);
            Intent intentRemiderAlarm = new Intent(context, MedicineReminderAlarmReceiver.class);
            String action_detail = String.valueOf(ALARM_ID);
            intentRemiderAlarm.setAction(action_detail);
            // The alarm id is both the request code and the action string, so each alarm gets its
            // own PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one with the same id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_ID, intentRemiderAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 19, set() may be delivered late by the system, so setExact is used to fire
            // at the stored time.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmStartTimeList.get(ALARM_ID), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmStartTimeList.get(ALARM_ID), pendingIntent);
            }
            HandleAPIUtility.showLog(TAG, "scheduleAlarms -->> ALARM_ID -->> " + ALARM_ID);
        }
        HandleAPIUtility.showLog(TAG, "scheduleAlarms: -->> alarmStartTimeSet -->> "+alarmStartTimeSet);
        HandleAPIUtility.showLog(TAG, "scheduleAlarms: -->> alarmStartTimeList -->> "+alarmStartTimeList);
        // Stores the sorted times, snooze times included, in the shared helper.
        mBroadCastReceiverDataHelper.setAlarmStartTimeList(alarmStartTimeList);
        // After the loop ALARM_ID equals the list size, or the starting value if that was already
        // past the end.
        mBroadCastReceiverDataHelper.setMaxAlarmId(ALARM_ID);
        Gson gson = new Gson();
        String jsonString = gson.toJson(mBroadCastReceiverDataHelper);
        mMySharedPreferences.putString("SELECTED_REMINDER_MAX_DURATION", jsonString);
    }

    /**
     * Collects reminder settings and copies them onto the shared singleton in build(), so every
     * builder configures the same object.
     */
    public static class Builder {
        private final String TAG = "SaveReminderExecutor.Builder";
        // ----- variables based on which records will be filtered
        private int reminderId;
        private int isActive = -1;
        // ---- -----
        private Context context;
        private String alarmStartDate;
        private String alarmEndDate;
        private int selectedDayOption;
        private int intervalOfDays;
        private ArrayList<String> timingList;
        private HashMap<Integer, String> weekDaysHashMap;
        private String amount;
        private String frequency;
        private String medicationName;
        private String medicationType;
        private String interval;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        // ----- setters -----
        public Builder setAlarmStartDate(String alarmStartDate) {
            this.alarmStartDate = alarmStartDate;
            return this;
        }

        public Builder setAlarmEndDate(String alarmEndDate) {
            this.alarmEndDate = alarmEndDate;
            return this;
        }

        public Builder setSelectedDayOption(int selectedDayOption) {
            this.selectedDayOption = selectedDayOption;
            return this;
        }

        public Builder setIntervalOfDays(int intervalOfDays) {
            this.intervalOfDays = intervalOfDays;
            return this;
        }

        public Builder setTimingList(ArrayList<String> timingList) {
            this.timingList = timingList;
            return this;
        }

        public Builder setWeekDaysHashMap(HashMap<Integer, String> weekDaysHashMap) {
            this.weekDaysHashMap = weekDaysHashMap;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setMedicationName(String medicationName) {
            this.medicationName = medicationName;
            return this;
        }

        public Builder setMedicationType(String medicationType) {
            this.medicationType = medicationType;
            return this;
        }

        public Builder setReminderId(int reminderId) {
            this.reminderId = reminderId;
            return this;
        }

        public Builder setInterval(String interval) {
            this.interval = interval;
            return this;
        }

        public Builder setFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setIsActive(int isActive) {
            this.isActive = isActive;
            return this;
        }

        /**
         * Returns null when no context was given; otherwise returns the shared instance with every
         * field overwritten.
         */
        public SaveReminderExecutor build() {
            SaveReminderExecutor instance = null;
            if (context != null) {
                // Only the first call's context creates the database helper; later builds change
                // just the context field through setContext.
                instance = getInstance(context);
                HandleAPIUtility.showLog(TAG, "object created -->> instance -->> " + instance);
                if (instance != null) {
                    instance.setContext(context);
                    instance.setReminderId(reminderId);
                    instance.setAlarmStartDate(alarmStartDate);
                    instance.setAlarmEndDate(alarmEndDate);
                    instance.setSelectedDayOption(selectedDayOption);
                    instance.setIntervalOfDays(intervalOfDays);
                    // A null timing list here keeps the list from an earlier build, because the
                    // instance setter ignores null.
                    instance.setTimingList(timingList);
                    instance.setWeekDaysHashMap(weekDaysHashMap);
                    instance.setAmount(amount);
                    instance.setMedicationName(medicationName);
                    instance.setmedicationType(medicationType);
                    instance.setInterval(interval);
                    instance.setFrequency(frequency);
                    instance.setReminderId(reminderId);
                    instance.setIsActive(isActive);
                }
            } else {
                HandleAPIUtility.showLog(TAG, "object not created -->> instance -->> " + instance);
            }
            return instance;
        }
    }

}
