/*
 * Sums step count, calories and distance for the current week and reports them with a date-range
 * label. getWeekStepCount registers a step-count observer and starts a read. readTodayStepCount
 * computes the week start, which also stores that day and month in startdate and startmonth. It
 * stores the Saturday's day and month in enddate and endmonth, then issues an asynchronous read.
 * The result listener totals all rows and builds the label from those four fields, so each read
 * must go through readTodayStepCount for the label to be filled. Each change to step data reruns
 * that read.
 */
package com.torrolin.Activities.homePak.stepcountreporter;

import android.database.Cursor;
import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadRequest;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeekStepCounterRecord {

    private final HealthDataStore mStore;
    /**
     * Label parts: the start fields are written by getWeekTime and the end fields by
     * readTodayStepCount, and both are read by the result listener.
     */
    private String startmonth,endmonth;
    private int startdate,enddate;

    public WeekStepCounterRecord(HealthDataStore store) {
        mStore = store;

    }

    public void getWeekStepCount() {
        try {
            // The observer is added before the first read, so later step changes also trigger
            // reads.
            HealthDataObserver.addObserver(mStore, HealthConstants.StepCount.HEALTH_DATA_TYPE, mObserver);
            readTodayStepCount();
        } catch (Exception e) {
            Log.e("WeekStep", "getWeekStepCount: observer registration or read failed", e);
        }
    }
    /**
     * This is to call when for every updation in the health step counts dta type.
     */

    private final HealthDataObserver mObserver = new HealthDataObserver(null) {

        // Update the step count when a change event is received

        @Override
        public void onChange(String dataTypeName) {
            // Reruns only the read; the observer is not registered again.
            readTodayStepCount();

        }
    };

    private void readTodayStepCount() {

        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        // Set time range from start time of this week to the current time
       long startTime = getWeekTime();
        // getWeekTime above has already filled startdate and startmonth, which the listener needs
        // for startmonth.equals.
        Calendar c = Calendar.getInstance();
        // Moves to Saturday of the current week and keeps the time of day; for example, Wednesday
        // 12 Mar becomes Saturday 15 Mar.
        c.set(Calendar.DAY_OF_WEEK, 7); // the week is finishing on saturday
        c.add(Calendar.DAY_OF_MONTH, 0);
        c.getTime();
        enddate = c.get(Calendar.DAY_OF_MONTH);
        // "MMM" gives the short month name in the default locale, such as "Mar".
        endmonth = new SimpleDateFormat("MMM").format(c.getTimeInMillis());
        Log.d("WeekStep", "readTodayStepCount: date"+c.getTimeInMillis()+"   "+enddate);
        long endTime = System.currentTimeMillis();

        // Records whose START_TIME lies between Sunday midnight and now, both ends inclusive.
        Filter filter = Filter.and(Filter.greaterThanEquals(HealthConstants.StepCount.START_TIME, startTime), Filter.lessThanEquals(HealthConstants.StepCount.START_TIME, endTime));

        ReadRequest request = new ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setProperties(new String[] {HealthConstants.StepCount.COUNT, HealthConstants.StepCount.CALORIE, HealthConstants.StepCount.DISTANCE})
                .setFilter(filter)
                .build();

        try {

            // Asynchronous, and the totals arrive later in mListener.
            resolver.read(request).setResultListener(mListener);

        } catch (Exception e) {
            Log.e("WeekStep", "readTodayStepCount: read request failed", e);
        }
    }

    private final HealthResultHolder.ResultListener<ReadResult> mListener = new HealthResultHolder.ResultListener<ReadResult>() {

        @Override
        public void onResult(ReadResult result) {

            Cursor c = null;
            int count = 0;
            float distance = 0;
            float calorie = 0;

            try {

                c = result.getResultCursor();
                if (c != null) {
                    // Sums every row; count is an int, while distance and calorie are floats.
                    while (c.moveToNext()) {

                        int mValue = c.getInt(c.getColumnIndex(HealthConstants.StepCount.COUNT));
                        count = count+mValue;
                        float mdistance = c.getFloat(c.getColumnIndex(HealthConstants.StepCount.DISTANCE));
                        distance = distance + mdistance;
                        float mValue_c = c.getFloat(c.getColumnIndex(HealthConstants.StepCount.CALORIE));
                        calorie = calorie + mValue_c;

                    }


                }

            } finally {

                if (c != null) {
                    c.close();
                }

            }

            long datediff = System.currentTimeMillis()-getWeekTime();
            int days = (int)datediff/(1000*60*60*24);
            String date = "";
            // Same month gives, for example, "9 - 15 Mar"; across months it gives "30 Mar - 5
            // Apr".
            if(startmonth.equals(endmonth))
            {
                date = startdate+" - "+enddate +" "+endmonth;
            }
            else {
                date = startdate+" "+startmonth+" - "+enddate+" "+endmonth;
            }
            // Calories are truncated to a whole number and distance is passed as float text;
            // drawDataListener must be set before results arrive.
            drawDataListener.onDataReceived(String.valueOf(count), String.valueOf((int)calorie), String.valueOf(distance),date);

        }

    };
    public DrawDataListener drawDataListener;

    public void setonDataReceivedListener(DrawDataListener drawDataListener)
    {
        this.drawDataListener =drawDataListener;
    }
    public  interface DrawDataListener
    {
        /**
         * All four values arrive as display strings.
         */
        void  onDataReceived(String currentStep,String currentCalories,String currentDistance,String date);
    }

    private long getWeekTime() {

        Calendar cal = Calendar.getInstance();
        // Steps back to Sunday, because DAY_OF_WEEK is 1 for Sunday.
        cal.add(Calendar.DAY_OF_WEEK, -(cal.get(Calendar.DAY_OF_WEEK) - 1));

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long endTime = cal.getTimeInMillis();
        // Side effect: the week's first day and month are kept for the date label.
        startdate = cal.get(Calendar.DAY_OF_MONTH);
        startmonth = new SimpleDateFormat("MMM").format(endTime);
        return endTime;
    }

}
