/*
 * Collects a free-text description of the patient's health as one step of a consultation booking.
 * onCreate reads several values from the launching intent: the patient data, the chosen allergy,
 * illness and surgery slugs, the doctor and pack identifiers, and the consultation type. It then
 * sets up the toolbar, the error layouts, and a description box that rejects surrogate characters
 * and shows a running character count. When Continue is tapped, onClick forwards all of those
 * values to ActivityPaymentSummary, together with the trimmed description under "add_notes", and
 * logs an analytics event.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PatientRequestPojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener for the Continue button and the four retry buttons, though only
 * Continue has a case in onClick.
 */
public class ActivityDescribeHealth extends AppCompatActivity implements View.OnClickListener {
    // Data Variable
    private ConsultOnlineApi apis;
    private final String TAG = ActivityDescribeHealth.class.getSimpleName();

    // Global Reference
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;

    // Get The UI References
    // ToolBar Elements
    private Toolbar mToolbar;
    private CustomTextView mActivityTitleCTV;

    // Error Layout Views
    private View[] errorViews = new View[6];

    private CustomTextView continueTV;

    /**
     * Starts as an empty object, so it is non-null if reading the extras throws before it is
     * reassigned; a successful read replaces it with the caller's parcel.
     */
    private PatientRequestPojo patientRequestPojo = new PatientRequestPojo();
    private String mComeFrom = "";
    private String allTextPattern = "[a-zA-z0-9 !\u20b9#$%&(){|}~:;<=>?@*+',-/^_'-\\'\\\" \\t\\r\\n\\f]+";

    //Data Reference
    private String mConsultationType;
    /**
     * packID, mdocID and mdocUid are filled from extras in onCreate; Bundle.getInt returns 0 for a
     * missing key.
     */
    private int hitApiNo, packID, mdocID, mdocUid;
    private String mdocName;

    private Toolbar toolbar;
    private CustomEditText descriptionET;
    private TextInputLayout descriptionLayout;
    private CustomTextView countmsgTV;
    private MySharedPreferences mySharedPreferences;

    //add allergy slug
    private ArrayList<String> allergySLug;
    /**
     * These slug lists, together with allergySLug, are passed on to the next screen unchanged;
     * Bundle.getStringArrayList gives null for a missing key, so any of them may be null.
     */
    private ArrayList<String> illnessSlug;
    private ArrayList<String> surgerySlug;

    // Executor Service
    private ExecutorService executorService;

    // Firebase Analytics Helper
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_health);

        // Get The Bundled Data
        try {
            // Every read sits in one try block. An exception at any line, such as getExtras()
            // returning null, skips the remaining reads and leaves those fields at their defaults:
            // empty mComeFrom, 0 for the ids, null for the strings and lists. The screen still
            // opens in that case.
            patientRequestPojo = (PatientRequestPojo) getIntent().getExtras().getParcelable(Utilities.PATIENT_DATA_FOR_CONSULTATION);
            mComeFrom = getIntent().getExtras().getString("come_from");
            // get the add allergy slug ArrayList
            allergySLug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_ALLERGY_SLUG);
            // get the add illness slug ArrayList
            illnessSlug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_ILLNESS_SLUG);
            // get the add Surgery slug ArrayList
            surgerySlug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_SURGERY_SLUG);

            mdocID = getIntent().getExtras().getInt(Utilities.DOC_ID);
            mdocName = getIntent().getExtras().getString(Utilities.DOC_NAME);
            mdocUid = getIntent().getExtras().getInt(Utilities.DOC_U_ID);
            mConsultationType = getIntent().getExtras().getString("consultation_type");
            packID = getIntent().getExtras().getInt(Utilities.PACK_ID);
        } catch (Exception e) {

        }


        // Initialize Client
        mConnectionDetector = new ConnectionDetector(ActivityDescribeHealth.this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // Initialize Views
        {
            errorViews[0] = findViewById(R.id.noInternetLayout);
            errorViews[1] = findViewById(R.id.slowInternetLayout);
            errorViews[2] = findViewById(R.id.serverErrorLayout);
            errorViews[3] = findViewById(R.id.noDataFoundLayout);
            errorViews[4] = findViewById(R.id.full_screen_progress_layout);
            errorViews[5] = findViewById(R.id.error_views_layout);
        }

        // Set Them On Clicklisteners
        {
            errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
            errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
            errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
            errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        }

        // The No Error Layout
        errorViews[5].setVisibility(View.VISIBLE);

        // Get The UI References
        // Tool bar Elements
        {
            mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolbar_text);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // Tapping the navigation icon finishes this activity, which returns to the previous
            // screen on the back stack.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        //set on listener
        continueTV = (CustomTextView) findViewById(R.id.tv_continue);
        //set the onclick listener
        continueTV.setOnClickListener(this);

        descriptionET = (CustomEditText) findViewById(R.id.et_description);
        descriptionLayout = (TextInputLayout) findViewById(R.id.layoutdescription);
        countmsgTV = (CustomTextView) findViewById(R.id.tv_countmsg);
        mySharedPreferences = new MySharedPreferences(ActivityDescribeHealth.this);

        //for removing Emogies
        descriptionET.setFilters(new InputFilter[]{EMOJI_FILTER});

        /**
         * Adding TextWattcher
         */
        descriptionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length of the whole text, spaces included, over a fixed 1000; for
                // example, "Fever" gives "5/1000". The counter only changes after the first edit.
                countmsgTV.setText(editable.toString().length() + "/" + "1000");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                // Uses the same keys as the reads in onCreate, so each incoming value is handed on
                // under its original name.
                Intent addNotesIntent = new Intent(ActivityDescribeHealth.this, ActivityPaymentSummary.class);
                addNotesIntent.putExtra(Utilities.PATIENT_DATA_FOR_CONSULTATION, patientRequestPojo);
                addNotesIntent.putExtra("come_from", mComeFrom);
                addNotesIntent.putExtra(Utilities.DOC_ID, mdocID);
                addNotesIntent.putExtra(Utilities.DOC_U_ID, mdocUid);
                addNotesIntent.putExtra("consultation_type", mConsultationType);
                addNotesIntent.putExtra(Utilities.PACK_ID, packID);
                addNotesIntent.putExtra(Utilities.DOC_NAME, mdocName);
                // ading allergies slugs
                addNotesIntent.putExtra(Utilities.CHOOSEN_ALLERGY_SLUG, allergySLug);
                addNotesIntent.putExtra(Utilities.CHOOSEN_ILLNESS_SLUG, illnessSlug);
                addNotesIntent.putExtra(Utilities.CHOOSEN_SURGERY_SLUG, surgerySlug);
                // Trimmed so that leading and trailing spaces and blank lines are not sent; an
                // empty box passes an empty string.
                addNotesIntent.putExtra("add_notes", descriptionET.getText().toString().trim());
                startActivity(addNotesIntent);
                sendAnalytics("ActivityDescribeHealth","Clicked Continue Button","User has clcked on Continue button ActivityPaymentSummary");
                break;
        }
    }


    /**
     * Static, so one filter object is shared by every instance. setFilters in onCreate replaces
     * the box's whole filter array, so a length limit or any other filter would have to be added
     * to that same array.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks each char in the inserted range. Characters outside the Basic Multilingual
            // Plane, which include most emoji, are stored as surrogate pairs and match here.
            // Returning "" drops the whole insertion, so pasting "ok" followed by an emoji adds
            // nothing at all, not even the "ok".
            for (int index = start; index < end; index++) {

                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE) {
                    return "";
                }

            }
            // Returning null tells Android to accept the inserted text unchanged.
            return null;
        }

    };

    /**
     * Each call creates a new cached thread pool and runs the built helper on it as a task, so
     * logging stays off the main thread. The content type is fixed to this screen's name.
     */
    private void sendAnalytics(String ItemName, String ContentCategory, String ContentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(ItemName)
                .setItemCotegory(ContentCategory)
                .setContentType("ActivityDescribeHealth")
                .setContentDescription(ContentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
