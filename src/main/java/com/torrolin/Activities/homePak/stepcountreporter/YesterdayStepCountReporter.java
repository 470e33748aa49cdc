/*
 * Totals step count, calories and distance for step records that started in a window ending just
 * before today's midnight, and reports them to a callback as strings. getYesterdayStepCount
 * registers a step-count observer and starts the first asynchronous read. Every later change to
 * step data reruns readTodayStepCount, whose result listener sums all rows and calls
 * drawDataListener. The store, observer and listener are public fields and readTodayStepCount is
 * public, so callers can also start a read directly.
 */
package com.torrolin.Activities.homePak.stepcountreporter;

import android.database.Cursor;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadRequest;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Calendar;

public class YesterdayStepCountReporter {
    public HealthDataStore mStore;

    public YesterdayStepCountReporter(HealthDataStore store) {
        mStore = store;
    }
    public void getYesterdayStepCount() {
        try {
            HealthDataObserver.addObserver(mStore, HealthConstants.StepCount.HEALTH_DATA_TYPE, mObserver);
            readTodayStepCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This is to call when for every updation in the health step counts dta type.
     */

    public final HealthDataObserver mObserver = new HealthDataObserver(null) {

        // Update the step count when a change event is received

        @Override
        public void onChange(String dataTypeName) {
            readTodayStepCount();

        }
    };

    public void readTodayStepCount() {

        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        // One minute in milliseconds.
        long diff = 60*1000;
        // Step records that started within yesterday
        long startTime = getStartTimeOfToday()-diff;
        // getStartTimeOfToday already subtracts a minute; with today's midnight T, the upper bound
        // is T - 120,000 (23:58 yesterday) and the lower is T - 86,460,000 (23:59 two days ago).
        long endTime = getStartTimeOfToday()-millisInDay;
        // endTime is the lower bound and startTime the upper bound, both on START_TIME.
        Filter filter = Filter.and(Filter.greaterThanEquals(HealthConstants.StepCount.START_TIME, endTime), Filter.lessThanEquals(HealthConstants.StepCount.START_TIME, startTime));

        ReadRequest request = new ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setProperties(new String[] {HealthConstants.StepCount.COUNT, HealthConstants.StepCount.CALORIE, HealthConstants.StepCount.DISTANCE})
                .setFilter(filter)
                .build();

        try {

            // If the read throws, the exception is dropped and no callback fires.
            resolver.read(request).setResultListener(mListener);

        } catch (Exception e) {

        }
    }

    public final HealthResultHolder.ResultListener<ReadResult> mListener = new HealthResultHolder.ResultListener<ReadResult>() {

        @Override
        public void onResult(ReadResult result) {

            Cursor c = null;
            int count = 0;
            float distance = 0;
            float calorie = 0;

            try {

                c = result.getResultCursor();
                if (c != null) {
                    // Sums all rows; with none, the callback gets "0", "0" and "0.0".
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

            // Calories are truncated to an int; drawDataListener must be set before the result
            // arrives.
            drawDataListener.onDataReceived(String.valueOf(count), String.valueOf((int)calorie), String.valueOf(distance));

        }

    };
    public DrawDataListener drawDataListener;

    public void setonDataReceivedListener(DrawDataListener drawDataListener)
    {
        this.drawDataListener =drawDataListener;
    }
    public  interface DrawDataListener
    {
        void  onDataReceived(String currentStep,String currentCalories,String currentDistance);
    }

    private static final long millisInDay = 1000 * 60 * 60 * 24;
    public long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // Returns one minute before local midnight, not midnight itself; midnight T gives T -
        // 60,000.
        return today.getTimeInMillis()-60*1000;
    }

}
