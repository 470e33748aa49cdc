/*
 * Runs the login screen: a phone-or-email plus password form, Facebook and Google sign-in, and
 * links to the sign-up and forgot-password screens. Each login path sends credentials or a social
 * token through Retrofit. A successful reply goes through one routine that clears onboarding
 * preferences, stores the returned profile and token in MySharedPreferences, and then routes on
 * the OTP-verified and new-user flags. The field hitApiNo records which path ran last, so the
 * retry buttons on the error layouts can repeat it. The remember-me flag saved at login is read
 * back on every resume to fill in the form.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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
import com.torrolin.R;
import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.AwesomeActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.InvalidLoginDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.ServiceGenerator;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.SignUpResponsePojo;
import com.torrolin.Models.loginsignupmodels.signup.SocialSignUpRequestPojo;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the single click listener for the login, social, forgot-password, remember-me and retry
 * buttons. It also serves as the connection-failed listener that enableAutoManage on the Google
 * client requires.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "LoginActivity";
    private CallbackManager mFbCallbackManager = null;
    /**
     * Read permissions requested from Facebook when that login starts.
     */
    private Collection<String> mPermissionList = Arrays.asList("email", "public_profile");
    private ConnectionDetector mConnectionDetector = null;
    private SignUpApis api = null;
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell
     * Google results apart from Facebook results.
     */
    private final int GOOGLE_SIGN_REQ_CODE = 101;
    private GoogleApiClient mGoogleApiClient = null;
    private String googleToken;
    /**
     * Records which login path ran last: 1 is local, 2 is Facebook and 3 is Google. It stays 0
     * until a path records itself, and while it is 0 checkAndHitFailurApi does nothing.
     */
    private int hitApiNo = 0;
    private MySharedPreferences mySharedPreferences;
    private boolean rememberMe;
    final String phoneNumberPattern = "^[0-9]*$";
    /**
     * Indexed by position and passed as a whole to HandleAPIUtility: 0 no internet, 1 slow
     * internet, 2 server error, 3 no data, 4 full-screen progress, 5 the group holding the error
     * layouts.
     */
    private View[] errorViews = new View[6];
    private CustomEditText mEmailPhoneEditTxt = null;
    private CustomEditText mPasswordEditTxt = null;
    private CustomTextView mForgotPasswordTxt = null;
    private CustomTextView mFacebookLoginTxt = null;
    private CustomTextView mLoginTxt = null;
    private CustomTextView mGoogleLoginTxt = null;
    private TextInputLayout emailphoneLayout,passwordLayout;
    private TextView signupTV;
    private CheckBox remembCheckBox;
    /**
     * Slot 0 holds whether the password passed validation and slot 1 whether the email/phone field
     * did; initViews sizes it to two.
     */
    private boolean checkFields[];
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout and before initViews creates the
        // CallbackManager, because the SDK must be set up before its classes are used.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);
        mySharedPreferences = new MySharedPreferences(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the saved username and password are written back into the
        // fields each time the screen returns to the foreground.
        showRememberedUserNamePassword();
    }

    private void showRememberedUserNamePassword() {
        // Only when the flag saved at the last successful login is true are the stored user_name
        // and encrypted_password read; otherwise the fields keep whatever they hold.
        rememberMe = mySharedPreferences.getBoolean("remember_me", false);
        if(rememberMe) {
            String username = mySharedPreferences.getString("user_name", "");
            String encryptedpassword = mySharedPreferences.getString("encrypted_password","");
            mEmailPhoneEditTxt.setText(username);
            // Reverses the Base64 encoding applied in getEncryptPassword; an empty stored value
            // decodes to an empty string.
            String pass = getDecryptedPassword(encryptedpassword);
            mPasswordEditTxt.setText(pass);
            remembCheckBox.setChecked(true);
        }
    }

    private void initViews() {
        // This manager must exist before any Facebook login, because onActivityResult forwards
        // non-Google results to it.
        mFbCallbackManager = CallbackManager.Factory.create();
        mConnectionDetector = new ConnectionDetector(this);
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        api = retrofit.create(SignUpApis.class);

        mFacebookLoginTxt = findViewById(R.id.facebookLoginTxt);
        mFacebookLoginTxt.setOnClickListener(this);

        mGoogleLoginTxt = findViewById(R.id.googleLoginTxt);
        mGoogleLoginTxt.setOnClickListener(this);

        mLoginTxt = findViewById(R.id.loginTxt);
        mLoginTxt.setOnClickListener(this);

        mForgotPasswordTxt = findViewById(R.id.forgotPasswordTxt);
        mForgotPasswordTxt.setOnClickListener(this);

        emailphoneLayout=findViewById(R.id.layoutEmail);
        passwordLayout=findViewById(R.id.layoutPassword);

        mPasswordEditTxt = findViewById(R.id.passwordEditTxt);
        mEmailPhoneEditTxt = findViewById(R.id.emailMobileEditTxt);
        remembCheckBox = findViewById(R.id.rememberMeCheckBox);
        remembCheckBox.setOnClickListener(this);

        signupTV = findViewById(R.id.tv_clicksignup);
        createClickableSignup();

        // Asking for an ID token with the server client id is what makes getIdToken return a value
        // in onActivityResult; that token is what postGoogleIdToken sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Must run before any API call, since it assigns handleAPIUtility and fills errorViews,
        // which every response callback uses.
        initErrorViews();
        checkFields=new boolean[2];
        removeErrorsFromFields();
    }

    /**
     * Adds watchers that clear a field's error as soon as it holds at least one character again,
     * so a message set by validation or by a failed login disappears when the user types.
     */
    private void removeErrorsFromFields() {

        mPasswordEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {

                if (passwordLayout.isErrorEnabled() && editable.toString().length() > 0) {
                    passwordLayout.setError(null);
                }

            }
        });

        mEmailPhoneEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (emailphoneLayout.isErrorEnabled() && editable.toString().length() > 0) {
                    emailphoneLayout.setError(null);
                }
            }
        });


    }

    /**
     * Checks both fields on every call, even when the first fails, so both error messages can show
     * at once. The password is trimmed and must be at least six characters: "abc" has length 3 and
     * gets the at-least-six error. The email/phone field only has to be non-empty after trimming.
     * Returns true only when both slots of checkFields are true.
     */
    private boolean checkInputFieldsValidation() {

         if(mPasswordEditTxt.getText().toString().trim().length()==0){
             passwordLayout.setError(getResources().getString(R.string.passwordrequired));
             checkFields[0] = false;
         }
         else if(mPasswordEditTxt.getText().toString().trim().length()<6){
             passwordLayout.setError(getResources().getString(R.string.useratleastsixcharaters));
             checkFields[0] = false;
          }
         else {
            passwordLayout.setError(null);
            checkFields[0] = true;
          }
        if(mEmailPhoneEditTxt.getText().toString().trim().length()==0){
            emailphoneLayout.setError(getResources().getString(R.string.emailmobilerequired));
            checkFields[1] = false;
        }
      else {
            emailphoneLayout.setError(null);
            checkFields[1] = true;
        }
        if (checkFields[1] && checkFields[0]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The four retry buttons all report to onClick, which hides the matching error layout and then
     * repeats the last login path through checkAndHitFailurApi.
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
        // The group that holds the error layouts is made visible here; the layouts inside it are
        // shown or hidden one by one afterwards.
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }


    private HandleAPIUtility handleAPIUtility;

    /**
     * Signs out only if the Google client is currently connected; otherwise nothing happens.
     * Google login calls this after a rejected reply, a network failure or a missing connection,
     * so the next attempt starts from a fresh account choice.
     */
    private void signOut() {
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                        }
                    });
        }
    }


    /**
     * Builds the sign-up prompt from two string resources joined by a space, and makes only the
     * second part clickable. The span starts at the length after the first part and its space. For
     * example, a 10-character first part gives a start of 11, and a 7-character second part makes
     * the span cover 11 to 18.
     */
    private void createClickableSignup() {
        SpannableStringBuilder mSpannedString = new SpannableStringBuilder();
        String mP1String = getResources().getString(R.string.sign_in_your_account_txt_first) + " ";
        String mP2String = getResources().getString(R.string.sign_in_your_account_txt_last);
        mSpannedString.append(mP1String);
        int mStartIndex = mSpannedString.length();
        mSpannedString.append(mP2String);
        mSpannedString.setSpan(new MyClickableSpan(mP2String), mStartIndex, mSpannedString.length(), 0);
        // A transparent highlight stops the link from flashing a colour when tapped.
        // LinkMovementMethod is needed for taps to reach the ClickableSpan at all.
        signupTV.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        signupTV.setMovementMethod(LinkMovementMethod.getInstance());
        signupTV.setText(mSpannedString);
    }

    /**
     * Clickable span for the sign-up link. A tap logs an analytics event, opens SignupActivity and
     * finishes this screen. It draws in the blue text colour with no underline.
     */
    class MyClickableSpan extends ClickableSpan {
        String clicked;

        public MyClickableSpan(String text) {
            clicked = text;

        }

        @Override
        public void onClick(View widget) {
            sendAnalytics(TAG, "SignUp Clicked" ,"User has clicked Don't have an account link from login screen.");
            Intent intent = new Intent(LoginActivity.this,SignupActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
//            changing color of span
            ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.text_blue_color));

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * All click routing. Validation gates only the local login. Each retry case hides its own
     * error layout first, so the next failure can show it again. The remember-me case only updates
     * the field; it is saved to preferences only when a login succeeds.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgotPasswordTxt:
                Intent ourintent = new Intent(this, ActivityEnterMobileForOtpGenerate.class);
                // Mode 4 is passed to the OTP mobile-entry screen for forgot password; Facebook
                // passes 1 and Google passes 2 to the same screen.
                ourintent.putExtra("Sign_Up_Mode", 4);
                startActivity(ourintent);
                sendAnalytics(TAG , "Clicked Forgot Password" ,"User has clciked on forgot password from login screen.");
                break;
            case R.id.facebookLoginTxt:
                initiateFacebookLogin();
                sendAnalytics(TAG , "Clicked Facebook Login" ,"User has clciked on facebook login from login screen.");
                break;
            case R.id.googleLoginTxt:
                initiateGoogleLogin();
                sendAnalytics(TAG , "Clicked Google Login" ,"User has clciked on google login from login screen.");
                break;
            case R.id.loginTxt:
                if (checkInputFieldsValidation()){
                    initiateLocalLogin();
                    sendAnalytics(TAG , "Clicked Local Login" ,"User has clciked on local login from login screen.");
                }
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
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
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.rememberMeCheckBox:
                if(remembCheckBox.isChecked())
                    rememberMe = true;
                else
                    rememberMe = false;
                break;
        }
    }

    /**
     * Turns the social, forgot-password and login buttons off while a request is in flight and
     * back on when it ends, so a second request cannot start meanwhile.
     */
    private void enableDisableViews(boolean check){
        mFacebookLoginTxt.setEnabled(check);
        mGoogleLoginTxt.setEnabled(check);
        mForgotPasswordTxt.setEnabled(check);
        mLoginTxt.setEnabled(check);
    }
    /**
     * Sends the trimmed email/phone and password to ServiceGenerator, which builds the service the
     * login call goes through. The call is built before the connectivity check. When there is no
     * connection, the no-internet layout shows and hitApiNo is set to 1, so its retry button
     * repeats this method.
     */
    private void initiateLocalLogin() {
        SignUpApis loginService =
                ServiceGenerator.createService(SignUpApis.class, mEmailPhoneEditTxt.getText().toString().trim(), mPasswordEditTxt.getText().toString().trim());
        final Call<SignUpResponsePojo> call = loginService.login();
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Set on every reply so that a retry button shown by the response check
                    // repeats the local login.
                    hitApiNo = 1;
                    enableDisableViews(true);
                    short mresponsecode = (short) response.code();
                    // The HTTP status is passed as a short; standard status codes fit within its
                    // range. The utility also receives the error views, and it decides both
                    // whether to continue and which error layout to show.
                    if (handleAPIUtility.isLoginResponseOK(mresponsecode, errorViews)) {
                        if (response.body().getSuccess()) {

                            // Clearing comes before storing so the fields the reply writes
                            // (profile_pic, profile_percentag, address, gender) are not deleted
                            // again right after.
                            clearAllOnBoardingFields();
                            addResponseToSharedPreference(response.body());
                            if (response.body().getInfo().getOtpVerified()) {
                                if (response.body().getInfo().getIsNew()) {
                                    startActivity(new Intent(LoginActivity.this, AwesomeActivity.class));
                                    // finishAffinity closes this activity and all those below it
                                    // in the task, so Back cannot return to the login flow.
                                    finishAffinity();
                                    sendAnalytics(TAG , "Call Local Login Success Open ActivityOtpVerification" ,"User called local login api success opens AwesomeActivity");
                                }
                                else {
                                    mySharedPreferences.putBoolean("is_onboarding_done", true);
                                    startActivity(new Intent(LoginActivity.this, ActivityHome.class));
                                    finishAffinity();
                                }

                            } else {

                                // This branch starts the OTP screen without finishing, so the
                                // login screen stays in the back stack.
                                Intent intent = new Intent(LoginActivity.this, ActivityOTPVerification.class);
                                intent.putExtra("come_from", "LoginActivity");
                                intent.putExtra("mobile_no", response.body().getInfo().getMobile());
                                startActivity(intent);
                                sendAnalytics(TAG , "Call Local Login Success Open ActivityOtpVerification" ,"User called local login api success opens ActivityOtpVerification");
                            }

                        } else {

                            // A reply that passed the status check but reports success as false
                            // counts as bad credentials: a dialog is shown and both fields are
                            // emptied.
                            InvalidLoginDialog invalidLoginDialog = new InvalidLoginDialog(LoginActivity.this);
                            invalidLoginDialog.show();
                            mEmailPhoneEditTxt.setText("");
                            mPasswordEditTxt.setText("");
                        }

                        sendAnalytics(TAG , "Call Local Login Success" ,"User called local login api success");
                    }
                    else {
                        sendAnalytics(TAG , "Call Local Login Failed" ,"User called local login api failed");
                    }

                    // Checked apart from the branches above, so any reply with an error body also
                    // sets both field errors and clears both inputs, whatever the status check
                    // decided.
                    if (response.errorBody() != null) {
                        emailphoneLayout.setError(getResources().getString(R.string.pleaseenterregisteredmobileno));
                        mEmailPhoneEditTxt.setText("");
                        passwordLayout.setError(getResources().getString(R.string.entervalidpassword));
                        mPasswordEditTxt.setText("");
                    }

                }

                @Override
                public void onFailure(Call<SignUpResponsePojo> call, Throwable t) {
                    hitApiNo = 1;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    // The throwable is cast to Exception and handed over with the error views, so
                    // the utility can pick which error layout to show.
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG , "Call Local Login Failed" ,"User called local login api failed");

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 1;
        }
    }

    /**
     * Copies the login reply into preferences: profile fields, token fields, mobile, age, gender,
     * patient id and optional coordinates. It is shared by all three login paths and runs right
     * after clearAllOnBoardingFields.
     */
    private void addResponseToSharedPreference(SignUpResponsePojo signUpResponsePojo) {

        // An exception from any of these three writes is swallowed, so the writes after it inside
        // the block are skipped while the rest of the method still runs.
        try {
            mySharedPreferences.putString("profile_pic", signUpResponsePojo.getInfo().getProfilePic());
            mySharedPreferences.putInt("profile_percentag", signUpResponsePojo.getInfo().getPatientProfilePercentage());
            mySharedPreferences.putBoolean("is_otp_verified", signUpResponsePojo.getInfo().getOtpVerified());
        } catch (Exception e) {
        }
        mySharedPreferences.putString("address", signUpResponsePojo.getInfo().getAddress());
        mySharedPreferences.putString("name", signUpResponsePojo.getInfo().getName());
        mySharedPreferences.putString("email", signUpResponsePojo.getInfo().getEmail());
        mySharedPreferences.putString("token_type", signUpResponsePojo.getToken().getTokenType());
        mySharedPreferences.putString("client_id", signUpResponsePojo.getToken().getClientId());
        mySharedPreferences.putString("client_secret", signUpResponsePojo.getToken().getClientSecret());
        mySharedPreferences.putString("access_token", signUpResponsePojo.getToken().getAccessToken());
        mySharedPreferences.putInt("expires_in", signUpResponsePojo.getToken().getExpiresIn());
        mySharedPreferences.putString("refresh_token", signUpResponsePojo.getToken().getRefreshToken());
        mySharedPreferences.putString("mobile_no", signUpResponsePojo.getInfo().getMobile());
        mySharedPreferences.putString("age", signUpResponsePojo.getInfo().getAge());
        mySharedPreferences.putString("gender", signUpResponsePojo.getInfo().getGender());

        // getTime().getTime() gives epoch milliseconds whatever the calendar's zone; integer
        // division by 1000 drops the fraction, so 5,999 ms is stored as 5 seconds.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        long firstTimeLoginTimeInSeconds = (cal.getTime().getTime() / 1000);
        mySharedPreferences.putLong("firstTimeLoginTime", firstTimeLoginTimeInSeconds);

        // The checkbox state is saved only here, on a successful login. When it is on, the trimmed
        // username and encoded password are stored. When it is off, only the flag is set to false
        // and the user_name and encrypted_password keys are left as they are.
        if (rememberMe) {
            mySharedPreferences.putBoolean("remember_me", true);
            mySharedPreferences.putString("encrypted_password", getEncryptPassword(mPasswordEditTxt.getText().toString().trim()));
            mySharedPreferences.putString("user_name", mEmailPhoneEditTxt.getText().toString().trim());
        } else
            mySharedPreferences.putBoolean("remember_me", false);

        mySharedPreferences.putInt(Utilities.PATIENT_ID, signUpResponsePojo.getInfo().getPatientId());

        // The coordinates are stored as strings and only when present, so a reply without them
        // keeps any earlier latitude and longitude.
        if (signUpResponsePojo.getInfo().getLati() != null) {
            mySharedPreferences.putString("latitude", signUpResponsePojo.getInfo().getLati().toString());
        }
        if (signUpResponsePojo.getInfo().getLongi() != null) {
            mySharedPreferences.putString("longitude", signUpResponsePojo.getInfo().getLongi().toString());
        }
    }

    /**
     * Returns the Base64 text of the password's UTF-8 bytes, for example "abc" becomes "YWJj". The
     * AssertionError cannot be reached in practice, because every Java platform must support
     * UTF-8.
     */
    private String getEncryptPassword(String password) {
        String upass = password;

        try {
            byte[] bytes = upass.getBytes("UTF-8");
            String encoded = ByteString.of(bytes).base64();
            return encoded;

        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }

    }

    /**
     * Decodes with Android's Base64 DEFAULT flags, which read the padded standard alphabet that
     * okio's base64() produces, so a stored value turns back into the original password. If the
     * charset lookup fails, the empty string set at the start is returned.
     */
    private String getDecryptedPassword(String mencryptedpassword) {
        String s = "";
        try {
            byte[] data = null;
            data = Base64.decode(mencryptedpassword, Base64.DEFAULT);
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    /**
     * Repeats whichever login path set hitApiNo last. When the value is 0 or any other number, the
     * tap does nothing.
     */
    private void checkAndHitFailurApi() {
        if (hitApiNo == 1) {
            initiateLocalLogin();
        } else if (hitApiNo == 2) {
            initiateFacebookLogin();
        } else if (hitApiNo == 3) {
            initiateGoogleLogin();
        }
    }

    /**
     * Starts the Facebook login UI and then registers the callback on the shared CallbackManager.
     * The result arrives later through onActivityResult, which passes it to that manager. On
     * success the access token is sent to the server. When offline only a toast is shown; hitApiNo
     * is not changed here.
     */
    private void initiateFacebookLogin() {
        if (mConnectionDetector.isInternetConnected()) {
            LoginManager.getInstance().logInWithReadPermissions(this, mPermissionList);

            LoginManager.getInstance().registerCallback(mFbCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            String fbToken = accessToken.getToken();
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

        } else {
            HandleAPIUtility.showToast(this, "No Internet Connection");
        }
    }

    /**
     * Sends the Facebook access token, marked as coming from Android, to the social login
     * endpoint. The reply is handled like a Google login: OTP-verified users go on by the new-user
     * flag. Unverified users go to OTP entry with their mobile, or to mobile entry in mode 1 when
     * no mobile is returned.
     */
    private void postFacebookToken(String fbAccessToken) {
        SocialSignUpRequestPojo pojo = new SocialSignUpRequestPojo();
        pojo.setAccessToken(fbAccessToken);
        pojo.setIsAndroid(true);
        pojo.setIsIos(false);
        Call<SignUpResponsePojo> call = api.postFbGoogleAccessToken(pojo);
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {
                    // The local Facebook session is logged out on every reply and every failure,
                    // so the next Facebook attempt starts a new login.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    errorViews[4].setVisibility(View.GONE);
                    hitApiNo = 2;
                    enableDisableViews(true);
                    // Stays 0 if reading the code throws; that 0 is then passed to isResponseOK.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }

                    if (handleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        clearAllOnBoardingFields();
                        addResponseToSharedPreference(response.body());
                        if (response.body().getInfo().getOtpVerified()) {
                            if (response.body().getInfo().getIsNew()) {
                                startActivity(new Intent(LoginActivity.this, AwesomeActivity.class));
                                // Only the new-user branch finishes this activity; the branch that
                                // opens ActivityHome leaves it on the back stack.
                                finish();
                            } else {
                                mySharedPreferences.putBoolean("is_onboarding_done", true);
                                startActivity(new Intent(LoginActivity.this, ActivityHome.class));
                            }
                        } else {
                            //go to get mobile number  activity
                            String mobile = response.body().getInfo().getMobile();
                            if (mobile != null) {
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                }
                                Intent intent = new Intent(LoginActivity.this, ActivityOTPVerification.class);
                                intent.putExtra("mobile_no", mobile);
                                intent.putExtra("come_from", "LoginActivity");
                                startActivity(intent);

                            } else {
                                Intent ourintent = new Intent(LoginActivity.this, ActivityEnterMobileForOtpGenerate.class);
                                ourintent.putExtra("Sign_Up_Mode", 1);
                                startActivity(ourintent);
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
                    hitApiNo = 2;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
            hitApiNo = 2;
        }
    }

    /**
     * Launches Google's account picker with no connectivity check of its own. The chosen account
     * comes back in onActivityResult under GOOGLE_SIGN_REQ_CODE.
     */
    private void initiateGoogleLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_REQ_CODE);
    }

    /**
     * Posts the Google ID token to the Google endpoint and routes like the Facebook path. Mobile
     * entry uses mode 2, and both OTP-verified branches finish this activity. A reply that fails
     * the status check, a network failure or a missing connection signs out of Google and sets
     * hitApiNo to 3.
     */
    private void postGoogleIdToken(String googleToken) {
        SocialSignUpRequestPojo postPojo = new SocialSignUpRequestPojo();
        postPojo.setAccessToken(googleToken);
        postPojo.setIsAndroid(true);
        postPojo.setIsIos(false);
        Call<SignUpResponsePojo> call = api.postGoogleAccessToken(postPojo);
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<SignUpResponsePojo>() {
                @Override
                public void onResponse(Call<SignUpResponsePojo> call, Response<SignUpResponsePojo> response) {

                    errorViews[4].setVisibility(View.GONE);
                    hitApiNo = 3;
                    enableDisableViews(true);
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                    if (handleAPIUtility.isResponseOK(statusCode, errorViews)) {

                        clearAllOnBoardingFields();
                        addResponseToSharedPreference(response.body());
                        if (response.body().getInfo().getOtpVerified()) {

                            if (response.body().getInfo().getIsNew()) {
                                startActivity(new Intent(LoginActivity.this, AwesomeActivity.class));
                                finish();
                            } else {
                                mySharedPreferences.putBoolean("is_onboarding_done", true);
                                startActivity(new Intent(LoginActivity.this, ActivityHome.class));
                                finish();
                            }
                        } else {
                            //go to get mobile number  activity
                            String mobile = response.body().getInfo().getMobile();
                            if (mobile != null) {
                                Intent intent = new Intent(LoginActivity.this, ActivityOTPVerification.class);
                                intent.putExtra("mobile_no", mobile);
                                intent.putExtra("come_from", "LoginActivity");
                                startActivity(intent);

                            } else {
                                Intent ourintent = new Intent(LoginActivity.this, ActivityEnterMobileForOtpGenerate.class);
                                ourintent.putExtra("Sign_Up_Mode", 2);
                                startActivity(ourintent);
                            }

                        }
                    } else
                        signOut();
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
            signOut();
            hitApiNo = 3;
        }
    }

    /**
     * Removes onboarding and medical-history keys left from an earlier session, so a new login
     * does not show another user's answers. profile_pic ends up as an empty string rather than
     * absent, and profile_percentag is deleted twice.
     */
    private void clearAllOnBoardingFields() {
        mySharedPreferences.deleteSingleKey("height");
        mySharedPreferences.deleteSingleKey("profile_percentag");
        mySharedPreferences.deleteSingleKey("weight");
        mySharedPreferences.deleteSingleKey("date_of_birth");
        mySharedPreferences.deleteSingleKey("profile_pic");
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
     * Splits results by request code. Google results are parsed here, and only a successful
     * sign-in posts its ID token; a cancelled or failed one does nothing. Every other request code
     * is passed to the Facebook CallbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_REQ_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, send the ID token to the server.
                GoogleSignInAccount acct = result.getSignInAccount();
                googleToken = acct.getIdToken();
                postGoogleIdToken(googleToken);
            }
        } else
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Connects the Google client each time the activity starts; onStop disconnects it and stops
     * auto-management when it is connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds a Firebase analytics event carrying the given name, category and description, with
     * content type and custom event fixed for this screen. The built object is handed to an
     * executor, so the logging runs off the UI thread. Each call creates a new thread pool and
     * replaces both fields.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription){
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder =
                new FirebaseAnalyticsHelper.Builder()
                        .setContext(this)
                        .setItemName(itemName)
                        .setItemCotegory(itemCategory)
                        .setContentType("LoginActivity")
                        .setContentDescription(contentDescription)
                        .setCustomEvent("LogIn");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
