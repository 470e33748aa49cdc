/*
 * Lets the user choose whether a consultation is for themselves or for someone else, then opens
 * EnterPatientInformationActivity with that choice and the booking details this screen was started
 * with. onCreate copies intent extras into fields, picking one of two key sets from the
 * "activity_come_from" value, and wires the toolbar, both radio buttons, both row layouts and the
 * continue button to one onClick handler. onClick stores the choice in the selected field and
 * builds an intent that forwards the same origin-dependent extras. Tapping continue or a radio
 * button also logs a Firebase analytics event on a background thread pool.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.EnterPatientInformationActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers itself as the click listener for every tappable view, so all taps go through the
 * switch on view id in onClick.
 */
public class ActivitySelfOrFamilySelect extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both analytics fields are replaced on every sendAnalytics call, so they only ever refer to
     * the most recent event.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    private final String TAG = "ActivitySelfOrFamilySelect";
    private MySharedPreferences mySharedPreferences;
    private AppCompatRadioButton forYou;
    private Bundle bundle;
    /**
     * mdocID is read on both paths in onCreate, but mPackID is filled only when the origin is not
     * one of the four appointment-style values; otherwise it stays null.
     */
    private Integer mPackID, mdocID;
    private CustomTextView mActivityTitleCTV;
    private Toolbar mToolbar;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Slots 0 to 3 hold the no-internet, slow-internet, server-error and no-data layouts, each
     * with its own try-again button. Slot 4 holds the full-screen progress layout and slot 5 the
     * error container.
     */
    private View[] errorViews = new View[6];
    private CustomTextView continueTV;
    private LinearLayout elseLL, meLL;
    private AppCompatRadioButton forSomeoneElse;
    /**
     * "M" means the consultation is for the user and "S" means for someone else. The initial "M"
     * matches forYou being checked at the end of onCreate, so pressing continue without touching
     * anything goes down the self path.
     */
    private String selected = "M";
    private String mdocName, consultation_type;
    private String mComeFromActivity;
    /**
     * Only filled on the pack/consultation path; on appointment-style paths it stays null and is
     * never forwarded.
     */
    private Integer mDocUid;
    private Integer mDocFacId;
    private String mDateTimeString;
    private String mAppointmentId;
    /**
     * Filled from the "is_from_appointment" extra. Bundle.getBoolean returns false when that key
     * is missing, which matches this default.
     */
    private Boolean mIsFromReschedule = false;
    private String mSpecialityName;
    private String mSpecialitySlug;

    /**
     * These three strings are read only for appointment-style origins and are passed on to the
     * next screen under the same keys, without any change.
     */
    private String mSelectedDay;
    private String mSelectedDate;
    private String mSelectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_or_family_select);

        // Any exception while reading extras is caught and dropped silently. Fields not reached
        // before the exception keep their defaults, and view setup still runs.
        try {
            bundle = getIntent().getExtras();
            // This value picks which extras are read here and which are forwarded in every onClick
            // branch. The same four-way comparison appears in each of those branches.
            mComeFromActivity = bundle.getString("activity_come_from");
            // Example: for "from_my_appointments", the doctor, facility, appointment and
            // speciality keys are read. For any other string, the pack id, doctor name, doctor
            // user id and consultation type are read instead.
            if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                // Bundle.getInt returns 0 for a missing key, so an absent id is autoboxed to 0,
                // not null.
                mdocID = bundle.getInt(Utilities.DOC_ID);
                mDocFacId = bundle.getInt(Utilities.DOC_FAC_ID);
                mDateTimeString = bundle.getString("appointment_date_time");
                mAppointmentId = bundle.getString("appointment_id");
                mIsFromReschedule = bundle.getBoolean("is_from_appointment");
                // The intent's extras are the same Bundle already held in bundle, so these reads
                // take from the same source.
                mSpecialityName = getIntent().getExtras().getString(Utilities.SPECIALITY_NAME);
                mSpecialitySlug = getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG);

                mSelectedDay=getIntent().getExtras().getString("appointment_selected_day");
                mSelectedDate=getIntent().getExtras().getString("appointment_selected_date");
                mSelectedTime=getIntent().getExtras().getString("appointment_selected_time");

                mdocName = bundle.getString(Utilities.DOC_NAME);
            } else {
                mdocID = bundle.getInt(Utilities.DOC_ID);
                mPackID = bundle.getInt(Utilities.PACK_ID);
                mdocName = bundle.getString(Utilities.DOC_NAME);
                mDocUid = bundle.getInt(Utilities.DOC_U_ID);
                consultation_type = bundle.getString("consultation_type");
            }
            Log.d("ActivitySelf", "onCreate: " + mDocUid);
        } catch (Exception e) {

        }

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // Looks up the error and progress layouts first, so the retry buttons inside them can be
        // found in the next lines.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // The retry buttons use this activity as their listener. onClick has no case for their
        // ids, so the switch does nothing for them.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        findViewById(R.id.continueBtn).setOnClickListener(this);

        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        mToolbar = (Toolbar) findViewById(R.id.selfOrFamilyToolBar);
        setSupportActionBar(mToolbar);
        // Swaps in the app's own back icon and turns off the built-in title, because the toolbar
        // shows its title through a separate text view.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so this block checks for it. The calls just above
        // this block do not.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's back arrow finishes this screen and returns to whatever activity launched
        // it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        forYou = (AppCompatRadioButton) findViewById(R.id.foruRB);
        forSomeoneElse = (AppCompatRadioButton) findViewById(R.id.forsomeoneelseRB);

        forYou.setOnClickListener(this);
        forSomeoneElse.setOnClickListener(this);

        continueTV = (CustomTextView) findViewById(R.id.continueBtn);
        continueTV.setOnClickListener(this);

        elseLL = (LinearLayout) findViewById(R.id.ll_someoneelse);
        meLL = (LinearLayout) findViewById(R.id.ll_me);

        elseLL.setOnClickListener(this);
        meLL.setOnClickListener(this);

        // The first state set, not checked, gives the unchecked tint and the second gives the
        // checked tint. For a checked button the first set fails and the second matches.
        ColorStateList colorStateList = new ColorStateList(new int[][]{{-android.R.attr.state_checked},
                {android.R.attr.state_checked}},
                new int[]{ContextCompat.getColor(this, R.color.edit_text_bg_aa),
                        ContextCompat.getColor(this, R.color.text_blue_color)});
        forYou.setSupportButtonTintList(colorStateList);
        forSomeoneElse.setSupportButtonTintList(colorStateList);

        // Puts the UI in line with the default selected value of "M".
        forYou.setChecked(true);

    }


    @Override
    public void onClick(View v) {
        // The four selection cases set selected and also open EnterPatientInformationActivity at
        // once. Continue repeats the launch using whatever selected currently holds.
        switch (v.getId()) {
            case R.id.continueBtn:
                // Builds the "for me" intent. The "come_from" extra tells the next screen whose
                // details are being entered.
                if (selected.equals("M")) {
                    Intent tryintent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                    tryintent.putExtra("activity_come_from", mComeFromActivity);
                    tryintent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_ME);
                    tryintent.putExtra(Utilities.DOC_ID, mdocID);

                    // For appointment-style origins, forwards the facility, appointment,
                    // reschedule flag, speciality and chosen day, date and time. The doctor name
                    // read in onCreate is not included on this path.
                    if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                        tryintent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                        tryintent.putExtra("appointment_date_time", mDateTimeString);
                        tryintent.putExtra("appointment_id", mAppointmentId);
                        tryintent.putExtra("is_from_appointment", mIsFromReschedule);
                        tryintent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                        tryintent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                        tryintent.putExtra("appointment_selected_day", mSelectedDay);
                        tryintent.putExtra("appointment_selected_date", mSelectedDate);
                        tryintent.putExtra("appointment_selected_time", mSelectedTime);
                    } else {
                        // For all other origins, forwards the pack, consultation type, doctor name
                        // and doctor user id. The keys sent match the ones onCreate read for that
                        // origin.
                        tryintent.putExtra(Utilities.PACK_ID, mPackID);

                        tryintent.putExtra("consultation_type", consultation_type);
                        tryintent.putExtra(Utilities.DOC_NAME, mdocName);
                        tryintent.putExtra(Utilities.DOC_U_ID, mDocUid);
                    }

                    startActivity(tryintent);
                } else if (selected.equals("S")) {
                    Intent secintent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                    secintent.putExtra("activity_come_from", mComeFromActivity);
                    secintent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE);
                    secintent.putExtra(Utilities.DOC_ID, mdocID);

                    if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                        secintent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                        secintent.putExtra("appointment_date_time", mDateTimeString);
                        secintent.putExtra("appointment_id", mAppointmentId);
                        secintent.putExtra("is_from_appointment", mIsFromReschedule);
                        secintent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                        secintent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                        secintent.putExtra("appointment_selected_day", mSelectedDay);
                        secintent.putExtra("appointment_selected_date", mSelectedDate);
                        secintent.putExtra("appointment_selected_time", mSelectedTime);
                    } else {
                        secintent.putExtra(Utilities.PACK_ID, mPackID);

                        secintent.putExtra("consultation_type", consultation_type);
                        secintent.putExtra(Utilities.DOC_NAME, mdocName);
                        secintent.putExtra(Utilities.DOC_U_ID, mDocUid);
                    }
                    startActivity(secintent);
                } else {
                    Toast.makeText(ActivitySelfOrFamilySelect.this, "Please select one", Toast.LENGTH_SHORT).show();
                }
                // Runs after whichever branch above was taken, so every continue tap sends one
                // analytics event.
                sendAnalytics("ActivitySelfOrFamilySelect", "Clicked Continue Button","User Has Clicked Continue Button and opens EnterPatientInformationActivity");
                break;
            // Marks the self option, clears the other radio button and opens the next screen
            // straight away, with the same extras continue would send for "M".
            case R.id.foruRB:
                selected = "M";
                forYou.setChecked(true);
                forSomeoneElse.setChecked(false);
                Intent rbintent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                rbintent.putExtra("activity_come_from", mComeFromActivity);
                rbintent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_ME);
                rbintent.putExtra(Utilities.DOC_ID, mdocID);

                if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                    rbintent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                    rbintent.putExtra("appointment_date_time", mDateTimeString);
                    rbintent.putExtra("appointment_id", mAppointmentId);
                    rbintent.putExtra("is_from_appointment", mIsFromReschedule);
                    rbintent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                    rbintent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                    rbintent.putExtra("appointment_selected_day", mSelectedDay);
                    rbintent.putExtra("appointment_selected_date", mSelectedDate);
                    rbintent.putExtra("appointment_selected_time", mSelectedTime);
                } else {
                    rbintent.putExtra(Utilities.PACK_ID, mPackID);
                    rbintent.putExtra("consultation_type", consultation_type);
                    rbintent.putExtra(Utilities.DOC_NAME, mdocName);
                    rbintent.putExtra(Utilities.DOC_U_ID, mDocUid);
                }

                startActivity(rbintent);
                sendAnalytics("ActivitySelfOrFamilySelect", "Clicked For You Radio Button","User has clicked on For You Radio Button and opens EnterPatientInformationActivity");
                break;
            // Unchecks forYou and sets selected to "S". forSomeoneElse is not set here, so its
            // checked state comes from the tap on that radio button. It then launches with the
            // someone-else "come_from" value.
            case R.id.forsomeoneelseRB:
                forYou.setChecked(false);
                selected = "S";
                Intent secintent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                secintent.putExtra("activity_come_from", mComeFromActivity);
                secintent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE);
                secintent.putExtra(Utilities.DOC_ID, mdocID);

                if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                    secintent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                    secintent.putExtra("appointment_date_time", mDateTimeString);
                    secintent.putExtra("appointment_id", mAppointmentId);
                    secintent.putExtra("is_from_appointment", mIsFromReschedule);
                    secintent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                    secintent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                    secintent.putExtra("appointment_selected_day", mSelectedDay);
                    secintent.putExtra("appointment_selected_date", mSelectedDate);
                    secintent.putExtra("appointment_selected_time", mSelectedTime);
                } else {
                    secintent.putExtra(Utilities.PACK_ID, mPackID);
                    secintent.putExtra("consultation_type", consultation_type);
                    secintent.putExtra(Utilities.DOC_NAME, mdocName);
                    secintent.putExtra(Utilities.DOC_U_ID, mDocUid);
                }

                startActivity(secintent);
                sendAnalytics("ActivitySelfOrFamilySelect", "Clicked For Someone else Radio Button","User has clicked on For Someone else Radio Button and opens EnterPatientInformationActivity");
                break;
            // Tapping the whole "someone else" row checks its radio button by code and launches
            // with the same extras as the radio button. No analytics event is sent for a row tap.
            case R.id.ll_someoneelse:
                selected = "S";
                forYou.setChecked(false);
                forSomeoneElse.setChecked(true);
                Intent myintent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                myintent.putExtra("activity_come_from", mComeFromActivity);
                myintent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE);
                myintent.putExtra(Utilities.DOC_ID, mdocID);

                if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                    myintent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                    myintent.putExtra("appointment_date_time", mDateTimeString);
                    myintent.putExtra("appointment_id", mAppointmentId);
                    myintent.putExtra("is_from_appointment", mIsFromReschedule);
                    myintent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                    myintent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                    myintent.putExtra("appointment_selected_day", mSelectedDay);
                    myintent.putExtra("appointment_selected_date", mSelectedDate);
                    myintent.putExtra("appointment_selected_time", mSelectedTime);
                } else {
                    // Same four keys as the other non-appointment branches. Only the order of the
                    // putExtra calls differs, which has no effect on the Intent.
                    myintent.putExtra(Utilities.PACK_ID, mPackID);
                    myintent.putExtra(Utilities.DOC_U_ID, mDocUid);
                    myintent.putExtra("consultation_type", consultation_type);
                    myintent.putExtra(Utilities.DOC_NAME, mdocName);
                }

                startActivity(myintent);
                break;
            // Mirror of the "someone else" row for the self option: it sets "M", syncs both radio
            // buttons and launches without logging analytics.
            case R.id.ll_me:
                selected = "M";
                forYou.setChecked(true);
                forSomeoneElse.setChecked(false);
                Intent intent = new Intent(ActivitySelfOrFamilySelect.this, EnterPatientInformationActivity.class);
                intent.putExtra("activity_come_from", mComeFromActivity);
                intent.putExtra("come_from", Utilities.M_COME_FROM_PATIENT_ME);
                intent.putExtra(Utilities.DOC_ID, mdocID);

                if (mComeFromActivity.equals("activity_appointment") || mComeFromActivity.equals("from_bookmarked_doc") || mComeFromActivity.equals("from_my_appointments") || mComeFromActivity.equals("from_bookmark_doc_speciality")) {
                    intent.putExtra(Utilities.DOC_FAC_ID, mDocFacId);
                    intent.putExtra("appointment_date_time", mDateTimeString);
                    intent.putExtra("appointment_id", mAppointmentId);
                    intent.putExtra("is_from_appointment", mIsFromReschedule);
                    intent.putExtra(Utilities.SPECIALITY_NAME, mSpecialityName);
                    intent.putExtra(Utilities.SPECIALITY_SLUG, mSpecialitySlug);

                    intent.putExtra("appointment_selected_day", mSelectedDay);
                    intent.putExtra("appointment_selected_date", mSelectedDate);
                    intent.putExtra("appointment_selected_time", mSelectedTime);
                } else {
                    intent.putExtra(Utilities.PACK_ID, mPackID);
                    intent.putExtra("consultation_type", consultation_type);
                    intent.putExtra(Utilities.DOC_NAME, mdocName);
                    intent.putExtra(Utilities.DOC_U_ID, mDocUid);
                }

                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a FirebaseAnalyticsHelper event from the given name, category and description, with a
     * fixed content type. It then hands the built object to an executor, so the logging work
     * leaves the UI thread.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created on each call and stored in the field, which replaces
        // the one from the previous call.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySelfOrFamilySelect")
                .setContentDescription(contentDescription);
        // execute accepts a Runnable, so build() must return a Runnable. Its run method does the
        // logging on a pool thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
