package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Lets the user pick how a medicine reminder repeats. Option 1 is everyday, 2 is every N days, and
 * 3 is selected days of the week. The choice goes back to the caller as an activity result.
 */
public class ActivitySetDays extends AppCompatActivity implements View.OnClickListener {

    //region Constructors and Variable Initializations
    private final String TAG = "ActivitySetDays";

    //Views
    private CustomTextView mMondayTxt,mTuesdayTxt,mWednesdayTxt,mThursdayTxt,mFridayTxt,mSaturdayTxt, mSundayTxt, mIntervalOfDaysTxt, mIntervalOfDaysValueTxt;
    private RadioButton mEverydayRadioBtn = null;
    private RadioButton mSelectedDaysOfWeekRadioBtn = null;
    private RadioButton mInIntervalOfDaysRadioBtn = null;
    private LinearLayout mDaysContainer = null;
    private LinearLayout mIntervalDaysContainer = null;
    private ImageView mImgMinus, mImgPlus;
    private TimeFormatHelper mTimeFormatHelper = null;

    //selected and deselected text colours
    private int mBlueColor = 0, mSubHeadingLightBlackColor = 0;

    //keep control of interval days i.e Every 2, every 3, every 4 . . . days
    private int mIntervalOfDays = 2;

    //selected days shown as text
    private LinkedList<String> mSelectedDaysList = new LinkedList<String>();
    //selected days of week keyed by Calendar day of week value
    private HashMap<Integer, String> mSelectedDaysOfWeekMap = new HashMap<Integer, String>(7);

    //Keep check of Days Text being set either everyday, interval of days, or selected days of week
    private int mSelectedDayOption = 0;
    //Keep tracked the selected days in string with commas separated string
    private String mSeletedDays = null;

    //Holder for Everyday string
    private String everydayStr = null;
    /**
     * selectWeekDays matches these same literals in its case labels, so the two must stay
     * identical.
     */
    private final String monStr = "Mon", tueStr = "Tue", wedStr = "Wed", thuStr = "Thu", friStr = "Fri", satStr = "Sat", sunStr = "Sun";

    //Calendar object;
    private Calendar mCalendar = null;

    //for retriving existing dates and setting the seletced days of week selected with OK button
    private boolean mComeFromSaveReminder = false;
    private boolean mIsEndDateClicked = false;
    //alarm repeat interval in milliseconds
    private long mAlarmRepeatInterval = 0L;
    //keeps track of day of week selected
    private int mSelectedDayOfWeek = 0;
    //Calendar.DAY_OF_WEEK values
    private int sundayConst = 1, mondayConst = 2, tuesdayConst = 3, wednesdayConst = 4, thursdayConst = 5, fridayConst = 6, saturdayConst = 7;
    //helper
    private SetDaysHelper mSetDaysHelper;

    private long[] mEndDayOfMillsArr = new long[7];
    //endregion

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_days);
        inItView();

        //init
        everydayStr = getString(R.string.everyday_txt);
        mBlueColor = ContextCompat.getColor(this, R.color.blue_color);
        mSubHeadingLightBlackColor = ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black);

        //carry data from ActivitySaveReminder
        mComeFromSaveReminder = getIntent().getBooleanExtra("come_from", false);

        // When the extra is absent the field's starting value of 2 is kept.
        mIntervalOfDays = getIntent().getIntExtra("REMINDER_INTERVAL_OF_DAYS", mIntervalOfDays);
        // Option codes are 1 everyday, 2 interval, 3 weekdays. When the extra is absent it is 0,
        // no switch case matches, and nothing is restored.
        mSelectedDayOption = getIntent().getIntExtra("SELECTED_DAY_OPTION", 0);
        mSeletedDays = getIntent().getStringExtra("SELECTED_REMINDER_DAYS");

        //init
        mCalendar = Calendar.getInstance();
        mTimeFormatHelper = new TimeFormatHelper();

        //initialize set days helper
        mSetDaysHelper = new SetDaysHelper();

        //fill the default interval days value
        mIntervalOfDaysValueTxt.setText(mSetDaysHelper.setDaysValue(mIntervalOfDays));

        // Restoring depends on the caller's extras. Any exception is only logged so the screen
        // still opens, with whatever views were already set.
        try {
            configurePreviousSelectedValues();
        } catch(Exception ex) {
            Log.e(TAG, "onCreate: Exception -->> " + ex.getMessage());
        }
    }

    /**
     * <p>
     * get the previous selected values in case users comes to modify and then set with OK btn
     * </p>
     */
    private void configurePreviousSelectedValues() {
        // State is restored only when the caller passed "come_from" as true.
        if(mComeFromSaveReminder) {
            switch(mSelectedDayOption) {
                case 1://everyday is the case
                    //set the everyday radio button
                    setResetEverydayViews();
                    mAlarmRepeatInterval = AlarmManager.INTERVAL_DAY;

                    //configure the selected days, which is everyday obivously
                    if(mSeletedDays != null) {
                        mSelectedDaysList.clear();
                        // Everyday keeps the whole received string as a single list entry, without
                        // splitting.
                        mSelectedDaysList.add(mSeletedDays);
                    }
                    break;

                case 2://selected interval of days
                    setResetIntervalOfDaysViews();
                    mAlarmRepeatInterval = mSetDaysHelper.setIntervalMilliSeconds(mIntervalOfDays);

                    //fill the interval of days value
                    if(mIntervalOfDays != 0) {
                        // This builds the same "every N days" text that the plus and minus buttons
                        // produce.
                        String intervalOfDaysValue = getString(R.string.every_txt) + " " + mIntervalOfDays + " " + getString(R.string.days_lower_txt);
                        mIntervalOfDaysTxt.setText(intervalOfDaysValue);
                    }

                    String[] previouslySelectedDaysArr1;
                    if(mSeletedDays != null) {
                        mSelectedDaysList.clear();
                        // The comma-separated text is split and each piece trimmed, so "Mon, Wed"
                        // becomes the entries "Mon" and "Wed". Text with no comma stays one entry.
                        previouslySelectedDaysArr1 = mSeletedDays.split(",");
                        for(int counter = 0; counter < previouslySelectedDaysArr1.length; counter++) {
                            mSelectedDaysList.add(previouslySelectedDaysArr1[counter].trim());
                        }
                    }
                    break;

                case 3://selected days of week
                    setResetSelectedDaysOfWeekViews();
                    // The loop below runs once per map entry and highlights its day. Each trimmed
                    // day is highlighted only if it is exactly one of the "Mon".."Sun" labels.
                    //restore the selected days mapping and highlight the days
                    mSelectedDaysOfWeekMap = (HashMap<Integer, String>) getIntent().getSerializableExtra("SELECTED_REMINDER_DAYS_MAPPING");
                    if(mSelectedDaysOfWeekMap != null) {
                        Set<Map.Entry<Integer, String>> entrySet = mSelectedDaysOfWeekMap.entrySet();
                        for(Map.Entry<Integer, String> entry : entrySet) {
                            selectWeekDays(entry.getValue().trim());
                        }
                    }
                    break;
            }
        }
    }

    private void inItView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.setDaysToolBar);
        this.setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        //RadioButtons
        mEverydayRadioBtn = (RadioButton) findViewById(R.id.everydayRadioBtn);
        // Everyday is checked by default. Restored state in onCreate may switch to another option.
        mEverydayRadioBtn.setChecked(true);
        mSelectedDaysOfWeekRadioBtn = (RadioButton) findViewById(R.id.selectedDaysOfWeekRadioBtn);
        mInIntervalOfDaysRadioBtn = (RadioButton) findViewById(R.id.inIntervalOfDaysRadioBtn);

        //Text Views
        mIntervalOfDaysTxt = (CustomTextView) findViewById(R.id.intervalOfDaysTxt);
        mIntervalOfDaysValueTxt = (CustomTextView) findViewById(R.id.intervalOfDaysValueTxt);
        mMondayTxt = (CustomTextView) findViewById(R.id.mondayTxt);
        mTuesdayTxt = (CustomTextView) findViewById(R.id.tuesdayTxt);
        mWednesdayTxt = (CustomTextView) findViewById(R.id.wednesdayTxt);
        mThursdayTxt = (CustomTextView) findViewById(R.id.thursdayTxt);
        mFridayTxt = (CustomTextView) findViewById(R.id.fridayTxt);
        mSaturdayTxt = (CustomTextView) findViewById(R.id.saturdayTxt);
        mSundayTxt = (CustomTextView) findViewById(R.id.sundayTxt);

        //containers
        mIntervalDaysContainer = (LinearLayout) findViewById(R.id.intervalDaysContainer);
        mDaysContainer = (LinearLayout) findViewById(R.id.daysContainer);

        //Image Views
        mImgPlus = (ImageView) findViewById(R.id.imgPlus);
        mImgMinus = (ImageView) findViewById(R.id.imgMinus);
        // Minus starts grey, matching the lower bound of 2 enforced by imgMinus.
        mImgMinus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus_grey));

        //set on click
        findViewById(R.id.everydayContainer).setOnClickListener(this);
        findViewById(R.id.everydayContainer).setOnClickListener(this);
        findViewById(R.id.selectedDaysOfWeekContainer).setOnClickListener(this);
        findViewById(R.id.inIntervalOfDaysContainer).setOnClickListener(this);
        findViewById(R.id.setTxtContainer).setOnClickListener(this);
        findViewById(R.id.mondayTxt).setOnClickListener(this);
        findViewById(R.id.tuesdayTxt).setOnClickListener(this);
        findViewById(R.id.wednesdayTxt).setOnClickListener(this);
        findViewById(R.id.thursdayTxt).setOnClickListener(this);
        findViewById(R.id.fridayTxt).setOnClickListener(this);
        findViewById(R.id.saturdayTxt).setOnClickListener(this);
        findViewById(R.id.sundayTxt).setOnClickListener(this);
        mEverydayRadioBtn.setOnClickListener(this);
        mSelectedDaysOfWeekRadioBtn.setOnClickListener(this);
        mInIntervalOfDaysRadioBtn.setOnClickListener(this);
        findViewById(R.id.imgPlus).setOnClickListener(this);
        findViewById(R.id.imgMinus).setOnClickListener(this);
    }

    /**
     * <p>
     * Highlights the week day view matching the given key.
     * </p>
     *
     * @param weekDay : selected week day key against which to change the froeground colour of the selected view
     */
    private void selectWeekDays(String weekDay) {
        // Matching is case sensitive. Any key other than the seven labels is ignored.
        switch(weekDay) {
            case "Mon":
                mMondayTxt.setTextColor(mBlueColor);
                break;
            case "Tue":
                mTuesdayTxt.setTextColor(mBlueColor);
                break;
            case "Wed":
                mWednesdayTxt.setTextColor(mBlueColor);
                break;
            case "Thu":
                mThursdayTxt.setTextColor(mBlueColor);
                break;
            case "Fri":
                mFridayTxt.setTextColor(mBlueColor);
                break;
            case "Sat":
                mSaturdayTxt.setTextColor(mBlueColor);
                break;
            case "Sun":
                mSundayTxt.setTextColor(mBlueColor);
                break;
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returning true reports every menu item as handled, not only home.
        return true;
    }

    /**
     * <p>
     * Returns the selected data to ActivitySaveReminder as the result
     * </p>
     */
    private void openActivitySaveReminder() {
        Intent intentSaveReminder = new Intent(this, ActivitySaveReminder.class);
        //configure the selected days and selected days mapping
        mSeletedDays = mSetDaysHelper.setSelectedDays(mSelectedDaysList, mSelectedDaysOfWeekMap, mSelectedDayOption);
        // The intent gets its own map instance, so later changes to the field do not affect the
        // extra.
        HashMap<Integer, String> weekDaysHashMap = new HashMap<>(mSelectedDaysOfWeekMap);
        intentSaveReminder.putExtra("come_from", true);
        // This carries mAlarmRepeatInterval. It is one day for everyday, the helper's value for
        // intervals, or 0 if no option set it.
        intentSaveReminder.putExtra("REMINDER_START_MILLISECONDS", mAlarmRepeatInterval);
        intentSaveReminder.putExtra("SELECTED_REMINDER_DAYS_MAPPING", weekDaysHashMap);
        // mSeletedDays is rebuilt above from the selected option's days, joined with ", ".
        intentSaveReminder.putExtra("SELECTED_REMINDER_DAYS", mSeletedDays);
        intentSaveReminder.putExtra("SELECTED_DAY_OPTION", mSelectedDayOption);
        intentSaveReminder.putExtra("REMINDER_INTERVAL_OF_DAYS", mIntervalOfDays);
        // The result must be set before finish() for the caller to receive it in its result
        // callback.
        setResult(Activity.RESULT_OK, intentSaveReminder);
        finish();
    }

    /**
     * <p>
     * set and reset the everyday radio / container views with this method.
     * </p>
     */
    private void setResetEverydayViews() {
        // Everyday checks its own radio, unchecks the other two, hides both containers and clears
        // all weekday highlights.
        mEverydayRadioBtn.setChecked(true);
        if(mSelectedDaysOfWeekRadioBtn.isChecked()) {
            mSelectedDaysOfWeekRadioBtn.setChecked(false);
        }

        if(mInIntervalOfDaysRadioBtn.isChecked()) {
            mInIntervalOfDaysRadioBtn.setChecked(false);
        }

        if(mDaysContainer.getVisibility() == View.VISIBLE) {
            mDaysContainer.setVisibility(View.GONE);
        }

        if(mIntervalDaysContainer.getVisibility() == View.VISIBLE) {
            mIntervalDaysContainer.setVisibility(View.GONE);
        }
        //reset all week day text colours
        resetDaysOfWeek();
    }

    private void resetDaysOfWeek() {
        mMondayTxt.setTextColor(mSubHeadingLightBlackColor);
        mTuesdayTxt.setTextColor(mSubHeadingLightBlackColor);
        mWednesdayTxt.setTextColor(mSubHeadingLightBlackColor);
        mThursdayTxt.setTextColor(mSubHeadingLightBlackColor);
        mFridayTxt.setTextColor(mSubHeadingLightBlackColor);
        mSaturdayTxt.setTextColor(mSubHeadingLightBlackColor);
        mSundayTxt.setTextColor(mSubHeadingLightBlackColor);
    }

    /**
     * <p>
     * set and reset the Interval of Days Views.
     * </p>
     */
    private void setResetIntervalOfDaysViews() {
        //set the days container
        if(this.mDaysContainer.getVisibility() == View.GONE) {
            mDaysContainer.setVisibility(View.VISIBLE);
        } else {
            mDaysContainer.setVisibility(View.GONE);
        }

        //set the radio button
        if(mEverydayRadioBtn.isChecked()) {
            mEverydayRadioBtn.setChecked(false);
        }

        if(mSelectedDaysOfWeekRadioBtn.isChecked()) {
            mSelectedDaysOfWeekRadioBtn.setChecked(false);
        }

        // After the toggle above and this check, the days container always ends hidden while the
        // interval option is active.
        if(mDaysContainer.getVisibility() == View.VISIBLE) {
            mDaysContainer.setVisibility(View.GONE);
        }
        mInIntervalOfDaysRadioBtn.setChecked(true);

        // The interval container toggles, so clicking the interval option again hides it even
        // though its radio stays checked.
        if(mIntervalDaysContainer.getVisibility() == View.GONE) {
            mIntervalDaysContainer.setVisibility(View.VISIBLE);
        } else {
            mIntervalDaysContainer.setVisibility(View.GONE);
        }

        //reset all week day text colours
        resetDaysOfWeek();
    }

    /**
     * <p>
     * set and reset the Select Days Of The Week Views.
     * </p>
     */
    private void setResetSelectedDaysOfWeekViews() {
        if(mInIntervalOfDaysRadioBtn.isChecked()) {
            mInIntervalOfDaysRadioBtn.setChecked(false);
        }

        if(mEverydayRadioBtn.isChecked()) {
            mEverydayRadioBtn.setChecked(false);
        }

        if(mIntervalDaysContainer.getVisibility() == View.VISIBLE) {
            mIntervalDaysContainer.setVisibility(View.GONE);
        }
        mSelectedDaysOfWeekRadioBtn.setChecked(true);

        // The weekday container toggles on each call. Weekday highlights are not reset here, so
        // earlier selections stay blue.
        if(this.mDaysContainer.getVisibility() == View.GONE) {
            mDaysContainer.setVisibility(View.VISIBLE);
        } else {
            mDaysContainer.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * opens the date picker
     * </p>
     */
    private void openDatePicker() {
        FragmentManager fragmentManager = ActivitySetDays.this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        // The dialog is shown through a new transaction, under the tag "DatePickerDialogFragment".
        datePickerDialogFragment.show(fragmentTransaction, "DatePickerDialogFragment");
    }

    @Override public void onClick(View view) {
        switch(view.getId()) {
            case R.id.calendarContainer: {
                openDatePicker();
                break;
            }

            //everyday container and radio button
            case R.id.everydayContainer:
            case R.id.everydayRadioBtn:
                // The value is in milliseconds, one day.
                mAlarmRepeatInterval = AlarmManager.INTERVAL_DAY;
                mSelectedDayOption = 1;
                mSelectedDaysList.clear();
                // Everyday is stored as one list entry holding the localized everyday text.
                mSelectedDaysList.add(everydayStr);
                setResetEverydayViews();
                break;

            //days of week clicked
            case R.id.mondayTxt:
                mSelectedDayOption = 3;
                // Each weekday tap toggles that day. A day already in the map is removed and
                // greyed, otherwise it is added and shown blue. Map keys are Calendar.DAY_OF_WEEK
                // values. mSelectedDayOfWeek holds the day last added, or 0 after any removal.
                if (mSelectedDaysOfWeekMap.containsKey(mondayConst)) {//remove the day
                    mMondayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(mondayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mMondayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(mondayConst, monStr);
                    mSelectedDayOfWeek = mondayConst;
                }
                break;
            case R.id.tuesdayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(tuesdayConst)) {//remove the day
                    mTuesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(tuesdayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mTuesdayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(tuesdayConst, tueStr);
                    mSelectedDayOfWeek = tuesdayConst;
                }
                break;
            case R.id.wednesdayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(wednesdayConst)) {//remove the day
                    mWednesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(wednesdayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mWednesdayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(wednesdayConst, wedStr);
                    mSelectedDayOfWeek = wednesdayConst;
                }
                break;
            case R.id.thursdayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(thursdayConst)) {//remove the day
                    mThursdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(thursdayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mThursdayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(thursdayConst, thuStr);
                    mSelectedDayOfWeek = thursdayConst;
                }
                break;
            case R.id.fridayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(this.fridayConst)) {//remove the day
                    mFridayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(fridayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mFridayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(fridayConst, friStr);
                    mSelectedDayOfWeek = fridayConst;
                }
                break;
            case R.id.saturdayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(saturdayConst)) {//remove the day
                    mSaturdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(saturdayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mSaturdayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(saturdayConst, satStr);
                    mSelectedDayOfWeek = saturdayConst;
                }
                break;
            case R.id.sundayTxt:
                mSelectedDayOption = 3;
                if (mSelectedDaysOfWeekMap.containsKey(sundayConst)) {//remove the day
                    mSundayTxt.setTextColor(mSubHeadingLightBlackColor);
                    mSelectedDaysOfWeekMap.remove(sundayConst);
                    mSelectedDayOfWeek = 0;
                } else {//insert
                    mSundayTxt.setTextColor(mBlueColor);
                    mSelectedDaysOfWeekMap.put(sundayConst, sunStr);
                    mSelectedDayOfWeek = sundayConst;
                }
                break;

            //interval of days container and radio button clicked
            case R.id.inIntervalOfDaysContainer:
                mSelectedDayOption = 2;
                // Switching to interval mode drops any weekday selections.
                mSelectedDaysOfWeekMap.clear();
                setResetIntervalOfDaysViews();
                // The container click recomputes the repeat interval from the current count.
                mAlarmRepeatInterval = mSetDaysHelper.setIntervalMilliSeconds(mIntervalOfDays);
                break;
            case R.id.inIntervalOfDaysRadioBtn:
                mSelectedDayOption = 2;
                mSelectedDaysOfWeekMap.clear();
                setResetIntervalOfDaysViews();
                mAlarmRepeatInterval = mSetDaysHelper.setIntervalMilliSeconds(mIntervalOfDays);
                break;

            //selected days of week container and radio button clicked
            case R.id.selectedDaysOfWeekContainer:
            case R.id.selectedDaysOfWeekRadioBtn:
                setResetSelectedDaysOfWeekViews();
                // The option is set after the views change. The weekday map is kept as it was.
                mSelectedDayOption = 3;
                break;

            //Start Date clicked
            case R.id.selectedDateContainer:
                openDatePicker();
                break;

            //end date container clicked
            case R.id.selectedEndDateContainer:
                //Get the Calendar Instance
                Calendar calendar = Calendar.getInstance();
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the chosen day
                // is not later than today, 7 is added to mSelectedDayOfWeek itself, so the field
                // keeps the larger value afterwards. For example, if today is Thu (5) and Sun (1)
                // was chosen, the value becomes 8. A lenient Calendar reads 8 as the Sunday after
                // this week's Saturday.
                int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                //example: Today is Thu and selected date is Sun, then we need to set the date to next Sunday
                if(mSelectedDayOfWeek <= currentDayOfWeek) {//move to the next week
                    mSelectedDayOfWeek += 7;
                    calendar.set(Calendar.DAY_OF_WEEK, mSelectedDayOfWeek);//configure the currently selected day of the week
                } else {
                    calendar.set(Calendar.DAY_OF_WEEK, mSelectedDayOfWeek);
                }
                openDatePicker();
                break;

            //get back to save reminder with all the configurations selected
            case R.id.setTxtContainer:
                openActivitySaveReminder();
                break;

            case R.id.imgPlus:
                mSelectedDayOption = 2;
                // The interval is capped at 30 days. At the cap the plus icon turns grey and minus
                // is re-enabled.
                if(mIntervalOfDays < 30) {
                    mIntervalOfDays++;
                    mAlarmRepeatInterval = mSetDaysHelper.setIntervalMilliSeconds(mIntervalOfDays);
                    String intervalOfDaysValue = getString(R.string.every_txt) + " " + mIntervalOfDays + " " + getString(R.string.days_lower_txt);
                    mIntervalOfDaysTxt.setText(intervalOfDaysValue);
                    if(mIntervalOfDays >= 30) {
                        mImgPlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plus_grey));
                        mImgMinus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus_icon));
                    } else {
                        mImgPlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plus_icon));
                        mImgMinus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus_icon));
                    }
                }
                // The value text is refreshed even when the cap blocked the increment.
                mIntervalOfDaysValueTxt.setText(mSetDaysHelper.setDaysValue(mIntervalOfDays));
                mSelectedDaysList.clear();
                // The list holds exactly one entry with the shown interval text, for example
                // every_txt + " 5 " + days_lower_txt.
                mSelectedDaysList.add(mIntervalOfDaysTxt.getText().toString().trim());
                break;
            case R.id.imgMinus:
                mSelectedDayOption = 2;
                // The interval never drops below 2. At 2 the minus icon turns grey and plus stays
                // active.
                if(mIntervalOfDays > 2) {
                    mIntervalOfDays--;
                    mAlarmRepeatInterval = mSetDaysHelper.setIntervalMilliSeconds(mIntervalOfDays);
                    String intervalOfDaysValue = getString(R.string.every_txt) + " " + mIntervalOfDays + " " + getString(R.string.days_lower_txt);
                    mIntervalOfDaysTxt.setText(intervalOfDaysValue);
                    if (mIntervalOfDays <= 2) {
                        mImgMinus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus_grey));
                        mImgPlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plus_icon));
                    } else {
                        mImgMinus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus_icon));
                        mImgPlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plus_icon));
                    }
                }
                mIntervalOfDaysValueTxt.setText(mSetDaysHelper.setDaysValue(mIntervalOfDays));
                mSelectedDaysList.clear();
                // This mirrors imgPlus, replacing the list with the single current interval text.
                mSelectedDaysList.add(mIntervalOfDaysTxt.getText().toString().trim());
                break;
        }
    }
}
