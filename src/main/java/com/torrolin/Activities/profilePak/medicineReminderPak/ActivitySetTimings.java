/*
 * Lets the user choose how many times a day a reminder fires, shows the matching list of times,
 * and returns the choice to the calling screen. Selecting an entry in the spinner of
 * reminder_frequency_array drives onItemSelected. It rewrites mTimingList with the current time or
 * fixed preset times and tells SetTimingsAdapter to redraw. A selection counter keeps the first
 * callback from replacing timings the caller passed in. When Set is tapped, the result intent
 * carries the adapter's selected-time string, the spinner label and the passed-in timing position.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.torrolin.Adapters.medicineReminderAdapter.CustomArrayAdapter;
import com.torrolin.Adapters.medicineReminderAdapter.SetTimingsAdapter;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ActivitySetTimings extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SetTimingsAdapter.SetTimingsAdapterCommunicator {

    /**
     * Label of the chosen frequency, read from the intent when restoring and taken again from the
     * spinner on Set.
     */
    private String mHowManyTimesADay;
    private List<String> mHowManyTimesADayList;
    private TimeFormatHelper mTimeFormatHelper;
    /**
     * Timings passed in as SELECTED_REMINDER_TIMINGS; onItemSelected edits this list in place and
     * calls notifyDataSetChanged after each change.
     */
    private ArrayList<String> mTimingList;
    private Spinner mNoOfTimesSpinner = null;
    private RecyclerView mNoOfTimesRecycler = null;
    private SetTimingsAdapter mAdapter = null;
    private LinearLayoutManager mLinearLayoutManager = null;
    private boolean mComeFromSaveReminder = false;
    private boolean mComeFromUpdateReminder = false;
    /**
     * Passed in by the caller and handed back unchanged in the result.
     */
    private int mSelectedTimingPosition = 0;


    // Counts selections so the initial spinner callback does not overwrite the passed timings
    private int check = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_timings);

        String[] frequency = getResources().getStringArray(R.array.reminder_frequency_array);
        // Kept as a list so a saved label can be looked up with contains and indexOf.
        mHowManyTimesADayList = Arrays.asList(frequency);

        // Must run first, because the spinner selection calls below need mNoOfTimesSpinner and its
        // listener.
        inItViews(frequency);

        mTimeFormatHelper = new TimeFormatHelper();
        mTimingList = getIntent().getStringArrayListExtra("SELECTED_REMINDER_TIMINGS");
        mComeFromSaveReminder = getIntent().getBooleanExtra("come_from", false);
        mComeFromUpdateReminder = getIntent().getBooleanExtra("COME_FROM_UPDATE", false);

        // When restoring, the spinner moves to the saved label's position; a label missing from
        // the array leaves the spinner where it was.
        if (mComeFromSaveReminder) {
            mSelectedTimingPosition = getIntent().getIntExtra("SELECTED_REMINDER_TIMING_POSITION", 0);
            mHowManyTimesADay = getIntent().getStringExtra("SELECTED_REMINDER_TIMES_IN_DAY");
            if (mHowManyTimesADayList.contains(mHowManyTimesADay)) {
                int index = mHowManyTimesADayList.indexOf(mHowManyTimesADay);
                mNoOfTimesSpinner.setSelection(index);
            }
        } else {
            // Position 2 is the default and fills a single time in onItemSelected; the false
            // argument skips the selection animation.
            mNoOfTimesSpinner.setSelection(2, false);
        }

        // The adapter receives mTimingList, the list that onItemSelected changes before each
        // notifyDataSetChanged.
        mAdapter = new SetTimingsAdapter(mNoOfTimesRecycler, mTimingList);
        mNoOfTimesRecycler.setAdapter(mAdapter);
        mNoOfTimesRecycler.setLayoutManager(mLinearLayoutManager);

    }

    /**
     * Creates the layout manager but does not attach it; onCreate attaches it together with the
     * recycler adapter after the timings are read.
     */
    private void inItViews(String[] frequency) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.setTimingsToolBar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        findViewById(R.id.setTxt).setOnClickListener(this);

        mLinearLayoutManager = new LinearLayoutManager(this);

        mNoOfTimesSpinner = (Spinner) findViewById(R.id.noOfTimesSpinner);
        mNoOfTimesRecycler = (RecyclerView) findViewById(R.id.noOfTimesRecycler);

        //Setting listener on spinner
        mNoOfTimesSpinner.setOnItemSelectedListener(this);

        //Setting adapter on spinner
        CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(this, R.layout.set_timings_spinner_layout, frequency);
        mNoOfTimesSpinner.setAdapter(arrayAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setTxt:
                // The adapter builds one string from the chosen times, and it is sent back as a
                // String extra.
                String str = mAdapter.getSelectedTimeStr();
                // The label comes from the spinner's current position, so it matches what is shown
                // rather than the value passed in.
                mHowManyTimesADay = mHowManyTimesADayList.get(mNoOfTimesSpinner.getSelectedItemPosition());
                Intent intent = new Intent(this, ActivitySaveReminder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_REMINDER_TIMINGS", str);
                intent.putExtra("SELECTED_REMINDER_TIMING_POSITION", mSelectedTimingPosition);
                intent.putExtra("SELECTED_REMINDER_TIMES_IN_DAY", mHowManyTimesADay);
                intent.putExtra("come_from", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The current hour and minute are formatted by TimeFormatHelper; only position 2 uses the
        // result.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String currentTime = mTimeFormatHelper.getAmPmTime(hour, minute);

        switch (position) {
            // Positions 0, 1 and 5 clear every timing and move the spinner back to position 0,
            // without touching the counter.
            case 0:
                mTimingList.clear();
                mNoOfTimesSpinner.setSelection(0);
                mAdapter.notifyDataSetChanged();
                break;

            case 1:
                mTimingList.clear();
                mNoOfTimesSpinner.setSelection(0);
                mAdapter.notifyDataSetChanged();
                break;

            case 2:
                check++;
                // The first callback, check == 1, is the initial selection and keeps the passed
                // timings. When coming from an update, a single existing time is kept.
                if (check > 1 && (!mComeFromUpdateReminder || mTimingList.size() != 1)) {
                    mTimingList.clear();
                    mTimingList.add(currentTime);
                }
                mAdapter.notifyDataSetChanged();
                break;

            // Positions 3 and 6 set the same two times and 4 and 7 the same three; position 8 sets
            // four times six hours apart. Each does so only after the first counted callback.
            case 3:
                check++;
                // check is shared by every counting case, so once any of them has counted one
                // callback, each later selection replaces the list.
                if (check > 1) {
                    mTimingList.clear();
                    mTimingList.add("10:00 AM");
                    mTimingList.add("10:00 PM");
                }
                mAdapter.notifyDataSetChanged();
                break;

            case 4:
                check++;
                if (check > 1) {
                    mTimingList.clear();
                    mTimingList.add("07:00 AM");
                    mTimingList.add("03:00 PM");
                    mTimingList.add("11:00 PM");
                }
                mAdapter.notifyDataSetChanged();
                break;


            case 5:
                mTimingList.clear();
                mNoOfTimesSpinner.setSelection(0);
                mAdapter.notifyDataSetChanged();
                break;

            case 6:
                check++;
                if (check > 1) {
                    mTimingList.clear();
                    mTimingList.add("10:00 AM");
                    mTimingList.add("10:00 PM");
                }
                mAdapter.notifyDataSetChanged();
                break;

            case 7:
                check++;
                if (check > 1) {
                    mTimingList.clear();
                    mTimingList.add("07:00 AM");
                    mTimingList.add("03:00 PM");
                    mTimingList.add("11:00 PM");
                }
                mAdapter.notifyDataSetChanged();
                break;

            case 8:
                check++;
                if (check > 1) {
                    mTimingList.clear();
                    mTimingList.add("05:00 AM");
                    mTimingList.add("11:00 AM");
                    mTimingList.add("05:00 PM");
                    mTimingList.add("11:00 PM");
                }
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setTimingSpinnerListener() {
        // Called by the adapter through SetTimingsAdapterCommunicator to make this activity the
        // spinner's listener again.
        mNoOfTimesSpinner.setOnItemSelectedListener(this);
    }

}
