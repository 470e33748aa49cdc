/*
 * Keeps a local SQLite history of chat messages in a single user_chat table, one row per message.
 * Each add method writes a different mix of columns and a fixed view_type, then returns the new
 * row id through getLastInsertedId, which also closes the database handle it receives.
 * getAllMessages reads one patient–doctor–consultation conversation back 30 rows at a time, newest
 * first, and rebuilds Message objects, overriding some flags by view type. The update methods each
 * change one column of one row matched by local id, and isExist finds rows by server message id. A
 * version change drops the table, so all stored messages are lost.
 */
package com.torrolin.Global.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.torrolin.Models.SelfHelpModels.consultonlineModel.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {


    private final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every stored
     * message before rebuilding the table.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "MySwaasthChat";
    private Context mcontext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    /**
     * Column order in onCreate matters: getAllMessages and isExist read columns 0, 6 and 13 by
     * position, not by name.
     */
    private static final String TABLE_USER_CHAT = "user_chat";
    private static final String KEY_ID = "id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IS_FILE = "is_file";
    private static final String KEY_FILE_URL = "file_url";
    private static final String KEY_IS_SUCCESS = "issuccess";
    private static final String KEY_IS_RETRY = "is_retry";
    private static final String KEY_NAME = "name";

    private static final String KEY_VIEW_TYPE = "view_type";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UPDATED_AT = "updated_at";
    private static final String KEY_PATIENT_ID = "patient_id";
    private static final String KEY_DOC_ID = "doctor_id";
    private static final String KEY_GROUP_ID = "group_id";
    private static final String SERVER_MESSAGE_ID = "server_message_id";
    private static final String KEY_IS_READ = "is_read";
    private static final String KEY_CONSULTATION_ID = "consultation_id";
    private static final String KEY_IS_DIRECTION = "is_direction";


    //is_retry is_read group_id data type is insteger and which are lati and longi are text
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Defaults fill any column an add method leaves out. doctor_id and group_id become -1;
        // is_file, issuccess, server_message_id, is_read and is_direction become 0; is_retry
        // becomes 1. A row therefore reads back as failed unless is_retry is written as 0.
        String CREATE_CHAT_TABLE =
                "CREATE TABLE " + TABLE_USER_CHAT + "(" +
                        KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_PATIENT_ID + " INTEGER, " +
                        KEY_DOC_ID + " INTEGER DEFAULT -1, " +
                        KEY_GROUP_ID + " INTEGER DEFAULT -1, " +
                        KEY_NAME + " TEXT," +
                        KEY_IS_FILE + " INTEGER DEFAULT 0," +
                        KEY_FILE_URL + " TEXT," +
                        KEY_IS_SUCCESS + " INTEGER DEFAULT 0," +
                        KEY_MESSAGE + " TEXT," +
                        KEY_VIEW_TYPE + " INTEGER," +
                        KEY_CREATED_AT + " TEXT," +
                        KEY_UPDATED_AT + " DATETIME, " +
                        KEY_IS_RETRY + " INTEGER DEFAULT 1, " +
                        SERVER_MESSAGE_ID + " INTEGER DEFAULT 0," +
                        KEY_IS_READ + " INTEGER DEFAULT 0, " +
                        KEY_CONSULTATION_ID + " INTEGER," +
                        KEY_IS_DIRECTION + " INTEGER DEFAULT 0," +
                        KEY_LATITUDE + " TEXT," +
                        KEY_LONGITUDE + " TEXT" +
                        ")";

        db.execSQL(CREATE_CHAT_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_CHAT);
        // create new tables
        onCreate(db);
    }

    /**
     * Stores an outgoing text with view_type 3. issuccess comes from the message, and is_retry
     * keeps its default of 1, so getAllMessages reports a failure until updateFailureStatus writes
     * 0.
     */
    public int addNewMyMessage(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, message.getName());
        values.put(KEY_PATIENT_ID, message.getPatient_id());
        values.put(KEY_DOC_ID, message.getDoc_id());
        values.put(KEY_MESSAGE, message.getMessage());
        values.put(KEY_GROUP_ID, message.getGroup_id());
        values.put(KEY_IS_SUCCESS, message.getSuccess() ? 1 : 0);
        values.put(KEY_VIEW_TYPE, 3);
        values.put(KEY_CREATED_AT, message.getTime());
        values.put(SERVER_MESSAGE_ID, message.getServer_msg_id());

        values.put(KEY_CONSULTATION_ID, message.getConsultation_id());
        db.insert(TABLE_USER_CHAT, null, values);
        return getLastInsertedId(db);
    }

    // closes the given database after reading the id
    public int getLastInsertedId(SQLiteDatabase db) {
        // Takes the highest id in the table, which is the row just inserted because AUTOINCREMENT
        // ids only grow. If the insert failed, this returns the previous highest id, or -1 on an
        // empty table.
        String query = "SELECT "
                + " id from " + TABLE_USER_CHAT + " order by  " + KEY_ID + " DESC limit 1";
        int id = -1;
        Cursor c = db.rawQuery(query, null);
        if (c != null && c.moveToFirst()) {
            id = (c.getInt(0));
        }
        if (c != null) c.close();
        // The caller must not reuse db after this. The next getWritableDatabase call opens it
        // again.
        db.close();
        return id;
    }

    /**
     * Outgoing file: view_type 5, is_file 1 and is_retry 0. issuccess stays 0 in the row, but
     * getAllMessages reports success for this view type.
     */
    public int addNewMyFile(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, message.getName());
        values.put(KEY_PATIENT_ID, message.getPatient_id());
        values.put(KEY_DOC_ID, message.getDoc_id());
        values.put(KEY_IS_FILE, 1);
        values.put(KEY_GROUP_ID, message.getGroup_id());
        values.put(KEY_FILE_URL, message.getFile());
        values.put(KEY_VIEW_TYPE, 5);
        values.put(KEY_CREATED_AT, message.getTime());
        values.put(KEY_IS_RETRY, 0);

        values.put(KEY_CONSULTATION_ID, message.getConsultation_id());
        values.put(SERVER_MESSAGE_ID, message.getServer_msg_id());
        db.insert(TABLE_USER_CHAT, null, values);
        return getLastInsertedId(db);
    }

    /**
     * Incoming file: view_type 2 with is_file 1. issuccess and is_retry keep their defaults,
     * because getAllMessages overrides both flags for this type.
     */
    public int addNewOtherFile(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, message.getName());
        values.put(KEY_PATIENT_ID, message.getPatient_id());
        values.put(KEY_DOC_ID, message.getDoc_id());
        values.put(KEY_IS_FILE, 1);
        values.put(KEY_GROUP_ID, message.getGroup_id());
        values.put(KEY_FILE_URL, message.getFile());
        values.put(KEY_VIEW_TYPE, 2);

        values.put(KEY_CONSULTATION_ID, message.getConsultation_id());
        values.put(SERVER_MESSAGE_ID, message.getServer_msg_id());
        values.put(KEY_CREATED_AT, message.getTime());
        db.insert(TABLE_USER_CHAT, null, values);
        return getLastInsertedId(db);
    }

    /**
     * Incoming text: view_type 0, stored as already successful (issuccess 1) and not failed
     * (is_retry 0).
     */
    public int addNewOtherMessage(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, message.getName());
        values.put(KEY_PATIENT_ID, message.getPatient_id());
        values.put(KEY_DOC_ID, message.getDoc_id());
        values.put(KEY_MESSAGE, message.getMessage());
        values.put(KEY_GROUP_ID, message.getGroup_id());
        values.put(KEY_IS_SUCCESS, 1);
        values.put(KEY_VIEW_TYPE, 0);
        values.put(KEY_IS_RETRY, 0);
        values.put(SERVER_MESSAGE_ID, message.getServer_msg_id());
        values.put(KEY_CREATED_AT, message.getTime());

        values.put(KEY_CONSULTATION_ID, message.getConsultation_id());

        db.insert(TABLE_USER_CHAT, null, values);
        return getLastInsertedId(db);
    }

    /**
     * Location message: view_type 8 and is_direction 1, with the coordinates in the TEXT latitude
     * and longitude columns. group_id is not written, so it stays -1, and is_retry stays at its
     * default of 1.
     */
    public int addNewLocationMessage(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, message.getName());
        values.put(KEY_PATIENT_ID, message.getPatient_id());
        values.put(KEY_DOC_ID, message.getDoc_id());
        values.put(KEY_MESSAGE, message.getMessage());
        values.put(KEY_IS_SUCCESS, 1);
        values.put(KEY_VIEW_TYPE, 8);
        values.put(SERVER_MESSAGE_ID, message.getServer_msg_id());
        values.put(KEY_CREATED_AT, message.getTime());

        values.put(KEY_CONSULTATION_ID, message.getConsultation_id());
        values.put(KEY_LATITUDE, message.getLatitude());
        values.put(KEY_LONGITUDE, message.getLongitude());
        values.put(KEY_IS_DIRECTION, 1);
        db.insert(TABLE_USER_CHAT, null, values);
        return getLastInsertedId(db);
    }


    public List<Message> getAllMessages(int page, int group_id, int user_id, int doc_id, int consultation_id) {

        List<com.torrolin.Models.SelfHelpModels.consultonlineModel.Message> messageList = new ArrayList<com.torrolin.Models.SelfHelpModels.consultonlineModel.Message>();
        // Page n skips (n - 1) * 30 rows and returns the next 30 by descending id. Page 1 is LIMIT
        // 0,30, the 30 newest rows, and page 3 is LIMIT 60,30.
        String selectQuery = "SELECT  * FROM " + TABLE_USER_CHAT + " WHERE " + KEY_PATIENT_ID + " = " + user_id + " AND " + KEY_DOC_ID + " = " + doc_id + " AND " + KEY_CONSULTATION_ID + " = " + consultation_id + " ORDER BY id DESC LIMIT " + ((page - 1) * 30) + "," + 30;
        // Only the cursor is closed at the end; this handle stays open.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d(TAG, "getAllMessages: count" + cursor.getCount());
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                com.torrolin.Models.SelfHelpModels.consultonlineModel.Message message = new com.torrolin.Models.SelfHelpModels.consultonlineModel.Message();
                message.setId(cursor.getInt(0));
                message.setDoc_id(cursor.getInt(cursor.getColumnIndex(KEY_DOC_ID)));
                message.setPatient_id(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID)));
                message.setTime(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                // A zero issuccess becomes false and any other value becomes true. is_retry is
                // mapped onto the failure flag the same way just below.
                if (cursor.getInt(cursor.getColumnIndex(KEY_IS_SUCCESS)) == 0) {
                    message.setSuccess(false);
                } else {
                    message.setSuccess(true);
                }

                if (cursor.getInt(cursor.getColumnIndex(KEY_IS_RETRY)) == 0) {
                    message.setIs_failure(false);
                } else {
                    message.setIs_failure(true);
                }
                message.setServer_msg_id(cursor.getInt(cursor.getColumnIndex(SERVER_MESSAGE_ID)));
                message.setConsultation_id(cursor.getInt(cursor.getColumnIndex(KEY_CONSULTATION_ID)));
                message.setMessage(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE)));
                message.setType(cursor.getInt(cursor.getColumnIndex(KEY_VIEW_TYPE)));
                // The coordinates live in TEXT columns and are read back as doubles through
                // SQLite's numeric conversion.
                message.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)));
                message.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)));
                message.setFile(cursor.getString(cursor.getColumnIndex(KEY_FILE_URL)));
                // Incoming files are always reported as successful and not failed, whatever the
                // stored flags say. They are marked present only if the last path segment of
                // file_url exists in the myswaasth folder of external storage: "a/b/report.pdf"
                // checks myswaasth/report.pdf. A null file_url here throws.
                if (cursor.getInt(cursor.getColumnIndex(KEY_VIEW_TYPE)) == 2) {
                    message.setType(2);
                    message.setSuccess(true);
                    message.setIs_failure(false);
                    // column 6 is file_url
                    String filename = cursor.getString(6).substring(cursor.getString(6).lastIndexOf("/") + 1);
                    File futureStudioIconFile = new File(Environment.getExternalStorageDirectory().toString(), "myswaasth");
                    File gpxfile = new File(futureStudioIconFile, filename);
                    if (gpxfile.exists()) {
                        message.setIs_file_exist(true);
                    } else {
                        message.setIs_file_exist(false);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex(KEY_VIEW_TYPE)) == 5) {
                    if (cursor.getInt(cursor.getColumnIndex(KEY_IS_RETRY)) == 0) {
                        message.setIs_failure(false);
                    } else {
                        message.setIs_failure(true);
                    }
                    message.setSuccess(true);
                    String filename = cursor.getString(cursor.getColumnIndex(KEY_FILE_URL)).substring(cursor.getString(cursor.getColumnIndex(KEY_FILE_URL)).lastIndexOf("/") + 1);

                    new File(filename);
                }

                // Adding message to list
                messageList.add(message);
            } while (cursor.moveToNext());
        }

        // The list is returned even when no row matched, in which case it is empty.
        cursor.close();
        // return message list
        return messageList;
    }

    /**
     * Writes issuccess for the row with this local id and returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    public int updateStatus(int id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_SUCCESS, status);

        // updating row
        return db.update(TABLE_USER_CHAT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Replaces created_at, the value getAllMessages loads as the message time, and returns the
     * changed-row count.
     */
    public int updateTime(int id, String time) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CREATED_AT, time);

        // updating row
        return db.update(TABLE_USER_CHAT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Writes is_retry, which getAllMessages turns into the failure flag: 0 clears it and any other
     * value sets it.
     */
    public int updateFailureStatus(int id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_RETRY, status);

        // updating row
        return db.update(TABLE_USER_CHAT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Any row whose server_message_id equals server_id makes the count positive. The value then
     * read from column 13 is that same server_id; otherwise -1 is returned.
     */
    public int isExist(int server_id) {
        int message_id = -1;
        String countQuery = "SELECT  * FROM " + TABLE_USER_CHAT + " WHERE " + SERVER_MESSAGE_ID + " = " + server_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();

        if (count > 0) {
            cursor.moveToFirst();
            // column 13 is server_message_id
            message_id = cursor.getInt(13);
        }

        try {
            cursor.close();
        } catch (Exception ex) {

        }

        return message_id;
    }

    /**
     * Formats the current moment in the default locale and drops everything up to the first space,
     * leaving only the time and day period, for example "07:45 PM" on an English-locale device.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
        Date date = new Date();
        String dat = dateFormat.format(date);
        return dat.substring(dat.indexOf(" ") + 1);
    }

    /**
     * Sets file_url on one row; getAllMessages later takes the text after the last slash of this
     * value as the file name. The changed-row count is not returned.
     */
    public void saveFIleUrl(String url, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_URL, url);
        // updating row
        db.update(TABLE_USER_CHAT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Links a local row to its server message id, the column that isExist matches on.
     */
    public int updateServerMessageId(int id, int server_msg_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SERVER_MESSAGE_ID, server_msg_id);

        // updating row
        return db.update(TABLE_USER_CHAT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }
}
