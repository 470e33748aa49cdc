/*
 * Edits the doctor-search filters: nearby localities, text, phone and video consult, and a fee
 * range. On create, the saved values are read from MySharedPreferences into the checkboxes and
 * range bar. Changes are then tracked in fields by the checkbox listener and the seekbar's
 * final-value listener. Apply writes those fields back, reopens ActivityDoctorsList with the
 * original extras and finishes. Reset only restores defaults on screen, and the cross leaves
 * without saving. Checkbox flags are kept and stored as the strings "True" and "False", not
 * booleans.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.customViewPak.CrystalRangeSeekbar;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***************************************************
 * This class is to show Doctor filter activity
 **************************************************/

public class DoctorFilterActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private final String TAG = "DoctorFilterActivity";
    private CrystalRangeSeekbar feeRangeBar;
    private CustomTextView minTV, maxTV;
    private CheckBox mNearbyLocalities, mIsTextConsult, mIsPhoneConsult, mIsVideoConsult;
    /**
     * These "True" defaults are replaced by the saved values in getFilterData before anything
     * reads them.
     */
    private String mSelectedDistanceNearby = "True", mSelectedForText = "True", mSelectedForAudio = "True", mSelectedForVideo = "True";
    /**
     * Changed only by the final-value listener and by resetFields, so a drag that is still in
     * progress does not alter what Apply saves.
     */
    private Integer mMinFeeSelected, mMaxFeeSelected;
    /**
     * The launching intent's extras, forwarded as they are to ActivityDoctorsList on Apply.
     */
    private Bundle bundle;
    private MySharedPreferences mySharedPreferences;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_filter);
        mySharedPreferences = new MySharedPreferences(this);
        bundle = getIntent().getExtras();
        initViews();
    }

    /**
     * This method initializing views
     */
    private void initViews() {
        feeRangeBar = (CrystalRangeSeekbar) findViewById(R.id.seekbar_fee);
        minTV = (CustomTextView) findViewById(R.id.tv_minvalue);
        maxTV = (CustomTextView) findViewById(R.id.tv_maxvalue);
        mNearbyLocalities = (CheckBox) findViewById(R.id.nearByCheckbox);
        // Listeners are attached before getFilterData runs. Any setChecked there that changes a
        // box also re-runs onCheckedChanged, which writes the same string back, so the fields stay
        // consistent.
        mNearbyLocalities.setOnCheckedChangeListener(this);
        mIsTextConsult = (CheckBox) findViewById(R.id.textconsultCheckbox);
        mIsTextConsult.setOnCheckedChangeListener(this);
        mIsPhoneConsult = (CheckBox) findViewById(R.id.phoneconsultCheckbox);
        mIsPhoneConsult.setOnCheckedChangeListener(this);
        mIsVideoConsult = (CheckBox) findViewById(R.id.videoconsultCheckbox);
        mIsVideoConsult.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        feeRangeBar.setOnRangeSeekbarChangeListener(new CrystalRangeSeekbar.OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // valueChanged fires while a thumb moves and only refreshes the labels.
                minTV.setText(String.valueOf(minValue));
                // values above 999 are shown as open-ended
                if ((Long) maxValue > 999L){
                    maxTV.setText(maxValue+"+");
                }else {
                    maxTV.setText(String.valueOf(maxValue));
                }
            }
        });
        feeRangeBar.setOnRangeSeekbarFinalValueListener(new CrystalRangeSeekbar.OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // The released thumb positions are kept, as is a reset's range, and these are what
                // Apply saves.
                mMinFeeSelected = Integer.parseInt(String.valueOf(minValue));
                mMaxFeeSelected = Integer.parseInt(String.valueOf(maxValue));
            }
        });

        // This runs after both seekbar listeners are attached, so the saved range also reaches the
        // labels.
        getFilterData();
        findViewById(R.id.applyFilter).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.iv_cross).setOnClickListener(this);
    }

    /**
     * This method setting saved filters
     */
    private void getFilterData() {
        // The equals checks below need each stored string to be non-null.
        mSelectedDistanceNearby = mySharedPreferences.getString(Utilities.SELECTED_NEAR_BY_LOCALITIES);
        mSelectedForText = mySharedPreferences.getString(Utilities.SELECTED_TEXT_CONSULT);
        mSelectedForAudio = mySharedPreferences.getString(Utilities.SELECTED_AUDIO_CONSULT);
        mSelectedForVideo = mySharedPreferences.getString(Utilities.SELECTED_Video_CONSULT);
        mMinFeeSelected = mySharedPreferences.getInt(Utilities.SELECTED_MIN_FEE);
        mMaxFeeSelected = mySharedPreferences.getInt(Utilities.SELECTED_MAX_FEE);

        // Only the exact string "True" checks the box. Any other value, such as "true" or "False",
        // unchecks it.
        if (mSelectedDistanceNearby.equals("True")) {
            mNearbyLocalities.setChecked(true);
        } else {
            mNearbyLocalities.setChecked(false);
        }

        if (mSelectedForText.equals("True")) {
            mIsTextConsult.setChecked(true);
        } else {
            mIsTextConsult.setChecked(false);
        }

        if (mSelectedForAudio.equals("True")) {
            mIsPhoneConsult.setChecked(true);
        } else {
            mIsPhoneConsult.setChecked(false);
        }

        if (mSelectedForVideo.equals("True")) {
            mIsVideoConsult.setChecked(true);
        } else {
            mIsVideoConsult.setChecked(false);
        }

        // Each saved int is turned into a float through its string form (200 becomes "200", then
        // 200.0f) and placed as a thumb start position.
        feeRangeBar.setMinStartValue(Float.parseFloat(mMinFeeSelected.toString())).setMaxStartValue(Float.parseFloat(mMaxFeeSelected.toString())).apply();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box maps to one string field. Nothing is persisted until Apply calls
        // saveFilterData.
        switch (buttonView.getId()) {
            case R.id.nearByCheckbox:
                if (isChecked) {
                    mSelectedDistanceNearby = "True";
                } else {
                    mSelectedDistanceNearby = "False";
                }
                break;
            case R.id.textconsultCheckbox:
                if (isChecked) {
                    mSelectedForText = "True";
                } else {
                    mSelectedForText = "False";
                }
                break;
            case R.id.phoneconsultCheckbox:
                if (isChecked) {
                    mSelectedForAudio = "True";
                } else {
                    mSelectedForAudio = "False";
                }
                break;
            case R.id.videoconsultCheckbox:
                if (isChecked) {
                    mSelectedForVideo = "True";
                } else {
                    mSelectedForVideo = "False";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyFilter:
                saveFilterData();
                break;
            case R.id.iv_cross:
                // Leaves through back without saving, so changes made on this screen are
                // discarded.
                onBackPressed();
                break;
            case R.id.tv_reset:
                resetFields();
                break;
        }
    }

    /**
     * This method resets all filters to their default values
     */
    private void resetFields() {
        // The empty branches leave checked boxes alone. Checking an unchecked box fires
        // onCheckedChanged, which sets its field to "True", so no field is assigned here directly.
        if (mNearbyLocalities.isChecked()) {
        } else {
            mNearbyLocalities.setChecked(true);
        }

        if (mIsTextConsult.isChecked()) {

        } else {
            mIsTextConsult.setChecked(true);
        }

        if (mIsPhoneConsult.isChecked()) {

        } else {
            mIsPhoneConsult.setChecked(true);
        }

        if (mIsVideoConsult.isChecked()) {

        } else {
            mIsVideoConsult.setChecked(true);
        }

        // The default range is 0 to 1000, which the max label shows as "1000+". apply() reports it
        // to the labels only, so the chosen fees are set too.
        feeRangeBar.setMinStartValue(Float.parseFloat("0")).setMaxStartValue(Float.parseFloat("1000")).apply();
        mMinFeeSelected = 0;
        mMaxFeeSelected = 1000;
    }

    /**
     * This method saving filters in sharedPreference
     */
    private void saveFilterData() {
        // All six values are written under their keys before the list is reopened, so the list can
        // read the new filters.
        mySharedPreferences.putString(Utilities.SELECTED_NEAR_BY_LOCALITIES, mSelectedDistanceNearby);
        mySharedPreferences.putString(Utilities.SELECTED_TEXT_CONSULT, mSelectedForText);
        mySharedPreferences.putString(Utilities.SELECTED_AUDIO_CONSULT, mSelectedForAudio);
        mySharedPreferences.putString(Utilities.SELECTED_Video_CONSULT, mSelectedForVideo);
        mySharedPreferences.putInt(Utilities.SELECTED_MIN_FEE, mMinFeeSelected);
        mySharedPreferences.putInt(Utilities.SELECTED_MAX_FEE, mMaxFeeSelected);
        Intent intent = new Intent(this, ActivityDoctorsList.class);
        // If an ActivityDoctorsList already sits in this task, the activities above it are removed
        // so that it becomes the top screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        // finish only schedules the activity's end, so this call still runs and logs the
        // navigation.
        sendAnalytics(TAG, "Open ActivityDoctorsList", "User calls open ActivityDoctorsList");
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created on every call. The built helper is handed to
        // execute, so it runs as a Runnable off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
