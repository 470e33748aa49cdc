/*
 * Collects a mobile number, asks the server to send an OTP for it, and opens
 * ActivityOTPVerification when the server reports success. onCreate reads the "Sign_Up_Mode"
 * extra, which picks the headings and the request. Mode 4 posts the number to the forgot-password
 * endpoint. Modes 1 to 3 post it with the stored access token to the change-mobile endpoint. Mode
 * 5 hides the input and hands the work to a ForgotPinVerifyOtpPresenter. A TextWatcher keeps
 * checkMobileNoField in step with the field, and each request records itself in hitApiNo so the
 * retry buttons on the shared errorViews array can run it again.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.MobilePojo;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.ForgotPinVerifyOtpPresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEnterMobileForOtpGenerate extends AppCompatActivity implements View.OnClickListener {

    private HandleAPIUtility handleAPIUtility;
    private ConnectionDetector mConnectionDetector;
    private CustomEditText mobileTV;
    /**
     * Mode read from the "Sign_Up_Mode" extra; only 1 to 5 have behaviour, and any other value
     * (including the default 0) leaves the default headings and makes a valid send click do
     * nothing.
     */
    private int mSignUpVia = 0;

    private CustomTextView mSocialSignUpHeading=null;
    /**
     * Number taken from the field at click time; the retry path reuses it, so a retry sends what
     * was typed when the button was pressed, not what the field holds now.
     */
    private String mobileno;
    private Toolbar toolbar;
    private SignUpApis api;
    private TextInputLayout mobilenoLayout;
    private CustomTextView SignupTV, SignupSubHeading;
    /**
     * True only while the field's last edit passed every check in validateInputFields; onClick
     * needs it, along with a length of at least 10, before any request is sent in modes 1 to 4.
     */
    private boolean checkMobileNoField;
    /**
     * Matches digits only; it also matches an empty string, which is why emptiness is checked on
     * its own first.
     */
    final String phoneNumberPattern = "^[0-9]*$";
    //ErrorViews: noInternet, slowInternet, serverError, noData, progress, error group

    private View[] errorViews = new View[6];
    private final String TAG = "ActivityEnterMobile";

    /**
     * Which request a retry button reruns: 1 is forgot password, 2 is the change-mobile request,
     * and 0 (nothing sent yet) makes checkAndHitFailurApi do nothing.
     */
    private int hitApiNo;
    private CustomTextView mActivityTitle;
    private MySharedPreferences mySharedPreferences;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Built only in mode 5 and null otherwise, so every call on it sits behind a mSignUpVia == 5
     * check.
     */
    private ForgotPinVerifyOtpPresenter forgotPinVerifyOtpHelper=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_enter_mobile);

        //initialising views
        inItViews();
        // Must follow inItViews, which fills errorViews and the views used in the switch below.
        initErrorViews();

        //Getting Handle API Instance
        handleAPIUtility = HandleAPIUtility.getInstance();
        mConnectionDetector = new ConnectionDetector(this);

        //Getiing Shared Preference Instance
        mySharedPreferences = new MySharedPreferences(this);


        //setting activity title
        mActivityTitle = (CustomTextView) findViewById(R.id.toolbar_text);
        // Set to the forgot-password string in every mode; the mode switch changes only the
        // heading views under the toolbar.
        mActivityTitle.setText(getResources().getString(R.string.forgotpassword));

        //getting sign up via value

        mSignUpVia = getIntent().getIntExtra("Sign_Up_Mode", 0);

        //checking sign up via and setting heading string
        switch (mSignUpVia) {
            case 1:
                mSocialSignUpHeading.setText(getString(R.string.facebook_mobile_register_txt));
                break;
            case 2:
                mSocialSignUpHeading.setText(getString(R.string.google_mmobile_register_txt));
                break;
            case 3:
                mSocialSignUpHeading.setText(getString(R.string.pleaseenterregisteredmobileno));
                break;
            case 4:
                mSocialSignUpHeading.setText(getString(R.string.forgotpassword));
                SignupSubHeading.setText(getString(R.string.sendyou6digitcode));
                SignupTV.setText(getString(R.string.proceed_string));
                break;

            case 5:
                mSocialSignUpHeading.setText(getString(R.string.forgot_pin_txt));
                String mobileNoStr = mySharedPreferences.getString("mobile_no");
                SignupSubHeading.setText(getString(R.string.sendyou6digitcode) + " " + mobileNoStr);
                SignupTV.setText(getString(R.string.send_otp_txt));
                // Mode 5 needs no typed input, so both the field and its layout are hidden and the
                // field check in onClick is skipped.
                mobileTV.setVisibility(View.GONE);
                mobilenoLayout.setVisibility(View.GONE);
                // The presenter receives the same errorViews array as this activity, so its
                // progress and error layouts are the ones shown here.
                forgotPinVerifyOtpHelper=new ForgotPinVerifyOtpPresenter.Builder().setContext(this).setErrorViews(errorViews).setOperationType(Utilities.OPERATION_SEND_OTP_TO_MOBILE).build();
                break;

        }

        //initiating helper for validtaing edittext fields
        validateInputFields();

        //initialising retrofit for api

        //Setting Retrofit OKHTTP Instance

        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        // Used by hitForgetPasswordApi; the change-mobile request builds its own SignUpApis from
        // the same Retrofit instance.
        api = retrofit.create(SignUpApis.class);


    }

    private void inItViews() {
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //checking onclick for toolbar navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mSocialSignUpHeading = (CustomTextView) findViewById(R.id.socialSignUpHeading);
        SignupSubHeading = (CustomTextView) findViewById(R.id.subHeading);
        mobileTV = (CustomEditText) findViewById(R.id.tv_mobilenumber);
        mobilenoLayout = (TextInputLayout) findViewById(R.id.layoutMobileNo);
        SignupTV = (CustomTextView) findViewById(R.id.signUpTxt);

        //setting onclick
        SignupTV.setOnClickListener(this);

        // Slots 0 to 3 hold the error layouts whose try-again buttons all route back to onClick
        // below.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);

        //setting onClick
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);


        //Showing the error group layout
        errorViews[5].setVisibility(View.VISIBLE);

    }

    private void initErrorViews() {
    }

    private void validateInputFields() {

        mobileTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Checks in order: not empty, no leading "0", digits only, at least 10 characters.
                // For example, "0987654321" fails at the second check, "98765" fails at the length
                // check, and "9876543210" passes. No upper length limit applies.
                if (editable.toString().length() != 0) {
                    if (!editable.toString().startsWith("0")) {
                        if (editable.toString().matches(phoneNumberPattern)) {
                            if (mobileTV.getText().toString().length() >= 10) {
                                mobilenoLayout.setError(null);
                                checkMobileNoField = true;
                            } else {
                                mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                                checkMobileNoField = false;
                            }

                        } else {
                            mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                            checkMobileNoField = false;
                        }
                    } else {
                        mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                        checkMobileNoField = false;
                    }
                } else {
                    mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                    checkMobileNoField = false;
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.signUpTxt:
                // Captured here and reused by the forgot-password and social requests and their
                // retries.
                mobileno = mobileTV.getText().toString();
                // Mode 5 goes straight to the presenter without reading the field or its validity
                // flag.
                if (mSignUpVia == 5) {
                    forgotPinVerifyOtpHelper.checkUserLoggedInRefreshToken();
                    //sending Firebase Analytics
                    sendAnalytics("ActivityEnterMobile", "Send mobile no to get OTP api", "User has come from medical records change pin and calling mobile no to get OTP api");
                } else if (mobileno.length() >= 10 && checkMobileNoField) {
                    if (mSignUpVia == 4) {

                        sendAnalytics("ActivityEnterMobile", "Call Forgot Password API", "User calling api forgot password. Come From Login Screen.");

                        hitForgetPasswordApi(mobileno);
                    } else if (mSignUpVia == 1 || mSignUpVia == 2 ||
                            mSignUpVia == 3) {

                        sendAnalytics("ActivityEnterMobile", "Call social enter mobile no to generate otp api", "User calling api to social enter mobile no to generate otp api");

                        hitSocialEnteredMobileforOtpGenerationApi();
                    }
                } else {
                    mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                    checkMobileNoField = false;
                }

                break;

            case R.id.try_again_button_internet:

                // Each retry hides only its own error layout and then reruns the same request,
                // either through the presenter in mode 5 or through the request recorded in
                // hitApiNo.
                errorViews[0].setVisibility(View.INVISIBLE);
                if (mSignUpVia == 5) {
                    forgotPinVerifyOtpHelper.sendUserMobileNumber();
                } else {
                    checkAndHitFailurApi();
                }

                break;


            case R.id.try_again_button_no_data:

                errorViews[3].setVisibility(View.INVISIBLE);
                if (mSignUpVia == 5) {
                    forgotPinVerifyOtpHelper.sendUserMobileNumber();
                } else {
                    checkAndHitFailurApi();
                }

                break;

            case R.id.try_again_button_server:

                errorViews[2].setVisibility(View.INVISIBLE);
                if (mSignUpVia == 5) {
                    forgotPinVerifyOtpHelper.sendUserMobileNumber();
                } else {
                    checkAndHitFailurApi();
                }

                break;

            case R.id.try_again_button_slownet:

                errorViews[1].setVisibility(View.INVISIBLE);
                if (mSignUpVia == 5) {
                    forgotPinVerifyOtpHelper.sendUserMobileNumber();
                } else {
                    checkAndHitFailurApi();
                }

                break;


        }
    }

    /**
     * Posts the number to the forgot-password endpoint and, on a successful body, opens OTP
     * verification with "come_from" set to "ForgotPassword". When offline it sends nothing and
     * shows the no-internet layout, whose retry button runs this again.
     */
    private void hitForgetPasswordApi( String mobileno) {

        MobilePojo mobilePojo = new MobilePojo();
        mobilePojo.setMobile(mobileno);
        // The call is built before the connectivity check but is only enqueued when online.
        Call<SuccessResponse> call = api.forgotPassword(mobilePojo);
        if (mConnectionDetector.isConnectingToInternet()) {

            // Slot 4 is the full-screen progress layout, shown until the callback hides it on
            // either outcome.
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(@NonNull Call<SuccessResponse> call, @NonNull Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Set in every outcome, including the offline branch, so any retry button
                    // reruns this request.
                    hitApiNo = 1;
                    // HTTP status codes fit in a short, so the cast keeps the value; isResponseOK
                    // decides from it and may itself show one of the error layouts.
                    short mresponsecode = (short) response.code();
                    if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {

                        if (response.body().getSuccess()) {

                            Intent intentRegistrationOtp = new Intent(ActivityEnterMobileForOtpGenerate.this, ActivityOTPVerification.class);
                            intentRegistrationOtp.putExtra("come_from", "ForgotPassword");
                            // Sends the field's current text rather than the mobileno argument; on
                            // a retry these can differ.
                            intentRegistrationOtp.putExtra("mobile_no", mobileTV.getText().toString());
                            startActivity(intentRegistrationOtp);
                            finish();

                            //sending Firebase Analytics
                            sendAnalytics("ActivityEnterMobile", "Call Forgot Password Api Success", "User called forgot password api successfully");

                        }
                        else
                        {
                            // The server answered but flagged failure, which is shown as an
                            // unregistered number; the field is cleared so the watcher marks it
                            // invalid before the next send.
                            mobileTV.setText("");
                            mobilenoLayout.setError("Number is not registered with us");

                            //sending Firebase Analytics
                            sendAnalytics("ActivityEnterMobile", "Call Forgot Password Api Failed", "User called forgot password api failed");
                        }

                    }
                }

                @Override
                public void onFailure(@NonNull Call<SuccessResponse> call, @NonNull Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    hitApiNo = 1;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Leaves choosing among the network and server error layouts to
                    // HandleAPIUtility.
                    handleAPIUtility.handleFailure((Exception) t, errorViews);

                    //sending Firebase Analytics
                    sendAnalytics("ActivityEnterMobile", "Call Forgot Password Api Failed", "User called forgot password api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 1;

        }
    }

    /**
     * Reruns whichever request last recorded itself, using the number saved at the last send
     * click.
     */
    private void checkAndHitFailurApi() {

        if (hitApiNo == 1) {
            hitForgetPasswordApi(mobileno);
        } else if (hitApiNo == 2) {
            hitSocialEnteredMobileforOtpGenerationApi();

        }
    }


    /* Hitting Api For Sending Mobile No. Hit Api And Start ActivityOTPVerification After Success */
    private void hitSocialEnteredMobileforOtpGenerationApi() {

        //Getting Retrofit Instance
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();

        String updatedMobileNo = mobileno;
        SignUpApis api = retrofit.create(SignUpApis.class);
        MobilePojo mobilePojo = new MobilePojo();
        mobilePojo.setMobile(updatedMobileNo);

        // Sends the stored access token with the number, so this request depends on a token
        // already saved in MySharedPreferences.
        Call<SuccessResponse> call = api.changeMobileNo(HandleAPIUtility.getAccesstoken(mySharedPreferences), mobilePojo);
        if (mConnectionDetector.isConnectingToInternet()) {

            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(@NonNull Call<SuccessResponse> call, @NonNull Response<SuccessResponse> response) {

                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Recorded as 2 in each outcome so a retry reruns this request rather than
                    // forgot password.
                    hitApiNo = 2;
                    short mresponsecode = (short) response.code();
                    // Uses isLoginResponseOK rather than isResponseOK. A 4xx status it rejects ends
                    // in the "Mobile Already Exist" branch below; other statuses show the server error.
                    if (handleAPIUtility.isLoginResponseOK(mresponsecode, errorViews)) {

                        if (response.body().getSuccess()) {


                            Intent intentLoginOtp = new Intent(ActivityEnterMobileForOtpGenerate.this, ActivityOTPVerification.class);
                            // The number is trimmed here only; the request body above used it
                            // untrimmed.
                            intentLoginOtp.putExtra("mobile_no", updatedMobileNo.trim());
                            intentLoginOtp.putExtra("come_from", "LoginActivity");

                            startActivity(intentLoginOtp);
                            // Cleared before finish so that, if this screen is shown again, the
                            // field does not keep the submitted number.
                            mobileTV.setText("");
                            finish();

                            //sending Firebase Analytics
                            sendAnalytics("ActivityEnterMobile", "Call social enter mobile to generate otp api Success", "User called social enter mobile to generate otp api successfully");

                        }
                        else
                        {
                            // On an unsuccessful body, the uniqueness flag decides the message:
                            // false shows the already-registered string, and true clears any error
                            // without further feedback.
                            if(!response.body().getIsMobileUnique())
                            {
                                mobilenoLayout.setError(getString(R.string.mobile_already_string));
                            }
                            else
                            {
                                mobilenoLayout.setError(null);
                            }


                            //sending Firebase Analytics
                            sendAnalytics("ActivityEnterMobile", "Call social enter mobile to generate otp api Failed", "User called social enter mobile to generate otp api failed");

                        }
                    } else if (mresponsecode >= 400 && mresponsecode < 500) {
                        mobileTV.setText("");
                        mobilenoLayout.setError("Mobile Already Exist");


                    }
                }

                @Override
                public void onFailure(@NonNull Call<SuccessResponse> call, @NonNull Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    hitApiNo = 2;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);

                    //sending Firebase Analytics
                    sendAnalytics("ActivityEnterMobile", "Call social enter mobile to generate otp api Failed", "User called social enter mobile to generate otp api failed");
                }
            });
        } else {
            hitApiNo = 2;
            errorViews[0].setVisibility(View.VISIBLE);

        }


    }

    /**
     * Expose the input view; the setter only swaps the reference used by onClick and the
     * callbacks.
     */
    public CustomEditText getMobileTV() {
        return mobileTV;
    }

    public void setMobileTV(CustomEditText mobileTV) {
        this.mobileTV = mobileTV;
    }


    /**
     * Each call creates a new cached thread pool and runs the built FirebaseAnalyticsHelper on it,
     * so logging never runs on the UI thread. Every event from this screen uses the custom event
     * "ForgotPassword" and this class name as the content type.
     */
    public void sendAnalytics(String itemName, String itemCotegory, String contentDecription)
    {

        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName).setItemCotegory(itemCotegory).setContentType("ActivityEnterMobileForOtpGenerate").setContentDescription(contentDecription).setCustomEvent("ForgotPassword");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
