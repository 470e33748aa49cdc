/*
 * Lets a signed-in user replace their mobile number. It shows the current number from the intent
 * extra and checks the new one as it is typed. On the update tap it posts the new number, with the
 * stored access token, through Retrofit. While the request runs, a full-screen progress view is
 * shown and the update button is disabled; the callback restores both. It then either opens OTP
 * verification for the new number or shows the error. The six views in errorViews are shared by
 * the retry buttons, the request and HandleAPIUtility, and analytics events go out on a background
 * executor.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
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
import com.torrolin.Models.loginsignupmodels.signup.MobilePojo;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangeMobileActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private String TAG = "ChangeMobileActivity";

    private CustomEditText mobileTV;
    private MySharedPreferences mySharedPreferences;
    private TextInputLayout mobileLayout;
    private String mobileno;
    /**
     * Set only by the text watcher, and by the update tap when it rejects input. It is true once
     * the field holds ten or more digits not starting with 0, and the update tap requires it.
     */
    private boolean checkMobileNoField;
    /**
     * Allows digits only. The empty string also matches, which is why the watcher checks for empty
     * text first.
     */
    final String phoneNumberPattern = "^[0-9]*$";
    private int hitApiNo;
    private CustomTextView updateTv;
    private ConnectionDetector mConnectionDetector;
    private SignUpApis api;
    private HandleAPIUtility handleAPIUtility;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    //  Error View.
    private View[] errorViews = new View[6];
    //0 noInternetLayout
    //1 slowInternetLayout
    //2 serverErrorLayout
    //3 noDataFoundLayout
    //4 full_screen_progress_layout
    //5 error_group_layout

    private CustomTextView changeMobileSubTitle;
    /**
     * Read from resources in initViews and joined around the current number to form the subtitle.
     */
    private String firstSubtitle, secondSubtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow closes the screen, while the system back button is swallowed by
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        if (getIntent()!= null) {
            // The second argument is the field's current value, so a missing key leaves mobileno
            // as it was, which is null at this point.
            mobileno = getIntent().getExtras().getString("mobile_no", mobileno);
        }
        mobileTV = (CustomEditText) findViewById(R.id.tv_mobilenumber);
        mobileLayout =(TextInputLayout) findViewById(R.id.layoutMobileNo);
        updateTv = (CustomTextView) findViewById(R.id.tv_update);
        updateTv.setOnClickListener(this);
        changeMobileSubTitle = (CustomTextView) findViewById(R.id.changeMobileSubTitle);
        firstSubtitle = getResources().getString(R.string.changenumberfirst);
        secondSubtitle = getResources().getString(R.string.changenumbersecond);
        // Example: with number 9876543210 the subtitle reads the first string, a line break,
        // "(+91- 9876543210)", then the second string with no space before it.
        changeMobileSubTitle.setText(firstSubtitle + "\n(+91- "+ mobileno +")" + secondSubtitle);
        mConnectionDetector = new ConnectionDetector(this);
        handleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(this);
        validateInputFields();
        initErrorViews();



    }

    /**
     * Fills errorViews by the index map above and routes every try-again button to this activity's
     * onClick. It must run before any request, since the callbacks and onClick index this array.
     */
    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        (errorViews[0].findViewById(R.id.try_again_button_internet)).setOnClickListener(this);
        (errorViews[1].findViewById(R.id.try_again_button_slownet)).setOnClickListener(this);
        (errorViews[2].findViewById(R.id.try_again_button_server)).setOnClickListener(this);
        (errorViews[3].findViewById(R.id.try_again_button_no_data)).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);
        // Only the container is made visible here; which child layout appears is decided later by
        // index in the request paths.
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }

    private void validateInputFields() {
        mobileTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only non-empty text that does not start with "0" is judged. For other text, the
                // flag is cleared and the error keeps its previous state.
                if(!(s.toString().length() == 0) && !(s.toString().startsWith("0"))) {
                    // Examples: "98a" fails the pattern and shows the error. "98765" passes the
                    // pattern but is under ten characters, so it also shows the error.
                    // "9876543210" clears the error and sets the flag. The length check reads
                    // getText, which holds the same text as s.
                    if (s.toString().matches(phoneNumberPattern)) {
                        if (mobileTV.getText().toString().length() >= 10) {
                            mobileLayout.setError(null);

                            checkMobileNoField = true;
                        } else {
                            mobileLayout.setError(getResources().getString(R.string.entervalidmobileno));
                            checkMobileNoField = false;
                        }
                    }
                    else
                    {
                        mobileLayout.setError(getResources().getString(R.string.entervalidmobileno));
                        checkMobileNoField = false;
                    }
                }
                else {
                    checkMobileNoField = false;
                }

            }
        });
    }

    /**
     * The empty body means the system back button does nothing on this screen; only the toolbar
     * arrow leaves it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        // Each retry button hides its own error layout and resends with the field's current text,
        // without re-running the field checks.
        switch (view.getId()) {
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            case R.id.tv_update:
                // Both the length and the flag are tested, because text starting with 0 leaves the
                // flag false with no error shown. This branch makes that error visible, for
                // example for "0987654321".
                if(!(mobileTV.getText().toString().length() >= 10) || !checkMobileNoField) {
                    mobileLayout.setError(getResources().getString(R.string.entervalidmobileno));
                    checkMobileNoField = false;
                }
                else{
                    hitChangeNumberApi();
                }
        }
    }

    /**
     * Builds the call before checking connectivity. When offline it only shows the no-internet
     * layout, whose try-again button comes back here.
     */
    private void hitChangeNumberApi() {
        Retrofit retrofit =  HandleAPIUtility.getInstance().getRetrofit();

        // Captured as final so the callback can pass this exact number to OTP verification, even
        // though the field is cleared on success.
        final String updatedMobileNo =mobileTV.getText().toString();
        SignUpApis api = retrofit.create(SignUpApis.class);
        MobilePojo mobilePojo = new MobilePojo();
        mobilePojo.setMobile(updatedMobileNo);

        Call<SuccessResponse> call = api.changeMobileNo(HandleAPIUtility.getAccesstoken(mySharedPreferences),mobilePojo) ;
        if(mConnectionDetector.isConnectingToInternet())
        {
            // The progress view is shown and the update button disabled while the request runs, so
            // a second tap cannot send a duplicate; both callbacks undo this.
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisable(false);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    hitApiNo =1;
                    enableDisable(true);
                    short mresponsecode = (short) response.code();
                    // HandleAPIUtility receives the short-cast code and errorViews and decides
                    // whether the body is read. The else branch only sends the failure event.
                    if(handleAPIUtility.isResponseOK(mresponsecode,errorViews)) {
                        // On success the field is cleared, OTP verification starts with the new
                        // number and a come_from of "SignupActivity", and this screen finishes. If
                        // success is false and the number is not unique, the error is shown and
                        // the field cleared; any other false result changes nothing on screen. The
                        // success event is sent in every case that reaches here.
                        if (response.body().getSuccess()) {
                            mobileTV.setText("");

                            Intent intenSignup = new Intent(ChangeMobileActivity.this, ActivityOTPVerification.class);
                            intenSignup.putExtra("come_from", "SignupActivity");
                            intenSignup.putExtra("mobile_no", updatedMobileNo);
                            startActivity(intenSignup);
                            finish();
                        } else if (!response.body().getIsMobileUnique()) {
                            mobileLayout.setError("Mobile Already Registered");
                            mobileTV.setText("");

                        }
                        sendAnalytics(TAG,"Call change number api Success"," User has called change number api success");
                    }else {
                        sendAnalytics(TAG,"Call change number api Failed"," User has called change number api failed");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisable(true);
                    // The Throwable is cast to Exception and passed, together with the error
                    // views, to HandleAPIUtility.
                    handleAPIUtility.handleFailure((Exception) t,errorViews);
                    sendAnalytics(TAG,"Call change number api Failed"," User has called change number api failed");
                }
            });
        }
        else
        {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }
    /**
     * Retry entry point shared by all four try-again buttons; it adds nothing to
     * hitChangeNumberApi.
     */
    private void checkAndHitFailurApi() {
        hitChangeNumberApi();
    }
    /**
     * Only the update button is toggled; the number field stays editable during a request.
     */
    private void enableDisable(boolean check) {
        updateTv.setEnabled(check);
    }

    /**
     * Each call creates a new cached thread pool and a new builder and stores both in fields. It
     * then runs the built helper as a Runnable off the main thread, with the content type fixed to
     * this screen's name.
     */
    private void sendAnalytics(String activityNameForClass, String eventName, String DescriptionText){
        executorService  = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(activityNameForClass)
                .setItemCotegory(eventName)
                .setContentType("ChangeMobileActivity")
                .setContentDescription(DescriptionText);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
