/*
 * Shows one medicine reminder fetched by the id in the launching intent, lets the user switch it
 * on or off, and opens the edit screen with the loaded data. onCreate and onRestart build a
 * presenter set to fetch the detail, and bindData fills the views from the response it is given.
 * Toggling the switch replaces the presenter with one that sends the new active state. The
 * try-again buttons replay whichever operation the current presenter holds. reminderId, the
 * current presenter and the cached response are shared across these paths, and setReminderOnOff
 * needs bindData to have stored a response first.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ActivateDeactivateReminderPostPojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ReminderDetailResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.MedicineReminderPresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityReminderDetail extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = "ActivityReminderDetail";

    private SwitchCompat mReminderONOFFSwitch;
    private LinearLayout mMedicineUnitContainer, mMedicineAmountContainer;
    private CustomTextView mReminderSwitchOnOffTxt, mMedicineNameValueTxt, mTypeOfMedicineTxt, mAmountOfMedicineTxt,
            mMethodTxt, mUnitTxt, mHowManyTimesADayTxt, mTimingsTxt, mWhichDaysTxt,
            mSelectedDateTxt, mSelectedEndDateTxt, mPrescribeByTxt;
    /**
     * Slots 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, 4 is the
     * full-screen progress and 5 is their outer container; the presenter gets this same array.
     */
    private View[] errorViews = new View[6];

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Falls back to 0 when the intent has no REMINDER_ID extra, and that id is still requested.
     */
    private int reminderId = 0;
    private boolean mIsChecked = false, mIsTurnOn = false;

    /**
     * Rebuilt for each operation, so handleErrorStates retries whichever operation was built last.
     */
    private MedicineReminderPresenter mMedicineReminderPresenter;
    /**
     * Null until bindData runs; setReminderOnOff writes the active flag into it and the edit
     * screen receives it.
     */
    private ReminderDetailResponsePojo mReminderDetailResponsePojo;
    ActivateDeactivateReminderPostPojo mActivateDeactivateReminderPostPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder_detail);

        inItViews();


        reminderId = getIntent().getIntExtra("REMINDER_ID", 0);

        // Operation type 4 loads the reminder detail
        mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setReminderId(reminderId)
                .setOperationType(Utilities.OPERATION_GET_REMINDER_DETAIL)
                .build();
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        HandleAPIUtility.showLog(TAG, "onRestart: -->> reminderId -->> " + reminderId);

        // Runs when the activity comes back after being stopped, for example on return from the
        // edit screen, so the detail is fetched again and shows any changes.
        mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setReminderId(reminderId)
                .setOperationType(Utilities.OPERATION_GET_REMINDER_DETAIL)
                .build();
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
    }

    /**
     * Must run before any presenter is built, because it fills the errorViews array that the
     * builders are given.
     */
    private void inItViews() {
        Toolbar toolbar = findViewById(R.id.medicineReminderToolBar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mReminderONOFFSwitch = findViewById(R.id.reminderONOFFSwitch);
        mReminderSwitchOnOffTxt = findViewById(R.id.reminderSwitchOnOffTxt);
        mMedicineNameValueTxt = findViewById(R.id.medicineNameValueTxt);
        mTypeOfMedicineTxt = findViewById(R.id.typeOfMedicineTxt);
        mAmountOfMedicineTxt = findViewById(R.id.amountOfMedicineTxt);
        mMethodTxt = findViewById(R.id.methodTxt);
        mUnitTxt = findViewById(R.id.unitTxt);
        mHowManyTimesADayTxt = findViewById(R.id.howManyTimesADayTxt);
        mTimingsTxt = findViewById(R.id.timingsTxt);
        mWhichDaysTxt = findViewById(R.id.whichDaysTxt);
        mSelectedDateTxt = findViewById(R.id.selectedDateTxt);
        mSelectedEndDateTxt = findViewById(R.id.selectedEndDateTxt);
        mPrescribeByTxt = findViewById(R.id.prescribeByTxt);

        mMedicineUnitContainer = findViewById(R.id.medicineUnitContainer);
        mMedicineAmountContainer = findViewById(R.id.medicineAmountContainer);

        findViewById(R.id.editTxtContainer).setOnClickListener(this);

        //Error Views initialization
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        //Error Views click listener
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        // Only the outer container is shown here; each child layout's own visibility still decides
        // what appears inside it.
        errorViews[5].setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and true is returned for every item, handled or
        // not.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }

    /**
     * Joins the timings, reformats both dates, turns the frequency into a days label, then writes
     * every field into its view.
     */
    public void bindData(ReminderDetailResponsePojo reminderDetailResponsePojo) {
        String tempTime = null, days = null;
        TimeFormatHelper timeFormatHelper = new TimeFormatHelper();
        this.mReminderDetailResponsePojo = reminderDetailResponsePojo;

        // Any exception stops the remaining views from being filled and is only logged.
        // ArrayIndexOutOfBoundsException is caught before IndexOutOfBoundsException because it is
        // a subclass, which Java requires.
        try {
            // Timings become one comma-separated string; for example "08:00 " and "20:00" become
            // "08:00, 20:00". An empty list leaves tempTime null, which is later shown as "".
            for (int i = 0; i < reminderDetailResponsePojo.getTiming().size(); i++) {
                if (i == 0)
                    tempTime = reminderDetailResponsePojo.getTiming().get(i).trim();
                else
                    tempTime += ", " + reminderDetailResponsePojo.getTiming().get(i).trim();
            }
            // The server date pattern yyyy-MM-dd is rewritten as day, full month name, comma,
            // year.
            String startDate = timeFormatHelper.convertDateFormmat(
                    reminderDetailResponsePojo.getStartDate().trim(),
                    "yyyy-MM-dd",
                    "dd MMMM, yyyy");
            String endDate = timeFormatHelper.convertDateFormmat(
                    reminderDetailResponsePojo.getEndDate().trim(),
                    "yyyy-MM-dd",
                    "dd MMMM, yyyy");


            // Lower-casing means "EveryDay" or "EVERYDAY" also match; a frequency outside the
            // three cases leaves days null.
            switch (reminderDetailResponsePojo.getFrequency().toLowerCase()) {
                case "everyday":
                    days = getString(R.string.everyday_txt);
                    break;

                case "interval":
                    // For "interval" the days name holds a day count as digits; "3" yields
                    // every_txt + " 3 " + days_txt. Non-digits are logged and leave days null.
                    try {
                        int mIntervalOfDays = Integer.valueOf(reminderDetailResponsePojo.getDaysName());
                        days = getString(R.string.every_txt) + " " + mIntervalOfDays + " " + getString(R.string.days_txt);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "bindData: -->> NumberFormatException -->> " + e.getMessage());
                    }
                    break;

                // For "selected", the days name is shown exactly as the server sent it.
                case "selected":
                    days = reminderDetailResponsePojo.getDaysName();
                    break;
            }


            mIsChecked = reminderDetailResponsePojo.getIsActive();

            // The state is set before the listener is attached, so filling in the loaded value
            // does not send an activate or deactivate request.
            mReminderONOFFSwitch.setChecked(mIsChecked);
            mReminderONOFFSwitch.setOnCheckedChangeListener(this);
            setReminderOnOff();

            mMedicineNameValueTxt.setText(reminderDetailResponsePojo.getMedicationName().trim());
            mTypeOfMedicineTxt.setText(reminderDetailResponsePojo.getMedicationType().trim());

            // For a Balm, the amount and unit rows are hidden and those two fields are never read.
            if (reminderDetailResponsePojo.getMedicationType().trim().equalsIgnoreCase("Balm")) {
                mMedicineUnitContainer.setVisibility(View.GONE);
                mMedicineAmountContainer.setVisibility(View.GONE);
            } else {

                mAmountOfMedicineTxt.setText(reminderDetailResponsePojo.getAmount().trim());
                mUnitTxt.setText(reminderDetailResponsePojo.getUnit().trim());
            }

            mMethodTxt.setText(reminderDetailResponsePojo.getMethod().trim());
            mHowManyTimesADayTxt.setText(reminderDetailResponsePojo.getTimesInDay().trim());
            mTimingsTxt.setText(tempTime == null ? "" : tempTime.trim());
            mWhichDaysTxt.setText(days);
            mSelectedDateTxt.setText(getString(R.string.start_date_txt) + " " + startDate.trim());
            mSelectedEndDateTxt.setText(getString(R.string.end_date_txt) + " " + endDate.trim());

            // When the prescriber equals the localized doctor string, the doctor's name is shown
            // in its place.
            if (reminderDetailResponsePojo.getPrescribeBy().trim().equalsIgnoreCase(getString(R.string.doctor_txt)))
                mPrescribeByTxt.setText(reminderDetailResponsePojo.getDoctor().trim());
            else
                mPrescribeByTxt.setText(reminderDetailResponsePojo.getPrescribeBy().trim());
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "bindData: -->> ArrayIndexOutOfBoundsException -->> " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "bindData: -->> IndexOutOfBoundsException -->> " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "bindData: -->> NullPointerException -->> " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "bindData: -->> Exception -->> " + e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each toggle sends the new state for reminderId and records an analytics event. The
        // stored post object lets a retry resend the same state.
        mIsChecked = isChecked;
        mActivateDeactivateReminderPostPojo = new ActivateDeactivateReminderPostPojo();
        mActivateDeactivateReminderPostPojo.setIsActive(isChecked);

        // Operation type 6 activates or deactivates the reminder
        mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setReminderId(reminderId)
                .setActivateDeactivateReminderPostPojo(mActivateDeactivateReminderPostPojo)
                .setOperationType(Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER)
                .build();
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();

        if (isChecked) {
            sendAnalytics(TAG,
                    "Reminder ON",
                    "User switch ON reminder");
        } else {
            sendAnalytics(TAG,
                    "Reminder OFF",
                    "User switch OFF reminder");
        }

    }

    /**
     * Requires a response from bindData, since it writes the checked state into that object; it
     * also sets the on or off label to match.
     */
    public void setReminderOnOff() {
        if (mIsChecked) {
            mReminderDetailResponsePojo.setIsActive(true);
            mReminderSwitchOnOffTxt.setText(getString(R.string.reminder_on_txt));
        } else {
            mReminderSwitchOnOffTxt.setText(getString(R.string.reminder_off_txt));
            mReminderDetailResponsePojo.setIsActive(false);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intentSaveReminder;

        switch (view.getId()) {
            case R.id.try_again_button_no_data:
                // Each try-again button hides its own error layout and then retries the pending
                // operation.
                errorViews[3].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.editTxtContainer:

                intentSaveReminder = new Intent(this, ActivitySaveReminder.class);
                // CLEAR_TOP removes any activities above an ActivitySaveReminder instance already
                // in the task, so only one save screen is kept on the stack.
                intentSaveReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentSaveReminder.putExtra("come_from", Utilities.COME_FROM_REMINDER_DETAIL);
                // Passes the loaded response, so the edit screen opens with the current values for
                // this reminder id.
                intentSaveReminder.putExtra("REMINDER_UPDATE_POJO", mReminderDetailResponsePojo);
                intentSaveReminder.putExtra("REMINDER_ID", reminderId);
                startActivity(intentSaveReminder);

                sendAnalytics(TAG,
                        "Edit Reminder",
                        "User clicked on Edit button to update reminder");
                break;
        }
    }

    private void handleErrorStates() {
        // Shows the full-screen progress while the retry is in flight.
        if (errorViews[4].getVisibility() == View.GONE)
            errorViews[4].setVisibility(View.VISIBLE);
        // Any other operation type does nothing, leaving only the progress view shown.
        switch (mMedicineReminderPresenter.getOperationType()) {

            case Utilities.OPERATION_GET_REMINDER_DETAIL:
                mMedicineReminderPresenter.callGetReminderDetail(reminderId);
                break;
            case Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER:
                mMedicineReminderPresenter.callActivateDeactivateReminder(reminderId, mActivateDeactivateReminderPostPojo);
                break;
        }
    }


    /**
     * A new cached thread pool is created on each call, and the helper built from this builder
     * runs on it so analytics work stays off the UI thread.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityReminderDetail")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
