/*
 * Screen for creating a medicine reminder or editing a stored one, chosen by the come_from extra
 * in onCreate: the create path seeds today's date and the current time, while the edit path binds
 * a parcelled reminder through bindData and shows an on/off switch. Timings, days and duration
 * come back from child screens through onActivityResult, dates come from the picker fragment
 * through setSelectedDate, and picking a medicine type in onItemSelected fills a default unit,
 * method and amount. setAlarmEndDate turns the start date and day option into an end date, moving
 * the shared mCalendar and setting it back to the start afterwards. Saving runs validateEntries,
 * fills one reused request object and hands it to a MedicineReminderPresenter for create or
 * update; the switch sends activate/deactivate the same way, and the retry buttons re-run
 * whichever presenter was built last.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ActivateDeactivateReminderPostPojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ReminderDetailResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder.CreateUpdateReminderPostPojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.customviewspak.CustomSpinner;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.MedicineReminderPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/************************************************************************
 * Description :
 * This class handles the creation and display of reminders
 *
 */
public class ActivitySaveReminder extends AppCompatActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, DatePickerDialogFragment.StartEndDateCommunicator, AdapterView.OnItemSelectedListener {

    /**
     * Log tag, also sent by sendAnalytics as the analytics content type.
     */
    private final String TAG = "ActivitySaveReminder";
    private Toolbar toolbar;

    private CustomTextView mTypeOfMedicineTxt;
    private CustomTextView mMedicineNameTxt;
    private CustomTextView mSelectedEndDateTxt;
    private CustomEditText mMedicineAmountET;
    private CustomEditText mPrescribeByNameET;
    private CustomTextView mReminderTimingsTxt;
    private CustomTextView mSelectedStartDateTxt;
    private CustomTextView mReminderDurationTxt;
    private CustomTextView mReminderSwitchOnOffTxt;
    private CustomTextView mReminderDaysTxt, mSaveTxt;
    private CustomSpinner mMedicineUnitSpinner;
    private Spinner mHowToTakeSpinner;
    private LinearLayout mAmountOfMedicineContainer;
    private LinearLayout mMedicineUnitContainer;
    private LinearLayout mSelectedEndDateContainer;

    /**
     * Request codes passed to startActivityForResult in onClick; onActivityResult switches on them
     * to tell timing, days and duration results apart, so the three values must stay distinct.
     */
    private final int SET_TIMING_REQ_CODE = 101;
    private final int SET_DAYS_REQ_CODE = 102;
    private final int SET_DURATION_REQ_CODE = 103;

    private CustomSpinner mTypeOfMedicineSpinner, mMethodSpinner, mPrescribeBySpinner;
    private SwitchCompat mReminderONOFFSwitch;
    /**
     * Shared calendar: initializeAlarmDates and bindData read today from it, and setAlarmEndDate
     * moves it to compute an end date and then sets it back to the start day at the hour and
     * minute it had on entry.
     */
    private Calendar mCalendar;
    /**
     * Pattern used both to parse and to format. Parsing accepts unpadded numbers, so a
     * concatenated string with month 3 and day 5 parses, and formatting it again writes 03 and 05.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * mAlarmStartDate and mAlarmEndDate are what onClick hands to the date picker; the mSelected
     * pair is what postCreateAlarms sends. All four hold yyyy-MM-dd text, and the pairs can
     * differ, for example after bindData moves the start to today or after an end date is picked.
     */
    private String mAlarmStartDate;
    private String mAlarmEndDate;
    private String mSelectedAlarmStartDate;
    private String mSelectedAlarmEndDate;
    /**
     * Six views handed to every presenter built here: slots 0 to 3 are error layouts whose retry
     * buttons lead to handleErrorStates, slot 4 is the full-screen progress layout that
     * handleErrorStates shows, and slot 5 is the container made visible in inItViews.
     */
    private View[] errorViews = new View[6];
    private MedicineReminderPresenter mMedicineReminderPresenter;
    private ActivateDeactivateReminderPostPojo mActivateDeactivateReminderPostPojo;
    private CreateUpdateReminderPostPojo mCreateUpdateReminderPostPojo;
    private List<String> mTypeOfMedicineList;
    private List<String> mMedicineUnitsList;
    private List<String> mPrescribedByList;
    private List<String> mMethodList;
    private List<String> mHowToTakeList;

    /**
     * Used with String.matches, which needs the whole text to match: the doctor name allows
     * letters, digits and spaces, and the amount pattern also allows dots, so 1.5 passes and 1,5
     * fails.
     */
    private String allTextPattern = "[a-zA-Z0-9 ]+";
    private String medicineAmountPattern = "[a-zA-Z0-9. ]+";

    /**
     * Times-a-day text sent to and read back from the timing screen and posted as timesInDay;
     * onCreate fills it from the stored reminder, initializeAlarmDates from the
     * reminder_frequency_array resource.
     */
    private String mHowManyTimesADay;
    private String mSelectedDays = null;
    /**
     * Day option: 1 every day, 2 every mIntervalOfDays days, 3 the weekdays in mWeekDaysHashMap.
     * It picks the branch in onActivityResult, setAlarmEndDate and postCreateAlarms; a new
     * reminder starts on every day with an interval of 2.
     */
    private int mSelectedDaysOption = 1;
    private int mIntervalOfDays = 2;
    /**
     * Position the timing screen last sent back; passed to it again when it is reopened.
     */
    private int mSelectedTimingPosition = 0;
    private int mDurationProgress = 0;
    private int mComeFrom = 0;
    /**
     * Reminder id from the detail screen; stays 0 when creating, and only the update and
     * activate/deactivate requests use it.
     */
    private int reminderId = 0;
    /**
     * Each flag is read from its child screen's come_from result and sent back to that screen on
     * the next open; bindData sets the days and timing flags to true so an edited reminder opens
     * those screens with its values.
     */
    private boolean mComeFromSetDays = false;
    private boolean mComeFromSetTimings = false;
    private boolean mComeFromSetDuration = false;
    private boolean mIsDateSelected = false;
    /**
     * Chooses the update request over create in postCreateAlarms; it is set to true only on the
     * reminder-detail path.
     */
    private boolean mComeFromEditReminder = false;
    private LinearLayout mReminderSwithContainer = null;
    private String mMedicineName;
    private TimeFormatHelper mTimeFormatHelper;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * mIsChecked mirrors the switch. mIsAmountOK and mIsDoctorOK are set by afterTextChanged. The
     * amount flag starts false, so a new reminder fails validation until the amount field changes
     * at least once, which happens when a type selection writes its default amount. A false doctor
     * flag makes the posted doctor name empty.
     */
    private boolean mIsChecked = false;
    private boolean mIsAmountOK = false;
    private boolean mIsDoctorOK = false;
    /**
     * Sent to the timing screen as COME_FROM_UPDATE; true only on the reminder-detail path.
     */
    private boolean mComeFromUpdateReminder = false;
    /**
     * The stored type's position, set by bindData; -1 once another type is picked, or when creating.
     */
    private int mStoredTypeOfMedicine = -1;

    /**
     * Timings posted with the reminder, one trimmed entry per time. initializeAlarmDates adds the
     * current time, a timing result replaces the contents, and bindData replaces the list object
     * itself with the stored reminder's list.
     */
    private ArrayList<String> mTimingList = new ArrayList<>(4);
    /**
     * Maps Calendar day-of-week numbers (1 Sunday to 7 Saturday) to day labels; null until
     * bindData or a days result sets it. setAlarmEndDate reads its keys and the days screen
     * receives the whole map.
     */
    private HashMap<Integer, String> mWeekDaysHashMap = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_reminder);

        // These lists back the spinner adapters, so a spinner position indexes them directly, and
        // bindData finds stored values by their exact text in them.
        mTypeOfMedicineList = Arrays.asList(getResources().getStringArray(R.array.type_of_medicine_array));
        mPrescribedByList = Arrays.asList(getResources().getStringArray(R.array.prescribe_by_array));
        mMethodList = Arrays.asList(getResources().getStringArray(R.array.method_array));
        mMedicineUnitsList = Arrays.asList(getResources().getStringArray(R.array.medicine_unit_array));

        // Views must be bound first, because the mode switch below and initializeAlarmDates write
        // to them.
        inItViews();

        mTimeFormatHelper = new TimeFormatHelper();
        // Captures the moment the screen opens; initializeAlarmDates and bindData take today's
        // date and the current time from it.
        mCalendar = Calendar.getInstance();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mCreateUpdateReminderPostPojo = new CreateUpdateReminderPostPojo();

        // Mode chosen by the caller. A value matching neither case sets no dates, timings or
        // labels, and the date fields stay null.
        mComeFrom = getIntent().getIntExtra("come_from", 0);

        switch (mComeFrom) {

            // New reminder: the medicine name comes from the caller, the on/off switch is hidden,
            // and today plus the current time become the defaults.
            case Utilities.COME_FROM_SEARCH_MEDICINE_REMINDER:
            case Utilities.COME_FROM_ADD_DELETE_REMINDER:
                mMedicineName = getIntent().getStringExtra("REMINDER_MEDICINE_NAME");
                mMedicineNameTxt.setText(mMedicineName);
                mReminderSwithContainer.setVisibility(View.GONE);
                mSaveTxt.setText(getString(R.string.save_txt));
                mComeFromEditReminder = false;

                initializeAlarmDates();
                break;

            // Editing: the switch is shown, and the reminder id and the parcelled reminder come
            // from the intent.
            case Utilities.COME_FROM_REMINDER_DETAIL:
                mReminderSwithContainer.setVisibility(View.VISIBLE);
                mSaveTxt.setText(getString(R.string.update_string));
                mComeFromEditReminder = true;
                mComeFromUpdateReminder = true;
                reminderId = getIntent().getIntExtra("REMINDER_ID", 0);

                ReminderDetailResponsePojo reminderDetailResponsePojo = getIntent().getParcelableExtra("REMINDER_UPDATE_POJO");

                // Read in its own try so that a missing value is only logged; a null reminder also
                // lands here, and bindData then catches its own null-pointer failure.
                try {
                    mHowManyTimesADay = reminderDetailResponsePojo.getTimesInDay().trim();
                } catch (NullPointerException e) {
                    Log.e(TAG, "onCreate: -->> NullPointerException -->> " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "onCreate: -->> Exception -->> " + e.getMessage());
                }

                bindData(reminderDetailResponsePojo);
                break;

            default:
                break;
        }

    }

    /************************************************************************
     * Description :
     * Initializing the views
     *
     * @return void
     */
    private void inItViews() {

        toolbar = (Toolbar) findViewById(R.id.saveReminderToolBar);
        // This title does not show, because title display is switched off on the action bar below.
        toolbar.setTitle("Paracetamol");
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mReminderSwitchOnOffTxt = (CustomTextView) findViewById(R.id.reminderSwitchOnOffTxt);
        mMedicineNameTxt = (CustomTextView) findViewById(R.id.medicineNameTxt);
        mReminderTimingsTxt = (CustomTextView) findViewById(R.id.reminderTimingsTxt);
        mReminderDurationTxt = (CustomTextView) findViewById(R.id.reminderDurationTxt);
        mReminderDaysTxt = (CustomTextView) findViewById(R.id.reminderDaysTxt);
        mSelectedStartDateTxt = (CustomTextView) findViewById(R.id.selectedDateTxt);
        mSelectedEndDateTxt = (CustomTextView) findViewById(R.id.selectedEndDateTxt);
        mSaveTxt = (CustomTextView) findViewById(R.id.saveTxt);

        mMedicineAmountET = (CustomEditText) findViewById(R.id.medicineAmountTxt);
        mPrescribeByNameET = (CustomEditText) findViewById(R.id.prescribeByNameTxt);
        // Both fields share this activity as their TextWatcher; afterTextChanged tells them apart.
        mMedicineAmountET.addTextChangedListener(this);
        mPrescribeByNameET.addTextChangedListener(this);

        mAmountOfMedicineContainer = (LinearLayout) findViewById(R.id.amountOfMedicineContainer);

        mMedicineUnitContainer = (LinearLayout) findViewById(R.id.medicineUnitContainer);
        mSelectedEndDateContainer = (LinearLayout) findViewById(R.id.selectedEndDateContainer);
        mReminderSwithContainer = (LinearLayout) findViewById(R.id.reminderSwithContainer);
        mTypeOfMedicineSpinner = (CustomSpinner) findViewById(R.id.typeOfMedicineSpinner);
        mMethodSpinner = (CustomSpinner) findViewById(R.id.methodSpinner);
        mPrescribeBySpinner = (CustomSpinner) findViewById(R.id.prescribeBySpinner);
        mMedicineUnitSpinner = (CustomSpinner) findViewById(R.id.medicineUnitSpinner);

        mReminderONOFFSwitch = (SwitchCompat) findViewById(R.id.reminderONOFFSwitch);
        mTypeOfMedicineTxt = (CustomTextView) findViewById(R.id.typeOfMedicineTxt);

        findViewById(R.id.selectedDateContainer).setOnClickListener(this);
        findViewById(R.id.selectedEndDateContainer).setOnClickListener(this);

        // Each spinner registers this activity through both the CustomSpinner hook and the
        // standard listener, and onItemSelected serves both.
        mTypeOfMedicineSpinner.setOnItemSelectedEvenIfUnchangedListener(this);
        mMedicineUnitSpinner.setOnItemSelectedEvenIfUnchangedListener(this);
        mMethodSpinner.setOnItemSelectedEvenIfUnchangedListener(this);
        mPrescribeBySpinner.setOnItemSelectedEvenIfUnchangedListener(this);

        mTypeOfMedicineSpinner.setOnItemSelectedListener(this);
        mMedicineUnitSpinner.setOnItemSelectedListener(this);
        mMethodSpinner.setOnItemSelectedListener(this);
        mPrescribeBySpinner.setOnItemSelectedListener(this);

        findViewById(R.id.typeOfMedicineContainer).setOnClickListener(this);
        findViewById(R.id.howToTakeContainer).setOnClickListener(this);
        findViewById(R.id.reminderTimingsContainer).setOnClickListener(this);
        findViewById(R.id.reminderDaysContainer).setOnClickListener(this);
        findViewById(R.id.reminderDurationContainer).setOnClickListener(this);
        findViewById(R.id.saveUpdateContainer).setOnClickListener(this);

        mTypeOfMedicineSpinner.requestFocus();
        mMedicineAmountET.clearFocus();

        // onClick and handleErrorStates rely on this slot order, and the whole array goes to each
        // presenter.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[5].setVisibility(View.VISIBLE);

        // The adapters use the same lists the code indexes by position, so positions and texts
        // stay aligned.
        ArrayAdapter<String> typeOfMedicineArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_textview, mTypeOfMedicineList);
        mTypeOfMedicineSpinner.setAdapter(typeOfMedicineArrayAdapter);

        ArrayAdapter<String> methodArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_textview, mMethodList);
        mMethodSpinner.setAdapter(methodArrayAdapter);

        ArrayAdapter<String> prescribeByArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_textview, mPrescribedByList);
        mPrescribeBySpinner.setAdapter(prescribeByArrayAdapter);

        ArrayAdapter<String> medicineUnitsArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_textview, mMedicineUnitsList);
        mMedicineUnitSpinner.setAdapter(medicineUnitsArrayAdapter);
    }

    /************************************************************************
     * Description :
     * Initializing the Alarm start and end dates
     *
     * @return void
     */
    private void initializeAlarmDates() {

        int cYear = mCalendar.get(Calendar.YEAR);
        int cMonth = mCalendar.get(Calendar.MONTH);
        int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, hence the +1. The parts are not padded, so month 3 and
        // day 5 give year-3-5. Start and end both begin on today, and the selected pair mirrors
        // them.
        mAlarmStartDate = cYear + "-" + (cMonth + 1) + "-" + cDay;
        mAlarmEndDate = cYear + "-" + (cMonth + 1) + "-" + cDay;
        mSelectedAlarmStartDate = mAlarmStartDate;
        mSelectedAlarmEndDate = mAlarmEndDate;

        String alarmStartDate = mTimeFormatHelper.convertDateFormmat(mAlarmStartDate, "yyyy-MM-dd", "dd MMMM, yyyy");
        String alarmEndDate = mTimeFormatHelper.convertDateFormmat(mAlarmEndDate, "yyyy-MM-dd", "dd MMMM, yyyy");

        alarmStartDate = getString(R.string.start_date_txt) + " " + alarmStartDate;
        alarmEndDate = getString(R.string.end_date_txt) + " " + alarmEndDate;

        mSelectedStartDateTxt.setText(alarmStartDate);
        mSelectedEndDateTxt.setText(alarmEndDate);

        // The current hour and minute become the single default timing, shown and added to
        // mTimingList.
        int hourOfDay24Hrs = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = mCalendar.get(Calendar.MINUTE);

        String currentTime = mTimeFormatHelper.getAmPmTime(hourOfDay24Hrs, minutes);
        mReminderTimingsTxt.setText(currentTime);

        mTimingList.add(currentTime);

        // The third entry of reminder_frequency_array is the default times-a-day text, so the
        // array needs at least three items.
        String[] noOfTimesInDayArr = getResources().getStringArray(R.array.reminder_frequency_array);
        mHowManyTimesADay = noOfTimesInDayArr[2];

    }


    /************************************************************************
     * Description :
     *  Handling the menu click event
     *
     * @param item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like Back. The method returns true for every item, so no menu item
        // reaches the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                break;

            default:
                break;
        }


        return true;
    }


    /************************************************************************
     * Description :
     * Handling the click event of the spinners
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     * @return void
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Dispatch by spinner id. Only the type and prescribed-by spinners react here; unit and
        // method selections change nothing.
        switch (adapterView.getId()) {

            case R.id.typeOfMedicineSpinner:

                // The position indexes the same list the adapter shows.
                String typeOfMedicine = mTypeOfMedicineList.get(position);
                // Amount, unit and method are saved before the type switch overwrites them, so
                // they can be put back below.
                String boundAmount = mMedicineAmountET.getText().toString();
                int boundUnit = mMedicineUnitSpinner.getSelectedItemPosition();
                int boundMethod = mMethodSpinner.getSelectedItemPosition();

                // Cases match the literal text of type_of_medicine_array entries. A translated or
                // renamed entry falls to default and changes nothing. Every case overwrites unit,
                // method and amount with that type's defaults, so any later selection of this
                // spinner replaces values set before it; only the stored type, while it stays
                // selected after bindData, keeps the unit, method and amount shown.
                switch (typeOfMedicine) {

                    case "Tablets":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(2);
                        mMethodSpinner.setSelection(3);
                        mMedicineAmountET.setText("1.0");
                        break;

                    case "Syringe":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(4);
                        mMethodSpinner.setSelection(2);
                        mMedicineAmountET.setText("1.0");
                        break;

                    case "Syrup":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(5);
                        mMethodSpinner.setSelection(3);
                        mMedicineAmountET.setText("1.0");
                        break;

                    case "Capsules":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(1);
                        mMethodSpinner.setSelection(3);
                        mMedicineAmountET.setText("1.0");
                        break;

                    case "Drops":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(3);
                        mMethodSpinner.setSelection(4);
                        mMedicineAmountET.setText("1.0");
                        break;

                    // Balm hides amount and unit, clears the amount and leaves the unit selection
                    // where it was.
                    case "Balm":
                        mMedicineUnitContainer.setVisibility(View.GONE);
                        mAmountOfMedicineContainer.setVisibility(View.GONE);
                        mMethodSpinner.setSelection(1);
                        mMedicineAmountET.setText("");
                        break;

                    case "Other":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(6);
                        mMethodSpinner.setSelection(7);
                        mMedicineAmountET.setText("1.0");
                        break;

                    // The select entry resets unit and method to their first entries and empties
                    // the amount.
                    case "select":
                        mMedicineUnitContainer.setVisibility(View.VISIBLE);
                        mAmountOfMedicineContainer.setVisibility(View.VISIBLE);
                        mMedicineUnitSpinner.setSelection(0);
                        mMethodSpinner.setSelection(0);
                        mMedicineAmountET.setText("");
                        break;

                    default:
                        break;
                }
                // Restore path: bindData stores the type's position just before selecting it. When
                // this callback arrives for that position, the saved values override the defaults.
                // Example: if the unit spinner holds position 1 when the stored Tablets type is
                // reported, the Tablets case sets 2 and this branch puts 1 back.
                if (position == mStoredTypeOfMedicine) {
                    mMedicineUnitSpinner.setSelection(boundUnit);
                    mMethodSpinner.setSelection(boundMethod);
                    mMedicineAmountET.setText(boundAmount);
                } else {
                    // No position equals -1, so returning to the stored type later gets that
                    // type's defaults instead of the bound values.
                    mStoredTypeOfMedicine = -1;
                }

                break;

            case R.id.prescribeBySpinner:

                // Position 1 shows the doctor-name field and position 2 hides it; any other
                // position leaves it as it was. postCreateAlarms checks the same two positions.
                if (position == 1) {
                    findViewById(R.id.prescribeByNameTxt).setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    findViewById(R.id.prescribeByNameTxt).setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /************************************************************************
     * Description :
     * Handling the intent results from activities
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return void
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HandleAPIUtility.showLog(TAG, "onActivityResult: -->> executed");

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with data is handled; a cancelled or empty result leaves every setting as
        // it was.
        switch (resultCode) {

            case RESULT_OK:

                if (data != null) {

                    switch (requestCode) {

                        case SET_TIMING_REQ_CODE:

                            try {
                                // The times-a-day text and position are taken even when no timing
                                // text came back; the list and the label change only when it did.
                                mComeFromSetTimings = data.getBooleanExtra("come_from", false);
                                mSelectedTimingPosition = data.getIntExtra("SELECTED_REMINDER_TIMING_POSITION", 0);
                                mHowManyTimesADay = data.getStringExtra("SELECTED_REMINDER_TIMES_IN_DAY");
                                String selectedTiming = data.getStringExtra("SELECTED_REMINDER_TIMINGS");

                                if (selectedTiming != null) {
                                    mReminderTimingsTxt.setText(selectedTiming);
                                    // The timing text is split on commas and each part is trimmed,
                                    // the reverse of how bindData joins timings: 8:00 AM, 2:00 PM
                                    // becomes two entries.
                                    String[] selectedTimingArr = selectedTiming.split(",");
                                    mTimingList.clear();
                                    for (int i = 0; i < selectedTimingArr.length; i++) {
                                        mTimingList.add(selectedTimingArr[i].trim());
                                    }
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "onActivityResult: Exception -->> " + e.getMessage());
                            }

                            break;

                        case SET_DAYS_REQ_CODE:

                            try {
                                // Missing extras default to false and 0; an option of 0 reaches
                                // the default case, which changes neither the labels nor the end
                                // date.
                                mComeFromSetDays = data.getBooleanExtra("come_from", false);
                                mSelectedDays = data.getStringExtra("SELECTED_REMINDER_DAYS");
                                mWeekDaysHashMap = (HashMap<Integer, String>) data.getSerializableExtra("SELECTED_REMINDER_DAYS_MAPPING");
                                mSelectedDaysOption = data.getIntExtra("SELECTED_DAY_OPTION", 0);
                                mIntervalOfDays = data.getIntExtra("REMINDER_INTERVAL_OF_DAYS", 0);
                                // Cleared so that each branch builds the label anew; the
                                // selected-days join depends on this, starting from the first day.
                                mSelectedDays = null;
                                // The start label is rebuilt from the selected start, which the
                                // days result does not change.
                                String startDateStr = getString(R.string.start_date_txt) + " " + mTimeFormatHelper.convertDateFormmat(mSelectedAlarmStartDate, "yyyy-MM-dd", "dd MMMM, yyyy");

                                switch (mSelectedDaysOption) {

                                    case 1:    //"Everyday"
                                        mSelectedDays = getString(R.string.everyday_txt);
                                        mReminderDaysTxt.setText(mSelectedDays);
                                        mSelectedStartDateTxt.setText(startDateStr);
                                        // The end date is recomputed for the new option: every day
                                        // ends on the start day, and an interval of n days ends n
                                        // days after it.
                                        setAlarmEndDate(mSelectedAlarmStartDate, mWeekDaysHashMap, mIntervalOfDays, mSelectedDaysOption);
                                        break;

                                    case 2: //"Interval"
                                        mSelectedDays = getString(R.string.every_txt) + " " + mIntervalOfDays + " " + getString(R.string.days_txt);
                                        mReminderDaysTxt.setText(mSelectedDays);
                                        mSelectedStartDateTxt.setText(startDateStr);
                                        setAlarmEndDate(mSelectedAlarmStartDate, mWeekDaysHashMap, mIntervalOfDays, mSelectedDaysOption);
                                        break;

                                    case 3: //"Selected Days"
                                        // Keys are Calendar day numbers. Sorting them lists days
                                        // from Sunday on, so keys 4 and 2 give the label for 2,
                                        // then the label for 4, joined by a comma and a space.
                                        Set<Integer> keySet = mWeekDaysHashMap.keySet();

                                        Integer[] selectedDaysConstArr = new Integer[keySet.size()];
                                        selectedDaysConstArr = keySet.toArray(selectedDaysConstArr);
                                        Arrays.sort(selectedDaysConstArr);

                                        for (int i = 0; i < selectedDaysConstArr.length; i++) {
                                            if (i == 0) {
                                                mSelectedDays = mWeekDaysHashMap.get(selectedDaysConstArr[i]);
                                            } else {
                                                mSelectedDays = mSelectedDays + ", " + mWeekDaysHashMap.get(selectedDaysConstArr[i]);
                                            }
                                        }

                                        // An empty map leaves the label null, so it falls back to
                                        // the every-day text, and below the option falls back to 1
                                        // without recomputing the end date. A null map throws
                                        // above, and the catch logs it after the earlier fields
                                        // were already stored.
                                        if (mSelectedDays == null) {
                                            mSelectedDays = getString(R.string.everyday_txt);
                                        }
                                        mReminderDaysTxt.setText(mSelectedDays);
                                        mSelectedStartDateTxt.setText(startDateStr);

                                        if (mWeekDaysHashMap.size() > 0) {
                                            setAlarmEndDate(mSelectedAlarmStartDate, mWeekDaysHashMap, mIntervalOfDays, mSelectedDaysOption);
                                        } else {
                                            mSelectedDaysOption = 1;
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                mIsDateSelected = false;
                            } catch (Exception e) {
                                Log.e(TAG, "onActivityResult: Exception -->> " + e.getMessage());
                            }
                            break;

                        case SET_DURATION_REQ_CODE:

                            mComeFromSetDuration = data.getBooleanExtra("come_from", false);
                            mDurationProgress = data.getIntExtra("CURRENT_DURATION_PROGRESS", 0);
                            mReminderDurationTxt.setText(data.getStringExtra("SELECTED_REMINDER_DURATION"));
                            // The chosen span ends the reminder, as a picked end date would; the
                            // last one, Continuous (Long.MAX_VALUE), has no end date to set.
                            long durationEnd = data.getLongExtra("SELECTED_REMINDER_MAX_DURATION", Long.MAX_VALUE);
                            if (durationEnd != Long.MAX_VALUE) {
                                // The end millis are formatted as yyyy-MM-dd and passed through
                                // setSelectedDate as an end date. That updates the posted end date
                                // and its label, but not the date the end picker opens with.
                                setSelectedDate(mSimpleDateFormat.format(new Date(durationEnd)), false);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }

    }


    /************************************************************************
     * Description :
     * opening the date picker dialog for select start ad end dates
     *
     * @param minDate
     * @param isStartDate
     * @return void
     */
    private void openDatePicker(String minDate, boolean isStartDate) {
        // The given date travels under SELECTED_REMINDER_START_DATE whichever date is being
        // picked; REMINDER_IS_SATRT_DATE tells the fragment which one, and the picked date comes
        // back through setSelectedDate.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DatePickerDialogFragment datePickerFagment = new DatePickerDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("REMINDER_IS_SATRT_DATE", isStartDate);
        bundle.putString("SELECTED_REMINDER_START_DATE", minDate);
        datePickerFagment.setArguments(bundle);
        datePickerFagment.show(fragmentTransaction, "DatePickerDialogFragment");
    }


    /************************************************************************
     * Description :
     * Setting the start and end dates selected by user
     *
     * @param selectedDate
     * @param isStartDate
     * @return void
     */
    @Override
    public void setSelectedDate(String selectedDate, boolean isStartDate) {

        // The raw yyyy-MM-dd text is kept for the fields; only the label gets the long form.
        String dateStr = selectedDate;
        selectedDate = mTimeFormatHelper.convertDateFormmat(selectedDate, "yyyy-MM-dd", "dd MMMM, yyyy");

        mIsDateSelected = true;

        // A new start moves both start fields and recomputes the end from it with the current day
        // settings, so any end date picked earlier is replaced. Example: with an interval of 2, a
        // start on the 10th gives an end on the 12th.
        if (isStartDate) {
            mSelectedAlarmStartDate = dateStr;
            mAlarmStartDate = dateStr;

            selectedDate = getString(R.string.start_date_txt) + " " + selectedDate;
            mSelectedStartDateTxt.setText(selectedDate);
            setAlarmEndDate(mSelectedAlarmStartDate, mWeekDaysHashMap, mIntervalOfDays, mSelectedDaysOption);

        } else {
            // An end date changes only the posted end and its label; mAlarmEndDate, which onClick
            // gives the end picker, keeps its earlier value.
            mSelectedAlarmEndDate = dateStr;
            selectedDate = getString(R.string.end_date_txt) + " " + selectedDate;
            mSelectedEndDateTxt.setText(selectedDate);
        }

    }


    /************************************************************************
     * Description :
     * Handling the ON/OFF button click event
     *
     * @param compoundButton
     * @param isChecked
     * @return void
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Each toggle sends a request at once. A new presenter replaces any earlier one, so a
        // later retry in handleErrorStates repeats this activate/deactivate call.
        mIsChecked = isChecked;
        mActivateDeactivateReminderPostPojo = new ActivateDeactivateReminderPostPojo();
        mActivateDeactivateReminderPostPojo.setIsActive(isChecked);

        mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                .setContext(ActivitySaveReminder.this)
                .setErrorViews(errorViews)
                .setReminderId(reminderId)
                .setActivateDeactivateReminderPostPojo(mActivateDeactivateReminderPostPojo)
                .setOperationType(Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER)
                .build();

        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();

        if (isChecked) {
            sendAnalytics("ActivitySaveReminder", "Reminder ON", "User switch ON reminder");
        } else {
            sendAnalytics("ActivitySaveReminder", "Reminder OFF", "User switch OFF reminder");
        }

    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    /************************************************************************
     * Description :
     * Implementing the text changed listener
     *
     * @param charSequence
     * @param i
     * @param i1
     * @param i2
     * @return void
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void afterTextChanged(Editable editable) {

        // The two fields share this watcher; the changed field is found by comparing the hash code
        // of each field's current Editable with that of the one passed in.
        if (mMedicineAmountET.getText().hashCode() == editable.hashCode()) {
            // An empty amount counts as valid here, yet validateEntries still rejects it as
            // missing. Otherwise the amount must be at most 10 characters after trimming and match
            // the amount pattern: 1.5 passes, 12.5 mg passes, 1/2 fails.
            if (mMedicineAmountET.getText().toString().trim().length() == 0) {
                mMedicineAmountET.setError(null);
                mIsAmountOK = true;
            } else {
                if (mMedicineAmountET.getText().toString().trim().length() <= 10) {
                    if (!mMedicineAmountET.getText().toString().matches(medicineAmountPattern)) {
                        mMedicineAmountET.setError(getString(R.string.enter_medicine_amount_validation_txt));
                        mIsAmountOK = false;
                    } else {
                        mMedicineAmountET.setError(null);
                        mIsAmountOK = true;
                    }
                } else {
                    mMedicineAmountET.setError(getString(R.string.enter_medicine_amount_validation_txt));
                    mIsAmountOK = false;
                }
            }
        } else if (mPrescribeByNameET.getText().hashCode() == editable.hashCode()) {

            // The doctor name is trimmed before checking. Empty is valid and gives an empty name
            // on save; otherwise the name must be at most 25 characters of letters, digits and
            // spaces.
            String doctorName = mPrescribeByNameET.getText().toString().trim();

            if (doctorName.length() == 0) {
                mPrescribeByNameET.setError(null);
                mIsDoctorOK = true;
            } else {

                if (doctorName.trim().length() <= 25) {

                    if (!doctorName.matches(allTextPattern)) {
                        mPrescribeByNameET.setError(getString(R.string.select_dcotor_validation_txt));
                        mIsDoctorOK = false;
                    } else if (doctorName.length() < 1 || doctorName.equalsIgnoreCase(" ")) {
                        mPrescribeByNameET.setError(getString(R.string.select_dcotor_validation_txt));
                        mIsDoctorOK = false;
                    } else {
                        mPrescribeByNameET.setError(null);
                        mIsDoctorOK = true;
                    }
                } else {
                    mPrescribeByNameET.setError(getString(R.string.select_dcotor_validation_txt));
                    mIsDoctorOK = false;
                }
            }
        }

    }


    /************************************************************************
     * Description :
     * Method to set the end date of the alarms
     *
     * @param mAlarmStartDate
     * @param mWeekDaysHashMap
     * @param mIntervalOfDays
     * @param mSelectedDaysOption
     * @return void
     */
    private void setAlarmEndDate(String mAlarmStartDate, HashMap<Integer, String> mWeekDaysHashMap, int mIntervalOfDays, int mSelectedDaysOption) {

        // The parameters share the fields' names and hide them, so the computation uses the
        // arguments; the results go to mAlarmEndDate, mSelectedAlarmEndDate and the end label.
        long endDayOfMills = 0;
        long startDayOfMills = 0;
        // One slot for each possible weekday key; unused slots stay 0 and never win the maximum
        // over real times.
        long[] mEndDayOfMillsArr = new long[7];
        Date startDate;
        int selectedDayKey;

        // Hour and minute are read before mCalendar moves, then placed on the start day.
        int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = mCalendar.get(Calendar.MINUTE);

        int selectedDayOfWeek = 0;
        try {
            // If parsing fails, startDayOfMills and selectedDayOfWeek stay 0, the branches work
            // from wherever mCalendar was, and the final reset moves mCalendar to time 0.
            startDate = mSimpleDateFormat.parse(mAlarmStartDate);
            mCalendar.setTime(startDate);

            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minutes);

            startDayOfMills = mCalendar.getTimeInMillis();
            selectedDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
            HandleAPIUtility.showLog(TAG, "Alarm Start Date -->> " + mCalendar.getTime());
        } catch (ParseException e) {
            Log.e(TAG, "setSelectedDate: -->> ParseException -->> " + e.getMessage());
        }

        switch (mSelectedDaysOption) {

            // Every day: mCalendar stays on the start, so the end date equals the start date.
            case 1: //"Everyday"
                break;

            case 2: //"Interval"
                // Calendar is lenient by default, so a day past the month's end rolls over: day 30
                // of a 30-day month plus 3 gives day 3 of the next month.
                int endDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
                endDayOfMonth = endDayOfMonth + mIntervalOfDays;
                mCalendar.set(Calendar.DAY_OF_MONTH, endDayOfMonth);
                break;

            case 3: //"Selected Days"
                int i = 0;
                // Setting DAY_OF_WEEK moves mCalendar within its current week, whose first day
                // follows the locale.
                for (Integer integer : mWeekDaysHashMap.keySet()) {
                    selectedDayKey = integer;

                    // days on or before the start weekday fall into the following week
                    if (selectedDayKey <= selectedDayOfWeek) {
                        mCalendar.set(Calendar.DAY_OF_WEEK, selectedDayKey);
                        // 604800000 ms is seven days. Example in a Sunday-first week: a Wednesday
                        // (4) start with Monday (2) and Friday (6) chosen gives next week's Monday
                        // and this week's Friday, and the maximum below picks the Monday.
                        endDayOfMills = mCalendar.getTimeInMillis() + 604800000L;
                    } else {
                        mCalendar.set(Calendar.DAY_OF_WEEK, selectedDayKey);
                        endDayOfMills = mCalendar.getTimeInMillis();
                    }
                    mEndDayOfMillsArr[i] = endDayOfMills;
                    i++;
                }

                // The latest candidate day becomes the end date.
                long maxEndMillis = 0;
                HandleAPIUtility.showLog(TAG, "-->> mEndDayOfMillsArr[0] -->>" + mEndDayOfMillsArr[0]);
                maxEndMillis = mEndDayOfMillsArr[0];

                for (int j = 1; j < mEndDayOfMillsArr.length; j++) {
                    HandleAPIUtility.showLog(TAG, "-->> mEndDayOfMillsArr[" + j + "] -->>" + mEndDayOfMillsArr[j]);
                    if (mEndDayOfMillsArr[j] > maxEndMillis) {
                        maxEndMillis = mEndDayOfMillsArr[j];
                    }
                }

                endDayOfMills = maxEndMillis;

                mCalendar.setTimeInMillis(endDayOfMills);
                break;

            default:
                break;
        }

        // The end parts are unpadded, as in initializeAlarmDates; parsing and formatting again
        // pads them to yyyy-MM-dd before they are stored.
        int cYear = mCalendar.get(Calendar.YEAR);
        int cMonth = mCalendar.get(Calendar.MONTH);
        int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        String alarmEndDate = cYear + "-" + (cMonth + 1) + "-" + cDay;
        Date endDate = null;

        try {
            endDate = mSimpleDateFormat.parse(alarmEndDate);
            alarmEndDate = mSimpleDateFormat.format(endDate);

            // Both end fields take the computed date, replacing any end date picked earlier.
            mAlarmEndDate = alarmEndDate;
            mSelectedAlarmEndDate = mAlarmEndDate;

            alarmEndDate = mTimeFormatHelper.convertDateFormmat(mAlarmEndDate, "yyyy-MM-dd", "dd MMMM, yyyy");

            alarmEndDate = getString(R.string.end_date_txt) + " " + alarmEndDate;
            mSelectedEndDateTxt.setText(alarmEndDate);

            HandleAPIUtility.showLog(TAG, "Alarm End Date -->> " + mCalendar.getTime());
            // mCalendar goes back to the start moment, so later calls read the same hour and
            // minute again.
            mCalendar.setTimeInMillis(startDayOfMills);
            HandleAPIUtility.showLog(TAG, "Alarm Start Date -->> " + mCalendar.getTime());

        } catch (ParseException e) {
            Log.e(TAG, "setSelectedDate: -->> ParseException -->> " + e.getMessage());
        }

    }


    /************************************************************************
     * Description :
     * Method to bind the data for update in the relevant views
     *
     * @param reminderDetailResponsePojo
     * @return void
     */
    public void bindData(ReminderDetailResponsePojo reminderDetailResponsePojo) {

        String days = null;
        Date startDate;
        String tempDay;
        String tempTime = null;
        String[] mSelectedDaysArr;

        // A fresh map on each bind; only the selected-days frequency fills it.
        mWeekDaysHashMap = new HashMap<Integer, String>(7);

        // One try covers the whole binding. Any failure (a null field, a cast) stops binding at
        // that point and leaves the remaining views at their layout defaults.
        try {

            // The stored timings are added here and joined below into the label. The list object
            // itself is replaced further down.
            mTimingList.addAll(reminderDetailResponsePojo.getTiming());

            // Timings are joined with a comma and a space, the separator a timing result is later
            // split on: 8:00 AM and 2:00 PM give 8:00 AM, 2:00 PM.
            for (int i = 0; i < reminderDetailResponsePojo.getTiming().size(); i++) {

                if (i == 0) {
                    tempTime = reminderDetailResponsePojo.getTiming().get(i).trim();
                } else {
                    tempTime = tempTime + ", " + reminderDetailResponsePojo.getTiming().get(i).trim();
                }
            }

            String startDateStr = mTimeFormatHelper.convertDateFormmat(reminderDetailResponsePojo.getStartDate().trim(), "yyyy-MM-dd", "dd MMMM, yyyy");
            String endDateStr = mTimeFormatHelper.convertDateFormmat(reminderDetailResponsePojo.getEndDate().trim(), "yyyy-MM-dd", "dd MMMM, yyyy");

            // Frequency is lower-cased before matching, so the values postCreateAlarms sends
            // (Everyday, Interval and selected) all map back to options 1 to 3. Any other value
            // leaves the option unchanged and the days label empty.
            switch (reminderDetailResponsePojo.getFrequency().toLowerCase()) {

                case "everyday":
                    mSelectedDaysOption = 1;
                    days = getString(R.string.everyday_txt);
                    break;

                case "interval":
                    mSelectedDaysOption = 2;
                    // A days name that is not a number is logged and leaves days null.
                    try {
                        mIntervalOfDays = Integer.valueOf(reminderDetailResponsePojo.getDaysName());
                        days = getString(R.string.every_txt)+ " " + mIntervalOfDays + " " + getString(R.string.days_txt);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "bindData: -->> NumberFormatException -->> " + e.getMessage());
                    }
                    break;

                case "selected":
                    mSelectedDaysOption = 3;
                    // For selected days, daysName is a comma-separated list. Each trimmed
                    // three-letter name maps to its Calendar day number (Sun 1 to Sat 7), and
                    // other names are skipped. The unchanged string becomes the days label.
                    days = reminderDetailResponsePojo.getDaysName();
                    mSelectedDaysArr = days.split(",");

                    for (int j = 0; j < mSelectedDaysArr.length; j++) {
                        tempDay = mSelectedDaysArr[j].trim();

                        switch (tempDay) {

                            case "Sun":
                                mWeekDaysHashMap.put(1, tempDay);
                                break;

                            case "Mon":
                                mWeekDaysHashMap.put(2, tempDay);
                                break;

                            case "Tue":
                                mWeekDaysHashMap.put(3, tempDay);
                                break;

                            case "Wed":
                                mWeekDaysHashMap.put(4, tempDay);
                                break;

                            case "Thu":
                                mWeekDaysHashMap.put(5, tempDay);
                                break;

                            case "Fri":
                                mWeekDaysHashMap.put(6, tempDay);
                                break;

                            case "Sat":
                                mWeekDaysHashMap.put(7, tempDay);
                                break;

                            default:
                                break;
                        }
                    }

                    break;


                default:
                    break;
            }

            mMedicineName = reminderDetailResponsePojo.getMedicationName().trim();
            mMedicineNameTxt.setText(mMedicineName);

            mIsChecked = reminderDetailResponsePojo.getIsActive();
            // The stored state is set before this activity becomes the listener, so binding does
            // not trigger onCheckedChanged and its server call.
            mReminderONOFFSwitch.setChecked(mIsChecked);
            mReminderONOFFSwitch.setOnCheckedChangeListener(this);
            setReminderOnOff();

            // The amount is filled before the spinners are selected, so the type callback's saved
            // values can carry it back over the type default.
            mMedicineAmountET.setText(reminderDetailResponsePojo.getAmount().trim());


            // Stored values are found by exact text in the resource lists; unit, method and type
            // are trimmed, prescribed-by is not. Text that is not in a list gives -1.
            int methodIndex = mMethodList.indexOf(reminderDetailResponsePojo.getMethod().trim());
            int howToTakeIndex = mMedicineUnitsList.indexOf(reminderDetailResponsePojo.getUnit().trim());
            int prescribeByIndex = mPrescribedByList.indexOf(reminderDetailResponsePojo.getPrescribeBy());
            int typeOfMedicineIndex = mTypeOfMedicineList.indexOf(reminderDetailResponsePojo.getMedicationType().trim());

            mMethodSpinner.setSelection(methodIndex);
            mMedicineUnitSpinner.setSelection(howToTakeIndex);
            mPrescribeBySpinner.setSelection(prescribeByIndex);
            // Stored before selecting, so onItemSelected recognises this position and restores the
            // bound unit, method and amount.
            mStoredTypeOfMedicine = typeOfMedicineIndex;
            mTypeOfMedicineSpinner.setSelection(typeOfMedicineIndex);

            // The doctor name is filled only when prescribed-by equals the doctor string, ignoring
            // case.
            if (reminderDetailResponsePojo.getPrescribeBy().trim().equalsIgnoreCase(getString(R.string.doctor_txt))) {
                mPrescribeByNameET.setText(reminderDetailResponsePojo.getDoctor().trim());
            }

            mTypeOfMedicineSpinner.setSelection(typeOfMedicineIndex);

            // The list is now the reminder's own list, cast to ArrayList; a list of another class
            // makes the cast fail, and the catch ends binding here.
            mTimingList = (ArrayList<String>) reminderDetailResponsePojo.getTiming();
            mReminderTimingsTxt.setText(tempTime == null ? "" : tempTime.trim());

            mReminderDaysTxt.setText(days);

            startDateStr = getString(R.string.start_date_txt) + " " + startDateStr.trim();
            endDateStr = getString(R.string.end_date_txt) + " " + endDateStr.trim();

            mSelectedStartDateTxt.setText(startDateStr);
            mSelectedEndDateTxt.setText(endDateStr);

            mComeFromSetDays = true;
            mComeFromSetTimings = true;

            mSelectedDays = days;
            // Start and end keep the stored yyyy-MM-dd text; the posted end stays the stored end
            // until a new end is computed or picked.
            mAlarmStartDate = reminderDetailResponsePojo.getStartDate().trim();
            mAlarmEndDate = reminderDetailResponsePojo.getEndDate().trim();
            mSelectedAlarmEndDate = mAlarmEndDate;

            // The start is compared with today, which is built from mCalendar and padded by
            // parsing and formatting.
            startDate = mSimpleDateFormat.parse(mAlarmStartDate);
            int cYear = mCalendar.get(Calendar.YEAR);
            int cMonth = mCalendar.get(Calendar.MONTH);
            int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);

            String alarmCurrentDate = cYear + "-" + (cMonth + 1) + "-" + cDay;
            Date currentDate = mSimpleDateFormat.parse(alarmCurrentDate);
            alarmCurrentDate = mSimpleDateFormat.format(currentDate);

            // Later and earlier starts both become today, and an equal start already is today. In
            // every outcome mAlarmStartDate, and with it the posted start, is today's date, while
            // the label still shows the stored start.
            if (startDate.after(currentDate)) {
                mAlarmStartDate = alarmCurrentDate;
            } else if (startDate.before(currentDate)) {
                mAlarmStartDate = alarmCurrentDate;
            } else if (startDate.equals(alarmCurrentDate)) {
                mAlarmStartDate = alarmCurrentDate;
            }

            mSelectedAlarmStartDate = mAlarmStartDate;

        } catch (ParseException e) {
            Log.e(TAG, "bindData: -->> ParseException -->> " + e.getMessage());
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


    /************************************************************************
     * Description :
     * Method to generate the post request for creating the reminder
     *
     * @return void
     */
    private void postCreateAlarms() {

        String frequency = null;
        String days = null;

        // Maps the option to request values. Every day and interval send fixed frequency text,
        // with the day count for interval; selected days send the current days label, such as Mon,
        // Wed. Any other option leaves frequency null, which validateEntries reports on the days
        // label.
        switch (mSelectedDaysOption) {

            case 1: //"Everyday"
                frequency = "Everyday";
                days = "Everyday";
                break;

            case 2: //"Interval"
                frequency = "Interval";
                days = String.valueOf(mIntervalOfDays);
                break;

            case 3: //"Selected Days"
                frequency = "selected";
                days = mSelectedDays;
                break;

            default:
                break;
        }

        // The amount is read before validation; only type position 6 replaces it below.
        String amount = mMedicineAmountET.getText().toString().trim();

        if (validateEntries(frequency)) {

            // Spinner positions map back to the same list texts that bindData searches.
            String typeOfMedicine = mTypeOfMedicineList.get(mTypeOfMedicineSpinner.getSelectedItemPosition());
            String prescribeBy = mPrescribedByList.get(mPrescribeBySpinner.getSelectedItemPosition());
            String method = mMethodList.get(mMethodSpinner.getSelectedItemPosition());

            String doctorName = null;
            String unit = null;

            // Position 1 sends the typed name when afterTextChanged accepted it, and an empty name
            // otherwise. Position 2 hides the field, clears its error and sends an empty name. Any
            // other position sends a null name.
            if (mPrescribeBySpinner.getSelectedItemPosition() == 1) {
                mPrescribeByNameET.setVisibility(View.VISIBLE);
                if (mIsDoctorOK) {
                    doctorName = mPrescribeByNameET.getText().toString().trim();
                } else {
                    doctorName = "";
                }
            } else if (mPrescribeBySpinner.getSelectedItemPosition() == 2) {
                mPrescribeByNameET.setVisibility(View.GONE);
                mPrescribeByNameET.setError(null);
                doctorName = "";
            }

            // Type position 6 sends no amount and no unit. Clearing the field also re-runs
            // afterTextChanged, which marks an empty amount as valid.
            if (mTypeOfMedicineSpinner.getSelectedItemPosition() == 6) {
                mMedicineAmountET.setText("");
                amount = mMedicineAmountET.getText().toString().trim();
                unit = "";
            } else {
                unit = mMedicineUnitsList.get(mMedicineUnitSpinner.getSelectedItemPosition());
            }

            // The same request object is filled on every save; handleErrorStates sends it again on
            // an update retry.
            mCreateUpdateReminderPostPojo.setFrequency(frequency);
            mCreateUpdateReminderPostPojo.setMedicationName(mMedicineName);
            mCreateUpdateReminderPostPojo.setMedicationType(typeOfMedicine);
            mCreateUpdateReminderPostPojo.setAmount(amount);

            mCreateUpdateReminderPostPojo.setMethod(method);
            mCreateUpdateReminderPostPojo.setUnit(unit);

            mCreateUpdateReminderPostPojo.setTiming(mTimingList);

            mCreateUpdateReminderPostPojo.setStartDate(mSelectedAlarmStartDate);
            mCreateUpdateReminderPostPojo.setEndDate(mSelectedAlarmEndDate);
            mCreateUpdateReminderPostPojo.setDays(days);

            mCreateUpdateReminderPostPojo.setPrescribeBy(prescribeBy);
            mCreateUpdateReminderPostPojo.setDocName(doctorName);
            mCreateUpdateReminderPostPojo.setTimesInDay(mHowManyTimesADay);

            // Editing sends an update for reminderId and creating sends no id. Either way the new
            // presenter replaces the last one and is the one handleErrorStates retries.
            if (mComeFromEditReminder) {
                mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                        .setContext(ActivitySaveReminder.this)
                        .setErrorViews(errorViews)
                        .setReminderId(reminderId)
                        .setCreateUpdateReminderPostPojo(mCreateUpdateReminderPostPojo)
                        .setOperationType(Utilities.OPERATION_UPDATE_REMINDER)
                        .build();
                sendAnalytics("ActivitySaveReminder", "Update Reminder", "User opts to update a reminder");
            } else {
                mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                        .setContext(ActivitySaveReminder.this)
                        .setErrorViews(errorViews)
                        .setCreateUpdateReminderPostPojo(mCreateUpdateReminderPostPojo)
                        .setOperationType(Utilities.OPERATION_CREATE_REMINDER)
                        .build();
                sendAnalytics("ActivitySaveReminder", "Create Reminder", "User opts to create a reminder");
            }

            mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
        }
    }


    /************************************************************************
     * Description :
     * Method to validate the entries
     *
     * @param frequency
     * @return boolean
     */
    private boolean validateEntries(String frequency) {

        boolean isFrequency = true;
        boolean isTypeOfMedicine = true;
        boolean isAmount = true;
        boolean isStartDate = true;
        boolean isEndDate = true;

        // Each check sets its error when it fails and clears it when it passes, so errors from an
        // earlier attempt go away.
        if (frequency == null) {
            isFrequency = false;
            mReminderDaysTxt.setError(getString(R.string.select_days_validation_txt));
        } else {
            mReminderDaysTxt.setError(null);
        }

        // Position 0 counts as no type chosen; the error goes on the spinner's shown view when
        // that is a TextView.
        if (mTypeOfMedicineSpinner.getSelectedItemPosition() == 0) {
            isTypeOfMedicine = false;
            View selectedView = mTypeOfMedicineSpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView textView = (TextView) selectedView;
                textView.setError(getString(R.string.select_type_of_medicine_validation_txt));
            }
        } else {
            View selectedView = mTypeOfMedicineSpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView textView = (TextView) selectedView;
                textView.setError(null);
            }
        }

        // Type position 6 skips the amount check, matching postCreateAlarms, which sends no amount
        // for it.
        if (mTypeOfMedicineSpinner.getSelectedItemPosition() == 6) {
            isAmount = true;

        } else {
            // A rejected amount returns at once, before the date checks run, so their errors are
            // not refreshed on that attempt. An amount that afterTextChanged accepted can still
            // fail below if it is empty.
            if (!mIsAmountOK) {
                mMedicineAmountET.setError(getString(R.string.enter_medicine_amount_validation_txt));
                return false;

            } else {
                if (mMedicineAmountET.getText().toString().trim().length() < 1) {
                    isAmount = false;
                    mMedicineAmountET.setError(getString(R.string.enter_medicine_amount_validation_txt));
                } else {
                    mMedicineAmountET.setError(null);
                }
            }
        }


        // The date labels carry their prefix once initializeAlarmDates, bindData or a picker has
        // set them, so these checks pass from then on.
        if (mSelectedStartDateTxt.getText().toString().trim().length() < 1) {
            isStartDate = false;
            mSelectedStartDateTxt.setError(getString(R.string.select_start_date_validation_txt));
        } else {
            mSelectedStartDateTxt.setError(null);
        }

        if (mSelectedEndDateTxt.getText().toString().trim().length() < 1) {
            isEndDate = false;
            mSelectedEndDateTxt.setError(getString(R.string.select_end_date_validation_txt));
        } else {
            mSelectedEndDateTxt.setError(null);
        }

        // True only when all five checks pass.
        return (isFrequency && isTypeOfMedicine && isAmount && isStartDate && isEndDate);
    }


    /************************************************************************
     * Description :
     * Updating the ON/OFF switch button status
     *
     * @return void
     */
    public void setReminderOnOff() {

        // Sets the label from mIsChecked; bindData calls it after binding the stored state.
        if (mIsChecked) {
            mReminderSwitchOnOffTxt.setText(getString(R.string.reminder_on_txt));
        } else {
            mReminderSwitchOnOffTxt.setText(getString(R.string.reminder_off_txt));
        }
    }


    /************************************************************************
     * Description :
     * Handling the click events of views
     *
     * @param view
     * @return void
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.reminderTimingsContainer:

                // The timing screen gets the current times, times-a-day text and position, and
                // returns them under the same keys to onActivityResult.
                Intent intentSetTiming = new Intent(ActivitySaveReminder.this, ActivitySetTimings.class);

                intentSetTiming.putExtra("come_from", mComeFromSetTimings);
                intentSetTiming.putExtra("COME_FROM_UPDATE", mComeFromUpdateReminder);
                intentSetTiming.putExtra("SELECTED_REMINDER_TIMING_POSITION", mSelectedTimingPosition);
                intentSetTiming.putExtra("SELECTED_REMINDER_TIMINGS", mTimingList);
                intentSetTiming.putExtra("SELECTED_REMINDER_TIMES_IN_DAY", mHowManyTimesADay);

                startActivityForResult(intentSetTiming, SET_TIMING_REQ_CODE);
                break;

            case R.id.reminderDaysContainer:

                // The days screen gets the map, label, option and interval, and returns the same
                // keys; its result recomputes the end date.
                Intent intentSetDays = new Intent(ActivitySaveReminder.this, ActivitySetDays.class);

                intentSetDays.putExtra("come_from", mComeFromSetDays);
                intentSetDays.putExtra("SELECTED_REMINDER_DAYS_MAPPING", mWeekDaysHashMap);
                intentSetDays.putExtra("SELECTED_REMINDER_DAYS", mSelectedDays);
                intentSetDays.putExtra("SELECTED_DAY_OPTION", mSelectedDaysOption);
                intentSetDays.putExtra("REMINDER_INTERVAL_OF_DAYS", mIntervalOfDays);

                startActivityForResult(intentSetDays, SET_DAYS_REQ_CODE);
                break;

            case R.id.reminderDurationContainer:

                Intent intentSetDuration = new Intent(ActivitySaveReminder.this, ActivitySetDuration.class);

                // The duration screen reopens on the index it last sent back.
                intentSetDuration.putExtra("come_from", mComeFromSetDuration);
                intentSetDuration.putExtra("CURRENT_DURATION_PROGRESS", mDurationProgress);

                startActivityForResult(intentSetDuration, SET_DURATION_REQ_CODE);
                break;

            // The start picker receives mAlarmStartDate, which is today after bindData. The end
            // picker receives mAlarmEndDate, which follows computed end dates but not picked ones.
            case R.id.selectedDateContainer:
                openDatePicker(mAlarmStartDate, true);
                break;

            case R.id.selectedEndDateContainer:
                openDatePicker(mAlarmEndDate, false);
                break;

            // Save validates, fills the request and sends create or update.
            case R.id.saveUpdateContainer:
                postCreateAlarms();
                break;

            // Each retry hides its own error layout and re-runs the last request through
            // handleErrorStates.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                handleErrorStates();
                break;
            default:
                break;
        }

    }


    /************************************************************************
     * Description :
     * Handling the Error states
     *
     * @return void
     */
    private void handleErrorStates() {
        // The full-screen progress layout is shown while the retry runs.
        if (errorViews[4].getVisibility() == View.GONE) {
            errorViews[4].setVisibility(View.VISIBLE);
        }

        // Retries the operation of the most recently built presenter. Create starts again from the
        // login and token check; update and activate/deactivate call the request directly with the
        // kept request object and reminderId. mMedicineReminderPresenter is set only by a save or
        // a switch toggle.
        switch (mMedicineReminderPresenter.getOperationType()) {

            case Utilities.OPERATION_CREATE_REMINDER:
                mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
                break;

            case Utilities.OPERATION_UPDATE_REMINDER:
                mMedicineReminderPresenter.callUpdateReminder(reminderId, mCreateUpdateReminderPostPojo);
                break;

            case Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER:
                mMedicineReminderPresenter.callActivateDeactivateReminder(reminderId, mActivateDeactivateReminderPostPojo);
                break;

            default:
                break;

        }
    }


    /************************************************************************
     * Description :
     * Sending analytics
     *
     * @param itemName
     * @param itemCategory
     * @param contentDescription
     * @return void
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {

        // Each event creates a new cached thread pool and runs the built analytics helper on it,
        // off the main thread. The event carries the item name, category and description, with TAG
        // as its content type.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivitySaveReminder.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }

}
