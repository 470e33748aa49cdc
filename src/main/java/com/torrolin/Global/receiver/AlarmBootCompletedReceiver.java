/*
 * Rebuilds medicine-reminder alarms whenever a broadcast arrives, without looking at the Intent.
 * onReceive reads every ReminderEntries row by column position into GetRemindersResponsePojo
 * objects, closes its cursor and helper, then hands the list to reScheduleAlarm. That method
 * deletes all rows and cancels all alarms. For each reminder it derives the day option, submits
 * active ones to one single-thread executor, and re-inserts every row through a second executor,
 * blocking on each Future. The collected Long values are scheduled once at the end; the context
 * field must be set by onReceive before reScheduleAlarm runs.
 */
package com.torrolin.Global.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderSQLiteOpenHelper;
import com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderDBExecutor;
import com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderExecutor;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityaddmedicinereminder.GetRemindersResponsePojo;
import com.torrolin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AlarmBootCompletedReceiver extends BroadcastReceiver {
    private final String TAG = "AlarmBootCompletedRcver";
    /**
     * Set on each onReceive call and read by reScheduleAlarm for helpers, builders and string
     * resources.
     */
    private Context context;
    private ReminderSQLiteOpenHelper mReminderSQLiteOpenHelper;
    private SQLiteDatabase mSQLiteDatabase;

    @Override
    public void onReceive(Context i_context, Intent intent) {
        this.context = i_context;
        HandleAPIUtility.showLog(TAG, "onReceive: -->> Calendar.getInstance().getTimeInMillis() -->> " + Calendar.getInstance().getTimeInMillis());

        mReminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(this.context);
        mSQLiteDatabase = mReminderSQLiteOpenHelper.getReadableDatabase();

        // select * is read by column position below, so the table's column order must match
        // indices 0 to 10.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from ReminderEntries", null);
        HandleAPIUtility.showLog(TAG, "run: -->> cursor.getColumnCount() -->> " + cursor.getColumnCount());
        HandleAPIUtility.showLog(TAG, "run: -->> cursor.getCount() -->> " + cursor.getCount());

        ArrayList<GetRemindersResponsePojo> getRemindersResponsePojoList = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            if (!cursor.isAfterLast()) {
                GetRemindersResponsePojo getRemindersResponsePojo = new GetRemindersResponsePojo();

                int reminderId = cursor.getInt(0);
                int isActive = cursor.getInt(1);
                String medicationName = cursor.getString(2);
                String medicationType = cursor.getString(3);
                String amount = cursor.getString(4);
                String mSelectedDays = cursor.getString(5);
                String frequency = cursor.getString(6);
                String mAlarmStartDate = cursor.getString(7);
                String mAlarmEndDate = cursor.getString(8);
                String mAlarmStartTime = cursor.getString(9);
                String noOfTimes = cursor.getString(10);

                // Only 0 and 1 set the flag; any other stored value leaves setIsActive uncalled
                // for that pojo.
                switch (isActive) {
                    case 0:
                        getRemindersResponsePojo.setIsActive(false);
                        break;
                    case 1:
                        getRemindersResponsePojo.setIsActive(true);
                        break;
                }

                // Timings are stored as one comma-joined string; for example "08:00, 14:00" splits
                // into "08:00" and " 14:00", and trimming gives the list [08:00, 14:00].
                String[] mSelectedTimeArr = mAlarmStartTime.split(",");
                ArrayList<String> mTimingList = new ArrayList<>(mSelectedTimeArr.length);

                for (int i = 0; i < mSelectedTimeArr.length; i++) {
                    mTimingList.add(i, mSelectedTimeArr[i].trim());
                }

                getRemindersResponsePojo.setTiming(mTimingList);

                getRemindersResponsePojo.setId(reminderId);
                getRemindersResponsePojo.setMedicationName(medicationName);
                getRemindersResponsePojo.setMedicationType(medicationType);
                getRemindersResponsePojo.setAmount(amount);
                getRemindersResponsePojo.setDaysName(mSelectedDays);
                getRemindersResponsePojo.setFrequency(frequency);
                getRemindersResponsePojo.setStartDate(mAlarmStartDate);
                getRemindersResponsePojo.setEndDate(mAlarmEndDate);

                getRemindersResponsePojoList.add(getRemindersResponsePojo);

                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getInt(0) -->> reminderId -->> " + reminderId);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getInt(1) -->> isActive -->> " + isActive);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(4) -->> medicationName -->> " + medicationName);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(5) -->> medicationType -->> " + medicationType);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(6) -->> amount -->> " + amount);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(7) -->> mSelectedDays -->> " + mSelectedDays);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(8) -->> frequency -->> " + frequency);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(9) -->> mAlarmStartDate -->> " + mAlarmStartDate);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(10) -->> mAlarmEndDate -->> " + mAlarmEndDate);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(11) -->> mAlarmStartTime -->> " + mAlarmStartTime);
                HandleAPIUtility.showLog(TAG, "run: -->> cursor.getString(12) noOfTimes -->> -->> " + noOfTimes);
            }
        }
        // Cursor and helper are closed before rescheduling, which opens its own helper and deletes
        // these same rows.
        cursor.close();
        mReminderSQLiteOpenHelper.close();

        reScheduleAlarm(getRemindersResponsePojoList);
    }

    /**
     * Replaces stored reminders and their alarms with ones rebuilt from the given list, handling
     * reminders one at a time in list order.
     */
    private void reScheduleAlarm(ArrayList<GetRemindersResponsePojo> getRemindersResponsePojoList) {
        // Union of the Long values returned by each active reminder's task; the Set merges
        // duplicates before the single scheduleAlarms call.
        Set<Long> alarmStartTimeSet = new HashSet<>();

        // Declared outside the loop, so mAlarmDay, mAlarmStartTime, mSelectedDaysOption and
        // mIntervalOfDays keep the previous reminder's values when a frequency matches no case or
        // a timing list is empty.
        int isActive;
        String mAlarmDay = null;
        String mAlarmStartTime = null;
        String noOfTimes = null;
        String frequency;
        int mSelectedDaysOption = 0;
        int mIntervalOfDays = 0;

        String medicationName;
        String medicationType;
        String amount;
        String mAlarmStartDate;
        String mAlarmEndDate;
        ArrayList<String> mTimingList;
        String mSelectedDays;
        String[] mSelectedDaysArr;
        int reminderId;

        // One ContentValues is reused for every reminder; all eleven keys are put again each
        // iteration before the insert.
        ContentValues contentValues = new ContentValues(11);

        // Each submit below is followed at once by get, so both executors run one task at a time
        // and the loop waits for alarm setup and the insert before moving to the next reminder.
        ExecutorService executorService1 = Executors.newSingleThreadExecutor();
        ExecutorService executorService2 = Executors.newSingleThreadExecutor();

        ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context);

        // Stored reminders are rebuilt from scratch below
        SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();
        // Every row is deleted up front and re-inserted inside the try, so a reminder whose
        // processing throws is absent from the table after this run.
        sqLiteDatabase.execSQL("delete from ReminderEntries");

        // This context-only instance cancels all alarms first. The variable is reassigned for each
        // active reminder, and whichever instance it holds last performs scheduleAlarms; with no
        // active reminders that is this one, called with an empty set.
        SaveReminderExecutor mSaveReminderExecutor = new SaveReminderExecutor.Builder().setContext(context).build();
        mSaveReminderExecutor.cancelAllAlarms();

        // Starts empty and is replaced only in the selected case, so an everyday or interval
        // reminder passes the most recently built map, or this empty one, to its builder.
        HashMap<Integer, String> mWeekDaysHashMap = new HashMap<>(7);

        Future<Set<Long>> mFuture;
        Future<Integer> mIntegerFuture;

        for (int i = 0; i < getRemindersResponsePojoList.size(); i++) {
            frequency = getRemindersResponsePojoList.get(i).getFrequency();
            mTimingList = (ArrayList<String>) getRemindersResponsePojoList.get(i).getTiming();
            mAlarmStartDate = getRemindersResponsePojoList.get(i).getStartDate();
            mAlarmEndDate = getRemindersResponsePojoList.get(i).getEndDate();
            mSelectedDays = getRemindersResponsePojoList.get(i).getDaysName();
            reminderId = getRemindersResponsePojoList.get(i).getId();

            // Joins the trimmed timings with ", " for the timings column, e.g. [08:00, 14:00]
            // becomes "08:00, 14:00", which the read path splits back.
            for (int k = 0; k < mTimingList.size(); k++) {
                if (k == 0) {
                    mAlarmStartTime = mTimingList.get(k).trim();
                } else {
                    mAlarmStartTime = mAlarmStartTime + ", " + mTimingList.get(k).trim();
                }
            }

            // Matching ignores case, so Everyday and EVERYDAY both select option 1. This switch
            // and the interval parse sit outside the try, so a null frequency or a non-numeric
            // interval ends the whole loop.
            switch (frequency.toLowerCase()) {
                case "everyday":
                    mSelectedDaysOption = 1;
                    mAlarmDay = mSelectedDays;
                    break;
                case "interval":
                    mSelectedDaysOption = 2;
                    // For interval reminders the days field holds the day count; e.g. "3" gives
                    // mIntervalOfDays 3, and mAlarmDay is built from the every and days strings
                    // around 3.
                    mIntervalOfDays = Integer.valueOf(mSelectedDays);
                    mAlarmDay = context.getString(R.string.every_txt) + " " + mIntervalOfDays + " " + context.getString(R.string.days_txt);
                    break;
                case "selected":
                    mSelectedDaysOption = 3;
                    //Each reminder gets its own set of week days
                    mWeekDaysHashMap = new HashMap<>(7);
                    String tempDay = null;
                    // For example "Mon, Wed" yields Calendar.MONDAY and Calendar.WEDNESDAY keys.
                    // Matching is case-sensitive on three-letter names, and any other token is
                    // added to mAlarmDay but not to the map.
                    mSelectedDaysArr = mSelectedDays.split(",");

                    for (int j = 0; j < mSelectedDaysArr.length; j++) {
                        tempDay = mSelectedDaysArr[j].trim();

                        if (j == 0) {
                            mAlarmDay = tempDay;
                        } else {
                            mAlarmDay = mAlarmDay + ", " + tempDay;
                        }

                        switch (tempDay) {
                            case "Sun":
                                mWeekDaysHashMap.put(Calendar.SUNDAY, tempDay);
                                break;
                            case "Mon":
                                mWeekDaysHashMap.put(Calendar.MONDAY, tempDay);
                                break;
                            case "Tue":
                                mWeekDaysHashMap.put(Calendar.TUESDAY, tempDay);
                                break;
                            case "Wed":
                                mWeekDaysHashMap.put(Calendar.WEDNESDAY, tempDay);
                                break;
                            case "Thu":
                                mWeekDaysHashMap.put(Calendar.THURSDAY, tempDay);
                                break;
                            case "Fri":
                                mWeekDaysHashMap.put(Calendar.FRIDAY, tempDay);
                                break;
                            case "Sat":
                                mWeekDaysHashMap.put(Calendar.SATURDAY, tempDay);
                                break;
                        }
                    }
                    break;
            }

            // Any exception for one reminder is logged, and the loop moves on to the next.
            try {
                medicationName = getRemindersResponsePojoList.get(i).getMedicationName().trim();
                medicationType = getRemindersResponsePojoList.get(i).getMedicationType().trim();
                amount = getRemindersResponsePojoList.get(i).getAmount();

                // Only active reminders get alarms; inactive ones are still re-inserted with
                // is_active 0.
                if (getRemindersResponsePojoList.get(i).getIsActive()) {
                    isActive = 1;

                    mSaveReminderExecutor = new SaveReminderExecutor.Builder().setContext(context).setSelectedDayOption(mSelectedDaysOption).setIntervalOfDays(mIntervalOfDays).setAlarmStartDate(mAlarmStartDate).setAlarmEndDate(mAlarmEndDate).setTimingList(mTimingList).setWeekDaysHashMap(mWeekDaysHashMap).setAmount(amount).setMedicationName(medicationName).setMedicationType(medicationType).setReminderId(reminderId).setFrequency(frequency).setInterval(mSelectedDays).build();
                    // get blocks until the result is ready and wraps a failure in
                    // ExecutionException, which the catch below logs, skipping that reminder's
                    // insert.
                    mFuture = executorService1.submit(mSaveReminderExecutor);
                    alarmStartTimeSet.addAll(mFuture.get());
                } else {
                    isActive = 0;
                }

                contentValues.put("reminder_id", reminderId);
                contentValues.put("is_active", isActive);
                contentValues.put("medication_name", medicationName);
                contentValues.put("medication_type", medicationType);
                contentValues.put("amount", amount);
                // alarm_interval stores the raw days field, e.g. a count for interval reminders or
                // day names for selected ones.
                contentValues.put("alarm_interval", mSelectedDays);
                contentValues.put("frequency", frequency);
                contentValues.put("start_date", mAlarmStartDate);
                contentValues.put("end_date", mAlarmEndDate);
                contentValues.put("timings", mAlarmStartTime);
                contentValues.put("no_of_times", noOfTimes);

                SaveReminderDBExecutor saveReminderDBExecutor = new SaveReminderDBExecutor.Builder().setContext(context).setContentValues(contentValues).build();
                mIntegerFuture = executorService2.submit(saveReminderDBExecutor);
                // Blocks until the insert task returns its count, which is only logged.
                int recordsInsertedCounter = mIntegerFuture.get();

                HandleAPIUtility.showLog(TAG, " setUpAlarm -->> recordsInsertedCounter -->> " + recordsInsertedCounter);
            } catch (Exception e) {
                Log.e(TAG, "setUpAlarm: -->> Exception -->> " + e.getMessage());
            }
        }

        // Runs once after the loop with the union of values from all active reminders.
        mSaveReminderExecutor.scheduleAlarms(alarmStartTimeSet);

        // Every submitted task has already finished because each result was awaited, so shutdown
        // only lets both threads end.
        executorService1.shutdown();
        executorService2.shutdown();
        reminderSQLiteOpenHelper.close();
    }
}
