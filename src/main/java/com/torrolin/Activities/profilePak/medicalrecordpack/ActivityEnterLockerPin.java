/*
 * Collects a locker PIN from one text field, posts it to the medical-records API and, when the
 * server answers with a non-empty list of records, opens ActivityMedicalRecordFolder with that
 * list and closes itself. Typing keeps lockerPinSB in step with the field through
 * afterTextChanged. The open-locker click parses that buffer into mLockerPin, which the login
 * check and every retry button then reuse. A first submit goes through LoginTracker, which may
 * refresh an expired token before the post runs. The errorViews array is also handed to
 * LoginTracker and HandleAPIUtility; its slot 4 is the progress overlay, shown while a request
 * runs and hidden in both Retrofit callbacks.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.EnterLockerPinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.OpenLockerResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEnterLockerPin extends AppCompatActivity implements View.OnClickListener, TextWatcher, Callback<ArrayList<OpenLockerResponsePojo>> {


    private final String TAG = "ActivityEnterLockerPin";

    private TextInputLayout mEditTxt1InputLayout;

    private CustomEditText mEditTxt1 = null,
            mEditTxt2 = null,
            mEditTxt3 = null,
            mEditTxt4 = null;

    private CustomTextView mForgotPinTxt;

    private SpannableStringBuilder mSpannableStringBuilder;

    /**
     * Slots by layout id: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container holding the error panels.
     */
    private View errorViews[] = new View[6];


    /**
     * Trimmed copy of the PIN field's text, replaced whole on every edit and parsed only when the
     * open-locker button is pressed.
     */
    private StringBuilder lockerPinSB = null;

    private MySharedPreferences mMySharedPreferences = null;

    private ConnectionDetector mConnectionDetector = null;

    private HandleAPIUtility mHandleAPIUtility = null;


    private Retrofit mRetrofit = null;

    private MedicalRecordProfileApis api = null;

    private ExecutorService executorService;

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private boolean IS_PIN = false;

    /**
     * Last PIN parsed on submit; the retry buttons resend this value instead of reading the field
     * again, and it stays 0 until a submit happens.
     */
    private int mLockerPin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pin);

        IS_PIN = getIntent().getBooleanExtra("HAS_PIN", false);
        mMySharedPreferences = new MySharedPreferences(this);

        mConnectionDetector = ConnectionDetector.getInstance(getApplicationContext());
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // The API proxy is built once from the shared Retrofit instance and must exist before
        // postUserLockerPin runs.
        mRetrofit = mHandleAPIUtility.getRetrofit();
        api = mRetrofit.create(MedicalRecordProfileApis.class);

        initViews();

    }

    private void initViews() {

        // The capacity of 4 is only a starting size; the builder grows, so a longer entry is still
        // held in full.
        lockerPinSB = new StringBuilder(4);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mForgotPinTxt = (CustomTextView) findViewById(R.id.tv_forgot_pin);

        mEditTxt1 = (CustomEditText) findViewById(R.id.editTxt1);
        mEditTxt1InputLayout = (TextInputLayout) findViewById(R.id.editTxt1InputLayout);

        mEditTxt1.addTextChangedListener(this);

        findViewById(R.id.rl_openLocker).setOnClickListener(this);
        findViewById(R.id.tv_forgot_pin).setOnClickListener(this);

        /* error layout */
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


        // The container is made visible up front; a child panel can only appear on screen while
        // its parent is visible.
        errorViews[5].setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_openLocker:

                // The emptiness check reads the field, but the number is parsed from the buffered
                // copy, so leading zeros drop out: "0123" is sent as 123.
                if (mEditTxt1.getText().length() > 0) {
                    mLockerPin = Integer.valueOf(lockerPinSB.toString().toString().trim());
                    // The request is asynchronous, so the analytics event below is sent whatever
                    // the server later answers.
                    checkUserLoggedInRefreshToken();
                    sendAnalytics(TAG, "Enter Locker PIN", "User entering locker pin ");
                } else {
                    Toast.makeText(ActivityEnterLockerPin.this, getString(R.string.please_enter_pin_txt), Toast.LENGTH_SHORT).show();
                }

                break;

            // Each retry hides its own panel, shows the progress overlay and posts the stored
            // mLockerPin directly, skipping the login and token check used on the first submit.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postUserLockerPin(mLockerPin);
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postUserLockerPin(mLockerPin);
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postUserLockerPin(mLockerPin);
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postUserLockerPin(mLockerPin);
                break;
            // ActivityForgotChangePin is started on top, and this screen stays in the back stack
            // behind it.
            case R.id.tv_forgot_pin:
                Intent intentForgotChangePin = new Intent(ActivityEnterLockerPin.this, ActivityForgotChangePin.class);
                startActivity(intentForgotChangePin);
                break;

        }
    }

    /**
     * Posts only for a logged-in user; if that check fails, nothing is sent and nothing is shown.
     * A valid token posts at once, and an expired one posts only after the refresh result arrives.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(ActivityEnterLockerPin.this, mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper so handleMessage, which changes views through
                // postUserLockerPin, runs on the UI thread whichever thread sends the refresh
                // message; the post happens only if isRefTokenReceived reports success.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            postUserLockerPin(mLockerPin);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {

                postUserLockerPin(mLockerPin);
            }
        }
    }

    /**
     * Does nothing when no access token is stored. When offline, it shows the container and the
     * no-internet panel and hides the overlay; otherwise it shows the overlay and posts the PIN.
     */
    private void postUserLockerPin(int lockerPin) {

        String accessToken = HandleAPIUtility.getAccesstoken(mMySharedPreferences);
        if (accessToken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }

                EnterLockerPinPostPojo postPojo = new EnterLockerPinPostPojo();
                postPojo.setDocPin(lockerPin);

                // Retrofit runs the call in the background and reports to this activity's
                // onResponse or onFailure.
                api.openLocker(accessToken, postPojo).enqueue(this);

            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(Call<ArrayList<OpenLockerResponsePojo>> call,
                           Response<ArrayList<OpenLockerResponsePojo>> response) {
        try {
            // The overlay is hidden first so that every branch below ends with it gone.
            if (errorViews[4].getVisibility() == View.VISIBLE)
                errorViews[4].setVisibility(View.GONE);

            // HTTP status codes fit easily in a short, so the narrowing cast keeps the value.
            short statusCode = (short) response.code();
            // A 401 is read as a wrong PIN and shown as an error on the input layout rather than
            // through the error panels.
            if (statusCode == 401) {
                mEditTxt1InputLayout.setError(getString(R.string.locker_pin_did_not_match_txt));
            } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                ArrayList<OpenLockerResponsePojo> familyRecordsList = response.body();
                if (familyRecordsList != null && familyRecordsList.size() > 0) {
                    errorViews[3].setVisibility(View.GONE);

                    Intent intentMedicalRecordFolder = new Intent(ActivityEnterLockerPin.this, ActivityMedicalRecordFolder.class);
                    // The whole response list is passed to the folder screen under the "come_from"
                    // extra.
                    intentMedicalRecordFolder.putExtra("come_from", familyRecordsList);
                    startActivity(intentMedicalRecordFolder);
                    // finish after starting the folder screen, so that going back from there skips
                    // this PIN screen.
                    finish();
                    sendAnalytics(TAG, "Enter Locker PIN", "User enter locker pin has passed successfully");
                } else {
                    // A null or empty body counts as no data, and the no-data panel with its retry
                    // button is shown.
                    errorViews[3].setVisibility(View.VISIBLE);
                }
            } else {
                HandleAPIUtility.showLog(TAG, "response code not ok");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
        }
    }

    /**
     * Called for failures where no HTTP response arrived; the overlay is hidden and the message is
     * wrapped in an Exception for HandleAPIUtility to map onto the error panels.
     */
    @Override
    public void onFailure(Call<ArrayList<OpenLockerResponsePojo>> call, Throwable t) {
        Log.e(TAG, "onFailure: " + t.getMessage());
        if (errorViews[4].getVisibility() == View.VISIBLE)
            errorViews[4].setVisibility(View.GONE);

        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
    }

    @Override
    public void beforeTextChanged(CharSequence cq, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence cq, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Compares the hash codes of the changed Editable and the field's current text before
        // copying; only the first field has this watcher attached.
        if (editable.hashCode() == mEditTxt1.getText().hashCode()) {
            try {
                // Overwrites the whole buffer with the trimmed text; on an empty buffer the
                // replace simply inserts it. If an exception is caught, the buffer keeps its
                // previous content.
                lockerPinSB.replace(0, lockerPinSB.length(), mEditTxt1.getText().toString().trim());
            } catch (StringIndexOutOfBoundsException siobe) {

            } catch (Exception e) {

            }
        }
    }

    /**
     * Each call creates a new cached thread pool and hands it the built helper, so the analytics
     * event is sent off the UI thread and this method returns at once.
     */
    private void sendAnalytics(String itemName, String itemCotegory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
