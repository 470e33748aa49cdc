/*
 * Lets the user pick a reminder duration on a 13-step slider and returns it to the calling screen
 * as a label, the slider index and an absolute end time in milliseconds. onCreate either restores
 * the index the caller passed in, when the come_from extra is true, or starts at index 3.
 * setDuration maps the index to a label from reminder_duration_array and to an end time counted
 * from the moment it runs. The slider recomputes only when the thumb is released, and the Set
 * button puts the last computed values into the result intent and finishes.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.Calendar;

public class ActivitySetDuration extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ActivitySetDuration";

    /**
     * Shows the label for the current index; setDuration writes it and onClick reads it back for
     * the result.
     */
    private CustomTextView mDurationTxt = null;

    private String[] mReminderDurationsArr = null;

    /**
     * Slider index last passed to setDuration, returned so the caller can reopen this screen at
     * the same position.
     */
    private int mCurrentProgress = 0;

    private boolean mComeFromSaveReminder = false;

    /**
     * Number of slider positions, so progress runs 0 to 12, matching the cases in setDuration.
     */
    private final int SEEK_BAR_THRESHOLD = 13;

    /**
     * Absolute end time in epoch milliseconds, fixed when setDuration last ran rather than when
     * Set is tapped, so waiting before tapping does not move it.
     */
    private long mSelectedDurationMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_duration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.setDaysToolBar);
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

        // Loaded before any setDuration call, which indexes into this array.
        mReminderDurationsArr = getResources().getStringArray(R.array.reminder_duration_array);

        findViewById(R.id.setTxt).setOnClickListener(this);

        mDurationTxt = (CustomTextView) findViewById(R.id.durationTxt);
        // The slider maximum set right after is 12, giving one position for each case in
        // setDuration.
        SeekBar seekBar = (SeekBar) findViewById(R.id.durationSeekBar);
        //noinspection ConstantConditions
        seekBar.setMax(SEEK_BAR_THRESHOLD - 1);

        // True only when the save-reminder screen passes a previous choice; then the earlier index
        // is restored, otherwise index 3 is the default.
        mComeFromSaveReminder = getIntent().getBooleanExtra("come_from", false);
        if (mComeFromSaveReminder) {
            try {
                // A missing extra falls back to 0, which setDuration maps to one day ahead; the
                // end time is recomputed from now rather than carried over from the earlier visit.
                mCurrentProgress = getIntent().getIntExtra("CURRENT_DURATION_PROGRESS", 0);
                setDuration(mCurrentProgress);
                seekBar.setProgress(mCurrentProgress);
            } catch (NumberFormatException e) {
                Log.e(TAG, "onCreate: -->> NumberFormatException -->> " + e.getMessage());
            } catch (NullPointerException e) {
                Log.e(TAG, "onCreate: -->> NullPointerException -->> " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "onCreate: -->> Exception -->> " + e.getMessage());
            }
        } else {
            // Index 3 maps to five days ahead in setDuration; the progress is set before the
            // listener is attached, so no callback fires here.
            seekBar.setProgress(3);
            setDuration(3);
            mDurationTxt.setText(mReminderDurationsArr[3]);
        }

        // Only onStopTrackingTouch acts, so the label and end time change once per release and not
        // during a drag.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDuration(seekBar.getProgress());
            }
        });

    }

    /**
     * Maps a slider index to its label in reminder_duration_array and to an end time counted from
     * this call. The array must hold at least 13 entries. Any index without a case keeps the
     * previous label and end time.
     */
    private void setDuration(int value) {
        // Stored before the switch, so an index with no case still becomes the returned progress
        // even though the label and end time stay as they were.
        mCurrentProgress = value;
        Calendar calendar = Calendar.getInstance();
        long currentTimeInMillis = calendar.getTimeInMillis();

        switch (value) {
            case 0:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; the products up to case 5 stay
                // inside int range, for example 10 days is 864,000,000.
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24);
                break;
            case 1:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24 * 2);
                break;
            case 2:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24 * 3);
                break;
            case 3:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24 * 5);
                break;
            case 4:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24 * 7);
                break;
            case 5:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000 * 60 * 60 * 24 * 10);
                break;
            case 6:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                // From here the factor starts with 1000L so the product is computed as long; 30
                // days is 2,592,000,000 ms, above the int maximum of 2,147,483,647.
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 14);
                break;
            case 7:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 21);
                break;
            case 8:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 30);
                break;
            case 9:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 60);
                break;
            case 10:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 90);
                break;
            case 11:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                mSelectedDurationMillis = currentTimeInMillis + (1000L * 60 * 60 * 24 * 180);
                break;
            case 12:
                mDurationTxt.setText(mReminderDurationsArr[value]);
                // Unlike the other cases, this is not an offset from now but the largest long, an
                // end time no real clock value reaches.
                mSelectedDurationMillis = Long.MAX_VALUE;
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like Back, so no result is set and the caller receives
                // RESULT_CANCELED.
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
                Intent intent = new Intent(this, ActivitySaveReminder.class);
                // The intent is only handed back as the result, so the flag starts nothing here;
                // the caller reads the extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("come_from", true);
                // The label, index and end time all come from the last setDuration call, so they
                // describe the same choice.
                intent.putExtra("SELECTED_REMINDER_DURATION", mDurationTxt.getText().toString().trim());
                intent.putExtra("CURRENT_DURATION_PROGRESS", mCurrentProgress);
                intent.putExtra("SELECTED_REMINDER_MAX_DURATION", mSelectedDurationMillis);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
