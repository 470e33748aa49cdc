/*
 * Lets the user choose appointment filters for a doctor list (nearby localities, a fee range, days
 * of the week and four time ranges) and saves them to shared preferences before opening
 * ActivityDoctorsList. onCreate reads the intent extras and calls initViews, which binds the views
 * and listeners and then calls getFilterData to restore the saved choices into both the views and
 * the selection fields. Each tap in onClick toggles a day or time range by reading the current
 * text color of its label, then updates the matching list. The checkbox and seekbar listeners keep
 * the other fields current. Apply runs saveFilterData, which writes the selections as plain values
 * and JSON, starts the list screen and finishes; reset restores every default on screen only.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.customViewPak.CrystalRangeSeekbar;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own listener for the nearby checkbox and for clicks on the days, the four time-range
 * layouts, reset, apply and close; both callbacks tell the views apart by switching on the view
 * id.
 */
public class ActivityAppointmentFilter extends Activity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private final String TAG = "DoctorFilterActivity";
    private CrystalRangeSeekbar feeRangeBar;
    /**
     * The day labels also hold state: their current text color is what onClick tests to decide
     * whether a tap selects or deselects that day. The paired time labels play the same role for
     * the four time-range layouts, and the first label of each pair is the one tested.
     */
    private CustomTextView maxTV, minTV, mMondayTxt, mTuesdayTxt, mWednesdayTxt, mThursdayTxt, mFridayTxt, mSaturdayTxt,
            mSundayTxt, mBeforeCtvTime, mBefore12CtvTime, mRange12To4TopCtv, mRange12To4BottomCtv, mRange4To8TopCtv;
    private CustomTextView mRange4to8BottomCtv, mAfterCtvTime, mAfter8CtvTime;
    private CheckBox mNearbyLocalities;
    /**
     * mSelectedDistanceNearby holds the literal strings "True" or "False" and is saved as it is;
     * mSavedDaysString and mSavedTimeRangeInt hold the raw JSON text read from preferences.
     */
    private String mSelectedDistanceNearby = "True", mComeFrom, mSelectedSpecialityName, mSelectedSpeciality,
            mSavedDaysString = null, mSavedTimeRangeInt;
    /**
     * Fee bounds as whole numbers: loaded from preferences, then replaced by a final seekbar value
     * or by reset, and written back by saveFilterData.
     */
    private Integer mMinFeeSelected, mMaxFeeSelected;
    /**
     * Extras of the starting intent, kept so that saveFilterData can pass them on unchanged to the
     * list screen.
     */
    private Bundle bundle;
    private MySharedPreferences mySharedPreferences;
    /**
     * The selection that gets saved: day names here, and in mSelectedTimeRangeList the codes 1 to
     * 4, where 1 is the before-12 layout, 2 the 12-to-4 layout, 3 the 4-to-8 layout and 4 the
     * after-8 layout.
     */
    private ArrayList<String> mSelectedDaysList;
    private ArrayList<String> mSavedDaysList = new ArrayList<>();
    private ArrayList<Integer> mSelectedTimeRangeList = new ArrayList<>();
    /**
     * Gson returns JSON numbers as Double when it parses into a raw ArrayList, so saved codes
     * arrive as 1.0, 2.0 and so on; getFilterData converts them back to Integer.
     */
    private ArrayList<Double> mSavedTimeRangeList = new ArrayList<>();
    private LinearLayout mBefore12PmLinear, mRange12To4PmLinear, mRange4To8PmLinear, mAfter8PmLinear;
    /**
     * Resolved in initViews and 0 until then, so nothing may use them before initViews has run.
     */
    private int mBlueColor = 0, mSubHeadingLightBlackColor = 0;
    /**
     * sendAnalytics creates a fresh pool and builder on every call; these fields only keep the
     * latest ones.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_filter);
        // Defaults: every day and every time range selected. They stay as the selection when
        // preferences hold no saved list; otherwise getFilterData replaces them.
        mSelectedDaysList = new ArrayList<>(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
                "Saturday", "Sunday"));
        mSelectedTimeRangeList = new ArrayList<>(Arrays.asList(1, 2, 3, 4));

        mySharedPreferences = new MySharedPreferences(this);
        // The activity expects to be started with extras: the three keys below are read from them,
        // and the whole bundle is passed on in saveFilterData.
        bundle = getIntent().getExtras();

        mComeFrom = bundle.getString(Utilities.M_COME_FROM_FILTER);
        mSelectedSpecialityName = bundle.getString(Utilities.SPECIALITY_NAME);
        mSelectedSpeciality = bundle.getString(Utilities.SPECIALITY_SLUG);

        initViews();
    }

    //_____________________________________________________________________________________Initialize all Views

    private void initViews() {

        // These two colors are looked up once here and reused for the day labels, while the
        // time-range labels look up their colors again on each change.
        mBlueColor = ContextCompat.getColor(this, R.color.blue_color);
        mSubHeadingLightBlackColor = ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black);

        feeRangeBar = findViewById(R.id.seekbar_fee);
        minTV = findViewById(R.id.tv_minvalue);
        maxTV = findViewById(R.id.tv_maxvalue);

        mMondayTxt = findViewById(R.id.mondayTxt);
        mTuesdayTxt = findViewById(R.id.tuesdayTxt);
        mWednesdayTxt = findViewById(R.id.wednesdayTxt);
        mThursdayTxt = findViewById(R.id.thursdayTxt);
        mFridayTxt = findViewById(R.id.fridayTxt);
        mSaturdayTxt = findViewById(R.id.saturdayTxt);
        mSundayTxt = findViewById(R.id.sundayTxt);


        // The clicks of each day label go to onClick, which tells the days apart by view id.
        findViewById(R.id.mondayTxt).setOnClickListener(this);
        findViewById(R.id.tuesdayTxt).setOnClickListener(this);
        findViewById(R.id.wednesdayTxt).setOnClickListener(this);
        findViewById(R.id.thursdayTxt).setOnClickListener(this);
        findViewById(R.id.fridayTxt).setOnClickListener(this);
        findViewById(R.id.saturdayTxt).setOnClickListener(this);
        findViewById(R.id.sundayTxt).setOnClickListener(this);

        mBefore12PmLinear = findViewById(R.id.before12PmLinear);
        mRange12To4PmLinear = findViewById(R.id.range12to4PmLinear);
        mRange4To8PmLinear = findViewById(R.id.range4to8PmLinear);
        mAfter8PmLinear = findViewById(R.id.after8PmLinear);


        // The four time-range layouts themselves take the clicks, so a tap anywhere on a layout
        // toggles its range.
        mBefore12PmLinear.setOnClickListener(this);
        mRange12To4PmLinear.setOnClickListener(this);
        mRange4To8PmLinear.setOnClickListener(this);
        mAfter8PmLinear.setOnClickListener(this);

        mBeforeCtvTime = findViewById(R.id.beforeTextCTV);
        mBefore12CtvTime = findViewById(R.id.before12PmTextCTV);
        mRange12To4TopCtv = findViewById(R.id.range12to4TopTextCTV);
        mRange12To4BottomCtv = findViewById(R.id.range12to4BottomTextCTV);
        mRange4To8TopCtv = findViewById(R.id.range4to8TopTextCTV);
        mRange4to8BottomCtv = findViewById(R.id.range4to8BottomTextCTV);
        mAfterCtvTime = findViewById(R.id.rangeAfter8TopTextCTV);
        mAfter8CtvTime = findViewById(R.id.rangeAfter8BottomTextCTV);


        mNearbyLocalities = findViewById(R.id.nearByCheckbox);
        // The listener is registered before getFilterData runs, so the setChecked calls there and
        // in resetFields also pass through onCheckedChanged whenever they change the checkbox
        // state.
        mNearbyLocalities.setOnCheckedChangeListener(this);


        findViewById(R.id.tv_reset).setOnClickListener(this);

        // set listener
        feeRangeBar.setOnRangeSeekbarChangeListener(new CrystalRangeSeekbar.OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Called while the thumbs move, only to keep the two labels current; the selected
                // fee fields are left alone here.
                minTV.setText(String.valueOf(minValue));
                // The Number is unboxed as a long. Any maximum above 999 gets a trailing plus, so
                // 1000 reads "1000+" while 999 reads "999".
                if ((long) maxValue > 999) {
                    maxTV.setText(maxValue + "+");
                } else {
                    maxTV.setText(String.valueOf(maxValue));
                }
            }
        });

        feeRangeBar.setOnRangeSeekbarFinalValueListener(new CrystalRangeSeekbar.OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // The chosen fees update when the seekbar reports a final value, typically on
                // release, and on a reset. Until then they keep the values loaded from preferences.
                // Integer.parseInt needs the string form to be a whole number such as "250".
                mMinFeeSelected = Integer.parseInt(String.valueOf(minValue));
                mMaxFeeSelected = Integer.parseInt((String.valueOf(maxValue)));

            }
        });

        // Restoring runs only after every view is found and both seekbar listeners and the
        // checkbox listener are set, because it writes to those views. The apply, reset and close
        // buttons get their listeners after this.
        getFilterData();

        findViewById(R.id.applyFilter).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.iv_cross).setOnClickListener(this);


    }

    //_____________________________________________________________________________________Getting saved filter data from preferences and set all the filter views accordingly
    private void getFilterData() {

        // Restores the three single-value filters. The fee values serve both as the selection
        // fields and as the seekbar start positions; for example, 250 becomes "250" and then
        // 250.0f for the seekbar.
        mSelectedDistanceNearby = mySharedPreferences.getString(Utilities.SELECTED_NEAR_BY_LOCALITIES);
        mMinFeeSelected = mySharedPreferences.getInt(Utilities.SELECTED_MIN_FEE);
        mMaxFeeSelected = mySharedPreferences.getInt(Utilities.SELECTED_MAX_FEE);


        // Only the exact, case-sensitive string "True" checks the box; any other stored string
        // leaves it unchecked. The listener is already set, so a change of state here also
        // rewrites mSelectedDistanceNearby through onCheckedChanged.
        if (mSelectedDistanceNearby.equals("True")) {
            mNearbyLocalities.setChecked(true);
        } else {
            mNearbyLocalities.setChecked(false);
        }
        //Set values in Fee Seekbar and apply the changes
        feeRangeBar.setMinStartValue(Float.parseFloat(mMinFeeSelected.toString()))
                .setMaxStartValue(Float.parseFloat(mMaxFeeSelected.toString())).apply();

        //Selected Days
        mSavedDaysString = mySharedPreferences.getString("selected_days_list");
        //Selected Time Range
        mSavedTimeRangeInt = mySharedPreferences.getString("selected_time_range");


        //*****************Time Range

        //Set selected Time Range to its Backgrounds
        if (mSavedTimeRangeInt != null && !mSavedTimeRangeInt.equals("")) {
            // This block runs only when a non-empty JSON string was saved; otherwise the defaults
            // from onCreate stay selected. Example: a saved "[1,3]" parses to the Doubles 1.0 and
            // 3.0, the loop turns them into 1 and 3, and below the first and third layouts get the
            // selected style while the second and fourth get the unselected one.
            Gson mgson = new Gson();
            mSavedTimeRangeList = mgson.fromJson(mSavedTimeRangeInt, ArrayList.class);
            Log.d(TAG, "getFilterData: selected time range list before clear " + mSelectedTimeRangeList);
            // The default codes are cleared so that the restored codes replace them instead of
            // adding to them.
            mSelectedTimeRangeList.clear();


            Log.d(TAG, "getFilterData: saved time range Array      -->" + mSavedTimeRangeList + " " + mSavedTimeRangeList.size());
            //make Time range selected list as adding the saved time range  list
            for (int i = 0; i < mSavedTimeRangeList.size(); i++) {
                Double value = mSavedTimeRangeList.get(i);
                // intValue drops the fraction, so 2.0 becomes 2. The Integer form is what
                // contains(2) and the onClick checks compare against.
                Integer intVAlue = value.intValue();
                Log.d(TAG, "getFilterData: Int Value " + intVAlue);
                mSelectedTimeRangeList.add(intVAlue);
            }
            Log.d(TAG, "getFilterData: selected time range list after adding saved list " + mSelectedTimeRangeList);


            // Each of the four codes decides its own layout: a layout whose code is missing is set
            // back to the unselected style on purpose.
            if (mSelectedTimeRangeList.size() > 0) {

                if (mSelectedTimeRangeList.contains(1)) {
                    //Before12PmLinear
                    mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                } else {
                    //Deselect from Linear Layout
                    mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                }
                if (mSelectedTimeRangeList.contains(2)) {
                    //Range12To4PmLinear
                    mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                } else {

                    //Deselect from Linear Layout
                    mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                }
                if (mSelectedTimeRangeList.contains(3)) {
                    //Range4To8PmLinear
                    mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                } else {

                    //Deselect from Linear Layout
                    mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                }
                if (mSelectedTimeRangeList.contains(4)) {
                    //After8PmLinear
                    mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                } else {

                    //Deselect from Linear Layout
                    mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                }


            } else {

                //If Selected Time Range List is 0 then Deselect all Linear Layout

                mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                // A saved empty list "[]" lands here: every range shows as unselected and
                // mSelectedTimeRangeList stays empty, so an empty list is what apply saves unless
                // the user taps a range first.
                mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));


                mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));


            }


        }

        //*****************Day of the week
        //Set selected Days  to its text color
        if (mSavedDaysString != null && !mSavedDaysString.equals("")) {
            // Days follow the same pattern: a non-empty saved JSON array of day names replaces the
            // seven defaults. Gson keeps the names as strings, so no conversion is needed; for
            // example, ["Monday","Friday"] gives only those two labels the selected color.
            Gson mgson = new Gson();
            mSavedDaysList = mgson.fromJson(mSavedDaysString, ArrayList.class);
            Log.d(TAG, "getFilterData: selected days list before clear " + mSelectedDaysList);
            // Cleared and refilled in place, so the list object created in onCreate is kept.
            mSelectedDaysList.clear();
            mSelectedDaysList.addAll(mSavedDaysList);
            Log.d(TAG, "getFilterData: saved Days Array      -->" + mSavedDaysList + " " + mSavedDaysList.size());
            Log.d(TAG, "getFilterData: selected days list after adding saved list " + mSelectedDaysList);

            // Every day label gets one of the two colors explicitly, so in this branch the labels
            // match the restored list exactly.
            if (mSavedDaysList.size() > 0) {


                if (mSavedDaysList.contains("Monday")) {
                    mMondayTxt.setTextColor(mBlueColor);
                } else {
                    mMondayTxt.setTextColor(mSubHeadingLightBlackColor);
                }

                if (mSavedDaysList.contains("Tuesday")) {
                    mTuesdayTxt.setTextColor(mBlueColor);
                } else {
                    mTuesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                }
                if (mSavedDaysList.contains("Wednesday")) {
                    mWednesdayTxt.setTextColor(mBlueColor);
                } else {
                    mWednesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                }
                if (mSavedDaysList.contains("Thursday")) {
                    mThursdayTxt.setTextColor(mBlueColor);
                } else {
                    mThursdayTxt.setTextColor(mSubHeadingLightBlackColor);
                }
                if (mSavedDaysList.contains("Friday")) {
                    mFridayTxt.setTextColor(mBlueColor);
                } else {
                    mFridayTxt.setTextColor(mSubHeadingLightBlackColor);
                }
                if (mSavedDaysList.contains("Saturday")) {
                    mSaturdayTxt.setTextColor(mBlueColor);
                } else {
                    mSaturdayTxt.setTextColor(mSubHeadingLightBlackColor);
                }
                if (mSavedDaysList.contains("Sunday")) {
                    mSundayTxt.setTextColor(mBlueColor);
                } else {
                    mSundayTxt.setTextColor(mSubHeadingLightBlackColor);
                }

            } else {

                //If Selected   List is 0 then Deselect all days

                mMondayTxt.setTextColor(mSubHeadingLightBlackColor);
                // An empty saved list leaves every day unselected, both in the labels and in
                // mSelectedDaysList.
                mTuesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                mWednesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                mThursdayTxt.setTextColor(mSubHeadingLightBlackColor);
                mFridayTxt.setTextColor(mSubHeadingLightBlackColor);
                mSaturdayTxt.setTextColor(mSubHeadingLightBlackColor);
                mSundayTxt.setTextColor(mSubHeadingLightBlackColor);


            }


        }
    }

    //_____________________________________________________________________________________On CheckBox Clicked
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the nearby checkbox is registered with this listener; the default branch does
        // nothing.
        switch (buttonView.getId()) {
            case R.id.nearByCheckbox:
                if (isChecked) {
                    // Stored in the string form that getFilterData compares against on the next
                    // visit.
                    mSelectedDistanceNearby = "True";
                } else {
                    mSelectedDistanceNearby = "False";
                }
                break;
            default:

        }
    }

    //_____________________________________________________________________________________On Click of All Views
    @Override
    public void onClick(View v) {
        // The day cases toggle a name in mSelectedDaysList, the range cases toggle a code in
        // mSelectedTimeRangeList, and the last three cases apply, reset or close. The state of
        // each toggle is read from its label color, never from the lists.
        switch (v.getId()) {

            // A tap selects only when the label's current color equals the fixed unselected
            // literal; any other color counts as selected and leads to removal. For a second tap
            // to select the day again, the color set in the else branch has to resolve to that
            // same value. add appends with no duplicate check, and remove(Object) drops only the
            // first matching entry.
            case R.id.mondayTxt:
                //CustomTextView Color is Grey
                if (mMondayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {
                    //Change Color to Blue
                    mMondayTxt.setTextColor(mBlueColor);
                    //Add Monday to selected days
                    mSelectedDaysList.add("Monday");
                } else {
                    //Change Color to Grey
                    mMondayTxt.setTextColor(mSubHeadingLightBlackColor);

                    //If Selected day  contain Monday then remove
                    mSelectedDaysList.remove("Monday");
                }
                break;


            // Same toggle as Monday, applied to Tuesday.
            case R.id.tuesdayTxt:
                //CustomTextView Color is Grey
                if (mTuesdayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {

                    //Change Color to Blue
                    mTuesdayTxt.setTextColor(mBlueColor);
                    //Add Tuesday to selected days
                    mSelectedDaysList.add("Tuesday");
                } else {
                    //Change Color to Grey
                    mTuesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day contain Tuesday then remove it
                    mSelectedDaysList.remove("Tuesday");
                }
                break;


            case R.id.wednesdayTxt:
                //CustomTextView Color is Grey
                if (mWednesdayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {

                    //Change Color to Blue
                    mWednesdayTxt.setTextColor(mBlueColor);
                    //Add Wednesday to selected days
                    mSelectedDaysList.add("Wednesday");
                } else {
                    //Change Color to Grey
                    mWednesdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day contain Wednesday then remove it
                    mSelectedDaysList.remove("Wednesday");

                }
                break;


            case R.id.thursdayTxt:
                //CustomTextView Color is Grey
                if (mThursdayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {
                    //Change Color to Blue
                    mThursdayTxt.setTextColor(mBlueColor);
                    //Add Thursday to selected days
                    mSelectedDaysList.add("Thursday");
                } else {
                    //Change Color to Grey
                    mThursdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day contain Thursday then remove it
                    mSelectedDaysList.remove("Thursday");

                }
                break;


            // Same toggle as Monday, applied to Friday.
            case R.id.fridayTxt:
                //CustomTextView Color is Grey
                if (mFridayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {
                    //Change Color to Blue
                    mFridayTxt.setTextColor(mBlueColor);
                    //Add Friday to selected days
                    mSelectedDaysList.add("Friday");

                } else {
                    //Change Color to Grey
                    mFridayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day contain Friday then remove it
                    mSelectedDaysList.remove("Friday");

                }
                break;


            case R.id.saturdayTxt:
                //CustomTextView Color is Grey
                if (mSaturdayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {
                    //Change Color to Blue
                    mSaturdayTxt.setTextColor(mBlueColor);
                    //Add Saturday to selected days
                    mSelectedDaysList.add("Saturday");

                } else {
                    //Change Color to Grey
                    mSaturdayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day contain Saturday then remove it
                    mSelectedDaysList.remove("Saturday");

                }
                break;


            // Unlike the other days, Sunday guards both the add and the remove, so a tap here
            // never adds a second Sunday entry.
            case R.id.sundayTxt:
                //CustomTextView Color is Grey
                if (mSundayTxt.getTextColors().getDefaultColor() == Color.parseColor("#a1a1a1")) {
                    //Change Color to Blue
                    mSundayTxt.setTextColor(ContextCompat.getColor(this, R.color.blue_color));
                    //If Selected day do not contain Sunday then add
                    if (!mSelectedDaysList.contains("Sunday")) {
                        mSelectedDaysList.add("Sunday");
                    }
                } else {
                    //Change Color to Grey
                    mSundayTxt.setTextColor(mSubHeadingLightBlackColor);
                    //If Selected day  contain Sunday then remove it
                    if (mSelectedDaysList.contains("Sunday")) {
                        mSelectedDaysList.remove("Sunday");
                    }
                }
                break;

            // Time ranges test the other way round from days: a tap deselects when the first label
            // already has the fixed selected literal, and selects otherwise. The background and
            // both labels change together.
            case R.id.before12PmLinear:
                //CustomTextView Color is Blue
                if (mBeforeCtvTime.getTextColors().getDefaultColor() == Color.parseColor("#118ab2")) {

                    //Deselect from Linear Layout
                    mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                    //If Selected time range contains 1 then remove the Integer Value 1
                    if (mSelectedTimeRangeList.contains(1)) {
                        // Boxing the value picks remove(Object). A plain int 1 would call
                        // remove(int) and delete whatever sits at index 1 rather than the value 1.
                        mSelectedTimeRangeList.remove(new Integer(1));
                    }
                } else {

                    //Select to Linear Layout
                    mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                    //If Selected time range does not contain 1 then add the Integer Value 1
                    if (!mSelectedTimeRangeList.contains(1)) {
                        mSelectedTimeRangeList.add(1);

                    }
                }
                break;

            case R.id.range12to4PmLinear:
                //CustomTextView Color is Blue
                if (mRange12To4TopCtv.getTextColors().getDefaultColor() == Color.parseColor("#118ab2")) {

                    //Deselect from Linear Layout
                    mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                    //If Selected time range contains 2 then remove the Integer Value 2
                    if (mSelectedTimeRangeList.contains(2)) {
                        // Boxed for the same reason: this removes the value 2, not the entry at
                        // position 2.
                        mSelectedTimeRangeList.remove(new Integer(2));
                    }
                } else {

                    //Select to Linear Layout
                    mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                    //If Selected time range does not contain 2 then add the Integer Value 2
                    if (!mSelectedTimeRangeList.contains(2)) {
                        mSelectedTimeRangeList.add(2);

                    }
                }

                break;

            case R.id.range4to8PmLinear:
                //CustomTextView Color is Blue
                if (mRange4To8TopCtv.getTextColors().getDefaultColor() == Color.parseColor("#118ab2")) {

                    //Deselect from Linear Layout
                    mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                    //If Selected time range contains 3 then remove the Integer Value 3
                    if (mSelectedTimeRangeList.contains(3)) {
                        // Boxed so that code 3 is removed by value; remove(3) with an int could go
                        // past the end of a shorter list.
                        mSelectedTimeRangeList.remove(new Integer(3));
                    }
                } else {

                    //Select to Linear Layout
                    mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                    //If Selected time range does not contain 3 then add the Integer Value 3
                    if (!mSelectedTimeRangeList.contains(3)) {
                        mSelectedTimeRangeList.add(3);
                    }

                }
                break;


            // Code 4. Like the other ranges, its add and remove each check contains first, so
            // these taps never add a code that is already present.
            case R.id.after8PmLinear:
                //CustomTextView Color is Blue
                if (mAfterCtvTime.getTextColors().getDefaultColor() == Color.parseColor("#118ab2")) {

                    //Deselect from Linear Layout
                    mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appntmnt_filter_bg_grey_sharp));
                    mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));
                    mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black));

                    //If Selected time range contains 4 then remove the Integer Value 4
                    if (mSelectedTimeRangeList.contains(4))
                        mSelectedTimeRangeList.remove(new Integer(4));
                } else {

                    //Select to Linear Layout
                    mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
                    mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
                    mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

                    //If Selected time range does not contain 4 then add the Integer Value 4
                    if (!mSelectedTimeRangeList.contains(4))
                        mSelectedTimeRangeList.add(4);

                }
                break;


            // saveFilterData calls finish, which only schedules the activity to close, so the
            // analytics call after it still runs with this activity as its context.
            case R.id.applyFilter:
                //Save the Filter Data And Open DoctorLIstActivity
                saveFilterData();

                //Send Analytics
                sendAnalytics("DoctorFilterActivity",
                        "Apply Filter Clicked",
                        "User clicked on apply filter and opens ActivityDoctorsList");
                break;
            case R.id.tv_reset:
                // Reset changes only the screen and the fields; nothing is saved until apply is
                // tapped.
                resetFields();
                break;

            case R.id.iv_cross:
                // Closing leaves the preferences untouched, so any choices made since the screen
                // opened are dropped.
                onBackPressed();
                break;
        }
    }

    //_____________________________________________________________________________________While clicked on Reset Button
    private void resetFields() {

        //Set values in Nearby Localities
        if (!mNearbyLocalities.isChecked()) {
            // Checking the box goes through onCheckedChanged, which sets mSelectedDistanceNearby
            // to "True"; when the box is already checked, nothing needs to change.
            mNearbyLocalities.setChecked(true);
        }

        //Set values in Fee Seekbar; apply() reports them to the labels only, so the chosen fees are set too
        feeRangeBar.setMinStartValue(Float.parseFloat("0")).setMaxStartValue(Float.parseFloat("1000")).apply();
        // Example: after a reset with no more dragging, apply saves 0 and 1000, and when the
        // seekbar reports 1000 through valueChanged the label reads "1000+".
        mMinFeeSelected = 0;
        mMaxFeeSelected = 1000;


        //Select all days and all time ranges
        mSelectedDaysList.clear();
        // Days are refilled in place, while the time-range list below is replaced by a new list
        // holding 1 to 4. Either way, both lists end up matching the all-selected colors set next.
        mSelectedDaysList.addAll(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));
        mSelectedTimeRangeList.clear();
        mSelectedTimeRangeList = new ArrayList<>(Arrays.asList(1, 2, 3, 4));


        // The day labels must end on the selected color, so that a later tap reads them as
        // selected and deselects them.
        mMondayTxt.setTextColor(mBlueColor);
        mTuesdayTxt.setTextColor(mBlueColor);
        mWednesdayTxt.setTextColor(mBlueColor);
        mThursdayTxt.setTextColor(mBlueColor);
        mFridayTxt.setTextColor(mBlueColor);
        mSaturdayTxt.setTextColor(mBlueColor);
        mSundayTxt.setTextColor(mBlueColor);


        ///Time Range
        //Before12PmLinear
        mBefore12PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
        // All four layouts take the selected style, so the display matches the codes 1 to 4 now in
        // mSelectedTimeRangeList.
        mBeforeCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        mBefore12CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));


        //Range12To4PmLinear
        mRange12To4PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
        mRange12To4TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        mRange12To4BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

        //Range4To8PmLinear
        mRange4To8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
        mRange4To8TopCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        mRange4to8BottomCtv.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));


        //After8PmLinear
        mAfter8PmLinear.setBackground(ContextCompat.getDrawable(this, R.drawable.appointmnt_filter_bg_blue_sharp));
        mAfterCtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        mAfter8CtvTime.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
    }

    //_____________________________________________________________________________________Save Filter Data before opening DoctorsList Activity
    private void saveFilterData() {
        // The fee values come from preferences, from the last final seekbar value or from a reset.
        mySharedPreferences.putString(Utilities.SELECTED_NEAR_BY_LOCALITIES, mSelectedDistanceNearby);
        // These keys and the two JSON keys below are the same ones getFilterData reads, so the
        // next opening of this screen shows exactly what is saved here.
        mySharedPreferences.putInt(Utilities.SELECTED_MIN_FEE, mMinFeeSelected);
        mySharedPreferences.putInt(Utilities.SELECTED_MAX_FEE, mMaxFeeSelected);


        //Store the Arraylist  as Json String
        Gson gsonSelectedDays = new Gson();
        // Gson writes both lists as JSON arrays, for example ["Monday","Friday"] and [1,4]; when
        // read back, the numbers come back as 1.0 and 4.0.
        String jsonSelectedDaysList = gsonSelectedDays.toJson(mSelectedDaysList);
        mySharedPreferences.putString("selected_days_list", jsonSelectedDaysList);

        //TIme Range
        Gson gsonSelectedTimeRange = new Gson();
        String jsonSelectedTimeRangeList = gsonSelectedTimeRange.toJson(mSelectedTimeRangeList);
        mySharedPreferences.putString("selected_time_range", jsonSelectedTimeRangeList);

        //Open Activities
        Intent intent = new Intent(this, ActivityDoctorsList.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityDoctorsList already in the task is brought
        // forward and the activities above it are cleared, instead of another copy being stacked;
        // finish then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The original extras are passed on unchanged, so the list screen gets the same keys this
        // screen was started with.
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    //Send Analytics
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {

        // Each call creates its own cached pool and runs the built helper on it as a Runnable, so
        // the analytics work runs off the main thread.
        executorService = Executors.newCachedThreadPool();
        // The item name, category and description come from the caller, while the content type is
        // fixed to this screen's class name.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityAppointmentFilter")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
