/*
 * Inserts one reminder row into ReminderEntries each time call() runs, returning how many calls
 * this instance has finished. Callers either share the instance that getInstance caches or get a
 * fresh one from Builder. setContentValues must hold the row before call(). Each call opens its
 * own helper and closes it before returning.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

public class SaveReminderDBExecutor implements Callable<Integer> {
    private final String TAG = "SaveReminderDBExecutor";
    private static SaveReminderDBExecutor instance;
    private int recordsCounter;
    private Context context;
    private ContentValues contentValues;
    private static int OBJECT_COUNTER;

    public SaveReminderDBExecutor(Context context){
        this.context = context;
    }

    /**
     * OBJECT_COUNTER goes from 0 to 1 on the first call and is not changed again here. Later calls
     * return the cached instance and ignore their context argument.
     */
    public static SaveReminderDBExecutor getInstance(Context context){
        if(OBJECT_COUNTER < 1){
            instance = new SaveReminderDBExecutor(context);
            OBJECT_COUNTER++;
            return instance;
        }else{
            return instance;
        }
    }

    /**
     * Values set here replace any set before. A call() that runs afterwards writes the values set
     * last.
     */
    public void setContentValues(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    @Override
    public Integer call() throws Exception {
        ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context,1);
        try {
            SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getWritableDatabase();

            // CONFLICT_REPLACE makes a row whose reminder_id already exists overwrite the old row
            // instead of failing.
            sqLiteDatabase.insertWithOnConflict(ReminderDBContract.ReminderEntry.TABLE_NAME,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            // Runs even if opening or inserting throws; the exception still reaches the caller,
            // and the counter is not raised.
            reminderSQLiteOpenHelper.close();
        }

        // Pre-increment: the first call on an instance returns 1 and the second returns 2,
        // whatever row id the insert gave back.
        return ++recordsCounter;
    }

    //Builder class.
    public static class Builder{
        private Context context;
        private ContentValues contentValues;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContentValues(ContentValues contentValues) {
            this.contentValues = contentValues;
            return this;
        }

            /**
             * Returns null if no context was set. Otherwise it returns a new instance holding
             * these content values.
             */
            public SaveReminderDBExecutor build(){
                SaveReminderDBExecutor instance = null;
                if(context != null){
                    instance = new SaveReminderDBExecutor(context);
                    // The new object is separate from the one getInstance caches, so its counter
                    // starts at zero.
                    instance.setContentValues(contentValues);

                }
                return instance;
            }
    }
}
