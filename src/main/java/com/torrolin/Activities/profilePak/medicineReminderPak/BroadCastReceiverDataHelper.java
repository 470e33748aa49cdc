/*
 * Holds alarm bookkeeping for the process in one lazily created instance: the highest alarm id and
 * record id, a list of alarm ids and a list of alarm start times. Callers reach it through
 * getInstance and share whatever they store in it.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import java.util.ArrayList;
import java.util.LinkedList;

public class BroadCastReceiverDataHelper {

    private static BroadCastReceiverDataHelper instance = null;

    /**
     * Both maxima stay at -1 until a caller sets them.
     */
    private int MAX_ALARM_ID = -1;
    private int MAX_RECORD_ID = -1;

    private LinkedList<Integer> alarmRecordIdList = new LinkedList<>();
    private LinkedList<Integer> alarmIdList = new LinkedList<>();
    private ArrayList<Long> alarmStartTimeList = new ArrayList<>();
    private LinkedList<Long> alarmEndTimeList;

    private BroadCastReceiverDataHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BroadCastReceiverDataHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new BroadCastReceiverDataHelper();
            return instance;
        }
    }

    public void setMaxAlarmId(int maxId) {
        MAX_ALARM_ID = maxId;
    }

    public int getMaxAlarmId() {
        return MAX_ALARM_ID;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here.
     */
    public ArrayList<Long> getAlarmStartTimeList() {
        return alarmStartTimeList;
    }

    /**
     * Inserts at index and shifts later ids; index must lie between 0 and the current size,
     * otherwise LinkedList throws IndexOutOfBoundsException.
     */
    public void addAlarmId(int index, int id) {
        alarmIdList.add(index, id);
    }

    public void setAlarmStartTimeList(ArrayList<Long> alarmStartTimeList) {
        // Replaces the held reference with the caller's list.
        this.alarmStartTimeList = alarmStartTimeList;
    }

    public LinkedList<Integer> getAlarmIdList() {
        return alarmIdList;
    }

    public void setMaxRecordId(int maxId) {
        MAX_RECORD_ID = maxId;
    }

    public int getMaxRecordId() {
        return MAX_RECORD_ID;
    }
}
