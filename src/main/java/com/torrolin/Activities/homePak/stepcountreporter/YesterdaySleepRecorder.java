/*
 * Reads sleep records whose end time falls in the previous local day and passes the start time,
 * end time and time offset of one of them to a callback. getYesterdaySleepData registers a sleep
 * observer and starts an asynchronous read, and the observer reruns the read on every sleep
 * change. The result listener walks the cursor and calls drawSleepTime. When several records
 * match, each row overwrites the values of the one before, so the last row in cursor order is
 * reported; with no rows, zeros are passed.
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

public class YesterdaySleepRecorder {
    private final String TAG ="YesterDaySleepRecorder";
    private final HealthDataStore mStore;
    public YesterdaySleepRecorder(HealthDataStore store) {
        mStore = store;

    }
    public void getYesterdaySleepData() {
        try {
            HealthDataObserver.addObserver(mStore, HealthConstants.Sleep.HEALTH_DATA_TYPE, mObserver);
            readTodayStepCount();
        } catch (Exception e) {
            Log.e(TAG, "getYesterdaySleepData: registering the sleep observer failed", e);
        }
    }
    private void readTodayStepCount() {

        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        // Taking 1 ms off midnight makes the upper bound the last millisecond of yesterday.
        long diff = 1;
        // Sleep records whose end time falls within yesterday
        long startTime = getStartTimeOfToday()-diff;
        // Lower bound is yesterday's midnight minus one second; with today's midnight T the window
        // is T - 86,401,000 to T - 1.
        long endTime = getStartTimeOfToday()-millisInDay-1000;
        Log.d(TAG, "readTodayStepCount: "+startTime + "   " + endTime);

        // endTime is the lower bound and startTime the upper bound, both applied to the END_TIME
        // column.
        Filter filter = Filter.and(Filter.greaterThanEquals(HealthConstants.Sleep.END_TIME, endTime), Filter.lessThanEquals(HealthConstants.Sleep.END_TIME, startTime));

        ReadRequest request = new ReadRequest.Builder()
                .setDataType(HealthConstants.Sleep.HEALTH_DATA_TYPE)
                .setProperties(new String[]{HealthConstants.Sleep.START_TIME, HealthConstants.Sleep.END_TIME, HealthConstants.Sleep.TIME_OFFSET})
                .setFilter(filter)
                .build();

        try {

            // Asynchronous, and the result arrives later in mListener.
            resolver.read(request).setResultListener(mListener);

        } catch (Exception e) {
            Log.e(TAG, "readTodayStepCount: reading sleep data failed", e);
        }
    }
    /**
     * Re-reads yesterday's sleep data whenever the sleep data type changes.
     */

    private final HealthDataObserver mObserver = new HealthDataObserver(null) {

        @Override
        public void onChange(String dataTypeName) {
            // Any change to the sleep type reruns the read.
            readTodayStepCount();

        }
    };

    public DrawSleepTimeaListener drawSleepTime;

    public void setonDataReceivedListener(DrawSleepTimeaListener drawSleepTime)
    {
        this.drawSleepTime = drawSleepTime;
    }
    public  interface DrawSleepTimeaListener
    {
        /**
         * createtime carries the record's TIME_OFFSET column.
         */
        void onTimeReceived(long startTime, long endTime, long createtime);
    }
    private final HealthResultHolder.ResultListener<ReadResult> mListener = new HealthResultHolder.ResultListener<ReadResult>() {
        @Override
        public void onResult(ReadResult result) {
            Cursor c = null;
            long starttime = 0;
            long endtime = 0;
            long createtime = 0;
            long timeval = System.currentTimeMillis();

            // An exception while reading the cursor is dropped, and the callback still fires with
            // whatever values were read so far.
            try {

                c = result.getResultCursor();
                if (c != null) {
                    // Every row overwrites the three values, so only the last row survives.
                    while (c.moveToNext()) {

                        starttime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.START_TIME));
                        endtime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.END_TIME));
                        createtime = c.getLong(c.getColumnIndex(HealthConstants.Sleep.TIME_OFFSET));


                        Log.d("SimpleHealth",String.valueOf(starttime));
                        Log.d("SimpleHealth","start rime yesterday" +String.valueOf(endtime));
                        Log.d("SimpleHealth","create yesterday" +String.valueOf(createtime));


                    }
                }

            } catch (Exception e)
            {

            }
            finally {

                if (c != null) {
                    c.close();
                }
            }
            Log.d(TAG, "onResult: "+starttime+"   "+endtime+"  "+createtime);
            Log.d(TAG, "onResult: "+(endtime-starttime)+ createtime);
            // drawSleepTime must be set before a result arrives, since it is called without a null
            // check.
            drawSleepTime.onTimeReceived(starttime,endtime,createtime);
        }

    };
    /**
     * 86,400,000 ms; the product fits in int arithmetic before it is widened to long.
     */
    private static final long millisInDay = 1000 * 60 * 60 * 24;
    /**
     * Local midnight of the current day in the default time zone.
     */
    public long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTimeInMillis();
    }
}
