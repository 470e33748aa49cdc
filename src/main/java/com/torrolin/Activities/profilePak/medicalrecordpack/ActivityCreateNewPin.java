/*
 * Lets the user choose a four-digit locker PIN by typing it twice, then sends it to the server and
 * opens ActivityEnterLockerPin once the server confirms it. Text watchers mirror the typed digits
 * into two StringBuilders and show inline errors while typing. Tapping the create button compares
 * the two entries, stores the match in mLockerPin, checks login and token state, and only then
 * posts the PIN through Retrofit, with this activity as the callback. The retry buttons on the
 * shared error layouts repost the same stored mLockerPin, so that field must be set before any
 * retry.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin.CreatePinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin.CreatePinResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityCreateNewPin extends AppCompatActivity implements View.OnClickListener, TextWatcher, Callback<CreatePinResponsePojo> {

    private final String TAG = "ActivityCreateNewPin";
    /**
     * Shared state views, indexed as: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the container holding all of them; the same array is handed to
     * LoginTracker and HandleAPIUtility.
     */
    private View[] errorViews = new View[6];
    private CustomEditText mNewPinET1, mNewPinET2, mNewPinET3, mNewPinET4, mRePinET1, mRePinET2, mRePinET3, mRePinET4;
    private TextInputLayout mNewPinInpTxt, mRetypePinInpTxt;
    private RelativeLayout createPinRL;
    private MySharedPreferences mMySharedPreferences = null;
    private ConnectionDetector mConnectionDetector = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private Retrofit mRetrofit = null;
    private MedicalRecordProfileApis mMedicalRecordProfileApis = null;
    /**
     * Stays 0 until a matching pair of entries is confirmed in onClick; postCreatePin and every
     * retry send this value.
     */
    private int mLockerPin = 0;
    private boolean IS_PIN = false, isTokenRefreshed = false;
    /**
     * Trimmed copies of the first new-PIN and first retype fields, kept current by
     * afterTextChanged and parsed in onClick.
     */
    private StringBuilder mPinSB = null, mRePinSB = null;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        // Defaults to false when the launching intent carries no HAS_PIN extra.
        IS_PIN = getIntent().getBooleanExtra("HAS_PIN", false);
        mMySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = ConnectionDetector.getInstance(getApplicationContext());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofit();
        mMedicalRecordProfileApis = mRetrofit.create(MedicalRecordProfileApis.class);
        mPinSB = new StringBuilder(4);
        mRePinSB = new StringBuilder(4);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.rl_createPin).setOnClickListener(this);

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
        // The container is made visible up front so that any single child error layout switched on
        // later can actually show.
        errorViews[5].setVisibility(View.VISIBLE);

        mNewPinET1 = (CustomEditText)findViewById(R.id.et_newpin_one);
        mNewPinET2 = (CustomEditText)findViewById(R.id.et_newpin_two);
        mNewPinET3 = (CustomEditText)findViewById(R.id.et_newpin_three);
        mNewPinET4 = (CustomEditText)findViewById(R.id.et_newpin_four);
        mRePinET1 = (CustomEditText)findViewById(R.id.et_retypepin_one);
        mRePinET2 = (CustomEditText)findViewById(R.id.et_retypepin_two);
        mRePinET3 = (CustomEditText)findViewById(R.id.et_retypepin_three);
        mRePinET4 = (CustomEditText)findViewById(R.id.et_retypepin_four);
        // Only the first field of each group gets this watcher, so the builders follow those two
        // fields alone.
        mNewPinET1.addTextChangedListener(this);
        mRePinET1.addTextChangedListener(this);

        mNewPinInpTxt = (TextInputLayout)findViewById(R.id.layoutnewpin);
        mRetypePinInpTxt = (TextInputLayout)findViewById(R.id.layoutretypepin);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try{
            String pinStr;
            // The edited field is told apart by comparing the changed Editable's hash with each
            // watched field's current text.
            if(s.hashCode() == mNewPinET1.getText().hashCode()){
                pinStr = mNewPinET1.getText().toString().trim();
                mPinSB.replace(0, mPinSB.length(), pinStr);
                // A partial entry is flagged while typing: "12" shows the error, while "" or
                // "1234" clears it.
                if(pinStr.length() == 0 || pinStr.length() == 4) {
                    mNewPinInpTxt.setError(null);
                } else {
                    mNewPinInpTxt.setError(getString(R.string.type_pin_string));
                }
            } else if(s.hashCode() == mRePinET1.getText().hashCode()) {
                pinStr = mRePinET1.getText().toString().trim();
                mRePinSB.replace(0, mRePinSB.length(), pinStr);
                // A retype equal to the new PIN always clears the error; otherwise only a partial
                // length errors, so new "1234" with retype "1243" shows nothing here and the
                // mismatch is caught on click.
                if (mNewPinET1.getText().toString().trim().equals(mRePinET1.getText().toString().trim())) {
                    mRetypePinInpTxt.setError(null);
                } else {
                    if (pinStr.length() == 0 || pinStr.length() == 4) {
                        mRetypePinInpTxt.setError(null);
                    } else {
                        mRetypePinInpTxt.setError(getString(R.string.retype_pin_string));
                    }
                }
            }
        }catch(StringIndexOutOfBoundsException siobe){
        } catch(Exception e){}
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rl_createPin:
                // An empty first field shows its error and takes focus; the retype field is
                // checked only after the new PIN passes.
                if(mNewPinET1.getText().toString().trim().equalsIgnoreCase("") || mNewPinET1.getText().toString().trim().equalsIgnoreCase(" ")){
                    mNewPinInpTxt.setError(getString(R.string.type_pin_string));
                    mNewPinET1.requestFocus();
                }else if(mRePinET1.getText().toString().trim().equalsIgnoreCase("") || mRePinET1.getText().toString().trim().equalsIgnoreCase(" ")){
                    mRetypePinInpTxt.setError(getString(R.string.retype_pin_string));
                    mRePinET1.requestFocus();
                }else {
                    // Entries are compared as integers, so leading zeros vanish: "0123" typed
                    // twice gives pin1 = pin2 = 123, and 123 becomes mLockerPin.
                    int pin1 = Integer.valueOf(mPinSB.toString().trim());
                    int pin2 = Integer.valueOf(mRePinSB.toString().trim());

                    if(pin1==pin2){
                        // mLockerPin must be set before the token check, because that check may
                        // post later from a Handler and reads the field then.
                        mLockerPin = pin1;
                        checkUserLoggedInRefreshToken();
                        sendAnalytics("ActivityCreateNewPin","Create New PIN","User is creating locker new PIN");
                    }else{
                        mRePinET1.setError(getString(R.string.retype_pin_string));
                    }

                }
                break;


            // Each retry hides its own error layout, shows the progress overlay if hidden, and
            // reposts the stored mLockerPin without re-reading the fields.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                if(errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postCreatePin(mLockerPin);
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                if(errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postCreatePin(mLockerPin);
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                if(errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postCreatePin(mLockerPin);
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                if(errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                postCreatePin(mLockerPin);
                break;
        }
    }

    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        // When the user is not logged in, nothing is posted and no error is shown here.
        if(loginTracker.isUserLoggedIn()) {
            if(loginTracker.isTokenExpired()){
                // posts the PIN once the refreshed token has arrived
                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The PIN is posted only if LoginTracker reports the refreshed token
                        // arrived; otherwise the message is ignored.
                        if(loginTracker.isRefTokenReceived()) {
                            postCreatePin(mLockerPin);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }else{
                postCreatePin(mLockerPin);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field itself.
     */
    private void postCreatePin(int mLockerPin){
        String accessToken = HandleAPIUtility.getAccesstoken(mMySharedPreferences);

        // With no stored access token the method returns silently, leaving the overlay and error
        // views as they were.
        if(accessToken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }

                CreatePinPostPojo postPojo = new CreatePinPostPojo();
                postPojo.setDocPin(mLockerPin);
                postPojo.setIsPin(null);

                    // Enqueued asynchronously; the result comes back to onResponse or onFailure of
                    // this activity, which Retrofit on Android runs on the main thread.
                    mMedicalRecordProfileApis.postLockerPin(accessToken, postPojo).enqueue(this);

            } else {
                // Offline, the container and the no-internet layout are shown and progress hidden,
                // so the user can tap its retry button.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(Call<CreatePinResponsePojo> call, Response<CreatePinResponsePojo> response) {
        try{
            // The HTTP code is narrowed to short to match the signature of isResponseOK.
            short statusCode = (short) response.code();
            if(errorViews[4].getVisibility() == View.VISIBLE) {
                errorViews[4].setVisibility(View.GONE);
            }
            // isResponseOK receives the error views so it can react to a bad status; this method
            // only logs in that case.
            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                CreatePinResponsePojo createPinResponsePojo = response.body();
                // If the server answers false, the screen stays open with no message; a missing
                // body throws here and is caught below.
                boolean check = createPinResponsePojo.getIsPin();
                if(check){
                    Intent intentMedicalRecordFolder = new Intent(this, ActivityEnterLockerPin.class);
                    // The integer PIN, with any leading zeros already dropped, is passed on under
                    // LOCKER_PIN.
                    intentMedicalRecordFolder.putExtra("LOCKER_PIN", mLockerPin);
                    startActivity(intentMedicalRecordFolder);
                    finish();
                    sendAnalytics("ActivityCreateNewPin","Create New PIN","User has created locker new PIN");
                }
            } else {
                HandleAPIUtility.showLog(TAG, "response code not ok");
            }
        }catch(NullPointerException npe){
            Log.e(TAG,"onResponse: -->> NullPointerException -->> "+npe.getMessage());
        }catch(Exception e){
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<CreatePinResponsePojo> call, Throwable t) {
        Log.e(TAG, "onFailure: "+t.getMessage());
        if(errorViews[4].getVisibility() == View.VISIBLE) {
            errorViews[4].setVisibility(View.GONE);
        }
        // The Throwable is wrapped in a plain Exception holding only its message before being
        // handed to the shared failure handler.
        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription){
        // A fresh cached pool is created on every call, and both fields are overwritten, so
        // earlier pools and builders are no longer referenced here.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder =  new FirebaseAnalyticsHelper.Builder().setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityCreateNewPin")
                .setContentDescription(contentDescription);
        // The built helper is run as a task on the pool, so the analytics event is sent off the UI
        // thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
