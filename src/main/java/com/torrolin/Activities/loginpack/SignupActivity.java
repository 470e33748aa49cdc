/*
 * Runs the sign-up screen, which offers three routes: a local form with name, email, password and
 * mobile, a Facebook login, and a Google sign-in. Text watchers check each field as it changes and
 * record the result in checkFields. checkFieldsFunction then enables or disables the submit text
 * from those flags and from the email and mobile error texts. The mobile and email values are also
 * checked against the server for existing accounts, and an existing admin or doctor account brings
 * up a dialog that leads to login. Each route posts to SignUpApis through Retrofit, stores the
 * returned profile and tokens in shared preferences, and opens the OTP, onboarding or home screen,
 * while errorViews and hitApiNo let the try-again buttons repeat the last route.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.AwesomeActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.AlreadyRegisterDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.InputFieldValidator;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.EmailExist;
import com.torrolin.Models.loginsignupmodels.signup.EmailPojo;
import com.torrolin.Models.loginsignupmodels.signup.LocalSignUpPostPojo;
import com.torrolin.Models.loginsignupmodels.signup.MobileExist;
import com.torrolin.Models.loginsignupmodels.signup.MobilePojo;
import com.torrolin.Models.loginsignupmodels.signup.SignUpResponsePojo;
import com.torrolin.Models.loginsignupmodels.signup.SocialSignUpRequestPojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the click listener for the sign-up buttons, the field views and the try-again buttons.
 * It is also the Google API client's connection-failure listener, which only writes a log entry.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private TextInputLayout nameLayout, emailLayout, passwordLayout, mobilenoLayout;
    private final String TAG = "SignUpActivity";
    /**
     * Created in onCreate after the Facebook SDK is initialized. onActivityResult passes every
     * non-Google result to it, which is how the Facebook login callback gets its result.
     */
    private CallbackManager mFbCallbackManager = null;
    /**
     * The read permissions passed to logInWithReadPermissions on each Facebook attempt.
     */
    private Collection<String> mPermissionList = Arrays.asList("public_profile", "email");
    private ConnectionDetector mConnectionDetector = null;
    private SignUpApis api = null;
    /**
     * Request code that links the Google sign-in intent to onActivityResult. Any other request
     * code is treated as a Facebook result.
     */
    private final int GOOGLE_SIGN_REQ_CODE = 101;
    private CustomEditText mUserNameEditTxt = null;
    private CustomEditText mEmailEditTxt = null;
    private CustomEditText mPasswordEditTxt = null;
    private CustomEditText mMobileEditTxt = null;
    private GoogleApiClient mGoogleApiClient = null;
    private String googleToken;
    private String google_id;
    private String fbToken;
    private TextView signUpTxt;
    /**
     * Slots 0 to 3 hold the no-internet, slow-internet, server-error and no-data overlays, each
     * with a try-again button. Slot 4 holds the full-screen progress layout and slot 5 the group
     * that contains them. The whole array is passed to HandleAPIUtility on every sign-up response
     * and failure.
     */
    private View[] errorViews = new View[6];
    private HandleAPIUtility handleAPIUtility;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private TextView detailSignInTV;
    private TextView termsAndConditionTV;
    private MySharedPreferences mySharedPreferences;
    private InputFieldValidator inputFieldValidator;
    private AlreadyRegisterDialog alreadyRegisterDialog;

    /**
     * The first character must be an ASCII letter or one in the À to ÿ range, followed by at least
     * one letter, dot or space. The minimum length is therefore two: "Jo" and "J. Smith" match,
     * while "J" and "3Jo" do not.
     */
    final String namePattern = "^[a-zA-ZÀ-ÿ][a-zA-ZÀ-ÿ. ]+";
    /**
     * Accepts digits only, and also the empty string. The mobile watcher checks the length and the
     * leading zero separately.
     */
    final String phoneNumberPattern = "^[0-9]*$";
    /**
     * Records which sign-up route ran last: 0 for none, 1 for local, 2 for Facebook and 3 for
     * Google. Each route sets it in every outcome branch so that checkAndHitFailurApi can repeat
     * that route. While it is still 0, a try-again click only hides the overlay.
     */
    private int hitApiNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The SDK is initialized before the CallbackManager is created and before any Facebook
        // login call.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mFbCallbackManager = CallbackManager.Factory.create();
        mConnectionDetector = new ConnectionDetector(SignupActivity.this);
        // The Retrofit instance comes from the HandleAPIUtility singleton. The api proxy must
        // exist before initViews runs, because the watchers attached there can start exist-check
        // calls.
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        api = retrofit.create(SignUpApis.class);
        initViews();
    }

    /**
     * Looks up the overlay views and sends each try-again button to onClick. handleAPIUtility is
     * assigned only here, so this method must run before any sign-up response arrives.
     */
    private void initErrorViews() {

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);
        // The container is made visible once. After that, only the individual overlays inside it
        // are shown or hidden.
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }

    private void initViews() {
        // Allocated before any watcher is attached, because every watcher callback writes to an
        // index of this array.
        checkFields = new boolean[6];
        findViewById(R.id.facebookSignUpTxt).setOnClickListener(this);
        findViewById(R.id.googleSignUpTxt).setOnClickListener(this);
        signUpTxt = (TextView) findViewById(R.id.signUpTxt);
        signUpTxt.setOnClickListener(this);
        // The submit text starts disabled and in the light colour. Only checkFieldsFunction
        // switches it on, once every field passes.
        signUpTxt.setBackgroundColor(ContextCompat.getColor(SignupActivity.this, R.color.light_blue_color));
        signUpTxt.setClickable(false);
        mUserNameEditTxt = (CustomEditText) findViewById(R.id.userNameEditTxt);
        mEmailEditTxt = (CustomEditText) findViewById(R.id.emailEditTxt);
        mPasswordEditTxt = (CustomEditText) findViewById(R.id.passwordEditTxt);
        mMobileEditTxt = (CustomEditText) findViewById(R.id.mobileEditTxt);
        emailLayout = (TextInputLayout) findViewById(R.id.layoutEmail);
        nameLayout = (TextInputLayout) findViewById(R.id.layoutName);
        passwordLayout = (TextInputLayout) findViewById(R.id.layoutPassword);
        mobilenoLayout = (TextInputLayout) findViewById(R.id.layoutMobileNo);
        mUserNameEditTxt.setOnClickListener(this);
        mEmailEditTxt.setOnClickListener(this);
        mPasswordEditTxt.setOnClickListener(this);
        mMobileEditTxt.setOnClickListener(this);
        detailSignInTV = (TextView) findViewById(R.id.tv_signInDetail);
        termsAndConditionTV = (TextView) findViewById(R.id.termsAndConditionsTxt);
        createClickableSignIn();
        createClickaleTermsAndCondition();
        // Attaching the watchers after the views are looked up ensures that each field and error
        // layout they touch already exists.
        validateFieldsWithPattern();
        mySharedPreferences = new MySharedPreferences(SignupActivity.this);
        initErrorViews();

    }

    /**
     * Attaches one watcher per field. On every change, each watcher sets its checkFields slot and
     * its error text, then re-evaluates the submit state. The server email check runs when the
     * field loses focus, and the mobile check runs once the number passes the format rules.
     */
    private void validateFieldsWithPattern() {
        inputFieldValidator = new InputFieldValidator();
        mEmailEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text lowers the flag but leaves any earlier error text in place. That
                // error still blocks submit, because checkFieldsFunction also requires the email
                // error to be null.
                if (editable.toString().length() != 0){

                // InputFieldValidator decides whether the format is valid. A valid address clears
                // the error, which allows submit once the other flags agree.
                if (inputFieldValidator.validateEmail(editable.toString())) {
                    emailLayout.setError(null);
                    checkFields[0] = true;
                    checkFieldsFunction();
                } else {
                    checkFields[0] = false;
                    emailLayout.setError(getResources().getString(R.string.entervalidemail));
                    checkFieldsFunction();
                }

            }else {
                    checkFields[0] = false;
                    checkFieldsFunction();
                }

            }
        });

        mMobileEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }



            @Override
            public void afterTextChanged(Editable editable) {

                // A number that starts with 0 is handled like an empty field: the flag drops, but
                // no error text is set or cleared. For example, "0987654321" keeps submit disabled
                // without showing any new message.
                if (editable.toString().length() != 0 && !editable.toString().startsWith("0")){


                if (editable.toString().matches(phoneNumberPattern)) {
                    // The number must be all digits and at least ten long. "98765" gets the error,
                    // while "9876543210" clears it and moves on to the server check.
                    if (mMobileEditTxt.getText().toString().length() >= 10) {
                        mobilenoLayout.setError(null);
                        checkFields[1] = true;
                        // The button is not re-evaluated here. The exist-check response calls
                        // checkFieldsFunction, so submit keeps its previous state until the server
                        // answers or the device is found offline.
                        checkIsExistMobileApi(mMobileEditTxt.getText().toString());
                    } else {
                        checkFields[1] = false;
                        mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                        checkFieldsFunction();
                    }
                } else  {
                    checkFields[1] = false;
                    mobilenoLayout.setError(getResources().getString(R.string.entervalidmobileno));
                    checkFieldsFunction();
                }

            }else {
                checkFields[1] = false;
                checkFieldsFunction();
            }

            }
        });

        mUserNameEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().length() != 0) {

                    // Checked against namePattern. "Jo" passes, while "J" and "3Jo" set the
                    // invalid-name error.
                    if (editable.toString().matches(namePattern)) {
                        nameLayout.setError(null);
                        checkFields[2] = true;
                        checkFieldsFunction();
                    } else {
                        nameLayout.setError(getResources().getString(R.string.entervalidname));
                        checkFields[2] = false;
                        checkFieldsFunction();
                    }

                }else{

                    checkFields[2] = false;
                    checkFieldsFunction();
                }

            }
        });


        mPasswordEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().length() !=0) {
                    // The length counts trimmed text, because initiateLocalSignUp trims before
                    // sending. For example, "  abcd  " fails here because only "abcd" would be
                    // posted.
                    if (mPasswordEditTxt.getText().toString().trim().length() >= 6) {
                        checkFields[3] = true;
                        checkFieldsFunction();
                        passwordLayout.setError(null);

                    } else {
                        checkFields[3] = false;
                        checkFieldsFunction();
                        passwordLayout.setError(getResources().getString(R.string.useratleastsixcharaters));
                    }

                }else{
                    // Clearing the field lowers the flag, and any earlier short-password error
                    // stays visible.
                    checkFields[3] = false;
                    checkFieldsFunction();
                    
                }

            }
        });

        mEmailEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The email exist check runs only when the field loses focus, not on each
                // keystroke. It sends the text exactly as typed.
                if (!hasFocus) {
                    checkIsExistEmailApi(mEmailEditTxt.getText().toString());
                }

            }
        });
    }

    /**
     * Slot 0 holds the email format, 1 the mobile format, 2 the name, 3 the password, 4 the mobile
     * exist result and 5 the email exist result.
     */
    private boolean[] checkFields;

    /**
     * Submit needs format flags 0 to 3 and no error on the mobile or email layout. The server
     * exist checks affect it through those error texts, since "Mobile Already Exist" or "Email
     * Already Exist" keeps it off. The clickable state and the colour are always set together
     * here.
     */
    private void checkFieldsFunction() {

        if (checkFields[0] && checkFields[1] && checkFields[2] && checkFields[3] && mobilenoLayout.getError() == null && emailLayout.getError() == null) {
            signUpTxt.setClickable(true);
            signUpTxt.setBackgroundColor(ContextCompat.getColor(SignupActivity.this, R.color.text_blue_color));
        } else {
            signUpTxt.setClickable(false);
            signUpTxt.setBackgroundColor(ContextCompat.getColor(SignupActivity.this, R.color.light_blue_color));

        }

    }

    /**
     * Builds the text "first part  last part", where only the last part is a clickable span. The
     * two spaces belong to the first part, so the span starts right after them. LinkMovementMethod
     * is what lets the span receive taps, and the transparent highlight hides the tap flash.
     */
    private void createClickaleTermsAndCondition() {
        SpannableStringBuilder mSpannedString = new SpannableStringBuilder();
        String mP1String = getResources().getString(R.string.terms_and_conditions_sign_up_txt_first) + "  ";
        String mP2String = getResources().getString(R.string.terms_and_conditions_sign_up_txt_last);
        mSpannedString.append(mP1String);
        int mStartIndex = mSpannedString.length();
        mSpannedString.append(mP2String);
        mSpannedString.setSpan(new MyClickableSpan(mP2String), mStartIndex, mSpannedString.length(), 0);
        termsAndConditionTV.setHighlightColor(ContextCompat.getColor(SignupActivity.this, android.R.color.transparent));
        termsAndConditionTV.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionTV.setText(mSpannedString);

    }

    /**
     * Built the same way as the terms text. MyClickableSpan tells the two apart by whether the
     * span text contains "Sign".
     */
    private void createClickableSignIn() {
        SpannableStringBuilder mSpannedString = new SpannableStringBuilder();
        String mP1String = getResources().getString(R.string.register_detail_txt_first) + "  ";
        String mP2String = getResources().getString(R.string.register_detail_txt_second);
        mSpannedString.append(mP1String);
        int mStartIndex = mSpannedString.length();
        mSpannedString.append(mP2String);
        mSpannedString.setSpan(new MyClickableSpan(mP2String), mStartIndex, mSpannedString.length(), 0);
        detailSignInTV.setHighlightColor(ContextCompat.getColor(SignupActivity.this, android.R.color.transparent));
        detailSignInTV.setMovementMethod(LinkMovementMethod.getInstance());
        detailSignInTV.setText(mSpannedString);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
    }

    @Override
    public void onClick(View view) {

        // Analytics is sent before each sign-up starts. Each try-again button hides its own
        // overlay and repeats the route recorded in hitApiNo.
        switch (view.getId()) {
            case R.id.facebookSignUpTxt:
                sendAnalytics(TAG, "Button Click", "FacebookSignupClicked");
                initiateFacebookSignUp();
                break;
            case R.id.googleSignUpTxt:
                sendAnalytics(TAG, "Button Click", "GoogleSignupClicked");
                initiateGoogleSignUp();
                break;
            case R.id.signUpTxt:
                sendAnalytics(TAG, "Button Click", "LocalSignupClicked");
                initiateLocalSignUp();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            default:

                break;
        }

    }

    /**
     * 1 reruns the local post using the current form values, 2 restarts the Facebook login and 3
     * restarts the Google sign-in.
     */
    private void checkAndHitFailurApi() {
        if (hitApiNo == 1) {
            initiateLocalSignUp();
        } else if (hitApiNo == 2) {
            // Repeating Facebook or Google starts the provider login again instead of re-posting
            // the token from the earlier attempt.
            initiateFacebookSignUp();
        } else if (hitApiNo == 3) {
            initiateGoogleSignUp();
        }
    }

    /**
     * The field values are trimmed before posting, so a name typed as " Ann " is sent as "Ann".
     * The Call is built even when the device is offline, but it is only enqueued when connected.
     */
    private void initiateLocalSignUp() {
        final LocalSignUpPostPojo postPojo = new LocalSignUpPostPojo();
        String userName = mUserNameEditTxt.getText().toString().trim();
        String userEmail = mEmailEditTxt.getText().toString().trim();
        String userPassword = mPasswordEditTxt.getText().toString().trim();
        String userMobile = mMobileEditTxt.getText().toString().trim();
        postPojo.setName(userName);
        postPojo.setEmail(userEmail);
        postPojo.setPassword(userPassword);
        postPojo.setMobile(userMobile);
        postPojo.setIsAndroid(true);
        postPojo.setIsIos(false);

        Call<SignUpResponsePojo> call = api.postLocalSignUp(postPojo);

        if (mConnectionDetector.isConnectingToInternet()) {
            // Shows the progress overlay and disables the three sign-up buttons, which blocks
            // further taps until a response or failure arrives.
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new retrofit2.Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {

                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    // Set on every outcome so that a try-again click repeats the local route.
                    hitApiNo = 1;
                    // HTTP status codes fit within the short range, so the cast keeps the value
                    // unchanged.
                    short mresponsecode = (short) response.code();
                    if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {
                        // The flow continues only if isResponseOK accepts the status and the
                        // body's success flag is true. Otherwise nothing happens in this callback
                        // beyond what isResponseOK does with errorViews.
                        if (response.body().getSuccess()) {
                            addResponseToSharedPreference(response.body());
                            // Tokens are saved first, so the OTP screen opens with the credentials
                            // already in preferences.
                            startActivityRegistrationOtp();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SignUpResponsePojo> call, Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    hitApiNo = 1;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });


        } else {
            // When offline, shows the no-internet overlay and records the route for its try-again
            // button.
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 1;
        }

    }


    /**
     * Starts the Facebook login and registers the result callback on the shared CallbackManager.
     * The result arrives through onActivityResult. On success the token is posted to the server, a
     * cancel does nothing, and an error only prints a stack trace.
     */
    private void initiateFacebookSignUp() {
        LoginManager.getInstance().logInWithReadPermissions(SignupActivity.this, mPermissionList);
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();
                // The token is also kept in fbToken before it is posted.
                fbToken = accessToken.getToken();
                accessToken.getUserId();
                postFacebookToken(fbToken);

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

                error.printStackTrace();
            }
        });

    }

    /**
     * The parameter receives the Google ID token from onActivityResult. The account id is kept
     * separately in google_id.
     */
    private void postGoogleIdToken(String google_id) {
        SocialSignUpRequestPojo postPojo = new SocialSignUpRequestPojo();
        postPojo.setAccessToken(google_id);
        postPojo.setIsAndroid(true);
        postPojo.setIsIos(false);
        Call<SignUpResponsePojo> call = api.postGoogleAccessToken(postPojo);
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility((View.VISIBLE));
            enableDisableViews(false);
            call.enqueue(new retrofit2.Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {
                    errorViews[4].setVisibility(View.GONE);
                    enableDisableViews(true);
                    hitApiNo = 3;
                    // statusCode stays 0 if reading the code throws, and isResponseOK then
                    // receives 0 as the status.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }

                    if (handleAPIUtility.isResponseOK(statusCode, errorViews)) {

                        // Profile and tokens are saved before routing, so whichever screen opens
                        // next finds them in preferences.
                        addResponseToSharedPreference(response.body());
                        // A verified new user goes to AwesomeActivity and this screen finishes. A
                        // verified existing user is marked onboarded and sent home without
                        // finishing this screen. An unverified user with a mobile on file goes to
                        // OTP verification, and one without a mobile goes to mobile entry with
                        // Sign_Up_Mode 2.
                        if (response.body().getInfo().getOtpVerified()) {

                            if (response.body().getInfo().getIsNew()) {
                                startActivity(new Intent(SignupActivity.this, AwesomeActivity.class));
                                SignupActivity.this.finish();
                            } else {
                                mySharedPreferences.putBoolean("is_onboarding_done", true);
                                startActivity(new Intent(SignupActivity.this, ActivityHome.class));

                            }

                        } else {
                            String mobile = response.body().getInfo().getMobile();
                            if (mobile != null) {
                                Intent i1 = new Intent(SignupActivity.this, ActivityOTPVerification.class);
                                i1.putExtra("mobile_no", mobile);
                                // The OTP screen is told the caller is "LoginActivity", whereas
                                // the local route passes "SignupActivity".
                                i1.putExtra("come_from", "LoginActivity");
                                startActivity(i1);
                            } else {
                                Intent i1 = new Intent(SignupActivity.this, ActivityEnterMobileForOtpGenerate.class);
                                i1.putExtra("Sign_Up_Mode", 2);
                                startActivity(i1);
                            }
                        }
                    } else {
                        // Signs out of Google when the server does not accept the response. The
                        // same happens on failure and when the device is offline.
                        signOut();
                    }

                }

                @Override
                public void onFailure(Call<SignUpResponsePojo> call, Throwable t) {
                    hitApiNo = 3;
                    signOut();
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 3;
            signOut();
        }

    }

    /**
     * Asks the server whether the mobile number is registered. Nothing is sent when offline, so
     * checkFields and the button keep their last state. Only status 200 is handled, and any
     * exception raised while reading the body is logged and dropped.
     */
    private void checkIsExistMobileApi(String mobile) {
        MobilePojo mobilepojo = new MobilePojo();
        mobilepojo.setMobile(mobile);
        Call<MobileExist> call = api.isExistMobile(mobilepojo);

        if (mConnectionDetector.isConnectingToInternet()) {
            call.enqueue(new retrofit2.Callback<MobileExist>() {
                @Override
                public void onResponse(Call<MobileExist> call, Response<MobileExist> response) {
                    try {
                        if ((short) response.code() == 200) {
                            if (response.body().getIsMobileExist()) {

                                // An account flagged as admin or doctor shows a dialog whose OK
                                // button opens LoginActivity and finishes this screen. Any other
                                // existing account gets the inline error, which keeps submit off.
                                if (response.body().getIsAdmin() || response.body().getIsDoctor()) {
                                    alreadyRegisterDialog = new AlreadyRegisterDialog(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.already_register_string));
                                    alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {
                                        @Override
                                        public void onYesClicked() {
                                            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                                            SignupActivity.this.finish();

                                        }
                                    });
                                    alreadyRegisterDialog.show();

                                } else {
                                    mobilenoLayout.setError("Mobile Already Exist");
                                    checkFields[4] = false;
                                    checkFieldsFunction();
                                }
                            } else {
                                // The number is not registered, so the error is cleared and submit
                                // can turn on if the other flags allow it.
                                checkFields[4] = true;
                                mobilenoLayout.setError(null);
                                checkFieldsFunction();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<MobileExist> call, Throwable t) {
                    Log.e(TAG, "onFailure: -->> Exception -->> " + t.getMessage());
                    // A failed call is sent again with the field's current text. This repeats
                    // until a response arrives or the connectivity check reports offline.
                    checkIsExistMobileApi(mMobileEditTxt.getText().toString());

                }
            });
        }
    }

    /**
     * Works like the mobile check, but it runs on focus loss and does not overwrite a format error
     * that the email watcher has already set.
     */
    private void checkIsExistEmailApi(String email) {
        EmailPojo mobilepojo = new EmailPojo();
        mobilepojo.setEmailId(email);
        Call<EmailExist> call = api.isExistEamil(mobilepojo);

        if (mConnectionDetector.isConnectingToInternet()) {
            call.enqueue(new retrofit2.Callback<EmailExist>() {
                @Override
                public void onResponse(Call<EmailExist> call, Response<EmailExist> response) {
                    try {
                        if ((short) response.code() == 200) {
                            // The flag is lowered and the button re-evaluated before the body is
                            // read. A body that cannot be read therefore leaves slot 5 false.
                            checkFields[5] = false;
                            checkFieldsFunction();
                            if (response.body().getIsEmailExist()) {
                                if (response.body().getIsAdmin() || response.body().getIsDoctor()) {
                                    alreadyRegisterDialog = new AlreadyRegisterDialog(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.already_register_string));
                                    alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {
                                        @Override
                                        public void onYesClicked() {
                                            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                                            SignupActivity.this.finish();

                                        }
                                    });
                                    alreadyRegisterDialog.show();
                                } else {
                                    emailLayout.setError("Email Already Exist");
                                    checkFields[5] = false;
                                    checkFieldsFunction();
                                }
                            } else if (emailLayout.getError() == null) {
                                emailLayout.setError(null);
                                checkFields[5] = true;
                                checkFieldsFunction();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<EmailExist> call, Throwable t) {
                    Log.e(TAG, "onFailure: -->> Exception -->> " + t.getMessage());
                    // Like the mobile check, this re-issues itself with the current field text
                    // until it gets a response or finds the device offline.
                    checkIsExistEmailApi(mEmailEditTxt.getText().toString());

                }
            });
        }
    }

    /**
     * Posts the Facebook access token to the server and routes on the reply the same way as the
     * Google route. This route does not sign out of Google.
     */
    private void postFacebookToken(String fbAccessToken) {
        SocialSignUpRequestPojo pojo = new SocialSignUpRequestPojo();
        pojo.setAccessToken(fbAccessToken);
        pojo.setIsAndroid(true);
        pojo.setIsIos(false);

        Call<SignUpResponsePojo> call = api.postFbGoogleAccessToken(pojo);
        if (mConnectionDetector.isConnectingToInternet()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        // The Facebook session ends whether or not the server accepts the token,
                        // and onFailure does the same.
                        LoginManager.getInstance().logOut();
                    }

                    errorViews[4].setVisibility(View.GONE);
                    enableDisableViews(true);
                    hitApiNo = 2;

                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }

                    if (handleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        SignUpResponsePojo responsePojo = response.body();
                        addResponseToSharedPreference(responsePojo);
                        if (response.body().getInfo().getOtpVerified()) {
                            if (response.body().getInfo().getIsNew()) {
                                startActivity(new Intent(SignupActivity.this, AwesomeActivity.class));
                                SignupActivity.this.finish();
                            } else {
                                mySharedPreferences.putBoolean("is_onboarding_done", true);
                                startActivity(new Intent(SignupActivity.this, ActivityHome.class));
                            }
                        } else {
                            String mobile = response.body().getInfo().getMobile();
                            if (mobile != null) {
                                Intent i1 = new Intent(SignupActivity.this, ActivityOTPVerification.class);
                                i1.putExtra("mobile_no", mobile);
                                i1.putExtra("come_from", "LoginActivity");
                                startActivity(i1);
                            } else {
                                Intent i1 = new Intent(SignupActivity.this, ActivityEnterMobileForOtpGenerate.class);
                                // Sign_Up_Mode 1 marks this Facebook route, and the Google route
                                // passes 2.
                                i1.putExtra("Sign_Up_Mode", 1);
                                startActivity(i1);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SignUpResponsePojo> call, Throwable t) {
                    Log.e(TAG, "onFailure: -->> Exception -->> " + t.getMessage());
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    enableDisableViews(true);
                    hitApiNo = 2;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            // When offline, shows the no-internet overlay, and try-again restarts the Facebook
            // login.
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 2;
        }


    }

    /**
     * Clears earlier onboarding data, then stores profile fields and the token set from the
     * response. The profile picture and name are stored inside a try, so a failure there is
     * ignored and profile_pic keeps the empty string written by clearAllOnBoardingFields. Mobile,
     * latitude and longitude are written only when non-null, so otherwise any older values for
     * those keys remain.
     */
    private void addResponseToSharedPreference(SignUpResponsePojo signUpResponsePojo) {

        clearAllOnBoardingFields();
        mySharedPreferences.putInt("profile_percentag",signUpResponsePojo.getInfo().getPatientProfilePercentage());
        try {
            mySharedPreferences.putString("profile_pic",signUpResponsePojo.getInfo().getProfilePic());
            mySharedPreferences.putString("name", signUpResponsePojo.getInfo().getName());
        }catch (Exception e){
            //do nothing
        }
        mySharedPreferences.putString("email", signUpResponsePojo.getInfo().getEmail());
        mySharedPreferences.putString("token_type", signUpResponsePojo.getToken().getTokenType());
        mySharedPreferences.putString("client_id", signUpResponsePojo.getToken().getClientId());
        mySharedPreferences.putString("client_secret", signUpResponsePojo.getToken().getClientSecret());
        mySharedPreferences.putString("access_token", signUpResponsePojo.getToken().getAccessToken());
        mySharedPreferences.putInt("expires_in", signUpResponsePojo.getToken().getExpiresIn());
        mySharedPreferences.putString("refresh_token", signUpResponsePojo.getToken().getRefreshToken());
        mySharedPreferences.putBoolean("is_otp_verified", signUpResponsePojo.getInfo().getOtpVerified());
        if (signUpResponsePojo.getInfo().getMobile() != null) {
            mySharedPreferences.putString("mobile_no", signUpResponsePojo.getInfo().getMobile());
        }
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));//for current time
        // Epoch milliseconds do not depend on the calendar's time zone. Integer division truncates
        // the value, so for example 5,999 ms becomes 5 s.
        long firstTimeLoginTimeInSeconds = cal.getTime().getTime() / 1000;//for changing milli to seconds
        mySharedPreferences.putLong("firstTimeLoginTime", firstTimeLoginTimeInSeconds);
        mySharedPreferences.putString("address", signUpResponsePojo.getInfo().getAddress());
        mySharedPreferences.putInt(Utilities.PATIENT_ID, signUpResponsePojo.getInfo().getPatientId());
        if (signUpResponsePojo.getInfo().getLati() != null) {
            mySharedPreferences.putString("latitude", signUpResponsePojo.getInfo().getLati().toString());
        }
        if (signUpResponsePojo.getInfo().getLongi() != null) {
            mySharedPreferences.putString("longitude", signUpResponsePojo.getInfo().getLongi().toString());
        }
    }

    /**
     * Deletes any earlier user's onboarding answers and profile percentage. profile_pic is
     * overwritten with an empty string instead of being deleted.
     */
    private void clearAllOnBoardingFields() {
        mySharedPreferences.deleteSingleKey("height");
        mySharedPreferences.deleteSingleKey("weight");
        mySharedPreferences.deleteSingleKey("date_of_birth");
        mySharedPreferences.putString("profile_pic", "");
        mySharedPreferences.deleteSingleKey("address");
        mySharedPreferences.deleteSingleKey("alcohol");
        mySharedPreferences.deleteSingleKey("gender");
        mySharedPreferences.deleteSingleKey("blood_type");
        mySharedPreferences.deleteSingleKey("smoke");
        mySharedPreferences.deleteSingleKey("eat_chicken");
        mySharedPreferences.deleteSingleKey("exercise");
        mySharedPreferences.deleteSingleKey(Utilities.ALLERGIES_NAME);
        mySharedPreferences.deleteSingleKey(Utilities.ALLERGIES_SLUG);
        mySharedPreferences.deleteSingleKey(Utilities.SURGERY_NAME);
        mySharedPreferences.deleteSingleKey(Utilities.SURGERY_SLUG);
        mySharedPreferences.deleteSingleKey(Utilities.ILLNESS_SLUG);
        mySharedPreferences.deleteSingleKey(Utilities.ILLNESS_NAME);
        mySharedPreferences.deleteSingleKey(Utilities.IS_ALLSETUPACTIVITY_DONE);
        mySharedPreferences.deleteSingleKey("profile_percentag");
    }

    /**
     * Builds a new GoogleApiClient, auto-managed by this activity, that requests an ID token for
     * the server client id along with the email. It then launches the sign-in intent, whose result
     * comes back to onActivityResult with GOOGLE_SIGN_REQ_CODE.
     */
    private void initiateGoogleSignUp() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_REQ_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 means Google. Every other result is handed to the Facebook
        // CallbackManager, including results from unrelated activities.
        if (requestCode == GOOGLE_SIGN_REQ_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled Google sign-in is dropped without any message to the user.
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                googleToken = acct.getIdToken();
                google_id = acct.getId();
                postGoogleIdToken(googleToken);
            }
        } else {
            Log.d(TAG, "onActivityResult: Facebook called");
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: " + data + " " + resultCode + "  " + requestCode + mFbCallbackManager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The client exists only after a Google attempt, hence the null check. Stopping
        // auto-management before disconnecting detaches the client from this activity's lifecycle.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Opens the OTP screen with the text in the mobile field and "SignupActivity" as the caller,
     * then finishes this screen.
     */
    private void startActivityRegistrationOtp() {
        Intent intentRegistrationOtp = new Intent(SignupActivity.this, ActivityOTPVerification.class);
        intentRegistrationOtp.putExtra("mobile_no", mMobileEditTxt.getText().toString());
        intentRegistrationOtp.putExtra("come_from", "SignupActivity");
        startActivity(intentRegistrationOtp);
        SignupActivity.this.finish();
    }

    /**
     * Uses mGoogleApiClient, which is set only once initiateGoogleSignUp has run, and every caller
     * is on the Google route. The sign-out result is ignored.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    /**
     * Changes only the enabled state. The clickable flag that checkFieldsFunction manages is
     * separate, so re-enabling leaves an incomplete form unsubmittable.
     */
    private void enableDisableViews(boolean check) {
        findViewById(R.id.facebookSignUpTxt).setEnabled(check);
        findViewById(R.id.googleSignUpTxt).setEnabled(check);
        signUpTxt.setEnabled(check);
    }


    /**
     * A span whose text contains "Sign" opens LoginActivity and finishes this screen. Any other
     * span opens the terms screen on top of this one. Both are drawn in the blue text colour, and
     * only the sign-in link has no underline.
     */
    class MyClickableSpan extends ClickableSpan {
        String clicked;

        public MyClickableSpan(String string) {
            clicked = string;
        }

        @Override
        public void onClick(View tv) {
            if (clicked.contains("Sign")) {
                sendAnalytics(TAG, "Button Click", "HaveAnAccountClicked");
                Intent i = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(i);
                SignupActivity.this.finish();
            } else {
                sendAnalytics(TAG, "Button Click", "Terms & Conditions Clicked");
                Intent i = new Intent(SignupActivity.this, ActivityTermsAndConditions.class);
                startActivity(i);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            if (clicked.contains("Sign")) {
                ds.setUnderlineText(false);
            }
            ds.setColor(ContextCompat.getColor(SignupActivity.this, R.color.text_blue_color));
        }
    }

    /**
     * Creates a new cached thread pool on each call and runs the built analytics object there, so
     * that object must be a Runnable. The custom event is always "SignUp" and the content type is
     * TAG.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(SignupActivity.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent("SignUp");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


}
