/*
 * Takes a six-digit OTP typed by the user and verifies it against the server, choosing the request
 * from the intent that opened the screen, then opens onboarding or password reset on success. Two
 * intent values pick the path: the int come_from plus is_otp_verified send the medical-records
 * case to ForgotPinVerifyOtpPresenter, while the string come_from separates sign-up and login from
 * the other flows. The field hitApiNo records the request the user asked for;
 * checkUserLoggedInRefreshToken reads it to dispatch, refreshing the token first if needed, and
 * the try-again buttons reuse it. A 60-second timer hides the resend and get-a-call links, and
 * each tap on them restarts it.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Activities.walkthrough.AwesomeActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.GetaCallModel;
import com.torrolin.Models.loginsignupmodels.signup.MobilePojo;
import com.torrolin.Models.loginsignupmodels.signup.SendUidGetACall;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.loginsignupmodels.signup.VerifyForgotRequest;
import com.torrolin.Models.loginsignupmodels.signup.VerifyOtpPostPojo;
import com.torrolin.Models.loginsignupmodels.signup.VerifyOtpResponsePojo;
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

public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ActivityOTPVerification";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int SMS_READ_REQUEST_CODE = 0x1;

    private Toolbar toolbar;
    private EditText mPinHiddenEditText = null;
    private String mOtpString = "";
    /**
     * Six slots filled in inItViews: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the group holding the error layouts. The same array is handed to
     * HandleAPIUtility, LoginTracker and the presenter, so the index order must stay as it is.
     */
    private View[] errorViews = new View[6];
    private SignUpApis api = null;
    private ConnectionDetector mConnectionDetector = null;
    private HandleAPIUtility handleAPIUtility;
    private MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
    private String mobile_no;
    private CustomTextView mobilenoTV;
    /**
     * String form of the come_from extra, compared with "SignupActivity", "LoginActivity" and
     * "ForgotPassword". It stays null on the medical-records path, because that branch of onCreate
     * never reads it.
     */
    private String comefrom;
    /**
     * Request selector read by checkUserLoggedInRefreshToken: 1 verify registration OTP, 2 resend
     * OTP with token, 3 verify forgot-password OTP, 4 resend forgot-password OTP by mobile, 5 get
     * a call, 6 presenter verify. Each callback writes its own number back, so a later try-again
     * repeats the same request.
     */
    private int hitApiNo;
    /**
     * True while the trimmed OTP text has 1 to 6 characters; only the presenter branch of the done
     * click reads it.
     */
    private boolean isOtpEntered = false;
    private int mComeFrom = 0;
    private boolean mIsSuccess = false;
    private TextView changeNumberTV;
    private TextView countDownTV;
    private static CustomEditText mPinOtp;
    private CustomTextView mDidNotReceivedOtpTxt;
    private TextView mGetACallTV, mSlashTV;
    private boolean flagsuccess;
    /**
     * Integer form of the OTP for the presenter. If parsing fails it keeps its previous value,
     * which is 0 until a parse succeeds.
     */
    private int optNumber;
    private TextView resendTV;
    private CountDownTimer countDownTimer;
    private CustomTextView headingTV, subheadingTV;
    private TextInputLayout otpLayout;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private static ActivityOTPVerification inst;
    private ForgotPinVerifyOtpPresenter forgotPinVerifyOtpHelper = null;

    @Override
    protected void onStart() {
        super.onStart();
        // The running instance is stored in the static field each time the screen becomes visible.
        inst = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_otp);
        // init must run before inItViews, because inItViews attaches the text watcher to the field
        // that init looks up.
        init();
        inItViews();

        if(getIntent()!=null){
            // The same key is read as an int here and as a String below. Bundle returns the
            // default when the stored type differs, so come_from="LoginActivity" gives mComeFrom 0
            // here and comefrom "LoginActivity" in the else branch.
            mComeFrom = getIntent().getIntExtra("come_from",0);
            mIsSuccess = getIntent().getBooleanExtra("is_otp_verified",false);
            /*when the screen is opened from medical records (come_from 6) with the OTP already
             * sent to the registered mobile number, the mobile number is read from shared
             * preferences and not from the bundle*/
            if(mComeFrom==Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                mobile_no = mySharedPreferences.getString("mobile_no");
                mobilenoTV.setVisibility(View.GONE);
                /*sending analytics for the opening of the screen */
                sendAnalytics("ActivityOTPVerification","Open ActivityOTPVerification","User has come from medical records and opens ActivityOTPVerification");
                startCounter();
            }else {
                // On this path the intent must carry extras; getExtras() is dereferenced without a
                // check.
                mobile_no = getIntent().getExtras().getString("mobile_no");
                comefrom = getIntent().getExtras().getString("come_from");
                /*sending analytics for the opening of the screen*/
                sendAnalytics("ActivityOTPVerification","Open ActivityOTPVerification","User has come from change password / forgot password / social login and opens ActivityOTPVerification");
                startCounter();
            }
        }

        // The API and the connection detector are created after the intent is read but before any
        // click can reach the request methods that use them.
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        api = retrofit.create(SignUpApis.class);
        mConnectionDetector = new ConnectionDetector(this);

        // On any path other than COME_FROM_ENTER_MOBILE this needs comefrom to be non-null.
        setheadingSubheading();
        // Formats the number with a fixed country prefix, for example "12345" becomes "+91-12345
        // ". The text is still set when the view is hidden on the medical-records path.
        mobilenoTV.setText("+" + "91" + "-" + mobile_no + " ");

        // Runs after mComeFrom is known, because the link text and its spans depend on it.
        createClickableToSendAgainOTP();


    }

    private void init() {
        mPinOtp = (CustomEditText) findViewById(R.id.et_otp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only SMS_READ_REQUEST_CODE is handled. A grant shows a toast; an empty or denied result
        // is only logged.
        switch (requestCode) {

            case SMS_READ_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    HandleAPIUtility.showToast(getApplicationContext(),"Contact Permission is Granted");

                } else {

                    Log.i("Permission","Contact permission was NOT granted.");
                    return;
                }
            }
        }

    }

    /**
     * Picks the subheading. Sign-up and login also hide the change-number link, which the timer's
     * onFinish shows again for those two flows.
     */
    private void setheadingSubheading() {
        if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE){
            subheadingTV.setText(getResources().getString(R.string.pleaseenterotp));
        }else{
            if (comefrom.equals("SignupActivity") ||comefrom.equals("LoginActivity")) {
                subheadingTV.setText(getResources().getString(R.string.enter_otp_msg_txt));
                changeNumberTV.setVisibility(View.GONE);
            }
            else{
                subheadingTV.setText(getResources().getString(R.string.pleaseenterotp));

            }
        }
    }

    private void inItViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only finishes this screen, so it skips the launcher jump done in
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDidNotReceivedOtpTxt = (CustomTextView) findViewById(R.id.didNotReceivedOtpTxt);
        changeNumberTV = (TextView) findViewById(R.id.tv_changenumber);
        changeNumberTV.setOnClickListener(this);
        countDownTV = (CustomTextView) findViewById(R.id.countDownTimer);
        resendTV = (TextView) findViewById(R.id.reSendOtpTxt);
        mobilenoTV = (CustomTextView) findViewById(R.id.tv_mobilenumber);
        headingTV = (CustomTextView) findViewById(R.id.tv_heading);
        subheadingTV = (CustomTextView) findViewById(R.id.tv_subheading);
        otpLayout = (TextInputLayout) findViewById(R.id.otpLayout);
        findViewById(R.id.doneTxt).setOnClickListener(this);
        mPinOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The raw length is checked here, so the error stays after the first character and
                // clears on the second.
                if (editable.toString().length() > 1) {
                    otpLayout.setError(null);
                }
                int length = editable.toString().trim().length();
                // Whitespace is trimmed here, while the done click tests the untrimmed length for
                // exactly 6.
                if (length >= 1 && length <= 6) {
                    isOtpEntered = true;
                } else {
                    isOtpEntered = false;
                }
            }
        });

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // Slot 4 is the progress overlay; each request method shows it before enqueueing and hides
        // it in both callbacks.
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout); /* Progress bar View */
        errorViews[5] = findViewById(R.id.error_group_layout); /* Error layout all groups */
        // The group container stays visible, and its children are shown or hidden one by one by
        // the API helpers.
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }

    private void startCounter() {
        // Counts 60 seconds in one-second ticks. Each start creates a new timer object in the
        // field.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the fraction, for example 59400 ms remaining shows
                // "59s.".
                countDownTV.setText("To resend OTP wait till " + l / 1000 + "s.");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the resend links appear. The change-number link comes
                // back only for the sign-up and login flows, where setheadingSubheading hid it.
                // comefrom is checked for null before it is read.
                countDownTV.setVisibility(View.GONE);
                resendTV.setVisibility(View.VISIBLE);
                // On the medical-records path with a prior success comefrom is null, so the link
                // is never shown there.
                if((mComeFrom != Utilities.COME_FROM_ENTER_MOBILE || !mIsSuccess) && comefrom != null){
                    if (comefrom.equals("SignupActivity") ||comefrom.equals("LoginActivity"))
                        changeNumberTV.setVisibility(View.VISIBLE);
                }

            }
        };
        countDownTimer.start();
    }

    private void createClickableToSendAgainOTP() {
        // Builds the resend text: first part in black, then a clickable resend span, and for every
        // flow except COME_FROM_ENTER_MOBILE also " / " followed by a clickable get-a-call part.
        SpannableStringBuilder mSpannedString = new SpannableStringBuilder();
        String mP1String = null, mP2String = null, mP3String = null, mP4String = null;
        if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE){
            mP1String = getResources().getString(R.string.did_not_received_otp_txt_first)+"  ";
            mP2String = getResources().getString(R.string.did_not_received_otp_txt_second);
        }else{
            mP1String = getResources().getString(R.string.did_not_received_otp_txt_first)+"  ";
            mP2String = getResources().getString(R.string.did_not_received_otp_txt_second);
            mP1String = getResources().getString(R.string.did_not_received_otp_txt_first)+"  ";
            mP2String = getResources().getString(R.string.did_not_received_otp_txt_second);
            mP3String = " "+ getResources().getString(R.string.slash_string)+" ";
            mP4String = getResources().getString(R.string.get_a_call_string);


        }
        mSpannedString.append(mP1String);
        mSpannedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ActivityOTPVerification.this, R.color.text_heading_color_black)), 0, mSpannedString.length(), 0);
        // The start index is captured before each append, so each span covers only the text just
        // added.
        int mStartIndex = mSpannedString.length();
        mSpannedString.append(mP2String);
        mSpannedString.setSpan(new MyClickableSpan(mP2String), mStartIndex, mSpannedString.length(), 0);
        mStartIndex = mSpannedString.length();

        if(mComeFrom != Utilities.COME_FROM_ENTER_MOBILE) {
            mSpannedString.append(mP3String);
            // The get-a-call span starts after the slash, so tapping the slash triggers neither
            // action.
            mStartIndex = mSpannedString.length();
            mSpannedString.append(mP4String);
        }
        // In the COME_FROM_ENTER_MOBILE flow nothing was appended since mStartIndex was set, so
        // this span covers zero characters and no get-a-call link appears.
        mSpannedString.setSpan(new MyClickableSpanGetacall(mP4String), mStartIndex, mSpannedString.length(), 0);
        // A transparent highlight stops the tapped span from being tinted; LinkMovementMethod is
        // what routes taps to the ClickableSpans.
        resendTV.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        resendTV.setMovementMethod(LinkMovementMethod.getInstance());
        resendTV.setText(mSpannedString);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.doneTxt:
                mOtpString = mPinOtp.getText().toString();

                // Any length other than six gets the toast, so four digits or an empty field are
                // both refused here.
                if (mOtpString.length() == 6) {

                    // This branch tests only mComeFrom and isOtpEntered, not mIsSuccess; every
                    // other flow dereferences comefrom below.
                    if (mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && isOtpEntered) {
                    /*if the user has come from medical records (come_from 6) and an OTP is
                    * entered, call the api to verify the otp sent on registered
                    * mobile number to reset the pin */
                        hitApiNo = 6;
                        try{
                            // Leading zeros are lost, so "012345" becomes 12345. Non-numeric text
                            // is caught and logged, and optNumber keeps its old value.
                            optNumber = Integer.valueOf(mOtpString);
                        }catch (Exception e){
                            Log.e(TAG, "onClick: -->> Exception  -->> "+e.getMessage() );
                        }

                        // A new presenter is built on every submit. The try-again handlers later
                        // ask it for its operation type to decide what to replay.
                        forgotPinVerifyOtpHelper = new ForgotPinVerifyOtpPresenter.Builder()
                                .setContext(this)
                                .setErrorViews(errorViews)
                                .setOtpNumber(optNumber)
                                .setOperationType(Utilities.OPERATION_VERIFY_OTP_TO_MOBILE).build();



                        forgotPinVerifyOtpHelper.checkUserLoggedInRefreshToken();
                        sendAnalytics("ActivityOTPVerification","Verify OTP","User has come from medical records calling api to verify OTP to reset PIN");

                    }else{
                        if (comefrom.equals("SignupActivity") ||comefrom.equals("LoginActivity")) {
                            // Sign-up and login verify with the stored access token (1); other
                            // flows verify by mobile and OTP (3).
                            hitApiNo = 1;
                            checkUserLoggedInRefreshToken();
                        } else {
                            hitApiNo = 3;
                            checkUserLoggedInRefreshToken();
                        }
                    }


                } else {
                    HandleAPIUtility.showToast(this, "field can't be blanked");
                }
                break;
            case R.id.try_again_button_internet:
                // Every try-again button follows the same pattern. On the medical-records path it
                // replays the presenter's last operation, which requires a presenter built by an
                // earlier done or resend tap. Otherwise it reruns dispatch with the current
                // hitApiNo.
                errorViews[0].setVisibility(View.INVISIBLE);
                if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                    switch (forgotPinVerifyOtpHelper.getOperationType()){
                        case Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendUserMobileNumber();
                            break;
                        case Utilities.OPERATION_VERIFY_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                            break;

                        default:
                            break;
                    }
                }else {
                    checkUserLoggedInRefreshToken();
                }
                break;
            case R.id.try_again_button_no_data:
                // Same replay logic as the no-internet button, for the no-data layout.
                errorViews[3].setVisibility(View.INVISIBLE);
                if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                    switch (forgotPinVerifyOtpHelper.getOperationType()){
                        case Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendUserMobileNumber();
                            break;
                        case Utilities.OPERATION_VERIFY_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                            break;

                        default:
                            break;
                    }
                }else {
                    checkUserLoggedInRefreshToken();
                }
                break;
            case R.id.try_again_button_server:
                // Same replay logic, for the server-error layout.
                errorViews[2].setVisibility(View.INVISIBLE);
                if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                    switch (forgotPinVerifyOtpHelper.getOperationType()){
                        case Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendUserMobileNumber();
                            break;
                        case Utilities.OPERATION_VERIFY_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                            break;

                        default:
                            break;
                    }
                }else {
                    checkUserLoggedInRefreshToken();
                }
                break;
            case R.id.try_again_button_slownet:
                // Same replay logic, for the slow-internet layout.
                errorViews[1].setVisibility(View.INVISIBLE);
                if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                    switch (forgotPinVerifyOtpHelper.getOperationType()){
                        case Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendUserMobileNumber();
                            break;
                        case Utilities.OPERATION_VERIFY_OTP_TO_MOBILE:
                            forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                            break;

                        default:
                            break;
                    }
                }else {
                    checkUserLoggedInRefreshToken();
                }
                break;
            case R.id.tv_changenumber:
                Intent intent = new Intent(ActivityOTPVerification.this, ChangeMobileActivity.class);
                // Passes the number currently shown so the next screen can start from it.
                intent.putExtra("mobile_no", mobile_no);
                startActivity(intent);
                break;
        }
    }


    /**
     * Sends the OTP with the stored access token. While the request is in flight the done button
     * is disabled and the progress overlay is shown.
     */
    private void postOtpToVerifyRegistration(String mOtpString) {
        if (mOtpString != null) {
            VerifyOtpPostPojo postPojo = new VerifyOtpPostPojo();
            postPojo.setOtp(mOtpString);
            if (mConnectionDetector.isInternetConnected()) {
                enableDisable(false);
                errorViews[4].setVisibility(View.VISIBLE);
                Call<VerifyOtpResponsePojo> call = api.verifyOtp(HandleAPIUtility.getAccesstoken(mySharedPreferences), postPojo);
                call.enqueue(new Callback<VerifyOtpResponsePojo>() {
                    @Override
                    public void onResponse(Call<VerifyOtpResponsePojo> call, Response<VerifyOtpResponsePojo> response) {
                        errorViews[4].setVisibility(View.INVISIBLE);
                        hitApiNo = 1;
                        enableDisable(true);
                        // HTTP status codes fit in a short, so the cast keeps the value.
                        // isResponseOK shows the matching error view itself when it returns false.
                        short mresponsecode = (short) response.code();
                        if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {
                            try {
                                boolean success = response.body().getSuccess();
                                // A true flag finishes registration. A false flag shows the
                                // mismatch error on the field and empties it so the user can
                                // retype.
                                if (success) {
                                    startOnBoading();
                                } else {
                                    otpLayout.setError(getString(R.string.otp_does_not_matches_string));
                                    clearAllFields();
                                }
                            } catch (Exception e) {

                            }

                            sendAnalytics("ActivityOTPVerification","Verify OTP for api Success","User has come from change password / forgot password / social login and calling Verify OTP for  successfully");

                        }else{

                            sendAnalytics("ActivityOTPVerification","Verify OTP for registration api Failed","User has come from change password / forgot password / social login and calling verify OTP for registration failed");
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifyOtpResponsePojo> call, Throwable t) {
                        hitApiNo = 1;
                        enableDisable(true);
                        errorViews[4].setVisibility(View.INVISIBLE);
                        handleAPIUtility.handleFailure((Exception) t, errorViews);

                        sendAnalytics("ActivityOTPVerification","Verify OTP for registration api Failed","User has come from change password / forgot password / social login and calling verify OTP for registration failed");

                    }
                });
            } else {
                // With no connection nothing is sent. The no-internet layout appears and hitApiNo
                // stays 1, so its try-again button repeats this call.
                errorViews[0].setVisibility(View.VISIBLE);
                hitApiNo = 1;
            }
        }
    }

    private void clearAllFields() {
        mPinOtp.setText("");
    }

    /**
     * Verifies the forgot-password OTP by posting the mobile number and the OTP, with no token
     * header.
     */
    private void postOtpToVerifyForgot(String mOtpString) {
        if (mOtpString != null) {
            VerifyForgotRequest verifyForgotRequest = new VerifyForgotRequest(mobile_no,mOtpString);
            if (mConnectionDetector.isInternetConnected()) {
                enableDisable(false);
                errorViews[4].setVisibility(View.VISIBLE);
                Call<SuccessResponse> call = api.verifyForgotOtp(verifyForgotRequest);
                call.enqueue(new Callback<SuccessResponse>() {
                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        errorViews[4].setVisibility(View.INVISIBLE);
                        hitApiNo = 3;
                        enableDisable(true);
                        short mresponsecode = (short) response.code();
                        if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {
                            try {
                                boolean success = response.body().getSuccess();

                                if (success) {
                                    // On success the verified flag and the returned access token
                                    // are saved before ResetPasswordActivity opens, so that screen
                                    // can authenticate with the new token.
                                    mySharedPreferences.putBoolean("is_otp_verified", true);
                                    addResponseToSharedPreference(response.body());
                                    startActivity(new Intent(ActivityOTPVerification.this, ResetPasswordActivity.class));
                                    finish();
                                } else {
                                    otpLayout.setError(getString(R.string.otp_does_not_matches_string));
                                    clearAllFields();
                                }

                            } catch (Exception e) {

                            }

                            sendAnalytics("ActivityOTPVerification","Post OTP for forgot password api Success","User has come from change password / forgot password / social login and calling post OTP for forgot password api success");

                        }else{

                            sendAnalytics("ActivityOTPVerification","Post OTP for forgot password api Failed","User has come from change password / forgot password / social login and calling post OTP for forgot password api failed");

                        }
                    }

                    @Override
                    public void onFailure(Call<SuccessResponse> call, Throwable t) {

                        hitApiNo = 3;
                        enableDisable(true);
                        errorViews[4].setVisibility(View.INVISIBLE);
                        handleAPIUtility.handleFailure((Exception) t, errorViews);

                        sendAnalytics("ActivityOTPVerification","Post OTP for forgot password api Failed","User has come from change password / forgot password / social login and calling post OTP for forgot password api failed");

                    }
                });

            } else {
                errorViews[0].setVisibility(View.VISIBLE);
                hitApiNo = 3;
            }
        }
    }

    private void addResponseToSharedPreference(SuccessResponse signUpResponsePojo) {
        // Overwrites any earlier token with the one the verify response returned.
        mySharedPreferences.putString("access_token", signUpResponsePojo.getAccessToken());
    }

    private void rePostOtp() {
        // The call object is built before the connectivity check, but it is enqueued only when a
        // connection exists.
        String accessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<SuccessResponse> call = api.reSendOtp(accessToken);
        if (mConnectionDetector.isInternetConnected()) {
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.GONE);
                    hitApiNo = 2;
                    short mresponsecode = (short) response.code();
                    if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {
                        try {
                            // Only the success flag is recorded; no other screen state changes on
                            // a resend response apart from the error views.
                            flagsuccess = response.body().getSuccess();

                        } catch (Exception e) {
                            Log.e(TAG, "rePostOtp -->> onResponse: -->> Exception -->> " + e.getMessage());
                        }

                        sendAnalytics("ActivityOTPVerification","Repost OTP api Success","User has come from change password / forgot password / social login and calling repost OTP api success");
                    }else{
                        sendAnalytics("ActivityOTPVerification","Repost OTP api Failed","User has come from change password / forgot password / social login and calling repost OTP api failed");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    hitApiNo = 2;
                    errorViews[4].setVisibility(View.GONE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("ActivityOTPVerification","Repost OTP api Failed","User has come from change password / forgot password / social login and calling repost OTP api failed");

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 2;
        }
    }

    private void startOnBoading() {

        // The verified flag is stored before leaving. finish removes this screen, so back from
        // onboarding does not return to it.
        mySharedPreferences.putBoolean("is_otp_verified", true);
        startActivity(new Intent(ActivityOTPVerification.this, AwesomeActivity.class));
        finish();
    }

    private void enableDisable(boolean check) {
        // Blocks repeated submits while a verify request is pending; each verify callback
        // re-enables the button.
        findViewById(R.id.doneTxt).setEnabled(check);
    }

    private void hitRepostForForgotPassword(String mobileno) {
        MobilePojo mobilePojo = new MobilePojo();
        mobilePojo.setMobile(mobileno);
        // Resends the forgot-password OTP by mobile number. Connectivity here is tested with
        // isConnectingToInternet rather than isInternetConnected.
        Call<SuccessResponse> call = api.forgotPassword(mobilePojo);
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    hitApiNo = 4;
                    short mresponsecode = (short) response.code();
                    if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {
                        try {
                            flagsuccess = response.body().getSuccess();

                        } catch (Exception e) {
                            Log.e(TAG, "rePostOtp -->> onResponse: -->> Exception -->> " + e.getMessage());
                        }

                        if (flagsuccess) {

                        }

                        sendAnalytics("ActivityOTPVerification","Call repost OTP for forgot password api Success","User has come from change password / forgot password / social login and calling Call repost OTP for forgot password api success");
                    }else{


                        sendAnalytics("ActivityOTPVerification","Call repost OTP for forgot password api Failed","User has come from change password / forgot password / social login and calling Call repost OTP for forgot password api failed");

                    }

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    hitApiNo = 4;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("ActivityOTPVerification","Call repost OTP for forgot password api Failed","User has come from change password / forgot password / social login and calling Call repost OTP for forgot password api failed");

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 4;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the HOME intent then brings up the launcher, so back leaves
        // the app instead of returning to the previous screen.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Dispatches on hitApiNo. If the user is logged in with an expired token, dispatch waits for
     * the refresh handler; otherwise it happens right away.
     */
    private void checkUserLoggedInRefreshToken(){
    /* this method will check whether the old token is expired or not, if expired than will
         * get the refresh token and than will call the api*/
        mConnectionDetector = new ConnectionDetector(this);
        // A new tracker is made per call and given errorViews, so a failed refresh can show the
        // same error layouts.
        final LoginTracker loginTracker = new LoginTracker(this,mConnectionDetector,errorViews,true);
        if(loginTracker.isUserLoggedIn()){
            if(loginTracker.isTokenExpired()){
                // The handler is bound to the main looper, so the dispatch and its view updates
                // run on the UI thread whatever thread posts the message.
                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the refresh did not produce a token, no request is sent.
                        if(loginTracker.isRefTokenReceived()){
                            if(hitApiNo==1) {
                                postOtpToVerifyRegistration(mOtpString);
                            }

                            else if(hitApiNo==2) {

                                rePostOtp();
                            }
                            else if(hitApiNo==3)
                            {
                                postOtpToVerifyForgot(mOtpString);
                            }
                            else if(hitApiNo == 4){
                                hitRepostForForgotPassword(mobile_no);
                            } else if(hitApiNo==5){
                                HitGetACallApi();
                            } else if(hitApiNo == 6){
                                try{
                                    // An empty OTP only shows a toast asking for the code sent to
                                    // the mobile.
                                    if(mOtpString!=null && !mOtpString.equals("")){
                                        forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                                    }else{
                                        Toast.makeText(getBaseContext(), R.string.enter_otp_sent_to_mobile_txt, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (NumberFormatException e){
                                    Log.e(TAG, "handleMessage: -->> NumberFormatException -->> "+e.getMessage() );
                                }catch (NullPointerException e){
                                    Log.e(TAG, "handleMessage: -->> NullPointerException -->> "+e.getMessage() );
                                }catch (Exception e){
                                    Log.e(TAG, "handleMessage: -->> Exception -->> "+e.getMessage() );
                                }
                            }
                        }
                    }
                };
               /* Start the network call getting the new refresh token once the response
                * is received that means the old refresh token has been replaced with new
                * refresh token which means the user is now logged in*/
                loginTracker.getRefreshToken(handler);
            }else{
               /* calling the appropriate api based on the user action*/
                if(hitApiNo==1) {
                    postOtpToVerifyRegistration(mOtpString);
                }

                else if(hitApiNo==2) {

                    rePostOtp();
                }
                else if(hitApiNo==3)
                {
                    postOtpToVerifyForgot(mOtpString);
                }
                else if(hitApiNo == 4){
                    hitRepostForForgotPassword(mobile_no);
                } else if(hitApiNo==5){
                    HitGetACallApi();
                } else if(hitApiNo == 6){
                    try{
                        if(mOtpString!=null && !mOtpString.equals("")){
                            forgotPinVerifyOtpHelper.sendOtptoVerify(optNumber);
                        }else{
                            Toast.makeText(getBaseContext(), R.string.enter_otp_sent_to_mobile_txt, Toast.LENGTH_SHORT).show();
                        }
                    }catch (NumberFormatException e){
                        Log.e(TAG, "handleMessage: -->> NumberFormatException -->> "+e.getMessage() );
                    }catch (NullPointerException e){
                        Log.e(TAG, "handleMessage: -->> NullPointerException -->> "+e.getMessage() );
                    }catch (Exception e){
                        Log.e(TAG, "handleMessage: -->> Exception -->> "+e.getMessage() );
                    }
                }
            }
        }else {
        /* calling the appropriate api based on the user action*/
            if(hitApiNo==1) {
                postOtpToVerifyRegistration(mOtpString);
            }

            else if(hitApiNo==2) {

                rePostOtp();
            }
            else if(hitApiNo==3)
            {
                postOtpToVerifyForgot(mOtpString);
            }
            else if(hitApiNo == 4){
                hitRepostForForgotPassword(mobile_no);
            } else if(hitApiNo==5){
                HitGetACallApi();
            } else if(hitApiNo == 6){
                    // Unlike the other two branches, this one parses mOtpString directly instead
                    // of using optNumber.
                    forgotPinVerifyOtpHelper.sendOtptoVerify(Integer.parseInt(mOtpString));

            }
        }

    }


    private void HitGetACallApi() {
        // Sets 5 itself, so retries after a failed call repeat the get-a-call request.
        hitApiNo = 5;
        String mapiName = null,access_token = null,mMobileNo = null;
        // For any flow other than ForgotPassword, "otpviacall" is called with the bearer token and
        // a null mobile. ForgotPassword uses "resendOTPviaCall" with the mobile number and a null
        // token. Reading comefrom here requires it to be non-null.
        if(!comefrom.equals("ForgotPassword")) {
            mapiName = "otpviacall";
            access_token = "Bearer "+ mySharedPreferences.getString("access_token");
        }
        else {
            mapiName = "resendOTPviaCall";
            mMobileNo = mobile_no;

        }

        Call<GetaCallModel> getACall = api.postGetaCallApi(mapiName,access_token,new SendUidGetACall(mMobileNo));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            getACall.enqueue(new Callback<GetaCallModel>() {
                @Override
                public void onResponse(Call<GetaCallModel> call, Response<GetaCallModel> response) {
                    // If reading the code throws, 0 is passed to isResponseOK instead.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (handleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                        GetaCallModel responseBody = response.body();
                        // The server's message is shown as a long toast; nothing else on screen
                        // changes.
                        Toast.makeText(ActivityOTPVerification.this, responseBody.getMessage(), Toast.LENGTH_LONG).show();

                        sendAnalytics("ActivityOTPVerification","Call phone call api Success","User has come from change password / forgot password / social login and calling phone call api successfully");
                    }else{
                            sendAnalytics("ActivityOTPVerification","Call phone call api Failed","User has come from change password / forgot password / social login and calling phone call api failed");
                        }
                }

                @Override
                public void onFailure(Call<GetaCallModel> call, Throwable t) {
                    // Only the message is carried over, so handleFailure receives a plain
                    // Exception rather than the original throwable type.
                    handleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);

                    sendAnalytics("ActivityOTPVerification","Call phone call api Failed","User has come from change password / forgot password / social login and calling phone call api failed");

                }
            });

        } else {
            // Offline: the group and the no-internet layout are shown and hitApiNo stays 5 for the
            // try-again button.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Resend link. The constructor argument is not stored; the span behaves the same whatever text
     * it was given.
     */
    class MyClickableSpan extends ClickableSpan {
        public MyClickableSpan(String text) {
            super();
        }

        @Override
        public void onClick(View widget) {

            // Picks the resend route. The medical-records path with a prior success goes through
            // the presenter; flows other than sign-up and login resend by mobile (4); sign-up and
            // login resend with the token (2).
            if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){

                forgotPinVerifyOtpHelper = new ForgotPinVerifyOtpPresenter.Builder()
                        .setContext(ActivityOTPVerification.this)
                        .setErrorViews(errorViews)
                        .setOtpNumber(optNumber)
                        .setOperationType(Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE).build();

                forgotPinVerifyOtpHelper.checkUserLoggedInRefreshToken();
                sendAnalytics("ActivityOTPVerification","Call send again OTP api","User has come from medical records and calling send again OTP api");
            }else if(!comefrom.equals("SignupActivity") && !comefrom.equals("LoginActivity")) {
                hitApiNo = 4;
                checkUserLoggedInRefreshToken();
                sendAnalytics("ActivityOTPVerification","Call send again OTP api","User has come from change password / forgot password / social login and calling send again OTP api");
            }
            else {
                hitApiNo = 2;
                checkUserLoggedInRefreshToken();

                sendAnalytics("ActivityOTPVerification","Call send again OTP api","User has come from change password / forgot password / social login and calling send again OTP api");

            }
            // Whichever route ran, the links are hidden and the countdown shown until the new
            // timer's onFinish brings them back.
            resendTV.setVisibility(View.GONE);
            changeNumberTV.setVisibility(View.GONE);
            countDownTV.setVisibility(View.VISIBLE);
            // The timer restarts in every case except COME_FROM_ENTER_MOBILE without a prior
            // success.
            if(mComeFrom != Utilities.COME_FROM_ENTER_MOBILE){
                startCounter();
            }else if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                startCounter();
            }

        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Draws link text in blue without an underline; both span classes share this style.
            textPaint.setUnderlineText(false);
            textPaint.setColor(ContextCompat.getColor(ActivityOTPVerification.this, R.color.text_blue_color));
        }
    }


    /**
     * Get-a-call link; like the resend span, it ignores its constructor argument.
     */
    class MyClickableSpanGetacall extends ClickableSpan {

        public MyClickableSpanGetacall(String text) {
            super();
        }

        @Override
        public void onClick(View widget) {
            // The links are hidden and the timer restarted before the null check, so this happens
            // even when comefrom is null and no call is requested.
            resendTV.setVisibility(View.GONE);
            changeNumberTV.setVisibility(View.GONE);
            countDownTV.setVisibility(View.VISIBLE);
            startCounter();

            // Every branch requests 5 and runs the same dispatch; they differ only in whether an
            // analytics event is sent.
            if (comefrom != null) {
                if (comefrom.equals("ForgotPassword")) {
                    hitApiNo = 5;
                    checkUserLoggedInRefreshToken();
                    sendAnalytics("ActivityOTPVerification","Call phone call api","User has come from change password / forgot password / social login and calling phone call api");

                }  else if(mComeFrom == Utilities.COME_FROM_ENTER_MOBILE && mIsSuccess){
                    /* when the user has come from medical records with the OTP already sent,
                    * the flow will come into this block and will call the get a call api
                    * without sending an analytics event*/
                    hitApiNo = 5;
                    checkUserLoggedInRefreshToken();

                } else {
                    hitApiNo = 5;
                    checkUserLoggedInRefreshToken();
                    sendAnalytics("ActivityOTPVerification","Call phone call api","User has come from change password / forgot password / social login and calling phone call api");

                }
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
            textPaint.setColor(ContextCompat.getColor(ActivityOTPVerification.this, R.color.text_blue_color));
        }
    }




    /**
     * Chooses the custom event "SignUpOtpVerfication" when comefrom is SignupActivity and
     * "ForgotPassword" otherwise, then runs the built helper on a newly created cached thread
     * pool, off the UI thread.
     */
    public void sendAnalytics(String itemName , String itemCotegory,String contentDescription){
        try {
            // When comefrom is null, as on the medical-records path, equals throws and the outer
            // catch drops the event without sending it.
            if (comefrom.equals("SignupActivity")) {
                try {
                    executorService = Executors.newCachedThreadPool();
                    firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().
                            setContext(this).setItemName(itemName)
                            .setItemCotegory(itemCotegory)
                            .setContentType("ActivityOTPVerification")
                            .setContentDescription(contentDescription)
                            .setCustomEvent("SignUpOtpVerfication");

                    // build() yields the task handed to the executor; each call replaces both the
                    // builder field and the executor field.
                    executorService.execute(firebaseAnalyticsHelperBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                try {
                    executorService = Executors.newCachedThreadPool();
                    firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().
                            setContext(this).setItemName(itemName)
                            .setItemCotegory(itemCotegory)
                            .setContentType("ActivityOTPVerification")
                            .setContentDescription(contentDescription)
                            .setCustomEvent("ForgotPassword");

                    executorService.execute(firebaseAnalyticsHelperBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){

        }
    }
}
