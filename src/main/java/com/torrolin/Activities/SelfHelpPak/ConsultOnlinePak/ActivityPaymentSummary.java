/*
 * Shows the fee summary for an online consultation with a chosen doctor, then sends the patient's
 * consultation request and passes the server's payment details to the PayU payment screen.
 * onCreate reads intent extras and shared preferences, fills the views, adds the extra charge and
 * stores the total back into preferences. Continue sets hitApiNo to choose the self or
 * family-member request, and checkUserLoggedInRefreshToken refreshes an expired token first when
 * needed before calling the matching save method. On success a save method builds PaymentParams,
 * PayuConfig and PayuHashes from the response and starts the PayU screen with request code 100.
 * onActivityResult forwards the PayU response to the status screen and clears this task's
 * activities when the status is not "failure".
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PatientRequestPojo;
import com.torrolin.Models.ConsultOnlineModels.paymentModel.HashCodeResponseModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.MyPaymentActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityPaymentSummary extends AppCompatActivity implements View.OnClickListener {

    private CustomTextView mActivityTitleCTV;
    private Toolbar mToolbar;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Fixed slots: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the layout holding them; the same array is handed to HandleAPIUtility and
     * LoginTracker.
     */
    private View[] errorViews = new View[6];
    private CustomTextView continueTV;
    private ConsultOnlineApi apis;
    private String TAG = "ActivityPaymentSummary";
    private Toolbar toolbar;
    private CircleImageView profileIV;
    private CustomTextView docnameTV;
    private CustomTextView degreeTV;
    private CustomTextView specialityTV;
    private CustomTextView ratingsTV;
    private MySharedPreferences mySharedPreferences;
    private CustomTextView amountTV;
    private CustomTextView totalAmountTV;
    private ImageView consultationTypeIV;
    private String mConsultationType;
    private CustomTextView validityTV;
    private CustomTextView extraChargesTV;
    private CustomTextView chargesTextTV;
    /**
     * Replaced in onCreate by the parcelable extra; it is the request body for both save calls and
     * supplies name, gender and dob to the status screen.
     */
    private PatientRequestPojo patientRequestPojo = new PatientRequestPojo();
    /**
     * Starts as "" so the equals check in onClick has a value even when reading extras fails
     * before the come_from key.
     */
    private String mComeFrom = "";
    private int packID;
    private String extraNotes;
    /**
     * 1 means the family-member request and 2 the self request; at its initial 0,
     * checkUserLoggedInRefreshToken calls neither save method, so the try-again buttons do nothing
     * until Continue has been pressed.
     */
    private int hitApiNo;
    private String mdocName;
    private int mdocID;
    /**
     * Filled from a successful save response and passed on to the status screen in
     * onActivityResult.
     */
    private int consultation_id;
    private int mdocId;
    private int mdocUid;
    private ArrayList<String> allergySLug;
    private ArrayList<String> illnessSlug;
    private ArrayList<String> surgerySlug;

    // payment params
    private PayUChecksum checksum;
    /**
     * Built in a save callback and read by launchSdkUI, so a save call must succeed before the
     * PayU screen opens.
     */
    private PaymentParams mPaymentParams;
    private PayuConfig payuConfig;
    private String merchantKey;
    private String userCredentials;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        // Gives the PayU library the application context before any PayU object is used.
        Payu.setInstance(getApplicationContext());


        // All extras are read in one try; if one read throws, for example when there are no extras
        // at all, the lines after it are skipped and their fields keep their defaults.
        try {
            patientRequestPojo = getIntent().getExtras().getParcelable(Utilities.PATIENT_DATA_FOR_CONSULTATION);
            mComeFrom = getIntent().getExtras().getString("come_from", "");
            allergySLug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_ALLERGY_SLUG);
            illnessSlug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_ILLNESS_SLUG);
            surgerySlug = getIntent().getExtras().getStringArrayList(Utilities.CHOOSEN_SURGERY_SLUG);
            mdocID = getIntent().getExtras().getInt(Utilities.DOC_ID);
            mdocName = getIntent().getExtras().getString(Utilities.DOC_NAME);
            mdocUid = getIntent().getExtras().getInt(Utilities.DOC_U_ID);
            mConsultationType = getIntent().getExtras().getString("consultation_type");
            packID = getIntent().getExtras().getInt(Utilities.PACK_ID);
            extraNotes = getIntent().getExtras().getString("add_notes");
        } catch (Exception e) {
        }

        //Instantiating mConnectionDetector Object
        mConnectionDetector = new ConnectionDetector(ActivityPaymentSummary.this);
        //Instantiating mHandleAPIUtility Object
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(ActivityPaymentSummary.this);


        // Falls back to the name kept in preferences when the extra is missing or empty.
        if (mdocName == null || mdocName.equals("")) {
            mdocName = mySharedPreferences.getString("doc_name_payment");
        }

        // The order of these assignments sets the slot meanings that the error handling relies on.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        //Added all errorviews with OnClickListener to call their methods
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        //Initialzing Views
        mActivityTitleCTV = findViewById(R.id.toolBarTitle);
        //toolbar to set home as up button for navigation
        mToolbar = findViewById(R.id.paymentSummaryToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // The up arrow simply closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        continueTV = findViewById(R.id.continueBtn);
        continueTV.setOnClickListener(this);
        profileIV = findViewById(R.id.iv_profile);


        docnameTV = findViewById(R.id.docNameText);
        degreeTV = findViewById(R.id.docDegreeText);
        specialityTV = findViewById(R.id.docSpecialityText);
        amountTV = findViewById(R.id.tv_amount);
        totalAmountTV = findViewById(R.id.tv_totalAmount);
        consultationTypeIV = findViewById(R.id.iv_consultation);
        validityTV = findViewById(R.id.consultText);
        extraChargesTV = findViewById(R.id.tv_extraCharges);
        chargesTextTV = findViewById(R.id.tv_extracText);

        // The consultation type picks only the icon; every one of the three types shows the same
        // stored duration, and any other type leaves the icon and duration as the layout defines
        // them.
        if (mConsultationType.equals("text")) {
            consultationTypeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chat_large));
            validityTV.setText(mySharedPreferences.getString("doc_consultation_duration"));
        } else if (mConsultationType.equals("video")) {
            consultationTypeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_large));
            validityTV.setText(mySharedPreferences.getString("doc_consultation_duration"));
        } else if (mConsultationType.equals("phone")) {
            consultationTypeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_large));
            validityTV.setText(mySharedPreferences.getString("doc_consultation_duration"));
        }

        docnameTV.setText("Dr. " + mdocName);
        degreeTV.setText(mySharedPreferences.getString("doc_degree_payment", ""));
        specialityTV.setText(mySharedPreferences.getString("doc_speciality", ""));

        // The doctor's picture path from preferences is appended to the image base URL; Glide
        // caches it on disk and shows the profile placeholder while loading.
        Glide.with(ActivityPaymentSummary.this).
                load(Urls.mImageBaseUrl + mySharedPreferences.getString("doc_pic_payment"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.drawable.ic_profile)
                .into(profileIV);


        // The doctor's base fee comes from preferences and is 0 when nothing was stored.
        int amount = mySharedPreferences.getInt("doc_consultation_amount", 0);
        amountTV.setText(getResources().getString(R.string.rs) + " " + String.valueOf(amount));

        //for calculating 15 percent

        int charges = 0;
        // Fees up to 100 get a flat 15; larger fees get 15% by integer division, which drops the
        // fraction, so 100 becomes 115, 250 gives 3750 / 100 = 37 and a total of 287, and 0 gives
        // a total of 15.
        if (amount <= 100) {
            charges = 15;
            chargesTextTV.setText("Extra Charges");
        } else {
            charges = (15 * amount) / 100;
            chargesTextTV.setText("Extra Charges (15%)");
        }

        extraChargesTV.setText(getResources().getString(R.string.rs) + " " + String.valueOf(charges));
        amount = amount + charges;
        totalAmountTV.setText(getResources().getString(R.string.rs) + " " + amount);

        // The shown total, fee plus charge, is saved under doc_calculated_amount.
        mySharedPreferences.putInt("doc_calculated_amount", amount);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueBtn:
                // A request from the patient-me flow is the self request (2); every other value of
                // mComeFrom goes to the family-member request (1). The analytics event is sent as
                // soon as the login check starts, before the request has a result.
                if (mComeFrom.equals(Utilities.M_COME_FROM_PATIENT_ME)) {
                    hitApiNo = 2;
                    checkUserLoggedInRefreshToken();
                    sendAnalytics(TAG, "Clicked  Continue Button and called calling self consultation",
                            "User has clicked Continue button and calling self consultation api");
                } else {
                    hitApiNo = 1;
                    checkUserLoggedInRefreshToken();
                    sendAnalytics(TAG, "Clicked  Continue Button and called save family member consultation ",
                            "User has clicked Continue button and calling save family member consultation api");
                }
                break;
            // Hiding the error layout and rerunning the login check repeats whichever request
            // hitApiNo last chose.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            default:
                break;
        }
    }

    /**
     * Continue is disabled while a request is pending so it cannot be submitted twice.
     */
    private void enableDisableViews(boolean check) {
        continueTV.setEnabled(check);
    }

    private void saveSelfConsultation() {
        // Set here too so that retries from an error layout repeat the self request even when this
        // is reached through a token refresh.
        hitApiNo = 2;

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);
        // Notes and the chosen allergy, illness and surgery slug lists are copied into the request
        // body; an exception here is ignored and the request is still sent.
        try {
            patientRequestPojo.setAddNotes(extraNotes);
            patientRequestPojo.setAllergy(allergySLug);
            patientRequestPojo.setIllness(illnessSlug);
            patientRequestPojo.setSurgery(surgerySlug);
        } catch (Exception e) {

        }

        // The call is built before the connectivity check but is enqueued only when a connection
        // is present.
        Call<HashCodeResponseModel> call = apis.saveMyInformation(patientRequestPojo,
                HandleAPIUtility.getAccesstoken(mySharedPreferences));



        // Slot 5 and the progress overlay in slot 4 are shown together, and Continue stays
        // disabled until a response or failure arrives.
        if (mConnectionDetector.isInternetConnected()) {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<HashCodeResponseModel>() {
                @Override
                public void onResponse(Call<HashCodeResponseModel> call, Response<HashCodeResponseModel> response) {
                    // Any response, good or bad, removes the progress overlay and enables Continue
                    // again.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    // Stays 0 if reading the code throws, and that 0 is then given to
                    // isResponseOK.
                    short responseCode = 0;
                    try {
                        responseCode = (short) response.code();
                    } catch (Exception e) {
                    }

                    // A 401 sends the user to the login screen and returns before the body is
                    // read.
                    if (responseCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityPaymentSummary.this);
                        sendAnalytics(TAG, "Call Self Consultation Api Failed",
                                "User called self consultation failed");
                        return;
                    }

                    if (mHandleAPIUtility.isResponseOK(responseCode, errorViews)) {
                        sendAnalytics(TAG, "Call Self Consultation Api Success",
                                "User called self consultation success");
                        // The consultation id is kept for the status screen once payment finishes.
                        consultation_id = response.body().getConsultationId();
                        merchantKey = response.body().getKey();

                        int amount = mySharedPreferences.getInt("doc_consultation_amount", 0);
                        int charges = (15 * amount) / 100;
                        amount = amount + charges;

                        // Every payment field is taken from the server response, including the
                        // amount, so the total on screen does not go to PayU; udf1 to udf5 are
                        // sent empty.
                        mPaymentParams = new PaymentParams();
                        mPaymentParams.setKey(merchantKey);
                        mPaymentParams.setAmount(response.body().getAmount());
                        mPaymentParams.setProductInfo(response.body().getProductinfo());
                        mPaymentParams.setFirstName(response.body().getFirstName());
                        mPaymentParams.setEmail(response.body().getEmail());
                        mPaymentParams.setTxnId(response.body().getTxnid());
                        mPaymentParams.setUdf1("");
                        mPaymentParams.setUdf2("");
                        mPaymentParams.setUdf3("");
                        mPaymentParams.setUdf4("");
                        mPaymentParams.setUdf5("");
                        mPaymentParams.setUserCredentials(response.body().getUserCredentials());
                        mPaymentParams.setSurl(response.body().getSurl());
                        mPaymentParams.setFurl(response.body().getFurl());

                        // Config Object
                        payuConfig = new PayuConfig();
                        // The PayU environment is also chosen by the server response.
                        payuConfig.setEnvironment(response.body().getEnv());

                        //Setting hashes
                        PayuHashes payuHashes = new PayuHashes();
                        payuHashes.setPaymentHash(response.body().getPaymentHash());
                        payuHashes.setVasForMobileSdkHash(response.body().getMobilesdk());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.body().getPaymentdetailmobilesdk());
                        payuHashes.setStoredCardsHash(response.body().getGetUserCardsHash());
                        payuHashes.setDeleteCardHash(response.body().getDeleteCardHash());
                        payuHashes.setEditCardHash(response.body().getEditCardHash());
                        payuHashes.setSaveCardHash(response.body().getSaveCardHash());

                        // Launch activity
                        launchSdkUI(payuHashes);

                    } else {
                        sendAnalytics(TAG, "Call Self Consultation Api Failed",
                                "User called self consultation failed");
                    }
                }

                @Override
                public void onFailure(Call<HashCodeResponseModel> call, Throwable t) {

                    // Hide the progress overlay and enable Continue again, then let
                    // HandleAPIUtility handle the failure with the error layouts.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);

                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Self Consultation Api Failed",
                            "User called self consultation failed");

                }
            });
        } else {
            // Without a connection only the no-internet layout is shown; its try-again button
            // repeats this request.
            errorViews[0].setVisibility(View.VISIBLE);
        }

    }


    /**
     * Same flow as saveSelfConsultation but uses savePatientInformation; a 401 here sends no
     * analytics event.
     */
    private void saveFamilyMemberConsultation() {
        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);


        try {
            patientRequestPojo.setAddNotes(extraNotes);
            patientRequestPojo.setAllergy(allergySLug);
            patientRequestPojo.setIllness(illnessSlug);
            patientRequestPojo.setSurgery(surgerySlug);
        } catch (Exception e) {

        }

        Call<HashCodeResponseModel> call = apis.savePatientInformation(patientRequestPojo,
                HandleAPIUtility.getAccesstoken(mySharedPreferences));


        if (mConnectionDetector.isInternetConnected()) {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<HashCodeResponseModel>() {
                @Override
                public void onResponse(Call<HashCodeResponseModel> call, Response<HashCodeResponseModel> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    short responseCode = 0;
                    try {
                        responseCode = (short) response.code();
                    } catch (Exception e) {
                    }
                    // A 401 response opens the login screen and skips the body.
                    if (responseCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityPaymentSummary.this);
                        return;
                    }
                    // Success builds the same PayU objects as the self request, all from the
                    // response.
                    if (mHandleAPIUtility.isResponseOK(responseCode, errorViews)) {
                        sendAnalytics(TAG, "Call Save Family Consultation Api Success",
                                "User called save family consultation success");
                        consultation_id = response.body().getConsultationId();
                        merchantKey = response.body().getKey();

                        int amount = mySharedPreferences.getInt("doc_consultation_amount", 0);
                        int charges = (15 * amount) / 100;
                        amount = amount + charges;


                        mPaymentParams = new PaymentParams();
                        mPaymentParams.setKey(merchantKey);
                        mPaymentParams.setAmount(response.body().getAmount());
                        mPaymentParams.setProductInfo(response.body().getProductinfo());
                        mPaymentParams.setFirstName(response.body().getFirstName());
                        mPaymentParams.setEmail(response.body().getEmail());
                        mPaymentParams.setTxnId(response.body().getTxnid());
                        mPaymentParams.setUdf1("");
                        mPaymentParams.setUdf2("");
                        mPaymentParams.setUdf3("");
                        mPaymentParams.setUdf4("");
                        mPaymentParams.setUdf5("");
                        mPaymentParams.setUserCredentials(response.body().getUserCredentials());
                        mPaymentParams.setSurl(response.body().getSurl());
                        mPaymentParams.setFurl(response.body().getFurl());

                        // Config Object
                        payuConfig = new PayuConfig();
                        payuConfig.setEnvironment(response.body().getEnv());


                        PayuHashes payuHashes = new PayuHashes();
                        payuHashes.setPaymentHash(response.body().getPaymentHash());
                        payuHashes.setVasForMobileSdkHash(response.body().getMobilesdk());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.body().getPaymentdetailmobilesdk());
                        payuHashes.setStoredCardsHash(response.body().getGetUserCardsHash());
                        payuHashes.setDeleteCardHash(response.body().getDeleteCardHash());
                        payuHashes.setEditCardHash(response.body().getEditCardHash());
                        payuHashes.setSaveCardHash(response.body().getSaveCardHash());

                        launchSdkUI(payuHashes);

                    } else {
                        sendAnalytics(TAG, "Call Save Family Consultation Api Failed",
                                "User called save family consultation failed");
                    }


                }

                @Override
                public void onFailure(Call<HashCodeResponseModel> call, Throwable t) {

                    // Hide the progress overlay and enable Continue again before handing the error
                    // to HandleAPIUtility.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);

                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Save Family Consultation Api Failed",
                            "User called save family consultation failed");
                }
            });
        } else {
            // Offline: show the no-internet layout, whose retry repeats this request.
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }


    /*
    *
    * call the pending consultation API, refreshing the token first if it has expired
    *
    */
    private void checkUserLoggedInRefreshToken() {
        // A new detector replaces the field on every check.
        mConnectionDetector = new ConnectionDetector(ActivityPaymentSummary.this);
        final LoginTracker loginTracker = new LoginTracker(
                ActivityPaymentSummary.this,
                mConnectionDetector, errorViews, true);
        // When no user is logged in neither request is sent.
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler runs on the main looper so the chosen save method, and the views it
                // touches, run on the UI thread once the refresh reports back; nothing is sent
                // when no refresh token was received.
                Handler refreshTokenHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (hitApiNo == 1) {
                                saveFamilyMemberConsultation();
                            } else if (hitApiNo == 2) {
                                saveSelfConsultation();
                            }

                        }
                    }
                };
                // The refresh result arrives later as a message to the handler above.
                loginTracker.getRefreshToken(refreshTokenHandler);
            } else {
                // With a valid token the request selected by hitApiNo is sent at once.
                if (hitApiNo == 1) {
                    saveFamilyMemberConsultation();
                } else if (hitApiNo == 2) {
                    saveSelfConsultation();
                }
            }
        }
    }

    /**
     * Each call builds a new analytics helper with this screen as content type and runs it on a
     * new cached thread pool, so logging happens off the UI thread; the fields are overwritten on
     * every call.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityPaymentSummary.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityPaymentSummary")
                .setContentDescription(contentDescription);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


    /**
     * Sets up test payment params and config.
     */
    public void navigateToBaseActivity() {

        merchantKey = "YOUR_MERCHANT_KEY";

        String userId = "test.user@mail.example";

        // The credentials string is the merchant key, a colon, then the user id.
        userCredentials = merchantKey + ":" + userId;

        // Creating Payment Params Object
        mPaymentParams = new PaymentParams();
        // Setting surl and furl
        mPaymentParams.setSurl(Urls.mImageBaseUrl + "/api/doctors/app/surl/");
        mPaymentParams.setFurl(Urls.mImageBaseUrl + "/api/doctors/app/furl/");

        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");

        // Config Object
        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(0);

    }

    /**
     * The PayU UI activity gets the config, params and hashes under these keys; request code 100
     * is the one onActivityResult checks, and payuConfig and mPaymentParams must already be set.
     */
    public void launchSdkUI(PayuHashes payuHashes) {
        Intent intent = new Intent(this, MyPaymentActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 100 are handled; a null data intent is treated as an
        // aborted transaction.
        if (requestCode == 100) {
            if (data != null) {
                Log.d(TAG, "onActivityResult: payment response received");
                Intent i = new Intent(this, PaymentStatsuActivity.class);
                // The raw PayU response is forwarded with the consultation id, doctor details and
                // patient data; the date of birth goes under the "age" key.
                i.putExtra("payment_response_data", data.getExtras().getString("payu_response"));
                i.putExtra(Utilities.CONSULTATION_ID, consultation_id);
                i.putExtra("consultation_type", mConsultationType);
                i.putExtra(Utilities.DOC_NAME, mdocName);
                i.putExtra(Utilities.DOC_ID, mdocID);
                i.putExtra(Utilities.DOC_U_ID, mdocUid);
                i.putExtra("gender", patientRequestPojo.getGender());
                i.putExtra("age", patientRequestPojo.getDob());
                i.putExtra("problem", extraNotes);

                i.putExtra("name", patientRequestPojo.getName());

                // The status screen is always started; on success finishAffinity then closes this
                // activity and the ones below it in the task, while on failure this screen stays
                // behind the status screen.
                startActivity(i);
                if (isSuccess(data.getExtras().getString("payu_response"))) {
                    finishAffinity();
                }

            } else {
                Toast.makeText(this, "Transaction Aborted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true for any parsable response whose status is not "failure", so
     * {"status":"success"} and {"status":"pending"} both give true; a missing status key or text
     * that is not JSON throws JSONException and gives false.
     */
    private boolean isSuccess(String data) {
        JSONObject object;
        boolean check;
        try {
            object = new JSONObject(data);
            if (object.getString("status").equals("failure")) {
                check = false;
            } else {
                check = true;
            }
        } catch (JSONException e) {
            check = false;
        }
        return check;
    }
}
