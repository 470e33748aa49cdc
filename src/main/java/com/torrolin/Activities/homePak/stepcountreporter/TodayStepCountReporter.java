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

import java.util.Calendar;

/**
 * Sums step count, calories and distance for records that started since local midnight today,
 * then passes the totals to the listener as strings. It reads again whenever step data changes.
 */
public class TodayStepCountReporter {
    private final HealthDataStore mStore;

    public TodayStepCountReporter(HealthDataStore store) {
        mStore = store;
    }

    /**
     * Registers the observer before the first read so later step updates trigger fresh reads.
     * setonDataReceivedListener must be called first, because the result goes to drawDataListener
     * with no null check.
     */
    public void getTodayStepCount() {
        try {
            HealthDataObserver.addObserver(mStore, HealthConstants.StepCount.HEALTH_DATA_TYPE, mObserver);
            readTodayStepCount();
        } catch (Exception e) {
            Log.e("TodayStepCountReporter", "Getting step count fails.", e);
        }
    }

    /**
     * Re-reads today's totals whenever the step count data type changes.
     */
    private final HealthDataObserver mObserver = new HealthDataObserver(null) {

        @Override
        public void onChange(String dataTypeName) {
            readTodayStepCount();
        }
    };

    private void readTodayStepCount() {

        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        // Step records that started between local midnight and now
        long startTime = getStartTimeOfToday();
        long endTime = System.currentTimeMillis();
        Filter filter = Filter.and(Filter.greaterThanEquals(HealthConstants.StepCount.START_TIME, startTime),
                Filter.lessThanEquals(HealthConstants.StepCount.START_TIME, endTime));

        ReadRequest request = new ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setProperties(new String[] {HealthConstants.StepCount.COUNT, HealthConstants.StepCount.CALORIE, HealthConstants.StepCount.DISTANCE})
                .setFilter(filter)
                .build();

        try {
            // The read is asynchronous, and its rows arrive later in mListener.onResult.
            resolver.read(request).setResultListener(mListener);
        } catch (Exception e) {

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
                    // Totals stay 0 when the cursor is null or empty, and those zeros are still
                    // reported.
                    while (c.moveToNext()) {
                        count = count + c.getInt(c.getColumnIndex(HealthConstants.StepCount.COUNT));
                        distance = distance + c.getFloat(c.getColumnIndex(HealthConstants.StepCount.DISTANCE));
                        calorie = calorie + c.getFloat(c.getColumnIndex(HealthConstants.StepCount.CALORIE));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Calories are truncated to a whole number. Distance is passed as the unrounded float
            // text.
            drawDataListener.onDataReceived(String.valueOf(count), String.valueOf((int) calorie), String.valueOf(distance));
        }
    };

    public DrawDataListener drawDataListener;

    public void setonDataReceivedListener(DrawDataListener drawDataListener) {
        this.drawDataListener = drawDataListener;
    }

    public interface DrawDataListener {
        void onDataReceived(String currentStep, String currentCalories, String currentDistance);
    }

    /**
     * Local midnight of the current date in the default time zone.
     */
    private long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTimeInMillis();
    }
}
