/*
 * Names the tables and columns of the reminder SQLite database: ReminderEntries, plus AlarmEntries
 * and SnoozeEntries, whose reminder_id column points back to it. ReminderSQLiteOpenHelper builds
 * its create and drop statements from these constants. SaveReminderDBExecutor writes reminder rows
 * under ReminderEntry's table name.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.provider.BaseColumns;

public final class ReminderDBContract {

    //Reminder Table class.
    public static final class ReminderEntry implements BaseColumns{

        /**
         * BaseColumns adds the _ID and _COUNT names, but the create statement keys this table on
         * reminder_id, not _ID.
         */
        public static final String TABLE_NAME = "ReminderEntries";

        /**
         * Integer primary key of ReminderEntries, so an insert with CONFLICT_REPLACE and an
         * existing id replaces that row.
         */
        public static final String REMINDER_ID = "reminder_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String MEDICATION_NAME = "medication_name";
        public static final String MEDICATION_TYPE = "medication_type";
        public static final String AMOUNT = "amount";
        public static final String ALARM_INTERVAL = "alarm_interval";
        public static final String FREQUENCY = "frequency";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String TIMINGS= "timings";
        public static final String NO_OF_TIMES = "no_of_times";

    }

    //Alarm Table
    public static final class AlarmEntry {
        public static final String TABLE_NAME = "AlarmEntries";

        /**
         * Integer primary key of AlarmEntries; reminder_id here is only a foreign key, so several
         * alarm rows can share one reminder.
         */
        public static final String ALARM_RECORD_COUNTER = "alarm_record_counter";
        /**
         * Same column string as ReminderEntry.REMINDER_ID; the helper declares it a foreign key to
         * ReminderEntries with on delete cascade.
         */
        public static final String REMINDER_Id = "reminder_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String ALARM_START_DATE = "alarm_start_date";
        public static final String ALARM_END_DATE = "alarm_end_date";
        public static final String ALARM_HOURS = "alarm_hours";
        public static final String ALARM_MINUTES = "alarm_minutes";
        public static final String MEDICATION_NAME = "medication_name";
        public static final String MEDICATION_TYPE = "medication_type";
        public static final String AMOUNT = "amount";
        /**
         * ALARM_INTERVAL and ALARM_FREQUENCY are created as text not null, so an alarm insert that
         * lacks either one fails.
         */
        public static final String ALARM_INTERVAL = "alarm_interval";
        public static final String ALARM_FREQUENCY = "alarm_frequency";
    }

    //Snooze Table
    public static final class SnoozeEntry{
        public static final String TABLE_NAME = "SnoozeEntries";

        public static final String SNOOZE_ID = "snooze_id";
        public static final String REMINDER_ID = "reminder_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String ALARM_START_DATE = "alarm_start_date";
        public static final String ALARM_END_DATE = "alarm_end_date";
        public static final String ALARM_HOURS = "alarm_hours";
        public static final String ALARM_MINUTES = "alarm_minutes";
        public static final String MEDICATION_NAME = "medication_name";
        public static final String MEDICATION_TYPE = "medication_type";
        public static final String AMOUNT = "amount";
        public static final String DAYS_NAME = "days_name";
        public static final String FREQUENCY = "frequency";
    }
}
