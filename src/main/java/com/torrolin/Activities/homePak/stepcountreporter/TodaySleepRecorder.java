/*
 * Reads today's sleep records from the health data store and hands the start time, end time and
 * time offset of one record to a callback. getTodaySleepData registers an observer on the sleep
 * data type and then starts an asynchronous read. The read's result listener pulls the values from
 * the cursor and calls drawSleepTime. Each later change to sleep data repeats the read through the
 * observer. The callback must be set with setonDataReceivedListener before getTodaySleepData,
 * because both the result listener and the failure path call drawSleepTime without a null check.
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

import java.util.Calendar;

public class TodaySleepRecorder {

        /**
         * Store given by the caller and used for both the observer registration and every read.
         */
        private final HealthDataStore mStore;

        public TodaySleepRecorder(HealthDataStore store) {
            mStore = store;

        }

        public void getTodaySleepData() {
            // The observer is registered before the first read, so sleep data written after this
            // call also triggers a new read.
            HealthDataObserver.addObserver(mStore, HealthConstants.Sleep.HEALTH_DATA_TYPE, mObserver);
            readTodayStepCount();
        }

        private void readTodayStepCount() {

            HealthDataResolver resolver = new HealthDataResolver(mStore, null);

            // Read sleep records created since the start of today
            long startTime = getStartTimeOfToday();
            long endTime = System.currentTimeMillis();

            // Selects records by creation time at or after local midnight, so a session counts as
            // today's by when it was written, not by when it took place.
            Filter filter = Filter.greaterThanEquals(HealthConstants.Sleep.CREATE_TIME,startTime);

            ReadRequest request = new ReadRequest.Builder()
                    .setDataType(HealthConstants.Sleep.HEALTH_DATA_TYPE)
                    .setProperties(new String[]{HealthConstants.Sleep.START_TIME,HealthConstants.Sleep.END_TIME,HealthConstants.Sleep.TIME_OFFSET})
                    .setFilter(filter)
                    .build();

            try {

                // The read is asynchronous, and its result arrives later in mListener.
                resolver.read(request).setResultListener(mListener);

            } catch (Exception e) {
                Log.e("SimpleHealth", "Reading sleep data failed", e);
                // On failure the callback still fires, with zero for all three values, just as for
                // an empty result.
                drawSleepTime.onTimeReceived(0, 0, 0);
            }
        }

        /**
         * Turns each read result into exactly one callback call, closing the cursor before the
         * call.
         */
        private final HealthResultHolder.ResultListener<ReadResult> mListener = new HealthResultHolder.ResultListener<ReadResult>() {

            @Override
            public void onResult(ReadResult result) {
                Cursor c = null;
                long starttime = 0;
                long endtime = 0;
                long createtime = 0;
                long timeval = System.currentTimeMillis();
                Log.i("SimpleHealth" ," Time value in millisecinds "+timeval);
                try {

                    c = result.getResultCursor();
                    // Only the first record is used
                    if (c != null && c.moveToNext()) {

                            starttime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.START_TIME));
                            endtime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.END_TIME));
                            // createtime holds the TIME_OFFSET column of the record.
                            createtime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.TIME_OFFSET));


                            Log.d("SimpleHealth",String.valueOf(starttime));
                            Log.d("SimpleHealth","updatev "+String.valueOf(endtime));
                            Log.d("SimpleHealth","create" +String.valueOf(createtime));

                    }

                } finally {

                    // The cursor is closed even if a column lookup throws, but the callback below
                    // then does not run.
                    if (c != null) {
                        c.close();
                    }
                }
                drawSleepTime.onTimeReceived(starttime,endtime,createtime);
            }

        };


    /**
     * Re-reads today's sleep data whenever the sleep data type changes.
     */

        private final HealthDataObserver mObserver = new HealthDataObserver(null) {

            @Override
            public void onChange(String dataTypeName) {
                // Any change to the sleep type reruns the whole read, and dataTypeName is not
                // checked.
                readTodayStepCount();

            }
        };

        /**
         * Public, so it can also be assigned directly instead of through the setter.
         */
        public DrawSleepTimeaListener drawSleepTime;

        public void setonDataReceivedListener(DrawSleepTimeaListener drawSleepTime)
        {
            this.drawSleepTime = drawSleepTime;
        }
        public  interface DrawSleepTimeaListener
        {
            void onTimeReceived(long startTime, long endTime, long createtime);
        }

        /**
         * Local midnight of the current day in the default time zone; for example, 14:35 becomes
         * 00:00:00.000 of the same day.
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
