/*
 * Shows a form for one saved health entry (a symptom, condition, procedure, medication or allergy
 * reaction) with a date, a doctor or reaction name and a note, and creates, loads, updates or
 * deletes it through SavedInfoApi. The "come from" string in the launching intent picks the mode.
 * prepareActivity sets the API path segment, the labels and mCounterToHitApis (0 loads details, 1
 * adds, 2 updates, 3 deletes), and onClick changes that counter before a save or delete. Every
 * request goes through checkUserLoggedInRefreshToken, which may refresh the token first and then
 * dispatches on the counter, so the counter must be set before that call. On save, form values are
 * copied into member fields, and the request bodies read those fields. After a successful add,
 * update or delete, the handlers finish the screen and reopen ActivityMySymptoms in the matching
 * list mode.
 */
package com.torrolin.Activities.profilePak.mySymptomsPak;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.API.SavedInfoApi.SavedInfoApi;
import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsBrief;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProceduresBrief;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Activities.profilePak.medicineReminderPak.DatePickerDialogFragment;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SavedInfoModels.AddNewInfoBody;
import com.torrolin.Models.SavedInfoModels.AddNewInfoModel;
import com.torrolin.Models.SavedInfoModels.SavedInfoListModel;
import com.torrolin.Models.SavedInfoModels.UpdateSavedInfoModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the date-picker fragment's communicator so setSelectedDate can receive a picked date.
 * It is also the one click listener for the date text, the save, reset/delete and read-more texts,
 * and the four retry buttons.
 */
public class ActivityUserNewSymptoms extends AppCompatActivity implements View.OnClickListener,DatePickerDialogFragment.DatePickerDialogFragmentActivitySetDaysCommunicator {

    /**
     * Used as the log tag in the date picker and as the item name in every sendAnalytics call.
     */
    private String TAG = "ActivityUserNewSymptoms";

    // user come from variable
    private String mUserComeFrom = "";
    /**
     * Today's date, already formatted for display as "dd MMMM, yyyy"; the new-entry modes and
     * clearFields put it in the date text.
     */
    private String mCurrentDayDate = "";

    /**
     * Both are rebuilt on each sendAnalytics call, and the built event runs on the executor, off
     * the UI thread.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Read for the access token before each request and for the age and gender strings added to
     * analytics descriptions.
     */
    private MySharedPreferences mySharedPreferences;

    private Toolbar mToolbar;
    private DatePickerDialogFragment datePickerFagment;

    /**
     * The save/update and reset/delete texts act as buttons. Before most writes the pressed one is
     * made unclickable, and the failure paths make it clickable again.
     */
    private CustomTextView mSaveOrUpdateButton, mResetOrDeleteButton, mSavedInfoDateCTV, mToolBarTitleCTV, mNotesCountCTV;
    /**
     * The edit texts supply the values sent to the server. Their TextInputLayouts hold the
     * validation errors that gate the save button.
     */
    private CustomEditText mDocNameOrAllergyNameET, mNotesET;
    private TextInputLayout mDocNameOrAllergyInput, mNotesInput;
    private LinearLayout mReactionNameContainer;

    //for selecting date from calendar
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Holds the date shown in the picker. setDateTimeField fills it from mSavedInfoDateSelected
     * before each show, and the picker callback overwrites it.
     */
    private Calendar dateSelected;
    /**
     * Today's parts as set in onCreate; month is stored one-based, unlike Calendar.MONTH.
     */
    private Integer year, month, dayOfMonth;
    /**
     * Receives the loaded entry's date under "selectedDate" in hitSavedInfoDetails.
     */
    private Bundle bundleForDatePicker;
    /**
     * Converts between the server form "yyyy-MM-dd" and the display form "dd MMMM, yyyy".
     */
    private TimeFormatHelper mTimeFormatHelper = new TimeFormatHelper();

    // UPDATE OR RESET VARIABLES
    private Integer mSavedInfoId;

    /**
     * The utility supplies the Retrofit instance, reads the stored access token and judges each
     * status code. Failures are handed to it together with errorViews.
     */
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * The six indexes set in onCreate are used by number everywhere. Index 5, the enclosing
     * container, is shown with 4 for progress or with one error view, and is hidden again on
     * success or retry.
     */
    private View[] errorViews = new View[6];
    /**
     * Needs one or more letters, spaces or dots and no digits: "Dr. A K" matches, "Dr 2" does not.
     * The empty string never matches because of the +, so the watcher handles empty input on its
     * own.
     */
    private String doctorNamePattern = "[a-zA-Z .]+"; // for having alphabats and a white space a and a .

    // to get symptoms ame and slug
    private Bundle bundle;
    /**
     * These fields hold the entry as it will be sent. The request bodies read them when the
     * request is built, so each must be set before checkUserLoggedInRefreshToken runs.
     */
    private String mSavedInfoNameSelected = "";
    private String mSavedInfoSlugSelected = "";
    /**
     * Doctor name for non-allergy entries. It is set to null on allergy saves, because the
     * reaction name travels in mAllergyReactionName instead.
     */
    private String mSavedInfoDoctorOrAllergySelected = "";
    private String mSavedInfoNoteSelected = "";
    /**
     * Server-form date. It is unpadded when built here (for example year-3-5) and kept as the
     * server returned it when loaded. It is sent as is and parsed back by setDateTimeField.
     */
    private String mSavedInfoDateSelected = "";
    /**
     * Boxed so it can be null; only symptom entries carry a value.
     */
    private Boolean mSavedInfoIsMspEnabled;
    /**
     * Empty by default and set to null for allergies. The add body sends it, while the update body
     * always sends null in its place.
     */
    private String mSavedInfoIsBookMarked = "";
    /**
     * Path segment passed to SavedInfoApi to select the kind of entry. The new-entry modes other
     * than allergies get it only when save is pressed.
     */
    private String mHitApiUrl = "";
    /**
     * Null in every non-allergy mode; the allergy save branches copy the edit text into it.
     */
    private String mAllergyReactionName = "";
    // to handle which api to hit for hittin saved info details
    private Integer mCounterToHitApis = 5;

    // variables for assigning token
    private String mResponseAccessToken;
    /**
     * Accepts one or more letters, digits, spaces, tabs, line breaks and the listed punctuation,
     * including the rupee sign. The empty string does not match, and neither does text containing,
     * for example, an accented letter or an emoji.
     */
    private String allTextPattern = "[a-zA-z0-9 !₹#$%&(){|}~:;<=>?@*+',-/^_'-\\'\\\" \\t\\r\\n\\f]+";

    // for medication
    private String mSavedMedType = "";
    /**
     * Boxed so that modes other than medications can send null.
     */
    private Integer mSavedSaltId = 0;
    /**
     * Passed on to ActivityMedicationsBrief from Read More.
     */
    private Boolean mIsMultipleSalt = false;
    private Boolean mIsMedBookmarked = true;


    /**
     * Builds the toolbar, the error views and today's date, reads the mode from the intent, then
     * calls prepareActivity and only after it addTextWatcher. As a result, text set during
     * preparation is not validated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_symptoms);
        mySharedPreferences = new MySharedPreferences(this);

        mToolbar = (Toolbar) findViewById(R.id.userNewSymptomsToolbar);
        setSupportActionBar(mToolbar);

        // The custom back icon replaces the default up arrow. The built-in title is hidden because
        // toolBarTitle shows the entry name instead.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Enables the up button, whose clicks onOptionsItemSelected turns into a back press.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Created before prepareActivity because the detail load in the saved-entry modes writes
        // into bundleForDatePicker.
        datePickerFagment = new DatePickerDialogFragment();
        bundleForDatePicker = new Bundle();

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        errorViews[0] = findViewById(R.id.noInternetLayout); // no internet container
        errorViews[1] = findViewById(R.id.slowInternetLayout); // slow internet container
        errorViews[2] = findViewById(R.id.serverErrorLayout); // server error container
        errorViews[3] = findViewById(R.id.noDataFoundLayout); // no data found container
        errorViews[4] = findViewById(R.id.full_screen_progress_layout); // progress bar container
        errorViews[5] = findViewById(R.id.error_views_layout); // error views container

        // All four retry buttons land in onClick. Each hides its error view and re-runs
        // checkUserLoggedInRefreshToken with the current counter, so a retry repeats the last
        // attempted request.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this); // no internet try again button onclick
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this); // slow internet try again button onclick
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this); // server error container
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this); // no data found container


        // dateSelected starts at now and is overwritten from mSavedInfoDateSelected each time the
        // picker opens.
        dateSelected = Calendar.getInstance();
        Calendar newCalendar = Calendar.getInstance();
        year = newCalendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to get the one-based month used in the
        // server date string.
        month = newCalendar.get(Calendar.MONTH) + 1;
        dayOfMonth = newCalendar.get(Calendar.DAY_OF_MONTH);

        // Built without zero padding, so day 5 of month 3 gives year-3-5. This raw form becomes
        // the default entry date, and the converted form is kept for display.
        String tempCurrentDate = (year + "-" + month + "-" + dayOfMonth);
        mSavedInfoDateSelected = tempCurrentDate;
        mCurrentDayDate = mTimeFormatHelper.convertDateFormmat(tempCurrentDate, "yyyy-MM-dd", "dd MMMM, yyyy");

        // getting ids
        mToolBarTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        mSavedInfoDateCTV = (CustomTextView) findViewById(R.id.dateCTV);
        // The date text and the three action texts all use this activity as listener; onClick
        // tells them apart by view id.
        mSavedInfoDateCTV.setOnClickListener(this);
        findViewById(R.id.saveOrUpdateBtn).setOnClickListener(this);
        findViewById(R.id.resetOrDeleteBtn).setOnClickListener(this);
        findViewById(R.id.readMoreCTV).setOnClickListener(this);

        mSaveOrUpdateButton = (CustomTextView) findViewById(R.id.saveOrUpdateBtn);
        mResetOrDeleteButton = (CustomTextView) findViewById(R.id.resetOrDeleteBtn);
        mDocNameOrAllergyNameET = (CustomEditText) findViewById(R.id.docNameOrAllergyET);
        mDocNameOrAllergyInput = (TextInputLayout) findViewById(R.id.layoutDocName);
        mNotesET = (CustomEditText) findViewById(R.id.notesNameET);
        mNotesInput = (TextInputLayout) findViewById(R.id.layoutNotesName);
        mNotesCountCTV = (CustomTextView) findViewById(R.id.notes_count_CTV);


        // getting bundle and condition for user come from
        bundle = getIntent().getExtras();
        // The launching intent must carry extras with the come-from string, since prepareActivity
        // and the click handlers call equals or contains on it.
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);

        // prepareing activity
        prepareActivity();
        // add text watchers
        addTextWatcher();
    }

    /**
     * Picks the mode from mUserComeFrom. The choices are a new allergy, a saved allergy
     * ("allergiesupdt", which does not contain "update"), any other value containing "update" for
     * saved entries, and otherwise a new symptom, condition, procedure or medication. Each mode
     * sets the counter, path, labels, hint and title, and nulls the body fields that do not apply.
     * Both saved-entry modes start the detail load at once.
     */
    private void prepareActivity() {
        if(mUserComeFrom.equals("myallergies")) {
            // text to be set on the text views
            mCounterToHitApis = 1;// which api to call
            mHitApiUrl = "patientallergy"; // used when creating a new allergy
            mSavedInfoNameSelected = bundle.getString(Utilities.M_ALLERGIES_NAME_KEY);// allergy name used for title
            mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
            // Fields used only by other kinds are nulled so the add body carries none of them.
            mSavedInfoSlugSelected = null; // in case of allergy it is null
            mSavedInfoIsBookMarked = null; // in case of allergy is it null
            mSavedMedType = null;
            mSavedSaltId = null;
            findViewById(R.id.readMoreCTV).setVisibility(View.GONE); // hidding read more, in case of allergy it is not needed
            mDocNameOrAllergyInput.setHint(getResources().getString(R.string.reaction_name_hint_string));
            mSavedInfoDateCTV.setText(mCurrentDayDate); // setting current date

        }else if (mUserComeFrom.equals("allergiesupdt")){
            // Counter 0 makes the first dispatch load the saved allergy, so the form opens filled
            // in.
            mCounterToHitApis = 0;// which api to call
            mHitApiUrl = "patientallergy";
            mSavedInfoNameSelected = bundle.getString(Utilities.M_ALLERGIES_NAME_KEY);// allergy name used for title
            mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
            // Bundle.getInt yields 0 when the key is absent, and that id then goes into the load,
            // update and delete calls.
            mSavedInfoId = bundle.getInt(Utilities.M_SAVED_INFO_ID); // id used for hitting modify or delete saved allergy api
            mSavedInfoSlugSelected = null; // in case of allergy it is null
            mSavedInfoIsBookMarked = null; // in case of allergy is it null
            mSavedMedType = null;
            mSavedSaltId = null;
            findViewById(R.id.readMoreCTV).setVisibility(View.GONE); // hidding read more, in case of allergy it is not needed
            mDocNameOrAllergyInput.setHint(getResources().getString(R.string.reaction_name_hint_string));
            // changing the text of the save/update button to update and reset/delete button to delete
            mSaveOrUpdateButton.setText(getString(R.string.update_string));
            mResetOrDeleteButton.setText(getString(R.string.delete_string));
            // Runs the load now; onClick dispatches update or delete later, after changing the
            // counter to 2 or 3.
            checkUserLoggedInRefreshToken();

        }else if (mUserComeFrom.contains("update")) {
            // 0 loads the saved entry first, as for saved allergies.
            mCounterToHitApis = 0;// which api to call
            mSavedInfoId = bundle.getInt(Utilities.M_SAVED_INFO_ID); // for fetching teh details of saved symptoms
            // changing the text of the save/update button to update and reset/delete button to delete
            mSaveOrUpdateButton.setText(getString(R.string.update_string));
            mResetOrDeleteButton.setText(getString(R.string.delete_string));

            mDocNameOrAllergyInput.setHint(getResources().getString(R.string.doc_name_hint_string));

            if(mUserComeFrom.equals("updatesymptoms")) {

                // The save branches in onClick set the same segments for new entries of each kind.
                mHitApiUrl = "patientsymptoms";
                mAllergyReactionName = null;
                mSavedMedType = null;
                mSavedSaltId = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_SYMPTOMS_NAME_KEY);
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title

            }else if (mUserComeFrom.equals("updateconditions")) {

                mHitApiUrl = "patientcondition";
                mAllergyReactionName = null;
                mSavedMedType = null;
                mSavedSaltId = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_CONDITIONS_NAME_KEY);
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title

            }else if (mUserComeFrom.equals("updateprocedures")) {

                mHitApiUrl = "patientprocedure";
                mAllergyReactionName = null;
                mSavedMedType = null;
                mSavedSaltId = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_PROCEDURES_NAME_KEY);
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title

            }else if(mUserComeFrom.equals("updatemedications")){

                // Medication type and salt id are not cleared here because the detail load fills
                // them from the server. Read More and the update body then use those loaded
                // values.
                mHitApiUrl = "bookmark_medication_salt";
                mAllergyReactionName = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_MEDICATIONS_NAME_KEY);
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title

            }

            // One load serves all four kinds; the response handler branches on mUserComeFrom for
            // the name and the msp flag.
            checkUserLoggedInRefreshToken();

        }else{
            mDocNameOrAllergyInput.setHint(getResources().getString(R.string.doc_name_hint_string));
            // changing the text of the save/update button to save and reset/delete button to reset
            mSaveOrUpdateButton.setText(getString(R.string.save_string));
            mResetOrDeleteButton.setText(getString(R.string.reset_string));

            mSavedInfoDateCTV.setText(mCurrentDayDate); // setting current date
            // Counter 1 means save adds a new entry. mHitApiUrl is still empty here, and each save
            // branch in onClick sets it just before dispatching.
            mCounterToHitApis = 1;// which api to call
            // Cleared for every new kind, then filled again below when the mode is mymedications.
            mSavedMedType = null;
            mSavedSaltId = null;

            if(mUserComeFrom.equals("mysymptoms")) {

                mAllergyReactionName = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_SYMPTOMS_NAME_KEY); // getting the symptom name
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
                mSavedInfoSlugSelected = bundle.getString(Utilities.M_SYMPTOMS_SLUG_KEY); // getting the symptom slug
                // getBoolean gives false when the key is missing, so the flag is not null in this
                // branch.
                mSavedInfoIsMspEnabled = bundle.getBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY);

            }else if (mUserComeFrom.equals("myconditions")) {

                mAllergyReactionName = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_CONDITIONS_NAME_KEY); // getting the condition name
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
                mSavedInfoSlugSelected = bundle.getString(Utilities.M_CONDITIONS_SLUG_KEY); // getting the condition slug
                mSavedInfoIsMspEnabled = null; // this is only for symptoms which have Enabled msp tag

            }else if (mUserComeFrom.equals("myprocedures")) {

                mAllergyReactionName = null;

                mSavedInfoNameSelected = bundle.getString(Utilities.M_PROCEDURES_NAME_KEY); // getting the procedure name
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
                mSavedInfoSlugSelected = bundle.getString(Utilities.M_PROCEDURES_SLUG_KEY); // getting the procedure slug
                mSavedInfoIsMspEnabled = null; // this is only for symptoms which have Enabled msp tag

            }else if (mUserComeFrom.equals("mymedications")) {

                mAllergyReactionName = null;
                mSavedInfoSlugSelected = null;
                mSavedInfoIsMspEnabled = null; // this is only for symptoms which have Enabled msp tag
                // getInt gives 0 when the id is missing.
                mSavedSaltId = bundle.getInt(Utilities.M_MEDICATIONS_ID_KEY);
                mSavedInfoNameSelected = bundle.getString(Utilities.M_MEDICATIONS_NAME_KEY); // getting the medication name
                mToolBarTitleCTV.setText(mSavedInfoNameSelected); // setting the title
                // Read More compares this type with "c" to choose between the no-detail toast and
                // opening ActivityMedicationsBrief.
                mSavedMedType = bundle.getString(Utilities.M_MEDICATIONS_TYPE_KEY); // getting the type of medicines
                mIsMultipleSalt = bundle.getBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY); // whether the medicine has multiple salts

            }

        }


    }

    /**
     * Validates both edit texts after every change and records the result only as the error on
     * their TextInputLayout. The save handler reads those errors, so an error left set blocks
     * saving and a cleared one allows it.
     */
    private void addTextWatcher() {
        // for doc name text watcher on changed
        mDocNameOrAllergyNameET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // setText calls, such as those in hitSavedInfoDetails and clearFields, also run this
            // check, not only typing.
            @Override public void afterTextChanged(Editable s) {
                // validating the name
                String docName = s.toString().trim();
                // Only letters, space and dot are accepted. Empty text, and any text in the
                // allergy flows, clears the error, so reaction names are not held to this pattern.
                if (docName.matches(doctorNamePattern)) { mDocNameOrAllergyInput.setError(null); }
                else  if ((s.toString().trim().length()) == 0 || mUserComeFrom.equals("myallergies") || mUserComeFrom.equals("allergiesupdt")) { mDocNameOrAllergyInput.setError(null); }
                else { mDocNameOrAllergyInput.setError(getString(R.string.doc_name_validation_error_string)); }
            }
        });

        // for notes or disease text watcher on change
        mNotesET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Empty text fails the pattern because of the +. Outside allergy modes it reaches the
            // length test, which clears the error. In allergy modes a non-matching note neither
            // sets nor clears the error, so the earlier state stays.
            @Override public void afterTextChanged(Editable s) {
                // validating notes
                String userNoteEntry = s.toString();
                if(userNoteEntry.matches(allTextPattern) ) { mNotesInput.setError(null); }
                else if (mUserComeFrom.equals("myallergies") || mUserComeFrom.equals("allergiesupdt")) {}
                else{
                    if(userNoteEntry.length() > 0) mNotesInput.setError(getString(R.string.enter_valid_note_string));
                    else mNotesInput.setError(null);
                }
                // The counter uses the untrimmed length, so "abc " shows 4/250 while the note
                // saved on save is trimmed to "abc".
                mNotesCountCTV.setText(userNoteEntry.length()+"/250");
            }
        });
    }

    // handle refresh if the user is logged in
    private void checkUserLoggedInRefreshToken() {
        errorViews [5].setVisibility(View.VISIBLE);
        errorViews [4].setVisibility(View.VISIBLE);
        // A fresh detector replaces the field, and the request methods then check connectivity
        // with this one.
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if(loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews [5].setVisibility(View.VISIBLE);
                errorViews [4].setVisibility(View.VISIBLE);
                // Bound to the main looper, so the request it starts and the view changes it makes
                // run on the UI thread when the refresh reports back.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the refresh yields no token, nothing is dispatched from here.
                        if (loginTracker.isRefTokenReceived()) {
                            // The same mapping is used by all three dispatch blocks: 0 loads
                            // details, 1 adds, 2 updates, 3 deletes.
                            if(mCounterToHitApis == 0) hitSavedInfoDetails();
                            else if (mCounterToHitApis == 1) hitAddInfoDetails();
                            else if (mCounterToHitApis == 2) hitUpdateSavedInfoDetails();
                            else if (mCounterToHitApis == 3) hitDeleteSavedInfoDetails();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                // The token is still valid, so the request is dispatched at once.
                if(mCounterToHitApis == 0) hitSavedInfoDetails();
                else if (mCounterToHitApis == 1) hitAddInfoDetails();
                else if (mCounterToHitApis == 2) hitUpdateSavedInfoDetails();
                else if (mCounterToHitApis == 3) hitDeleteSavedInfoDetails();
            }
        }else {
            // A user who is not logged in is dispatched the same way, with no token step.
            if(mCounterToHitApis == 0) hitSavedInfoDetails();
            else if (mCounterToHitApis == 1) hitAddInfoDetails();
            else if (mCounterToHitApis == 2) hitUpdateSavedInfoDetails();
            else if (mCounterToHitApis == 3) hitDeleteSavedInfoDetails();
        }
    }

    // this is to get the details of user saved symptoms for update
    private void hitSavedInfoDetails() {
        // Loads one saved entry by mSavedInfoId and copies each returned field into the form and
        // into the body fields, so a later update resends them. The token is read here rather than
        // earlier, so a token refreshed just before this call is the one used.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences); // getting token for hitting the api

        errorViews [5].setVisibility(View.VISIBLE);
        errorViews [4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SavedInfoApi hitGetInfoDetails = retrofit.create(SavedInfoApi.class);
        // The call is built before the connectivity check and is simply not enqueued when offline.
        Call<SavedInfoListModel> call = hitGetInfoDetails.getSavedInfoDetails(mResponseAccessToken, mHitApiUrl, mSavedInfoId);
        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // updated directly.
            call.enqueue(new Callback<SavedInfoListModel>() {
                @Override public void onResponse(Call<SavedInfoListModel> call, Response<SavedInfoListModel> response) {
                    // If reading the code throws, it stays 0, and 0 goes to isResponseOK like any
                    // other status.
                    int mstatusCode = 0;
                    try
                    { mstatusCode = response.code(); }
                    catch (Exception e)
                    { e.printStackTrace(); }
                    // The status is narrowed to short for isResponseOK; fields are filled only
                    // when it approves.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews [4].setVisibility(View.GONE);
                        errorViews [5].setVisibility(View.GONE);
                        // Each field below is read in its own try. A missing or failing field, or
                        // a null body, skips only that field and the rest still load.
                        SavedInfoListModel mSavedInfoDetailBody = response.body();
                        // for medications
                        try{
                            // Medication type, salt id and multiple-salt flag are read for every
                            // kind; for non-medications the update method nulls the first two
                            // again.
                            mSavedMedType = mSavedInfoDetailBody.getMedType();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            mSavedSaltId = mSavedInfoDetailBody.getSaltId();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            mIsMultipleSalt = mSavedInfoDetailBody.getManySalt();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // for date
                        try {
                            // The raw server date becomes the value sent on update and the
                            // picker's starting point. If reading it fails, today's date from
                            // onCreate stays.
                            mSavedInfoDateSelected = mSavedInfoDetailBody.getDate();
                            bundleForDatePicker.putString("selectedDate", mSavedInfoDateSelected);
                            mSavedInfoDateCTV.setText(mTimeFormatHelper.convertDateFormmat(mSavedInfoDetailBody.getDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // for doc name
                        try{
                            // Allergies show the reaction name and the other kinds show the
                            // doctor. setText runs the name watcher, which flags a loaded doctor
                            // name that breaks the pattern and so blocks saving until it is
                            // edited.
                            if(mUserComeFrom.equals("allergiesupdt")){
                                mAllergyReactionName = mSavedInfoDetailBody.getReactionName();
                                mDocNameOrAllergyNameET.setText(mAllergyReactionName);
                            }else{
                                mSavedInfoDoctorOrAllergySelected = mSavedInfoDetailBody.getDoctor();
                                mDocNameOrAllergyNameET.setText(mSavedInfoDoctorOrAllergySelected);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // for notes
                        try{
                            // An empty note leaves the field untouched. The error is cleared after
                            // setText because setText runs the notes watcher, which would
                            // otherwise flag a stored note outside allTextPattern and block
                            // saving.
                            mSavedInfoNoteSelected = mSavedInfoDetailBody.getNote();
                            if(!mSavedInfoNoteSelected.equals("")) mNotesET.setText(mSavedInfoDetailBody.getNote());
                            mNotesInput.setError(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // for symptoms or conditions or procedures
                        try{
                            // The server's name replaces the one from the intent for Read More,
                            // while the toolbar title keeps the intent's name. Medications keep
                            // the intent's name.
                            if(mUserComeFrom.equals("updatesymptoms")) mSavedInfoNameSelected = mSavedInfoDetailBody.getSymptom();
                            else if(mUserComeFrom.equals("updateconditions")) mSavedInfoNameSelected = mSavedInfoDetailBody.getCondition();
                            else if(mUserComeFrom.equals("updateprocedures")) mSavedInfoNameSelected = mSavedInfoDetailBody.getProcedure();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // * inner symptoms slug
                        try{
                            // The slug decides whether Read More opens a detail screen or shows
                            // the no-detail toast.
                            mSavedInfoSlugSelected = mSavedInfoDetailBody.getSlug();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // * inner symptoms msp enabled tag
                        try{
                            // Only saved symptoms carry the msp flag; other kinds get null.
                            if(mUserComeFrom.equals("updatesymptoms")) mSavedInfoIsMspEnabled = mSavedInfoDetailBody.getIsMsp();
                            else mSavedInfoIsMspEnabled = null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
                // The failure is wrapped for handleFailure and the spinner is hidden;
                // errorViews[5] is left as it was.
                @Override public void onFailure(Call<SavedInfoListModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews [4].setVisibility(View.GONE);
                }
            });
        }
        else {
            // Offline: the no-internet view replaces the spinner, and its retry button re-runs
            // this same request through the counter.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    // this is adding a new symptom
    private void hitAddInfoDetails() {
        // Creates a new entry at mHitApiUrl from the current body fields. The AddNewInfoBody
        // arguments are positional, so their order must match its constructor. For a new symptom
        // this sends date, doctor, the empty bookmark string, the msp flag, name, note and slug,
        // with reaction name, salt id and type null.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences); // getting token for hitting the api

        errorViews [5].setVisibility(View.VISIBLE);
        errorViews [4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SavedInfoApi hitAddInfoDetails = retrofit.create(SavedInfoApi.class);
        Call<AddNewInfoModel> call = hitAddInfoDetails.addNewSaveInfo(mResponseAccessToken, mHitApiUrl,
                                        new AddNewInfoBody(mSavedInfoDateSelected,
                                                mSavedInfoDoctorOrAllergySelected,
                                                mSavedInfoIsBookMarked,
                                                mSavedInfoIsMspEnabled,
                                                mSavedInfoNameSelected,
                                                mSavedInfoNoteSelected,
                                                mSavedInfoSlugSelected,
                                                mAllergyReactionName,
                                                mSavedSaltId,
                                                mSavedMedType));
        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            call.enqueue(new Callback<AddNewInfoModel>() {
                @Override public void onResponse(Call<AddNewInfoModel> call, Response<AddNewInfoModel> response) {
                    int mstatusCode = 0;
                    try
                    { mstatusCode = response.code(); }
                    catch (Exception e)
                    { e.printStackTrace(); }
                    // Success hides the overlay before leaving the screen; a non-OK status
                    // re-enables save so the user can try again.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews [4].setVisibility(View.GONE);
                        errorViews [5].setVisibility(View.GONE);
                        // going back to my symptoms activity and mimicking the refresh button action
                        if(mUserComeFrom.equals("myallergies")) {finish();

                            Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                            // CLEAR_TOP removes the activities above an existing
                            // ActivityMySymptoms in the task, so going back does not return to
                            // this form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if (mUserComeFrom.equals("allergiesupdt") || mUserComeFrom.contains("update")) {}
                        else{finish();

                            // Update modes never set the counter to 1, so only the new-entry kinds
                            // reach this add handler.
                            Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }else{ mSaveOrUpdateButton.setClickable(true); }
                }
                // A network failure re-enables save and passes the error to handleFailure.
                @Override public void onFailure(Call<AddNewInfoModel> call, Throwable t) {
                    mSaveOrUpdateButton.setClickable(true);
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews [4].setVisibility(View.GONE);
                }
            });
        }
        else { mSaveOrUpdateButton.setClickable(true);
            // Offline: save is clickable again and the no-internet view is shown in place of the
            // spinner.
            errorViews [5].setVisibility(View.VISIBLE);
            errorViews [0].setVisibility(View.VISIBLE);
            errorViews [4].setVisibility(View.GONE);
        }

    }

    // this is delete saved info details for user
    private void hitDeleteSavedInfoDetails() {
        // Deletes entry mSavedInfoId at mHitApiUrl. Only the saved-entry modes set counter 3, so
        // on success mUserComeFrom is mapped back to its list mode before the list is reopened.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences); // getting token for hitting the api

        errorViews [5].setVisibility(View.VISIBLE);
        errorViews [4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SavedInfoApi hitDeleteInfoDetails = retrofit.create(SavedInfoApi.class);
        Call<UpdateSavedInfoModel> call = hitDeleteInfoDetails.deleteSavedInfoDetails(mResponseAccessToken, mHitApiUrl, mSavedInfoId);
        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            call.enqueue(new Callback<UpdateSavedInfoModel>() {
                @Override public void onResponse(Call<UpdateSavedInfoModel> call, Response<UpdateSavedInfoModel> response) {
                    int mstatusCode = 0;
                    try
                    { mstatusCode = response.code(); }
                    catch (Exception e)
                    { e.printStackTrace(); }
                    // A non-OK status re-enables delete so it can be tried again.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews [4].setVisibility(View.GONE);
                        errorViews [5].setVisibility(View.GONE);
                        // going back to my symptoms/allergies/conditions/procedures/medications activity by mimicking refresh
                        if(!mUserComeFrom.equals("myallergies")) {
                            if(mUserComeFrom.equals("allergiesupdt")) {
                                finish(); // end the activity

                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                                Bundle bundle = new Bundle();
                                // The field is overwritten after finish() only to carry the list
                                // mode in the extra.
                                mUserComeFrom = "myallergies";
                                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }else if (mUserComeFrom.contains("update")){
                                finish(); // end the activity

                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                                Bundle bundle = new Bundle();

                                // Maps each saved-entry mode to its list mode, for example
                                // "updateconditions" to "myconditions"; any other value containing
                                // "update" passes through unchanged.
                                if(mUserComeFrom.equals("updatesymptoms")) mUserComeFrom = "mysymptoms";
                                else if(mUserComeFrom.equals("updateconditions")) mUserComeFrom = "myconditions";
                                else if(mUserComeFrom.equals("updateprocedures")) mUserComeFrom = "myprocedures";
                                else if(mUserComeFrom.equals("updatemedications")) mUserComeFrom = "mymedications";

                                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }
                        }
                    }else{ mResetOrDeleteButton.setClickable(true); }
                }
                // A network failure re-enables delete and passes the error to handleFailure.
                @Override public void onFailure(Call<UpdateSavedInfoModel> call, Throwable t) {
                    mResetOrDeleteButton.setClickable(true);
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews [4].setVisibility(View.GONE);
                }
            });
        }
        else { mResetOrDeleteButton.setClickable(true);
            errorViews [5].setVisibility(View.VISIBLE);
            errorViews [0].setVisibility(View.VISIBLE);
            errorViews [4].setVisibility(View.GONE);
        }
    }

    // this is update saved info details for user
    private void hitUpdateSavedInfoDetails() {
        // Sends the edited date, doctor, note and reaction name, plus salt id and type for
        // medications, to entry mSavedInfoId. Bookmark, msp flag, name and slug are passed as null
        // in the update body.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences); // getting token for hitting the api

        errorViews [5].setVisibility(View.VISIBLE);
        errorViews [4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SavedInfoApi hitUpdateInfoDetails = retrofit.create(SavedInfoApi.class);
        // salt id and medicine type are only sent for medications
        if(mUserComeFrom.equals("updatemedications") || mUserComeFrom.equals("mymedications")){}
        else{mSavedSaltId = null;
            mSavedMedType = null;}
        Call<UpdateSavedInfoModel> call = hitUpdateInfoDetails.updateSavedInfoDetails(
                                        mResponseAccessToken,
                                        mHitApiUrl,
                                        mSavedInfoId, new AddNewInfoBody(
                                                mSavedInfoDateSelected,
                                                mSavedInfoDoctorOrAllergySelected,
                                                null,
                                                null,
                                                        null,
                                                mSavedInfoNoteSelected,
                                                null,
                                                mAllergyReactionName,
                                                mSavedSaltId,
                                                mSavedMedType));
        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            call.enqueue(new Callback<UpdateSavedInfoModel>() {
                @Override public void onResponse(Call<UpdateSavedInfoModel> call, Response<UpdateSavedInfoModel> response) {
                    int mstatusCode = 0;
                    try
                    { mstatusCode = response.code(); }
                    catch (Exception e)
                    { e.printStackTrace(); }
                    // A non-OK status re-enables save.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews [4].setVisibility(View.GONE);
                        errorViews [5].setVisibility(View.GONE);
                        // going back to my symptoms activity and mimicking the refresh button action
                        if(!mUserComeFrom.equals("myallergies")) {
                            // Same navigation as a successful delete: the saved mode is mapped
                            // back to its list mode before the list is reopened.
                            if(mUserComeFrom.equals("allergiesupdt")) {
                                finish(); // end the activity

                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                                Bundle bundle = new Bundle();
                                mUserComeFrom = "myallergies";
                                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }else if (mUserComeFrom.contains("update")){
                                finish(); // end the activity

                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMySymptoms.class);
                                Bundle bundle = new Bundle();

                                if(mUserComeFrom.equals("updatesymptoms")) mUserComeFrom = "mysymptoms";
                                else if(mUserComeFrom.equals("updateconditions")) mUserComeFrom = "myconditions";
                                else if(mUserComeFrom.equals("updateprocedures")) mUserComeFrom = "myprocedures";
                                else if(mUserComeFrom.equals("updatemedications")) mUserComeFrom = "mymedications";

                                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }else{ mSaveOrUpdateButton.setClickable(true); }
                }
                // A network failure re-enables save and passes the error to handleFailure.
                @Override public void onFailure(Call<UpdateSavedInfoModel> call, Throwable t) {
                    mSaveOrUpdateButton.setClickable(true);
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews [4].setVisibility(View.GONE);
                }
            });
        }
        else { mSaveOrUpdateButton.setClickable(true);
            errorViews [5].setVisibility(View.VISIBLE);
            errorViews [0].setVisibility(View.VISIBLE);
            errorViews [4].setVisibility(View.GONE);
        }
    }

    /**
     * Empties both edit texts, which runs their watchers and clears the name error in every mode
     * and the note error outside allergy modes, and shows today's date.
     */
    private void clearFields() {
        mSavedInfoDateCTV.setText(mCurrentDayDate); // setting current date
        mDocNameOrAllergyNameET.setText(""); // setting it empty
        mNotesET.setText(""); // setting it empty
    }

    /**
     * Returns true for every item, marking it handled; only the up arrow has an action.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Opens a new platform DatePickerDialog at the stored date and writes the pick back to both
     * date fields. The stored date is split at its first and last hyphen, so padded and unpadded
     * forms both parse. For year-3-05 the month part "3" becomes Calendar month 2 and the day part
     * "05" parses to 5.
     */
    @SuppressWarnings("all")
    private void setDateTimeField() {

        String year = mSavedInfoDateSelected.substring(0,mSavedInfoDateSelected.indexOf('-'));
        String month = mSavedInfoDateSelected.substring(mSavedInfoDateSelected.indexOf('-')+1,mSavedInfoDateSelected.lastIndexOf('-'));
        String date = mSavedInfoDateSelected.substring(mSavedInfoDateSelected.lastIndexOf('-')+1);

        dateSelected.set(Calendar.YEAR, Integer.parseInt(year));
        dateSelected.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        dateSelected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A new dialog is built on each click, starting from dateSelected as just parsed.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Hour and minute are zeroed.
                dateSelected.set(year, monthOfYear, dayOfMonth, 0, 0);

                // The picker's month is zero-based, so it is raised by one for the server string,
                // which is unpadded like the one built in onCreate.
                monthOfYear++;
                String tempSelectedDate = year + "-" + monthOfYear + "-" + dayOfMonth;
                mSavedInfoDateSelected = tempSelectedDate;
                Log.d(TAG, "onDateSet: "+mSavedInfoDateSelected);
                tempSelectedDate = mTimeFormatHelper.convertDateFormmat(tempSelectedDate, "yyyy-MM-dd", "dd MMMM, yyyy");
                mSavedInfoDateCTV.setText( tempSelectedDate );
            }

        }, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // Dates after now are blocked except in the two procedure modes, where a procedure date
        // may lie in the future.
        if(!mUserComeFrom.equals("myprocedures") && !mUserComeFrom.equals("updateprocedures"))
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }


    /**
     * Routes by view id. The save and delete branches set mCounterToHitApis and, in most cases,
     * disable the pressed button before calling checkUserLoggedInRefreshToken. Most save, delete
     * and Read More branches also log an analytics event.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dateCTV:
                setDateTimeField();
                break;

            case R.id.resetOrDeleteBtn:
                // reset for new entries, delete for saved ones
                if(mUserComeFrom.equals("myallergies") || mUserComeFrom.equals("allergiesupdt")) {
                    // A new allergy is reset on screen only; no request is sent.
                    if(mUserComeFrom.equals("myallergies")) {
                        clearFields(); // clear text fields
                        sendAnalytics(TAG, "Reset or Delete Symptom", "User come from  myallergies "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                    }
                    else {
                        // Counter 3 makes the dispatch send a delete for the saved allergy.
                        mCounterToHitApis = 3;// which api to call
                        checkUserLoggedInRefreshToken();
                        sendAnalytics(TAG, "Reset or Delete Symptom", "User come from  allergiesupdt "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                    }

                }else {
                    // Any other saved entry is deleted the same way, with the button disabled
                    // until the request fails or the screen closes.
                    if(mUserComeFrom.contains("update")) {
                        mCounterToHitApis = 3;// which api to call
                        mResetOrDeleteButton.setClickable(false);
                        checkUserLoggedInRefreshToken();
                        sendAnalytics(TAG, "Reset or Delete Symptom", "User come from  update "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                    }else {

                        // Each new-entry kind is reset in the same way.
                        if(mUserComeFrom.equals("mysymptoms")) clearFields(); // clear text fields
                        else if(mUserComeFrom.equals("myconditions")) clearFields(); // clear text fields
                        else if(mUserComeFrom.equals("myprocedures")) clearFields(); // clear text fields
                        else if(mUserComeFrom.equals("mymedications")) clearFields(); // clear text fields
                        
                    }
                }
                break;
            case R.id.saveOrUpdateBtn:
                // Save goes ahead only when neither watcher has left an error; otherwise the tap
                // does nothing.
                if(mDocNameOrAllergyInput.getError() == null && mNotesInput.getError() == null ){
                    // Trimmed values are copied into the body fields here, so the request carries
                    // what is in the form at this moment.
                    mSavedInfoNoteSelected = mNotesET.getText().toString().trim();
                    mSavedInfoDoctorOrAllergySelected = mDocNameOrAllergyNameET.getText().toString().trim();
                    if(mUserComeFrom.equals("myallergies")) {
                        // For allergies the same edit text holds the reaction name, so its value
                        // moves to mAllergyReactionName and the doctor is sent as null. The
                        // counter is still 1 from prepareActivity, so this adds.
                        mAllergyReactionName = mDocNameOrAllergyNameET.getText().toString().trim();
                        mSavedInfoDoctorOrAllergySelected = null;
                        mSaveOrUpdateButton.setClickable(false);
                        checkUserLoggedInRefreshToken();
                        sendAnalytics(TAG, "Save or Update New Symtom", "User come from  myallergies "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                    }else {
                        if(mUserComeFrom.equals("allergiesupdt")) {
                            mAllergyReactionName = mDocNameOrAllergyNameET.getText().toString().trim();
                            mSavedInfoDoctorOrAllergySelected = null;
                            // Counter 2 sends an update for the saved allergy.
                            mCounterToHitApis = 2;// which api to call
                            mSaveOrUpdateButton.setClickable(false);
                            checkUserLoggedInRefreshToken();
                            sendAnalytics(TAG, "Save or Update New Symtom", "User come from  allergiesupdt "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                        }else if(mUserComeFrom.contains("update")) {
                            // Counter 2 sends an update for any other saved entry at the path set
                            // in prepareActivity.
                            mCounterToHitApis = 2;// which api to call
                            mSaveOrUpdateButton.setClickable(false);
                            checkUserLoggedInRefreshToken();
                            sendAnalytics(TAG, "Save or Update New Symtom", "User come from  update "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                        } else {
                            // New entries keep counter 1; the path is set per kind right before
                            // the dispatch.
                            if(mUserComeFrom.equals("mysymptoms")) {
                                mHitApiUrl = "patientsymptoms";
                                mSaveOrUpdateButton.setClickable(false);
                                checkUserLoggedInRefreshToken();
                                sendAnalytics(TAG, "Save or Update New Symtom", "User come from  mysymptoms "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }else if(mUserComeFrom.equals("myconditions")) {
                                mHitApiUrl = "patientcondition";
                                mSaveOrUpdateButton.setClickable(false);
                                checkUserLoggedInRefreshToken();
                                sendAnalytics(TAG, "Save or Update New Conditions", "User come from  myconditions "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }else if(mUserComeFrom.equals("myprocedures")) {
                                mHitApiUrl = "patientprocedure";
                                mSaveOrUpdateButton.setClickable(false);
                                checkUserLoggedInRefreshToken();
                                sendAnalytics(TAG, "Save or Update New Procedcure", "User come from  myprocedures "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }else if(mUserComeFrom.equals("mymedications")) {
                                mHitApiUrl = "bookmark_medication_salt";
                                mSaveOrUpdateButton.setClickable(false);
                                checkUserLoggedInRefreshToken();
                                sendAnalytics(TAG, "Save or Update New Medication", "User come from  mymedications "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }
                        }
                    }

                }
                break;
            case R.id.readMoreCTV:
                // Allergies have no detail screen, and the read-more text is hidden for them in
                // prepareActivity.
                if(mUserComeFrom.equals("myallergies") || mUserComeFrom.equals("allergiesupdt")){}
                else{
                    if(mUserComeFrom.contains("update")) {
                        if(mUserComeFrom.equals("updatemedications")) {
                            // The type loaded from the server chooses between the no-detail toast
                            // and ActivityMedicationsBrief.
                            if(mSavedMedType.equals("c")){
                                Toast.makeText(this, getString(R.string.no_detail_saved_info_string), Toast.LENGTH_LONG).show();

                            }else{
                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMedicationsBrief.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY, mSavedSaltId);
                                bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY, mSavedInfoNameSelected);
                                bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mSavedMedType);
                                bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mIsMultipleSalt);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                sendAnalytics(TAG, "Read More", "User from updatemedications and opens ActivityMedicationsBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }

                        }else{
                            // Without a slug there is no detail screen to open, so the toast is
                            // shown instead.
                            if (!mSavedInfoSlugSelected.equals("")) {
                                if(mUserComeFrom.equals("updatesymptoms")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityInnerSymptoms.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSavedInfoSlugSelected);
                                    bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSavedInfoIsMspEnabled);
                                    bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from updatesymptoms and opens ActivityInnerSymptoms "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }else if(mUserComeFrom.equals("updateconditions")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityConditionsBrief.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mSavedInfoSlugSelected);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from updateconditions and opens ActivityConditionsBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }else if(mUserComeFrom.equals("updateprocedures")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityProceduresBrief.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mSavedInfoSlugSelected);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from updateprocedures and opens ActivityProceduresBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }else if(mUserComeFrom.equals("updatemedications")) {}

                            }else{
                                Toast.makeText(this, getString(R.string.no_detail_saved_info_string), Toast.LENGTH_LONG).show();
                            }

                        }

                    }else{

                        // this is to intent to detailed descriptions for either condition,procedures or symptoms
                        if(mUserComeFrom.equals("mymedications")){
                            // New medications use the type and salt id from the intent extras, not
                            // from a server load.
                            if(mSavedMedType.equals("c")){
                                Toast.makeText(this, getString(R.string.no_detail_saved_info_string), Toast.LENGTH_LONG).show();

                            }else{
                                Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMedicationsBrief.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY, mSavedSaltId);
                                bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY, mSavedInfoNameSelected);
                                bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mSavedMedType);
                                bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mIsMultipleSalt);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                sendAnalytics(TAG, "Read More", "User from updatemedications and opens ActivityMedicationsBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                            }

                        }else {
                            // Symptoms, conditions and procedures need the slug from the intent to
                            // open their detail screens.
                            if (!mSavedInfoSlugSelected.equals("")) {
                                if(mUserComeFrom.equals("mysymptoms")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityInnerSymptoms.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSavedInfoSlugSelected);
                                    bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSavedInfoIsMspEnabled);
                                    bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from mysymptoms and opens ActivityInnerSymptoms "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }else if(mUserComeFrom.equals("myconditions")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityConditionsBrief.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mSavedInfoSlugSelected);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from myconditions and opens ActivityConditionsBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }else if(mUserComeFrom.equals("myprocedures")) {
                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityProceduresBrief.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mSavedInfoSlugSelected);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from myprocedures and opens ActivityProceduresBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                } else if(mUserComeFrom.equals("mymedications")) {

                                    Intent intent = new Intent(ActivityUserNewSymptoms.this, ActivityMedicationsBrief.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY, mSavedSaltId);
                                    bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY, mSavedInfoNameSelected);
                                    bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mSavedMedType);
                                    bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mIsMultipleSalt);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    sendAnalytics(TAG, "Read More", "User from updatemedications and opens ActivityMedicationsBrief "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                                }

                            }else{
                                Toast.makeText(this, getString(R.string.no_detail_saved_info_string), Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }
                break;
            case R.id.try_again_button_internet:

                // Each retry hides the container and its own error view, then repeats the request
                // chosen by the current counter.
                errorViews [5].setVisibility(View.GONE);
                errorViews [0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews [5].setVisibility(View.GONE);
                errorViews [3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews [5].setVisibility(View.GONE);
                errorViews [2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:

                errorViews [5].setVisibility(View.GONE);
                errorViews [1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            default:
                break;
        }
    }

    /**
     * Called by DatePickerDialogFragment with a date in "yyyy-MM-dd" form; the raw value is stored
     * for sending and the converted one is shown.
     */
    @Override
    public void setSelectedDate(String selectedDate) {
        mSavedInfoDateSelected = selectedDate;
        selectedDate = mTimeFormatHelper.convertDateFormmat(selectedDate, "yyyy-MM-dd", "dd MMMM, yyyy");
        mSavedInfoDateCTV.setText( selectedDate );
    }

    /**
     * Builds one analytics event with a fixed content type and custom event name and runs it off
     * the UI thread. Callers pass TAG, a category and a description ending in the stored age and
     * gender.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription){
        // A new cached thread pool is created on every call.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityUserNewSymptoms")
                .setContentDescription(contentDescription)
                .setCustomEvent("SavedInfo");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


}
