/*
 * Collects patient details before either an online consultation or an in-clinic appointment
 * booking, and picks the mode from the "activity_come_from" extra read in onCreate. onCreate reads
 * the extras, then initViews binds the widgets, installs the text validators and calls
 * prepareActivity. prepareActivity hides sections to suit the mode and, for the "me" or "someone
 * else" patient, sets hitApiNo and calls checkUserLoggedInRefreshToken. That method refreshes the
 * token when needed and dispatches on hitApiNo to one of four Retrofit calls, whose callbacks fill
 * the form, show overlays from the shared errorViews array, or open the next screen. Text watchers
 * feed checkFields and the input-layout errors into checkFieldsFunction, which enables or disables
 * the continue button.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.app.Activity;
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
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDescribeHealth;
import com.torrolin.Activities.loginpack.ActivityTermsAndConditions;
import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.Adapters.RecyclerviewAdapters.FamilyMemberAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Dailog.GenderDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.InputFieldValidator;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookAppointmentPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookAppointmentResponseModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.FamilyResponse;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.MemberResponsePojo;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PatientRequestPojo;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PersonalPojo;
import com.torrolin.Models.SelfHelpModels.consultonlineModel.MemberCheckModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomAutocompleteTextView;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EnterPatientInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Whose details the form holds. prepareActivity and onClick compare it with
     * Utilities.M_COME_FROM_PATIENT_ME, where the user's own profile is loaded, and
     * Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE, where the family list is loaded and a relation
     * is asked for.
     */
    private String mComeFrom = "";
    private RecyclerView memberRecycler;
    private CustomTextView myfamilyTV, dobET, appointmentTermsTV, changeappointmentTV, medicationTV, continueTV;
    private CustomTextView appointmentdateTV, mTv_appointmentdate;
    private CustomTextView genderEt, noMemberAddedTV;
    private FamilyMemberAdapter mAdapter;
    private TextInputLayout layoutName, emaillayout, mobilelayout, relationlayout, doblayout;
    private RelativeLayout surgeryRL, illnessRL, allergyRL, medicalRL, appointmentTopRL, appointmentBottomRL,
            medicationRL, mDobCont;
    private LinearLayout mBloodGroupCont;
    private CustomEditText nameET;
    private CustomEditText illnessTV, allergyTV, mobileET, emailET;
    private CustomEditText bloodgroupETET, genderETET;
    private CustomAutocompleteTextView relationET;
    private Toolbar mToolbar;
    private CustomEditText surgeryTV;
    /**
     * Overlay views filled by initErrorViews: index 0 no internet, 1 slow internet, 2 server
     * error, 3 no data, 4 full-screen progress, 5 the container that holds them. The same array is
     * passed to LoginTracker and HandleAPIUtility, so the meaning of each index must stay fixed.
     */
    private View errorViews[] = new View[6];
    /**
     * Id sent with member lookups and bookings. getMyDetail sets it to the user's id, a tap on a
     * family member sets it to that member's id, and it goes back to 0 when a member is unchecked
     * or the family list comes back empty.
     */
    private int memberId = 0;
    /**
     * One or more Unicode letters, spaces, dots, apostrophes or hyphens. Both the name and
     * relation watchers use it, so "step-mother" passes and "son2" fails.
     */
    final String namePattern = "^[\\p{L} .'-]+$";
    /**
     * Digits only. The star also matches an empty string, so the mobile watcher checks emptiness
     * and the minimum length of 10 on its own.
     */
    final String phoneNumberPattern = "^[0-9]*$";
    final String blood_group_matcher = "[a-zA-z]+[+-]";
    /**
     * gender holds the one-letter code sent to the server: M, F or N. The dialog sets it, and each
     * submit method derives it again from the gender label; when the label matches none of the
     * three, the current value stays, and it starts as "M".
     */
    private String blood_group, gender = "M";
    private ArrayList<String> blood_groups, nameList, profilePicList;
    private ArrayList<String> relationarr;
    private ArrayList<Integer> memberIdList;
    /**
     * Shared by setDateTimeField and its date listener. It is both the date the picker opens on
     * and the date written back after a pick.
     */
    private Calendar dateSelected;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    private AppCompatSpinner bloodgroupET;
    private int docID;
    private int mDocFacId;
    private String mSelectedDay;
    private String mSelectedDate;
    private String mSelectedTime;
    /**
     * Five slots are allocated, but indexes 0 (name valid) and 1 (relation valid or not needed)
     * are the only ones written or read, in checkFieldsFunction.
     */
    private boolean[] checkFields;
    /**
     * Used by savePatientInformation. saveMyInformation builds its own local object under the same
     * name.
     */
    private PatientRequestPojo patientRequestPojo = new PatientRequestPojo();
    private String TAG = "EnterPatient";
    /**
     * Allergy, surgery and illness picks are each kept as a slug list plus a parallel display-name
     * list. Both lists go to AddAllActivity as the current picks, and onActivityResult replaces
     * them with what comes back.
     */
    private ArrayList<String> allerySlug = new ArrayList<>();
    private ArrayList<String> allergyName = new ArrayList<>();
    private ArrayList<String> surgerySlug = new ArrayList<>();
    private ArrayList<String> surgeryName = new ArrayList<>();
    private ArrayList<String> illnessSlug = new ArrayList<>();
    private ArrayList<String> illnessName = new ArrayList<>();
    private ArrayList<String> medicationName = new ArrayList<>();
    private ArrayList<String> medicationSlug = new ArrayList<>();
    private MySharedPreferences mySharedPreferences;
    private String consultation_type, mAppointmentId, mDateTimeString;
    private int packID, mdocUId;
    private Boolean mIsFromReschedule = false;
    private String mdocName;
    private HandleAPIUtility mHandleAPIUtility;
    /**
     * Selects the call that checkUserLoggedInRefreshToken makes: 1 family list, 2 own details, 3
     * single member, 4 booking. Each fetch method stores its own number, and the continue click
     * stores 4, so a retry button or a token refresh repeats the last request.
     */
    private int hitApiNo;
    private ConnectionDetector mConnectionDetector;
    private MemberCheckModel memberCheckModel;
    private ConsultOnlineApi apis;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private InputFieldValidator inputFieldValidator;
    private ConfirmationDialog confirmationDialog;
    private String mSpecialityName;
    private String mSpecialitySlug;
    private String mComeFromActivity;
    /**
     * Trimmed copies of the form values, captured in hitBookAppointmentApi for the booking request
     * body.
     */
    private String mUserName = "",
            mUserRelation = "",
            mUserGender = "",
            mUserEmail = "",
            mUserMobile = "";
    private String mResponseAccessToken;
    private TimeFormatHelper mTimeFormatHelper = new TimeFormatHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because each findViewById there resolves
        // against it.
        setContentView(R.layout.activity_patient_information);

        // Getting user selected appointment details from previous activities
        try {

            // getting extras that was conveyed from past activities
            mComeFromActivity = getIntent().getExtras().getString("activity_come_from");
            // mComeFrom and docID are read for every source. All reads sit in one try, so if an
            // earlier read throws, the later fields keep their defaults and onCreate carries on.
            mComeFrom = getIntent().getExtras().getString("come_from");
            docID = getIntent().getExtras().getInt(Utilities.DOC_ID);

            // getting extras that are different for different activities
            if (mComeFromActivity.equals("activity_appointment") ||
                    mComeFromActivity.equals("from_bookmarked_doc") ||
                    mComeFromActivity.equals("from_my_appointments")
                    || mComeFromActivity.equals("from_bookmark_doc_speciality")) {

                // The four appointment sources carry a chosen clinic slot: facility, date-time
                // string, existing appointment id, reschedule flag, speciality, and the day, date
                // and time shown to the user. The same four-way check appears again in initViews
                // and onClick and must be kept in step.
                mDocFacId = getIntent().getExtras().getInt(Utilities.DOC_FAC_ID);
                mDateTimeString = getIntent().getExtras().getString("appointment_date_time");
                mAppointmentId = getIntent().getExtras().getString("appointment_id");
                mIsFromReschedule = getIntent().getExtras().getBoolean("is_from_appointment");
                mSpecialityName = getIntent().getExtras().getString(Utilities.SPECIALITY_NAME);
                mSpecialitySlug = getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG);
                mSelectedDay = getIntent().getExtras().getString("appointment_selected_day");
                mSelectedDate = getIntent().getExtras().getString("appointment_selected_date");
                mSelectedTime = getIntent().getExtras().getString("appointment_selected_time");

            } else {
                // Any other source is treated as a consultation and carries the pack id, doctor
                // name, doctor user id and consultation type, which are forwarded to
                // ActivityDescribeHealth.
                packID = getIntent().getExtras().getInt(Utilities.PACK_ID);
                mdocName = getIntent().getExtras().getString(Utilities.DOC_NAME);
                mdocUId = getIntent().getExtras().getInt(Utilities.DOC_U_ID);
                consultation_type = getIntent().getExtras().getString("consultation_type");
                consultation_type = getIntent().getExtras().getString("consultation_type");


            }

        } catch (Exception e) {

        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar arrow goes through onBackPressed, so it behaves like the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Relation suggestions for the autocomplete field come from R.array.relation_array.
        relationarr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.relation_array)));
        dateSelected = Calendar.getInstance();
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mConnectionDetector = new ConnectionDetector(this);
        mySharedPreferences = new MySharedPreferences(this);
        // checkFields must be allocated before initViews, because prepareActivity, called from
        // there, writes checkFields[1].
        checkFields = new boolean[5];
        // initViews runs last because it reads mComeFromActivity and the slot fields filled above.
        initViews();

    }

    private void initViews() {

        memberRecycler = (RecyclerView) findViewById(R.id.recycler_familymember);
        myfamilyTV = (CustomTextView) findViewById(R.id.tv_myfamily);
        genderEt = (CustomTextView) findViewById(R.id.et_gender);
        genderEt.setOnClickListener(this);
        layoutName = (TextInputLayout) findViewById(R.id.layoutName);
        mobilelayout = (TextInputLayout) findViewById(R.id.layoutMobile);
        relationlayout = (TextInputLayout) findViewById(R.id.layoutRelation);
        emaillayout = (TextInputLayout) findViewById(R.id.layoutEmail);
        doblayout = (TextInputLayout) findViewById(R.id.layoutDateofbirth);

        mDobCont = (RelativeLayout) findViewById(R.id.dobCont);
        mBloodGroupCont = (LinearLayout) findViewById(R.id.bloodGroupCont);
        appointmentTopRL = (RelativeLayout) findViewById(R.id.rl_appointmentTop);
        appointmentBottomRL = (RelativeLayout) findViewById(R.id.rl_appoitmentBottom);
        medicalRL = (RelativeLayout) findViewById(R.id.rl_medical_details);
        changeappointmentTV = (CustomTextView) findViewById(R.id.tv_changeAppointment);
        changeappointmentTV.setOnClickListener(this);
        appointmentdateTV = (CustomTextView) findViewById(R.id.tv_appointmentdate);

        // Appointment modes build the summary line from the extras: the day, then the date
        // converted from yyyy-MM-dd to "dd MMMM, yyyy", then the lower-cased "at" string and the
        // formatted time slot. The date extra therefore has to arrive as yyyy-MM-dd.
        if (mComeFromActivity.equals("activity_appointment") ||
                mComeFromActivity.equals("from_bookmarked_doc") ||
                mComeFromActivity.equals("from_my_appointments")
                || mComeFromActivity.equals("from_bookmark_doc_speciality"))
            appointmentdateTV.setText(mSelectedDay + ", "
                    + mTimeFormatHelper.convertDateFormmat(mSelectedDate, "yyyy-MM-dd",
                    "dd MMMM, yyyy") + " " + getString(R.string.at_string).toLowerCase() + " " +
                    mTimeFormatHelper.getFormattedTimeSlot(mSelectedTime));

        appointmentTermsTV = (CustomTextView) findViewById(R.id.tv_appoitnmentTerms);
        // medicaldetailsLL is declared further down the class but assigned here, and this must
        // happen before prepareActivity hides it in appointment mode.
        medicaldetailsLL = (LinearLayout) findViewById(R.id.ll_medicalDetails);
        continueTV = (CustomTextView) findViewById(R.id.tv_continue);
        noMemberAddedTV = (CustomTextView) findViewById(R.id.tv_noMember);
        nameET = (CustomEditText) findViewById(R.id.et_name);
        blood_groups = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.blood_groups)));
        bloodgroupET = (AppCompatSpinner) findViewById(R.id.et_bloodgroup);
        // The spinner is built from the same R.array.blood_groups. The fixed positions 1 to 8
        // chosen in getMyDetail and getSingleMemberDetail index into this array, and position 0
        // counts as no choice.
        ArrayAdapter<CharSequence> bloodadapter = ArrayAdapter.createFromResource(this, R.array.blood_groups,
                R.layout.simple_spinner_item);
        bloodadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bloodgroupET.setAdapter(bloodadapter);
        dobET = (CustomTextView) findViewById(R.id.et_dob);
        mobileET = (CustomEditText) findViewById(R.id.et_mobile);
        emailET = (CustomEditText) findViewById(R.id.et_email);
        relationET = (CustomAutocompleteTextView) findViewById(R.id.et_relation);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, relationarr);
        // Relation suggestions appear after the first typed character.
        relationET.setThreshold(1);
        relationET.setAdapter(adapter);
        bloodgroupETET = (CustomEditText) findViewById(R.id.et_bloodgroup_et);
        genderETET = (CustomEditText) findViewById(R.id.et_gender_ET);
        // The date of birth is a text view, not an editor, so a value can only come from the
        // picker or from an API response.
        dobET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });
        surgeryRL = (RelativeLayout) findViewById(R.id.rl_surgery);
        illnessRL = (RelativeLayout) findViewById(R.id.rl_illness);
        allergyRL = (RelativeLayout) findViewById(R.id.rl_allergies);
        medicationRL = (RelativeLayout) findViewById(R.id.rl_medication);
        surgeryTV = (CustomEditText) findViewById(R.id.tv_surgery);
        illnessTV = (CustomEditText) findViewById(R.id.tv_illness);
        allergyTV = (CustomEditText) findViewById(R.id.tv_allergy);
        medicationTV = (CustomTextView) findViewById(R.id.tv_medication);
        // For each medical category, the summary text and its empty-state layout both open the
        // same AddAllActivity launch with the same request code.
        surgeryTV.setOnClickListener(this);
        illnessTV.setOnClickListener(this);
        allergyTV.setOnClickListener(this);
        surgeryRL.setOnClickListener(this);
        illnessRL.setOnClickListener(this);
        allergyRL.setOnClickListener(this);
        // Watchers go in before prepareActivity starts any network call, so values that responses
        // write into the fields are checked as they arrive.
        validateFieldsWithPattern();
        // The error views must be bound before prepareActivity, because every fetch method shows
        // or hides errorViews entries straight away.
        initErrorViews();
        // These lists are created before the fetch starts because the family list callback appends
        // to them.
        memberIdList = new ArrayList<>();
        nameList = new ArrayList<>();
        profilePicList = new ArrayList<>();
        prepareActivity();
        // Continue starts disabled and light blue. checkFieldsFunction turns it on once the name
        // and relation flags are set and neither the email layout nor the mobile layout carries an
        // error.
        continueTV.setOnClickListener(this);
        continueTV.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
        continueTV.setClickable(false);

    }

    private void prepareActivity() {

        // Consultation mode keeps the medical sections and continues to the describe-health
        // screen. Every other mode books a clinic slot, so it hides the medical details, date of
        // birth and blood group, and adds the terms link.
        if (mComeFromActivity.equals("activity_consultation")) {

            continueTV.setText(getResources().getString(R.string.continue_txt));
            appointmentTopRL.setVisibility(View.GONE);
            appointmentBottomRL.setVisibility(View.GONE);

        } else {

            continueTV.setText(R.string.book_appointment_string);
            medicaldetailsLL.setVisibility(View.GONE);
            medicalRL.setVisibility(View.GONE);
            mDobCont.setVisibility(View.GONE);
            mBloodGroupCont.setVisibility(View.GONE);
            createClickaleTermsAndCondition();
        }

        // With the user as patient, the relation field is hidden and no relation text is ever set,
        // so the relation watcher never sets flag 1. It is therefore preset to true here, or
        // continue could never be enabled.
        if (mComeFrom.equals(Utilities.M_COME_FROM_PATIENT_ME)) {

            myfamilyTV.setVisibility(View.GONE);
            memberRecycler.setVisibility(View.GONE);
            relationlayout.setVisibility(View.GONE);
            checkFields[1] = true;
            hitApiNo = 2;
            checkUserLoggedInRefreshToken();

        } else if (mComeFrom.equals(Utilities.M_COME_FROM_PATIENT_SOMEONE_ELSE)) {
            // For someone else, relation is shown and the family list is fetched. If mComeFrom
            // matches neither constant, no request is started.
            relationlayout.setVisibility(View.VISIBLE);
            myfamilyTV.setVisibility(View.VISIBLE);
            memberRecycler.setVisibility(View.VISIBLE);
            hitApiNo = 1;
            checkUserLoggedInRefreshToken();
        }

    }

    // This method will validate user and access token
    private void checkUserLoggedInRefreshToken() {
        // LoginTracker receives errorViews together with a fresh ConnectionDetector for this
        // check.
        mConnectionDetector = new ConnectionDetector(this);
        LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        boolean isllLoggedIn = loginTracker.isUserLoggedIn();
        // When isUserLoggedIn returns false, this method dispatches nothing.
        if (isllLoggedIn) {
            boolean hasTokenExpired = loginTracker.isTokenExpired();
            if (hasTokenExpired) {
                // The handler is bound to the main looper, so the dispatched call and its view
                // updates run on the UI thread. The request goes out only if isRefTokenReceived
                // reports a new token when the message arrives.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        boolean isTokenRefreshed = loginTracker.isRefTokenReceived();

                        if (isTokenRefreshed) {
                            if (hitApiNo == 1)
                                getFamilyMembersList();
                            else if (hitApiNo == 2)
                                getMyDetail();
                            else if (hitApiNo == 3)
                                getSingleMemberDetail();
                            else if (hitApiNo == 4)
                                hitBookAppointmentApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                // The token is still valid, so the same dispatch runs at once. This switch and the
                // one in the handler must list the same numbers.
                if (hitApiNo == 1)
                    getFamilyMembersList();
                else if (hitApiNo == 2)
                    getMyDetail();
                else if (hitApiNo == 3)
                    getSingleMemberDetail();
                else if (hitApiNo == 4)
                    hitBookAppointmentApi();
            }
        }
    }

    private void setDateTimeField() {
        // With an empty field the picker opens on today. Otherwise the text is split at its first
        // and last dashes as year, month and day. The month is reduced by one because Calendar
        // months run 0 to 11, so month 07 becomes 6. Text without a dash leaves dateSelected as it
        // was.
        if (dobET.getText().toString().equals("")) {
            dateSelected = Calendar.getInstance();
        } else {
            String selectedDate = dobET.getText().toString();
            if (selectedDate.contains("-")) {
                String year = selectedDate.substring(0, selectedDate.indexOf('-'));
                String month = selectedDate.substring(selectedDate.indexOf('-') + 1, selectedDate.lastIndexOf('-'));
                String date = selectedDate.substring(selectedDate.lastIndexOf('-') + 1);
                dateSelected.set(Calendar.YEAR, Integer.parseInt(year));
                dateSelected.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                dateSelected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
            }
        }

        // Locale.US keeps the digits in ASCII, so the text written back has the same yyyy-MM-dd
        // shape that the parsing branch above reads.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // The time of day is set to hour 0 and minute 0, so only the date part is
                // formatted into the field.
                dateSelected.set(year, monthOfYear, dayOfMonth, 0, 0);
                dobET.setText(dateFormatter.format(dateSelected.getTime()));

            }

        }, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DATE));
        datePickerDialog.show();
        // 86,400,000 ms is one day. Subtracting it makes yesterday the latest date that can be
        // picked, so today and future dates cannot be chosen as a birth date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 86400000L);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.et_gender:

                // The dialog callbacks set both the code in gender and the label on genderEt. The
                // submit methods later derive the code from the label again.
                GenderDialog genderDialog = new GenderDialog(this, "Gender");
                genderDialog.setOnGenderListener(new GenderDialog.Gender() {
                    @Override
                    public void onMaleClicked() {
                        gender = "M";
                        genderEt.setText(getString(R.string.male_string));
                    }

                    @Override
                    public void onFemaleClicked() {
                        gender = "F";
                        genderEt.setText(getString(R.string.female_string));
                    }

                    @Override
                    public void onNeuterClicked() {
                        gender = "N";
                        genderEt.setText(getString(R.string.neuter_string));
                    }
                });
                genderDialog.show();

                break;

            // The request codes tie each launch to its branch in onActivityResult: 210 surgery,
            // 220 allergy, 230 illness. All three categories reuse the keys "illness_id_list" and
            // "illness_string_list", so AddAllActivity tells them apart only by the "come_from"
            // value.
            case R.id.rl_allergies:

                Intent alkergyIntent = new Intent(this, AddAllActivity.class);
                alkergyIntent.putExtra("come_from", Utilities.ADD_ALLERY);
                alkergyIntent.putStringArrayListExtra("illness_id_list", allerySlug);
                alkergyIntent.putStringArrayListExtra("illness_string_list", allergyName);
                startActivityForResult(alkergyIntent, 220);
                sendAnalytics(TAG, "Clicked Allergies Layout", "User clicked allerigies " +
                        "layout to open AddAllActivity");
                break;

            case R.id.rl_illness:

                Intent illnessIntent = new Intent(this, AddAllActivity.class);
                illnessIntent.putExtra("come_from", Utilities.ADD_ILLNESS);
                illnessIntent.putStringArrayListExtra("illness_id_list", illnessSlug);
                illnessIntent.putStringArrayListExtra("illness_string_list", illnessName);
                startActivityForResult(illnessIntent, 230);
                sendAnalytics(TAG, "Clicked Illness Layout", "User clicked illness Layout " +
                        "to open AddAllActivity");
                break;

            case R.id.rl_surgery:

                Intent surgeryIntent = new Intent(this, AddAllActivity.class);
                surgeryIntent.putExtra("come_from", Utilities.ADD_SURGERY);
                surgeryIntent.putStringArrayListExtra("illness_id_list", surgerySlug);
                surgeryIntent.putStringArrayListExtra("illness_string_list", surgeryName);
                startActivityForResult(surgeryIntent, 210);
                sendAnalytics(TAG, "Clicked surgery Layout", "User clicked surgery layout" +
                        " to open AddAllActivity");
                break;

            // Each retry button hides its own overlay (index 0 no internet, 3 no data, 2 server, 1
            // slow net) and runs the token check again, which repeats the call last stored in
            // hitApiNo.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.tv_allergy:

                Intent alkergyIntenttv = new Intent(this, AddAllActivity.class);
                alkergyIntenttv.putExtra("come_from", Utilities.ADD_ALLERY);
                alkergyIntenttv.putStringArrayListExtra("illness_id_list", allerySlug);
                alkergyIntenttv.putStringArrayListExtra("illness_string_list", allergyName);
                startActivityForResult(alkergyIntenttv, 220);
                sendAnalytics(TAG, "Clicked Allergy Button", "User clicked allergy " +
                        "button to open AddAllActivity");
                break;

            case R.id.tv_changeAppointment:

                // The source tag tells DoctorTimingActivity where the flow began. The two bookmark
                // sources and the my-appointments source pass their own tag, and anything else
                // becomes "from_change". The doctor, facility, appointment id, reschedule flag and
                // speciality are carried across so the slot can be chosen again.
                Intent intent1 = new Intent(this, DoctorTimingActivity.class);
                Bundle bundle = new Bundle();

                if (mComeFromActivity.equals("from_bookmarked_doc")) {

                    bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");

                } else if (mComeFromActivity.equals("from_bookmark_doc_speciality")) {

                    bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmark_doc_speciality");

                } else if (mComeFromActivity.equals("from_my_appointments")) {


                    bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT,
                            "from_my_appointments");

                } else {

                    bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_change");

                }

                bundle.putInt(Utilities.DOC_ID, docID);
                bundle.putInt(Utilities.DOC_FAC_ID, mDocFacId);
                bundle.putString("appointment_id", mAppointmentId);
                bundle.putBoolean("is_from_appointment", mIsFromReschedule);
                bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                intent1.putExtras(bundle);
                startActivity(intent1);
                // finishAffinity closes this activity and those beneath it in the task, so back
                // does not return to a form tied to the old slot.
                finishAffinity();
                break;

            case R.id.tv_continue:

                if (mComeFromActivity.equals("activity_appointment") ||
                        mComeFromActivity.equals("from_bookmarked_doc") ||
                        mComeFromActivity.equals("from_my_appointments")
                        || mComeFromActivity.equals("from_bookmark_doc_speciality")) {

                    // hitApiNo is set to 4 first, so a token refresh or a retry repeats the
                    // booking. The button is made unclickable to stop a second submit; the booking
                    // callback's 204 and success branches make it clickable again.
                    hitApiNo = 4;
                    findViewById(R.id.tv_continue).setClickable(false);
                    hitBookAppointmentApi();

                } else {
                    // Consultation mode: the user as patient goes through saveMyInformation, and
                    // anyone else through savePatientInformation. Both open
                    // ActivityDescribeHealth.
                    if (mComeFrom.equals(Utilities.M_COME_FROM_PATIENT_ME)) {
                        saveMyInformation();
                        sendAnalytics(TAG, "Clicked continue button open ActivityDescribeHealth",
                                "User clicked continue button to open ActivityDescribeHealth");
                    } else {
                        savePatientInformation();
                        sendAnalytics(TAG, "Clicked continue button open ActivityDescribeHealth",
                                "User clicked continue button to open ActivityDescribeHealth");
                    }
                }
                break;

            case R.id.tv_illness:

                Intent illnessIntenttv = new Intent(this, AddAllActivity.class);
                illnessIntenttv.putExtra("come_from", Utilities.ADD_ILLNESS);
                illnessIntenttv.putStringArrayListExtra("illness_id_list", illnessSlug);
                illnessIntenttv.putStringArrayListExtra("illness_string_list", illnessName);
                startActivityForResult(illnessIntenttv, 230);
                sendAnalytics(TAG, "Clicked Illness Text", "User clicked illness " +
                        "text to open AddAllActivity");
                break;

            case R.id.tv_surgery:

                Intent surgeryIntenttv = new Intent(this, AddAllActivity.class);
                surgeryIntenttv.putExtra("come_from", Utilities.ADD_SURGERY);
                surgeryIntenttv.putStringArrayListExtra("illness_id_list", surgerySlug);
                surgeryIntenttv.putStringArrayListExtra("illness_string_list", surgeryName);
                startActivityForResult(surgeryIntenttv, 210);
                sendAnalytics(TAG, "Clicked surgery Button", "User clicked surgery" +
                        " button to open AddAllActivity");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current picks and views untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 210) {
                surgerySlug.clear();
                surgeryName.clear();
                // The fields are rebound to the returned lists, so the next launch passes the new
                // picks and the submit methods send them.
                surgerySlug = data.getStringArrayListExtra("illness_id_list");
                surgeryName = data.getStringArrayListExtra("illness_string_list");
                // A non-empty pick hides the empty-state layout and shows the names.
                // ArrayList.toString gives "[a, b]", and the substring drops the two brackets, so
                // ["Asthma", "Diabetes"] becomes "Asthma, Diabetes".
                if (surgerySlug.size() > 0) {
                    surgeryRL.setVisibility(View.GONE);
                    surgeryTV.setVisibility(View.VISIBLE);
                    String surgerytext = surgeryName.toString();
                    surgerytext = surgerytext.substring(1, surgerytext.length() - 1);
                    surgeryTV.setText(surgerytext);
                } else {
                    // An empty list brings back the empty-state layout, so the user can open the
                    // picker again.
                    surgeryRL.setVisibility(View.VISIBLE);
                    surgeryTV.setVisibility(View.GONE);
                }
            }
            // Allergies follow the same replace-and-show steps as surgery, with request code 220.
            if (requestCode == 220) {
                allerySlug.clear();
                allergyName.clear();
                allerySlug = data.getStringArrayListExtra("illness_id_list");
                allergyName = data.getStringArrayListExtra("illness_string_list");
                if (allerySlug.size() > 0) {
                    allergyRL.setVisibility(View.GONE);
                    allergyTV.setVisibility(View.VISIBLE);
                    String allergytext = allergyName.toString();
                    allergytext = allergytext.substring(1, allergytext.length() - 1);
                    allergyTV.setText(allergytext);
                } else {
                    allergyRL.setVisibility(View.VISIBLE);
                    allergyTV.setVisibility(View.GONE);
                }
            }
            // Illnesses follow the same steps with request code 230.
            if (requestCode == 230) {
                illnessName.clear();
                illnessSlug.clear();
                illnessSlug = data.getStringArrayListExtra("illness_id_list");
                illnessName = data.getStringArrayListExtra("illness_string_list");
                if (illnessSlug.size() > 0) {
                    illnessRL.setVisibility(View.GONE);
                    illnessTV.setVisibility(View.VISIBLE);
                    String illnesstext = illnessName.toString();
                    illnesstext = illnesstext.substring(1, illnesstext.length() - 1);
                    illnessTV.setText(illnesstext);
                } else {
                    illnessRL.setVisibility(View.VISIBLE);
                    illnessTV.setVisibility(View.GONE);
                }

            }
        }
    }

    private void checkAndHitFailurApi() {

    }

    /**
     * The request object here holds the doctor and pack ids, and the name, date of birth and
     * gender shown, which the payment status and chat screens read. The medical slugs and doctor
     * details travel as separate extras.
     */
    private void saveMyInformation() {
        // This local object shadows the patientRequestPojo field, so nothing stored by
        // savePatientInformation carries over.
        PatientRequestPojo patientRequestPojo = new PatientRequestPojo();
        patientRequestPojo.setDoctorId(docID);
        patientRequestPojo.setPackId(packID);
        // Same label-to-code mapping as savePatientInformation.
        if (genderEt.getText().toString().equals("Male")) {
            gender = "M";
        } else if (genderEt.getText().toString().equals("Female")) {
            gender = "F";
        } else if (genderEt.getText().toString().equals("Neuter")) {
            gender = "N";
        }
        patientRequestPojo.setName(nameET.getText().toString());
        patientRequestPojo.setDob(dobET.getText().toString());
        patientRequestPojo.setGender(gender);
        Intent intent = new Intent(this, ActivityDescribeHealth.class);
        intent.putExtra(Utilities.PATIENT_DATA_FOR_CONSULTATION, patientRequestPojo);
        intent.putExtra("come_from", mComeFrom);
        intent.putExtra(Utilities.DOC_ID, docID);
        intent.putExtra(Utilities.DOC_U_ID, mdocUId);
        intent.putExtra("consultation_type", consultation_type);
        intent.putExtra(Utilities.PACK_ID, packID);
        intent.putExtra(Utilities.DOC_NAME, mdocName);
        // The three slug lists are sent even when they are empty.
        intent.putExtra(Utilities.CHOOSEN_ALLERGY_SLUG, allerySlug);
        intent.putExtra(Utilities.CHOOSEN_ILLNESS_SLUG, illnessSlug);
        intent.putExtra(Utilities.CHOOSEN_SURGERY_SLUG, surgerySlug);
        startActivity(intent);
        sendAnalytics(TAG, "Clicked button open ActivityDescribeHealth",
                "User clicked button to open ActivityDescribeHealth");
    }

    private void savePatientInformation() {
        // The compared labels are the literal English strings that getMyDetail and
        // getSingleMemberDetail write. When the label is the "Gender" placeholder or any other
        // text, gender keeps its current value.
        if (genderEt.getText().toString().equals("Male")) {
            gender = "M";
        } else if (genderEt.getText().toString().equals("Female")) {
            gender = "F";
        } else if (genderEt.getText().toString().equals("Neuter")) {
            gender = "N";
        }
        // Unlike the booking path, these values are sent untrimmed.
        patientRequestPojo.setName(nameET.getText().toString());
        // Position 0 counts as no choice. In that case blood_group is set to null.
        if (bloodgroupET.getSelectedItemPosition() != 0) {
            blood_group = bloodgroupET.getSelectedItem().toString();
        } else {
            blood_group = null;
        }
        patientRequestPojo.setBloodGroup(blood_group);
        // memberId is 0 when no family member is selected.
        patientRequestPojo.setFamilyId(memberId);
        patientRequestPojo.setRelation(relationET.getText().toString());
        patientRequestPojo.setDob(dobET.getText().toString());
        patientRequestPojo.setGender(gender);
        patientRequestPojo.setMobile(mobileET.getText().toString());
        patientRequestPojo.setEmail(emailET.getText().toString());
        patientRequestPojo.setDoctorId(docID);
        patientRequestPojo.setPackId(packID);
        // The request object, the slug lists and the doctor and pack extras travel together to
        // ActivityDescribeHealth.
        Intent intent = new Intent(this, ActivityDescribeHealth.class);
        intent.putExtra(Utilities.PATIENT_DATA_FOR_CONSULTATION, patientRequestPojo);
        intent.putExtra(Utilities.CHOOSEN_ALLERGY_SLUG, allerySlug);
        intent.putExtra(Utilities.CHOOSEN_ILLNESS_SLUG, illnessSlug);
        intent.putExtra(Utilities.CHOOSEN_SURGERY_SLUG, surgerySlug);
        intent.putExtra(Utilities.DOC_NAME, mdocName);
        intent.putExtra(Utilities.DOC_ID, docID);
        intent.putExtra("consultation_type", consultation_type);
        intent.putExtra(Utilities.PACK_ID, packID);
        intent.putExtra(Utilities.DOC_U_ID, mdocUId);
        intent.putExtra("come_from", mComeFrom);
        startActivity(intent);
    }

    private void getMyDetail() {
        // hitApiNo is stored so that the retry buttons and a later token refresh repeat this call.
        hitApiNo = 2;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);
        // The call is built before the connectivity check but is queued only when online. Offline,
        // the no-internet overlay is shown, and its retry button runs the dispatch again.
        Call<PersonalPojo> call = apis.getMyDetail(HandleAPIUtility.getAccesstoken(mySharedPreferences));
        if (mConnectionDetector.isInternetConnected()) {
            // The full-screen progress overlay covers the form until a callback hides it.
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<PersonalPojo>() {
                @Override
                public void onResponse(Call<PersonalPojo> call, Response<PersonalPojo> response) {
                    // The user's own details are shown read-only: enableDisableViews(false)
                    // replaces the spinner and gender picker with their text-field twins.
                    enableDisableViews(false);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // statusCode stays 0 if reading the code throws, and isResponseOK is then
                    // given 0.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    // A 401 goes to login through HandleAPIUtility, and the form is left as it is.
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(EnterPatientInformationActivity.this);
                        sendAnalytics(TAG, "Call Get My Detail Api Failed", "User called my detail api failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // Setting the name runs its watcher, which sets flag 0 when the name
                        // matches namePattern. Together with the preset relation flag, this can
                        // enable continue.
                        nameET.setText(response.body().getName());
                        dobET.setText(response.body().getDob());
                        // Blood group strings map to fixed spinner positions 1 to 8, which must
                        // match the order of R.array.blood_groups. An unlisted string leaves the
                        // spinner where it was but still shows on the read-only text field. Null
                        // or empty selects position 0.
                        if (response.body().getBloodGroup() != null && !response.body().getBloodGroup().equals("")) {
                            if (response.body().getBloodGroup().equals("AB+")) {
                                bloodgroupET.setSelection(1);
                            } else if (response.body().getBloodGroup().equals("AB-")) {
                                bloodgroupET.setSelection(2);
                            } else if (response.body().getBloodGroup().equals("B+")) {
                                bloodgroupET.setSelection(3);
                            } else if (response.body().getBloodGroup().equals("B-")) {
                                bloodgroupET.setSelection(4);
                            } else if (response.body().getBloodGroup().equals("O+")) {
                                bloodgroupET.setSelection(5);
                            } else if (response.body().getBloodGroup().equals("O-")) {
                                bloodgroupET.setSelection(6);
                            } else if (response.body().getBloodGroup().equals("A+")) {
                                bloodgroupET.setSelection(7);
                            } else if (response.body().getBloodGroup().equals("A-")) {
                                bloodgroupET.setSelection(8);
                            }
                            bloodgroupETET.setText(response.body().getBloodGroup());
                        } else {
                            bloodgroupET.setSelection(0);
                        }
                        // The user's id becomes memberId, which the booking request body carries.
                        memberId = response.body().getUserId();
                        // A null mobile or email leaves that field as it was. A value that is set
                        // runs the field's watcher, so an invalid value marks an error and keeps
                        // continue disabled.
                        if (response.body().getMobile() != null) {
                            mobileET.setText(response.body().getMobile());
                        }
                        if (response.body().getEmail() != null) {
                            emailET.setText(response.body().getEmail());
                        }
                        // Server codes M, F and N become the labels that the submit methods
                        // compare against. Any other code leaves both gender fields unchanged.
                        if (response.body().getGender() != null) {
                            if (response.body().getGender().equals("M")) {
                                genderETET.setText("Male");
                                genderEt.setText("Male");
                            } else if (response.body().getGender().equals("F")) {
                                genderETET.setText("Female");
                                genderEt.setText("Female");
                            } else if (response.body().getGender().equals("N")) {
                                genderETET.setText("Neuter");
                                genderEt.setText("Neuter");
                            }

                        }
                        sendAnalytics(TAG, "Call Get My Detail Api Success", "User called my detail api success");
                    } else {
                        sendAnalytics(TAG, "Call Get My Detail Api Failed", "User called my detail api failed");
                    }
                }

                @Override
                public void onFailure(Call<PersonalPojo> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Get My Detail Api Failed", "User called my detail api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    private void initErrorViews() {
        // Index order here fixes the meaning used everywhere: 0 no internet, 1 slow net, 2 server
        // error, 3 no data, 4 progress, 5 container.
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
        // The container is made visible so that any overlay inside it can show. Each overlay still
        // controls its own visibility.
        errorViews[5].setVisibility(View.VISIBLE);
    }

    private void getFamilyMembersList() {
        // hitApiNo is stored so that a retry repeats the family list fetch.
        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);
        Call<List<FamilyResponse>> call = apis.getFamilyMembers(HandleAPIUtility.getAccesstoken(mySharedPreferences));
        if (mConnectionDetector.isInternetConnected()) {
            // Editing is off while loading. The response turns it back on so a new person can be
            // typed in.
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<List<FamilyResponse>>() {
                @Override
                public void onResponse(Call<List<FamilyResponse>> call, Response<List<FamilyResponse>> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(EnterPatientInformationActivity.this);
                        sendAnalytics(TAG, "Call Get Family Members  Api Failed", "User called get family members api failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // The three lists are appended in step, so a position in the adapter
                        // indexes the same member in memberIdList, nameList and profilePicList.
                        if (response.body().size() > 0) {
                            for (int i = 0; i < response.body().size(); i++) {
                                memberIdList.add(response.body().get(i).getId());
                                nameList.add(response.body().get(i).getName());
                                profilePicList.add(response.body().get(i).getProfilePic());
                            }
                            // The check model starts at position -1, before any member is tapped.
                            memberCheckModel = new MemberCheckModel();
                            memberCheckModel.setPosition(-1);
                            mAdapter = new FamilyMemberAdapter(EnterPatientInformationActivity.this, nameList, profilePicList, memberIdList, memberCheckModel);
                            // Members are shown in one horizontal row.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                            memberRecycler.setLayoutManager(mLayoutManager);
                            memberRecycler.setAdapter(mAdapter);
                            mAdapter.setOnImageClickListener(new FamilyMemberAdapter.ImageClickListener() {
                                @Override
                                public void onImageClicked(int position, boolean checked) {
                                    // Unchecking a member resets the form for a new person: fields
                                    // and their errors are cleared, medical picks are emptied and
                                    // their empty-state layouts restored, memberId goes back to 0,
                                    // and editing is turned on again. The blank name and relation
                                    // then re-run their watchers, which clear flags 0 and 1.
                                    if (checked == false) {
                                        enableDisableViews(true);
                                        relationET.setText("");
                                        relationlayout.setError(null);
                                        nameET.setText("");
                                        layoutName.setError(null);
                                        bloodgroupET.setSelection(0);
                                        memberId = 0;
                                        mobileET.setText("");
                                        emailET.setText("");
                                        genderEt.setText("Gender");
                                        allergyRL.setVisibility(View.VISIBLE);
                                        allergyTV.setVisibility(View.GONE);
                                        surgeryRL.setVisibility(View.VISIBLE);
                                        surgeryTV.setVisibility(View.GONE);
                                        illnessRL.setVisibility(View.VISIBLE);
                                        illnessTV.setVisibility(View.GONE);
                                        allerySlug.clear();
                                        allergyName.clear();
                                        surgerySlug.clear();
                                        surgeryName.clear();
                                        illnessSlug.clear();
                                        illnessName.clear();
                                        dobET.setText("");
                                    } else {
                                        // Checking a member takes its id from the parallel list
                                        // and loads that member's details through the token check,
                                        // with hitApiNo set to 3.
                                        memberId = memberIdList.get(position);
                                        hitApiNo = 3;
                                        checkUserLoggedInRefreshToken();
                                    }
                                }
                            });
                        } else {
                            // An empty list hides the row, shows the no-member message and leaves
                            // memberId at 0, so the form is filled in as a new person.
                            memberRecycler.setVisibility(View.GONE);
                            noMemberAddedTV.setVisibility(View.VISIBLE);
                            memberId = 0;
                        }
                        sendAnalytics(TAG, "Call Get Family Members  Api Success", "User called get family members api success");
                    } else {
                        sendAnalytics(TAG, "Call Get Family Members  Api Failed",
                                "User called get family members api failed");
                    }

                }

                @Override
                public void onFailure(Call<List<FamilyResponse>> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Get Family Members  Api Failed", "User called get family members api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    private void validateFieldsWithPattern() {
        inputFieldValidator = new InputFieldValidator();
        // Email is optional. An empty field clears the error, and a non-empty one must pass
        // InputFieldValidator.validateEmail. The layout's error state is the only email signal
        // that checkFieldsFunction reads.
        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(s.toString().length() == 0)) //checking for non empty edittext
                {
                    boolean check = (inputFieldValidator.validateEmail(s.toString()));
                    if (check) //checking for pattern match
                    {
                        emaillayout.setError(null);
                        checkFieldsFunction();
                    } else {
                        emaillayout.setError(getResources().getString(R.string.entervalidemail));
                        checkFieldsFunction();
                    }
                } else {
                    emaillayout.setError(null);
                    checkFieldsFunction();
                }
            }
        });
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name is required. Empty text shows the blank-field error, text outside
                // namePattern shows the invalid-name error, and both clear flag 0.
                if (!(s.toString().length() == 0)) {
                    if (s.toString().matches(namePattern)) {
                        layoutName.setError(null);
                        checkFields[0] = true;
                        checkFieldsFunction();
                    } else {
                        layoutName.setError(getResources().getString(R.string.entervalidname));
                        checkFields[0] = false;
                        checkFieldsFunction();
                    }
                } else {
                    checkFields[0] = false;
                    layoutName.setError(getResources().getString(R.string.field_blank_error_string));
                    checkFieldsFunction();
                }
            }
        });
        relationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Relation uses namePattern, like name, but shows the letters-only message and
                // drives flag 1.
                if (!(s.toString().length() == 0)) {
                    if (s.toString().matches(namePattern)) {
                        relationlayout.setError(null);
                        checkFields[1] = true;
                        checkFieldsFunction();
                    } else {
                        relationlayout.setError(getResources().getString(R.string.alphabet_allowed_string));
                        checkFields[1] = false;
                        checkFieldsFunction();
                    }
                } else {
                    checkFields[1] = false;
                    relationlayout.setError(getResources().getString(R.string.field_blank_error_string));
                    checkFieldsFunction();
                }
            }
        });
        mobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mobile is optional when empty. Otherwise it must not start with 0, must be all
                // digits and must be at least 10 characters long; no upper limit is applied here.
                // Ten digits not starting with 0 pass, and nine digits fail the length test.
                if (!(s.toString().length() == 0)) {
                    if (!(s.toString().startsWith("0"))) {
                        if (s.toString().matches(phoneNumberPattern) && s.toString().length() >= 10) {
                            mobilelayout.setError(null);
                            checkFieldsFunction();
                        } else {
                            mobilelayout.setError(getResources().getString(R.string.entervalidmobileno));
                            checkFieldsFunction();
                        }
                    } else {
                        mobilelayout.setError(getResources().getString(R.string.entervalidmobileno));
                        checkFieldsFunction();
                    }
                } else {
                    mobilelayout.setError(null);
                    checkFieldsFunction();
                }
            }
        });

    }

    private void checkFieldsFunction() {
        // All four conditions must hold. Because setError(null) leaves getError() returning null,
        // an empty email or mobile does not block the button. Clickability and colour are always
        // changed together.
        if (checkFields[0] == true && checkFields[1] == true && emaillayout.getError() == null && mobilelayout.getError() == null) {
            continueTV.setClickable(true);
            continueTV.setBackgroundColor(ContextCompat.getColor(this, R.color.text_blue_color));
        } else {
            continueTV.setClickable(false);
            continueTV.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
        }

    }

    /**
     * true makes the form editable: the spinner, gender picker and calendar icon are shown and the
     * read-only text twins hidden. false makes the opposite swap. firstView and secondView are
     * toggled against layoutGender and bloodgrouplayout.
     */
    private void enableDisableViews(boolean check) {
        relationET.setEnabled(check);
        emailET.setEnabled(check);
        nameET.setEnabled(check);
        mobileET.setEnabled(check);
        genderEt.setEnabled(check);
        dobET.setEnabled(check);
        bloodgroupET.setEnabled(check);
        mobileET.setEnabled(check);
        if (check) {
            dobET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
            bloodgroupETET.setVisibility(View.GONE);
            bloodgroupET.setVisibility(View.VISIBLE);
            genderEt.setVisibility(View.VISIBLE);
            genderETET.setVisibility(View.GONE);
            findViewById(R.id.firstView).setVisibility(View.VISIBLE);
            findViewById(R.id.secondView).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutGender).setVisibility(View.GONE);
            findViewById(R.id.bloodgrouplayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.firstView).setVisibility(View.GONE);
            findViewById(R.id.secondView).setVisibility(View.GONE);
            findViewById(R.id.layoutGender).setVisibility(View.VISIBLE);
            findViewById(R.id.bloodgrouplayout).setVisibility(View.VISIBLE);
            bloodgroupET.setVisibility(View.GONE);
            bloodgroupETET.setVisibility(View.VISIBLE);
            genderETET.setVisibility(View.VISIBLE);
            genderEt.setVisibility(View.GONE);
            dobET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    private void getSingleMemberDetail() {
        hitApiNo = 3;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);
        // memberId must already hold the tapped member's id, which the adapter's image listener
        // sets before dispatching.
        Call<MemberResponsePojo> call = apis.getSingleMemberDetail(memberId, HandleAPIUtility.getAccesstoken(mySharedPreferences));
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<MemberResponsePojo>() {
                @Override
                public void onResponse(Call<MemberResponsePojo> call, Response<MemberResponsePojo> response) {
                    // A chosen member's details are shown read-only, just like the user's own
                    // details.
                    enableDisableViews(false);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(EnterPatientInformationActivity.this);
                        sendAnalytics(TAG, "Call Get Single Member Detail  Api Failed", "User called get single Member detail api failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // Setting name and relation runs their watchers, so flags 0 and 1 become
                        // true when both values match namePattern. A null relation turns into
                        // empty text and the blank error.
                        relationET.setText(response.body().getRelation());
                        nameET.setText(response.body().getName());
                        if (response.body().getGender() != null) {
                            if (response.body().getGender().equals("M")) {
                                genderETET.setText("Male");
                                genderEt.setText("Male");
                            } else if (response.body().getGender().equals("F")) {
                                genderETET.setText("Female");
                                genderEt.setText("Female");
                            } else if (response.body().getGender().equals("N")) {
                                genderETET.setText("Neuter");
                                genderEt.setText("Neuter");
                            }
                        }
                        // A date of birth of "None" is skipped, which leaves whatever the date
                        // field held before.
                        if (!(response.body().getDob().equals("None"))) {
                            dobET.setText(response.body().getDob());
                        }
                        // The blood group uses the same fixed positions as getMyDetail. A null or
                        // empty value selects position 0.
                        if (response.body().getBloodGroup() != null) {
                            if (!(response.body().getBloodGroup().equals(""))) {
                                if (response.body().getBloodGroup().equals("AB+")) {
                                    bloodgroupET.setSelection(1);
                                } else if (response.body().getBloodGroup().equals("AB-")) {
                                    bloodgroupET.setSelection(2);
                                } else if (response.body().getBloodGroup().equals("B+")) {
                                    bloodgroupET.setSelection(3);
                                } else if (response.body().getBloodGroup().equals("B-")) {
                                    bloodgroupET.setSelection(4);
                                } else if (response.body().getBloodGroup().equals("O+")) {
                                    bloodgroupET.setSelection(5);
                                } else if (response.body().getBloodGroup().equals("O-")) {
                                    bloodgroupET.setSelection(6);
                                } else if (response.body().getBloodGroup().equals("A+")) {
                                    bloodgroupET.setSelection(7);
                                } else if (response.body().getBloodGroup().equals("A-")) {
                                    bloodgroupET.setSelection(8);
                                }
                                bloodgroupETET.setText(response.body().getBloodGroup());
                            } else {
                                bloodgroupET.setSelection(0);
                            }
                        } else {
                            bloodgroupET.setSelection(0);
                        }
                        // Mobile and email are set even when null. Their watchers then re-run,
                        // which clears or marks errors and updates continue.
                        mobileET.setText(response.body().getMobile());
                        emailET.setText(response.body().getEmail());
                        sendAnalytics(TAG, "Call Get Single Member Detail  Api Success", "User called get single Member detail api success");
                    } else {
                        sendAnalytics(TAG, "Call Get Single Member Detail  Api Failed", "User called get single Member detail api failed");
                    }
                }

                @Override
                public void onFailure(Call<MemberResponsePojo> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Get Single Member Detail  Api Failed", "User called get single Member detail api failed");

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call creates a new cached thread pool and a new FirebaseAnalyticsHelper.Builder
        // carrying the given name, category and description, and stores both in fields in place of
        // the previous ones.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("EnterPatientInformationActivity")
                .setContentDescription(contentDescription);
    }

    /**
     * Assigned in initViews and hidden by prepareActivity in appointment mode.
     */
    private LinearLayout medicaldetailsLL;

    // This method will create terms and condition string
    private void createClickaleTermsAndCondition() {
        SpannableStringBuilder mSpannedString = new SpannableStringBuilder();
        String mP1String = getResources().getString(R.string.appointment_terms_string) + "  ";
        String mP2String = getResources().getString(R.string.terms_string);
        mSpannedString.append(mP1String);
        // The start index is recorded after the plain text and its two trailing spaces, so the
        // span covers only the terms string.
        int mStartIndex = mSpannedString.length();
        mSpannedString.append(mP2String);

        // Tapping the terms part opens ActivityTermsAndConditions. The text is drawn underlined in
        // text_blue_color.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(EnterPatientInformationActivity.this, ActivityTermsAndConditions.class);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(EnterPatientInformationActivity.this, R.color.text_blue_color));
            }
        };

        mSpannedString.setSpan(clickableSpan, mStartIndex, mSpannedString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the tap tint. LinkMovementMethod is what passes taps on
        // to the ClickableSpan.
        appointmentTermsTV.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        appointmentTermsTV.setMovementMethod(LinkMovementMethod.getInstance());
        appointmentTermsTV.setText(mSpannedString);
    }

    /**
     * Acts on the text it was built with: text containing "Sign" opens LoginActivity and finishes
     * this screen, and any other text shows a short toast. "Sign" text is drawn without an
     * underline and other text with one, both in text_blue_color.
     */
    class MyClickableSpan extends ClickableSpan {

        String clicked;

        public MyClickableSpan(String string) {
            clicked = string;
        }

        @Override
        public void onClick(View tv) {
            if (clicked.contains("Sign")) {
                Intent i = new Intent(EnterPatientInformationActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(EnterPatientInformationActivity.this, "terms clicked", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            if (clicked.contains("Sign")) {
                ds.setUnderlineText(false);
            }
            ds.setColor(ContextCompat.getColor(EnterPatientInformationActivity.this, R.color.text_blue_color));
        }
    }

    //BOOK APPOINTMENT API
    private void hitBookAppointmentApi() {
        // The gender code is derived from the label, as in the consultation path. An unmatched
        // label keeps the current code.
        if (genderEt.getText().toString().equals("Male")) {
            gender = "M";
        } else if (genderEt.getText().toString().equals("Female")) {
            gender = "F";
        } else if (genderEt.getText().toString().equals("Neuter")) {
            gender = "N";
        }

        // Unlike the consultation path, these values are trimmed before they go into the request
        // body.
        mUserName = nameET.getText().toString().trim();
        mUserRelation = relationET.getText().toString().trim();
        mUserMobile = mobileET.getText().toString().trim();
        mUserEmail = emailET.getText().toString().trim();


        // The container and progress overlay are shown before the connectivity check. The offline
        // branch hides the progress again and shows the no-internet overlay.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitBookAppointmentApi =
                retrofit.create(ConsultOnlineApi.class);

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // The body carries the slot date-time string, the doctor, memberId (0 for a new person),
        // the facility, the reschedule flag, the existing appointment id and the patient's contact
        // details, with the access token read just above.
        Call<BookAppointmentResponseModel> call =
                hitBookAppointmentApi.bookAppointment(
                        new BookAppointmentPostBody(
                                mDateTimeString, docID,
                                memberId, mDocFacId, mIsFromReschedule, mAppointmentId, mUserName, mUserRelation, gender,
                                mUserEmail, mUserMobile), mResponseAccessToken);

        boolean connected = mConnectionDetector.isInternetConnected();


        if (connected) {

            call.enqueue(new Callback<BookAppointmentResponseModel>() {
                @Override
                public void onResponse(Call<BookAppointmentResponseModel> call, Response<BookAppointmentResponseModel> response) {
                    // mstatusCode stays 0 if reading the code throws. In that case neither the 204
                    // branch nor, when isResponseOK rejects 0, the success branch runs.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 204 mean slot no longer available
                    if (mstatusCode == 204) {
                        // Showing slot no longer available message
                        errorViews[4].setVisibility(View.GONE);
                        // The button is made clickable again so the user can retry. The dialog
                        // offers a new slot or the appointments list.
                        findViewById(R.id.tv_continue).setClickable(true);
                        confirmationDialog = new ConfirmationDialog(EnterPatientInformationActivity.this,
                                getString(R.string.appointment_slot_booked_msg),
                                "patientinformation");
                        confirmationDialog.show();

                        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                            @Override
                            public void onYesClicked() {
                                // Yes reopens slot selection as a fresh booking: the tag is
                                // "from_change", the reschedule flag is false and the appointment
                                // id is "0", whatever this booking carried.
                                Intent intent;
                                intent = new Intent(EnterPatientInformationActivity.this,
                                        DoctorTimingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_change");
                                bundle.putInt(Utilities.DOC_ID, docID);
                                bundle.putInt(Utilities.DOC_FAC_ID, mDocFacId);
                                bundle.putBoolean("is_from_appointment", false);
                                bundle.putString("appointment_id", "0");
                                bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                                bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finishAffinity();
                            }

                            @Override
                            public void onNoClicked() {
                                // No shows the appointments list with the "from_done_appointment"
                                // tag. Both choices call finishAffinity, so back does not return
                                // to this form.
                                confirmationDialog.dismiss();
                                Intent intent;
                                intent = new Intent(EnterPatientInformationActivity.this,
                                        MyAppointmentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("come_from_where",
                                        "from_done_appointment");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finishAffinity();
                            }
                        });

                    } else if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        // On success the overlays are hidden, and the date, time, day, email,
                        // mobile and appointment id confirmed by the server go to
                        // AppointmentConfirmedActivity, with the source tag kept as
                        // "appointment_confirmation". This activity is not finished here.
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // Enabling book appointmet button
                        findViewById(R.id.tv_continue).setClickable(true);

                        // Forwarding user to appointment confirmed screen
                        Intent intent = new Intent(EnterPatientInformationActivity.this,
                                AppointmentConfirmedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("appointment_confirmation",
                                mComeFromActivity);
                        bundle.putInt(Utilities.DOC_ID, docID);
                        bundle.putInt(Utilities.DOC_FAC_ID, mDocFacId);
                        bundle.putString("book_date", response.body().getDate());
                        bundle.putString("book_time", response.body().getTime());

                        bundle.putString("book_day",
                                response.body().getDay());

                        bundle.putString("book_email", response.body().getEmail());
                        bundle.putString("book_phone", response.body().getMobile());
                        bundle.putString("appointment_id", response.body().getAppointmentId());
                        bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<BookAppointmentResponseModel> call, Throwable t) {
                    // The failure's message is wrapped in a new Exception before it goes to
                    // handleFailure, which chooses the overlay to show. The container stays
                    // visible so that overlay can appear.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.VISIBLE);
                }
            });

        } else {
            // Offline: the container and no-internet overlay are shown and the progress hidden.
            // The retry button repeats the booking because hitApiNo is still 4.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }


    }
}
