/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * The device's health records are kept in memory for the process. A run or a test puts records in
 * with insert (and empties the store with clearRecords); reads go through HealthDataResolver.
 * connectService always succeeds: the listener's onConnected is posted to the main thread.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    /** Property that every record has: when it was put into the store, in ms since the epoch. */
    private static final String CREATE_TIME = "create_time";

    /** Records of every data type, in insertion order; shared by all stores of the process. */
    private static final Map<String, List<ContentValues>> RECORDS = new LinkedHashMap<>();
    private static final List<HealthDataStore> CONNECTED = new ArrayList<>();

    private final ConnectionListener mListener;
    /** Observed (data type, observer) pairs, each once. */
    private final List<Object[]> mObservers = new ArrayList<>();

    public HealthDataStore(Context context, ConnectionListener listener) {
        mListener = listener;
    }

    public void connectService() {
        synchronized (RECORDS) {
            if (!CONNECTED.contains(this)) {
                CONNECTED.add(this);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onConnected();
            }
        });
    }

    public void disconnectService() {
        synchronized (RECORDS) {
            CONNECTED.remove(this);
            mObservers.clear();
        }
    }

    /**
     * Adds one record of dataType (for example HealthConstants.StepCount.HEALTH_DATA_TYPE) with its
     * property values. "create_time" is set to now when the record has none. Observers of the data
     * type on connected stores are told.
     */
    public static void insert(String dataType, ContentValues record) {
        ContentValues copy = new ContentValues(record);
        if (!copy.containsKey(CREATE_TIME)) {
            copy.put(CREATE_TIME, System.currentTimeMillis());
        }
        List<HealthDataObserver> toTell = new ArrayList<>();
        synchronized (RECORDS) {
            List<ContentValues> list = RECORDS.get(dataType);
            if (list == null) {
                list = new ArrayList<>();
                RECORDS.put(dataType, list);
            }
            list.add(copy);
            for (HealthDataStore store : CONNECTED) {
                for (Object[] pair : store.mObservers) {
                    if (pair[0].equals(dataType)) {
                        toTell.add((HealthDataObserver) pair[1]);
                    }
                }
            }
        }
        for (HealthDataObserver observer : toTell) {
            observer.dispatchChange(dataType);
        }
    }

    /** Removes every record of every data type. */
    public static void clearRecords() {
        synchronized (RECORDS) {
            RECORDS.clear();
        }
    }

    static List<ContentValues> records(String dataType) {
        synchronized (RECORDS) {
            List<ContentValues> list = RECORDS.get(dataType);
            return list == null ? new ArrayList<ContentValues>() : new ArrayList<>(list);
        }
    }

    void addObserver(String dataType, HealthDataObserver observer) {
        synchronized (RECORDS) {
            for (Object[] pair : mObservers) {
                if (pair[0].equals(dataType) && pair[1] == observer) {
                    return;
                }
            }
            mObservers.add(new Object[]{dataType, observer});
        }
    }
}
