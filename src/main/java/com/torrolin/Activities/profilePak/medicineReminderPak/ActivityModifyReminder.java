/*
 * Shows reminder alarm times taken from a JSON snapshot stored in shared preferences, and
 * schedules a repeating alarm broadcast when the add text is tapped. onCreate creates the
 * preferences, binds the views and then runs filterAlarmsData. That method parses the snapshot
 * with Gson into BroadCastReceiverDataHelper, sorts the alarm start times and turns each into an
 * hour-and-minute string through TimeFormatHelper. The click handler registers an inexact
 * repeating alarm that targets MedicineReminderAlarmReceiver.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrolin.Adapters.medicineReminderAdapter.MedicineReminderAdapter;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.receiver.MedicineReminderAlarmReceiver;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ActivityModifyReminder extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ActivityModifyReminder";

    private RecyclerView mMedicineRecyclerList = null;

    private MedicineReminderAdapter mMedicineReminderAdapter = null;

    private BroadCastReceiverDataHelper mBroadCastReceiverDataHelper = null;

    private MySharedPreferences mMySharedPreferences = null;

    /**
     * Converts a 24-hour hour and minute pair into the display string stored in
     * mAlarmStartTimeList.
     */
    private TimeFormatHelper mTimeFormatHelper = new TimeFormatHelper();

    private ArrayList<String> mAlarmDateList = null;
    /**
     * Rebuilt by filterAlarmsData, with one formatted time per stored start time in ascending
     * order.
     */
    private ArrayList<String> mAlarmStartTimeList = null;
    private ArrayList<String> mAlarmDaysList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_reminder);

        // Must exist before filterAlarmsData, which reads the stored reminder snapshot through it.
        mMySharedPreferences = new MySharedPreferences(this);

        inItViews();

        filterAlarmsData();

        // The adapter gets only the context here; the recycler's layout manager was already set in
        // inItViews.
        mMedicineReminderAdapter = new MedicineReminderAdapter(this);

        mMedicineRecyclerList.setAdapter(mMedicineReminderAdapter);

        mMedicineReminderAdapter.notifyDataSetChanged();
    }

    //method to filter the alarm data to be shown to the view
    private void filterAlarmsData(){
        // Gson returns null for a null or empty string, so the key must hold a JSON object for
        // getAlarmStartTimeList to be reached.
        String mReminderDataReceiver = mMySharedPreferences.getString("SELECTED_REMINDER_MAX_DURATION");

        Gson gson = new Gson();

        mBroadCastReceiverDataHelper = gson.fromJson(mReminderDataReceiver, BroadCastReceiverDataHelper.class);

        ArrayList<Long> mAlarmStartTimeLongList = mBroadCastReceiverDataHelper.getAlarmStartTimeList();

        //sort the alarm start times chronologically
        Long[] alarmStartTimeArr = new Long[mAlarmStartTimeLongList.size()];
        // toArray fills the presized Long array, and Arrays.sort orders it ascending by value. For
        // example, {5400000, 1800000} becomes {1800000, 5400000}, so the earliest alarm is listed
        // first.
        alarmStartTimeArr = mAlarmStartTimeLongList.toArray(alarmStartTimeArr);
        Arrays.sort(alarmStartTimeArr);

        // One Calendar in the device's default time zone is reused for every entry, so the hours
        // shown are local time.
        Calendar calendar = Calendar.getInstance();

        StringBuilder mReminderDateStr = new StringBuilder(19);

        StringBuilder mReminderStartTimeStr = new StringBuilder(8);

//loop to create the start time list for the recycler view
        mAlarmStartTimeList = new ArrayList<>(alarmStartTimeArr.length);

        for(int i=0;i<alarmStartTimeArr.length;i++){
            // Each value is read as milliseconds since the epoch. A value that falls at 14:05
            // local time yields hour 14 and minute 5, which getAmPmTime formats at index i.
            calendar.setTimeInMillis(alarmStartTimeArr[i]);

            int hourInDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteInHour = calendar.get(Calendar.MINUTE);

            mAlarmStartTimeList.add(i,mTimeFormatHelper.getAmPmTime(hourInDay,minuteInHour));
        }

        // Sized to the alarm count and given one fixed name per start time, so the two lists have
        // equal length.
        ArrayList<String> mMedicineNameList = new ArrayList<>(mAlarmStartTimeLongList.size());
// loop to add medicine name to each alarm
        for(int i=0;i<mAlarmStartTimeLongList.size();i++){
            mMedicineNameList.add("Paracetamol");
        }


    }



    private void inItViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.medicineReminderToolBar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mMedicineRecyclerList = (RecyclerView) findViewById(R.id.medicineRecyclerList);

        // The add text is the only view routed to this activity's onClick.
        findViewById(R.id.addAReminderTxt).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mMedicineRecyclerList.setLayoutManager(linearLayoutManager);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            //Go back to the previous activity
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.addAReminderTxt:
                //schedule a repeating alarm broadcast every 30 seconds
                Intent intent = new Intent(ActivityModifyReminder.this,MedicineReminderAlarmReceiver.class);

                // A fixed request code of 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                // on every tap, so AlarmManager replaces the earlier alarm instead of adding
                // another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityModifyReminder.this,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
                // device. The first delivery is 30000 ms after now, then repeats at that interval,
                // which the system may shift because the alarm is inexact.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, 30000, pendingIntent);

                // The toast is only a confirmation; it shows no details of the scheduled alarm.
                Toast.makeText(this, "Add a reminder", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
