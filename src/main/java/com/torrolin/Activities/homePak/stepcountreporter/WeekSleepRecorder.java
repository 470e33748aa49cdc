/*
 * Computes the average sleep per day, in minutes, for the current week and reports it through a
 * callback. getWeekAverageSleep registers an observer on the sleep data type, replaces
 * weekAverageSleepModels with an empty list and starts an asynchronous read of sleep records whose
 * end time lies between Sunday midnight and now. The result listener adds one
 * WeekAverageSleepModel per row to that list. calculateAverageValue then divides the total sleep
 * minutes by the number of days since the week start, with today included. Each change to sleep
 * data reruns getWeekAverageSleep, so the list is rebuilt rather than added to.
 */
package com.torrolin.Activities.homePak.stepcountreporter;

import android.database.Cursor;
import android.util.Log;

import com.torrolin.Models.completeprofilemodels.WeekAverageSleepModel;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadRequest;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekSleepRecorder {

    private String TAG ="WeekSleepRecorder";

    private final HealthDataStore mStore;
    /**
     * Filled by the result listener and read by calculateAverageValue; it gets a new list on each
     * getWeekAverageSleep so records from an earlier read are not counted twice.
     */
    private ArrayList<WeekAverageSleepModel> weekAverageSleepModels;
    public WeekSleepRecorder(HealthDataStore store) {
        mStore = store;

    }

    public void getWeekAverageSleep() {
        try {
            HealthDataObserver.addObserver(mStore, HealthConstants.Sleep.HEALTH_DATA_TYPE, mObserver);
            // Must come before readDaySleep, because the listener adds rows to this list.
            weekAverageSleepModels = new ArrayList<>();
            readDaySleep();
        } catch (Exception e) {
            Log.e(TAG, "Getting week sleep data fails.", e);
        }
    }


    private void readDaySleep() {

        // startTime holds now and endTime holds the week start, and the filter below uses them as
        // the upper and lower bound.
        long startTime = System.currentTimeMillis();
        long endTime = getWeekTime();
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        // Selects sessions that ended between Sunday midnight and now, so a night that began
        // Saturday and ended Sunday morning counts in the new week.
        Filter filter = Filter.and(Filter.greaterThanEquals(HealthConstants.Sleep.END_TIME, endTime), Filter.lessThanEquals(HealthConstants.Sleep.END_TIME, startTime));

        ReadRequest request = new ReadRequest.Builder()
                .setDataType(HealthConstants.Sleep.HEALTH_DATA_TYPE)
                .setProperties(new String[]{HealthConstants.Sleep.START_TIME, HealthConstants.Sleep.END_TIME, HealthConstants.Sleep.TIME_OFFSET})
                .setFilter(filter)
                .build();

        try {

            // The read is asynchronous; if it throws, the exception is dropped and drawSleepTime
            // is not called.
            resolver.read(request).setResultListener(mListener);

        } catch (Exception e) {

        }
    }

    /**
     * Listener for sleep data Cursor.
     */

    private final HealthResultHolder.ResultListener<ReadResult> mListener = new HealthResultHolder.ResultListener<ReadResult>() {
        @Override
        public void onResult(ReadResult result) {

            Cursor c = null;

            try {

                c = result.getResultCursor();
                if (c != null) {
                    // Each row becomes one model with its start, end and offset.
                    while (c.moveToNext()) {

                        long starttime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.START_TIME));
                        long endtime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.END_TIME));
                        long offset = c.getLong(c.getColumnIndex(HealthConstants.Sleep.TIME_OFFSET));
                        WeekAverageSleepModel weekAverageSleepModel = new WeekAverageSleepModel(starttime,endtime,offset);
                        weekAverageSleepModels.add(weekAverageSleepModel);


                    }
                }

            }
            finally {
                if (c != null) {
                    c.close();
                }
            }

            // Computed from the whole list after the cursor is closed.
            long avgval =  calculateAverageValue();
            // drawSleepTime must be set before a result arrives, since it is called without a null
            // check.
            drawSleepTime.onTimeReceived(avgval);

        }

    };

    /**
     * This is to call when for every updation in the health sleep dta type.
     */

    private final HealthDataObserver mObserver = new HealthDataObserver(null) {

        // Re-read the week's sleep data when a change event is received

        @Override
        public void onChange(String dataTypeName) {
            // Goes through getWeekAverageSleep rather than readDaySleep so the list is emptied
            // before the new read; it also calls addObserver again.
            getWeekAverageSleep();

        }

    };


    // Average sleep in minutes per day since the start of the week
    private long calculateAverageValue() {
        long datediff = System.currentTimeMillis()-getWeekTime();
        // Whole days elapsed since Sunday midnight; for example, Wednesday 15:00 is 3 days 15
        // hours, giving 3.
        int days = (int)datediff/(1000*60*60*24);
        int totalHour = 0;
        for(int i=0;i<weekAverageSleepModels.size();i++)
        {
                // The offset is added to both ends and cancels, so each term is end minus start in
                // whole minutes, truncated per record; for example, 23:00 to 06:30 adds 450.
                totalHour = totalHour +(int)((  (weekAverageSleepModels.get(i).getEndtime()+weekAverageSleepModels.get(i).getOffset())-(weekAverageSleepModels.get(i).getStarttime()+weekAverageSleepModels.get(i).getOffset()))/(1000*60));
        }
        // Adds 1 so the current day counts; for example, 1350 minutes on a Wednesday gives 1350 /
        // 4 = 337, with integer division truncating.
        return totalHour/(days+1);
    }

    public  DrawSleepTimeaListener drawSleepTime;

    public void setonDataReceivedListener(DrawSleepTimeaListener drawSleepTime)
    {
        this.drawSleepTime = drawSleepTime;
    }
    public  interface DrawSleepTimeaListener
    {
        /**
         * Receives the average sleep in whole minutes per day.
         */
        void onTimeReceived(long minute);
    }


    private long getWeekTime() {

        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back (value - 1) days
        // lands on Sunday; Wednesday (4) goes back 3 days, and Sunday stays put.
        cal.add(Calendar.DAY_OF_WEEK, -(cal.get(Calendar.DAY_OF_WEEK) - 1));

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Local midnight at the start of the week.
        long endTime = cal.getTimeInMillis();
        return endTime;
    }

}
