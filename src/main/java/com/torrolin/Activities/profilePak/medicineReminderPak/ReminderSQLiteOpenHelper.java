/*
 * Opens the reminder.db SQLite file at schema version 1 and creates its three tables from the
 * names in ReminderDBContract. onCreate runs when the file has no schema yet. It creates
 * ReminderEntries first, then SnoozeEntries and AlarmEntries, which both reference
 * ReminderEntries.reminder_id with on delete cascade. A version change in either direction drops
 * all three tables and rebuilds them, so stored rows do not survive it. The create and drop
 * statements are instance fields, built when the helper is constructed.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrolin.Global.HandleAPIUtility;

public class ReminderSQLiteOpenHelper extends SQLiteOpenHelper{
    private final String TAG = "ReminderSQLiteOpenHelper";
    public static final String DATABASE_NAME = "reminder.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes every table; lowering it
     * calls onDowngrade, which does the same.
     */
    public static final int DATABASE_VERSION = 1;

    //Create Tables String. Reminder Table.
    public final String SQL_CREATE_REMINDER_TABLE = "create table " + ReminderDBContract.ReminderEntry.TABLE_NAME
            + " (" + ReminderDBContract.ReminderEntry.REMINDER_ID + " integer primary key, "
            + ReminderDBContract.ReminderEntry.IS_ACTIVE + " integer, "
            + ReminderDBContract.ReminderEntry.MEDICATION_NAME + " text, "
            + ReminderDBContract.ReminderEntry.MEDICATION_TYPE + " text, "
            + ReminderDBContract.ReminderEntry.AMOUNT + " text, "
            + ReminderDBContract.ReminderEntry.ALARM_INTERVAL + " text, "
            + ReminderDBContract.ReminderEntry.FREQUENCY + " text, "
            + ReminderDBContract.ReminderEntry.START_DATE + " text, "
            + ReminderDBContract.ReminderEntry.END_DATE + " text, "
            + ReminderDBContract.ReminderEntry.TIMINGS + " text, "
            + ReminderDBContract.ReminderEntry.NO_OF_TIMES + " text" + ")";

    //Create Alarm Table
    public final String SQL_CREATE_ALARMS_TABLE = "create table " + ReminderDBContract.AlarmEntry.TABLE_NAME
            + " ( "
            + ReminderDBContract.AlarmEntry.ALARM_RECORD_COUNTER + " integer primary key, "
            + ReminderDBContract.AlarmEntry.REMINDER_Id + " integer, "
            + ReminderDBContract.AlarmEntry.IS_ACTIVE + " integer, "
            + ReminderDBContract.AlarmEntry.ALARM_START_DATE + " integer, "
            + ReminderDBContract.AlarmEntry.ALARM_END_DATE + " integer, "
            + ReminderDBContract.AlarmEntry.ALARM_HOURS + " integer, "
            + ReminderDBContract.AlarmEntry.ALARM_MINUTES + " integer, "
            + ReminderDBContract.AlarmEntry.MEDICATION_NAME + " text, "
            + ReminderDBContract.AlarmEntry.MEDICATION_TYPE + " text, "
            + ReminderDBContract.AlarmEntry.AMOUNT + " text, "
            + ReminderDBContract.AlarmEntry.ALARM_INTERVAL + " text not null, "
            + ReminderDBContract.AlarmEntry.ALARM_FREQUENCY + " text not null, "
            + "Foreign key("+ ReminderDBContract.AlarmEntry.REMINDER_Id +") References "
            + ReminderDBContract.ReminderEntry.TABLE_NAME + "("+ ReminderDBContract.ReminderEntry.REMINDER_ID+")"
            + " on delete cascade "
            + " )";


    //Create End

    //Create Snooze Table
    public final String SQL_CREATE_SNOOZE_TABLE = "create table " + ReminderDBContract.SnoozeEntry.TABLE_NAME + "("
            + ReminderDBContract.SnoozeEntry.SNOOZE_ID + " integer primary key, "
            + ReminderDBContract.SnoozeEntry.REMINDER_ID + " integer, "
            + ReminderDBContract.SnoozeEntry.IS_ACTIVE + " integer, "
            + ReminderDBContract.SnoozeEntry.ALARM_START_DATE + " integer, "
            + ReminderDBContract.SnoozeEntry.ALARM_END_DATE + " integer, "
            + ReminderDBContract.SnoozeEntry.ALARM_HOURS + " integer, "
            + ReminderDBContract.SnoozeEntry.ALARM_MINUTES + " integer, "
            + ReminderDBContract.SnoozeEntry.MEDICATION_NAME + " text, "
            + ReminderDBContract.SnoozeEntry.MEDICATION_TYPE + " text, "
            + ReminderDBContract.SnoozeEntry.AMOUNT + " text, "
            + ReminderDBContract.SnoozeEntry.DAYS_NAME + " text, "
            + ReminderDBContract.SnoozeEntry.FREQUENCY + " text, "
            + "Foreign key(" + ReminderDBContract.SnoozeEntry.REMINDER_ID + ") References "
            + ReminderDBContract.ReminderEntry.TABLE_NAME + "("+ ReminderDBContract.ReminderEntry.REMINDER_ID+")"
            + " on delete cascade "
            + " )";

    //Create End

    public String SQL_DROP_TABLE = "drop table "+ ReminderDBContract.ReminderEntry.TABLE_NAME;

    //Delete table
    public final String SQL_DELETE_TABLE = "delete from " + ReminderDBContract.ReminderEntry.TABLE_NAME;
    //Delete Alarms Table
    public final String SQL_DELETE_ALARMS_TABLE = "delete from "+ ReminderDBContract.AlarmEntry.TABLE_NAME;
    //Drop Alarms Table
    public final String SQL_DROP_ALARMS_TABLE = "drop table " + ReminderDBContract.AlarmEntry.TABLE_NAME;

    //Drop Snooze Table
    public final String SQL_DROP_SNOOZE_TABLE = " drop table " + ReminderDBContract.SnoozeEntry.TABLE_NAME;
    //Delete Snooze Table
    public final String SQL_DELETE_SNOOZE_TABLE =  " delete from " + ReminderDBContract.SnoozeEntry.TABLE_NAME;



    private int tableType;

    /**
     * Neither constructor opens the file. SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call, running onCreate or onUpgrade if needed.
     */
    public ReminderSQLiteOpenHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);

    }

    /**
     * SaveReminderDBExecutor uses this form with a tableType of 1; the value is kept in a field,
     * and the file opened is the same one the one-argument form opens.
     */
    public ReminderSQLiteOpenHelper(Context context, int tableType){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.tableType = tableType;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        HandleAPIUtility.showLog(TAG,"onCreate: -->> executed");
        HandleAPIUtility.showLog(TAG,"onCreate: -->> ***********************");

        // The parent table goes first, ahead of the two tables whose foreign keys name it. SQLite
        // applies their on-delete cascades only on a connection with foreign-key enforcement
        // switched on, which it leaves off by default.
        sqLiteDatabase.execSQL(SQL_CREATE_REMINDER_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_SNOOZE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ALARMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        HandleAPIUtility.showLog(TAG,"onUpgrade: -->> executed");
        HandleAPIUtility.showLog(TAG,"onUpgrade: -->> ***********************");

        // None of the drop statements say "if exists", so execSQL throws if any of the three
        // tables is missing, and the rebuild below does not run.
        sqLiteDatabase.execSQL(SQL_DROP_TABLE);
        sqLiteDatabase.execSQL(SQL_DROP_ALARMS_TABLE);
        sqLiteDatabase.execSQL(SQL_DROP_SNOOZE_TABLE);

        // Rebuilds the now empty tables with the current create statements; the old rows are
        // already gone at this point.
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HandleAPIUtility.showLog(TAG,"onDowngrade: -->> executed");
        // SQLiteOpenHelper's default onDowngrade throws. Routing to onUpgrade lets a file with a
        // higher schema number open, at the cost of all stored rows.
        onUpgrade(db,oldVersion,newVersion);
    }


}
