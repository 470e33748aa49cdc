/*
 * A screen for changing a four-digit locker PIN. Three input fields are checked as the user types,
 * and the results are kept in the string fields, the StringBuilders and the isValidNewPin flag. A
 * tap on the change button checks for empty fields, makes sure the user is logged in (refreshing
 * the token first when it has expired) and then posts the old and new PIN through Retrofit. The
 * activity is its own callback for that request, and on a true result it opens
 * ActivityEnterLockerPin. The errorViews array is shared by the request, the retry buttons and
 * both callbacks, which show or hide the progress and error layouts in it.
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
import android.widget.Toast;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Global.ApiErrorUtility;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitychangepin.ChangePinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ChangePinErrorResponse;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinResponsePojo;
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

public class ActivityChangePin extends AppCompatActivity implements TextWatcher, View.OnClickListener,
        Callback<ForgotPinResponsePojo>
{
    //Firebase-
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private static final String TAG = "ActivityChangePin";

    /**
     * These hold the trimmed text of each field and are rewritten in full on every edit; mOldPinSB
     * and mNewPinSB are what callChangeLockerPin parses into the request body.
     */
    private StringBuilder mOldPinSB, mNewPinSB, mRePinSB;

    private TextInputLayout mOldPinTxtInp, mNewPinTxtInp, mRetypeNewPinTxtInp;

    private CustomEditText mOldPinET, mNewPinET, mRePinET;

    private RelativeLayout mChangePinRL;

    /**
     * Slots 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, slot 4 is
     * the full-screen progress and slot 5 is their container; the same array is handed to
     * LoginTracker and HandleAPIUtility.
     */
    private View[] errorViews = new View[6];

    private MySharedPreferences mMySharedPreferences = null;

    private ConnectionDetector mConnectionDetector = null;

    private HandleAPIUtility mHandleAPIUtility = null;

    private Retrofit mRetrofit = null;

    private MedicalRecordProfileApis api = null;

    /**
     * Gate checked in callChangeLockerPin; it is true only while the new PIN is four characters
     * and equals the retyped PIN, as computed in afterTextChanged.
     */
    private boolean isValidNewPin = false;

    /**
     * Trimmed copies used only for validation in afterTextChanged; reNewPinStr stays null until
     * the retype field is first edited, so equals() against it returns false.
     */
    private String oldPinStr = null, newPinStr = null, reNewPinStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every member below depends on views or services from this setup, so initViews runs last.
        setContentView(R.layout.activity_change_pin);


        mOldPinSB = new StringBuilder(4);
        mNewPinSB = new StringBuilder(4);
        mRePinSB = new StringBuilder(4);

        mMySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = ConnectionDetector.getInstance(getApplicationContext());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofit();
        // The API interface is built from the shared Retrofit instance once per activity and
        // reused for every request, including retries.
        api = mRetrofit.create(MedicalRecordProfileApis.class);

        initViews();
    }

    private void initViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        mOldPinET = (CustomEditText) findViewById(R.id.et_oldpin);
        mNewPinET = (CustomEditText) findViewById(R.id.et_newpin);
        mRePinET = (CustomEditText) findViewById(R.id.et_repin);

        mNewPinTxtInp = (TextInputLayout) findViewById(R.id.layoutnewpin);
        mRetypeNewPinTxtInp = (TextInputLayout) findViewById(R.id.layoutretypepin);
        mOldPinTxtInp = (TextInputLayout) findViewById(R.id.layoutoldpin);

        mChangePinRL = (RelativeLayout) findViewById(R.id.rl_changepin);

        // One TextWatcher serves all three fields, so afterTextChanged must work out which field
        // was edited.
        mOldPinET.addTextChangedListener(this);
        mNewPinET.addTextChangedListener(this);
        mRePinET.addTextChangedListener(this);

        findViewById(R.id.rl_changepin).setOnClickListener(this);

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);

        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);

        errorViews[2].findViewById(R.id.try_again_button_server)
                .setOnClickListener(this);

        errorViews[3].findViewById(R.id.try_again_button_no_data)
                .setOnClickListener(this);

        // The container is shown from the start; which child error layout is visible is decided
        // later by the request code.
        errorViews[5].setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        try
        {
            // The edited field is found by comparing the Editable's hash code with the hash code
            // of each field's current text, checking old, new and retype in that order.
            if (editable.hashCode() == mOldPinET.getText().hashCode())
            {
                mOldPinSB.replace(0, mOldPinSB.length(),
                        mOldPinET.getText().toString().trim());
                oldPinStr = mOldPinET.getText().toString().trim();

                // An empty field or exactly four characters clears the error, and any other length
                // shows it; for example "12" shows the old-PIN error and "1234" clears it.
                if (oldPinStr.length() == 0 || oldPinStr.length() == 4)
                {
                    mOldPinTxtInp.setError(null);
                }
                else
                {
                    mOldPinTxtInp.setError(getString(R.string.please_enter_old_pin_txt));

                }
            }
            else if (editable.hashCode() == mNewPinET.getText().hashCode())
            {
                mNewPinSB.replace(0, mNewPinSB.length(),
                        mNewPinET.getText().toString().trim());
                newPinStr = mNewPinET.getText().toString().trim();

                if (newPinStr.length() == 0 || newPinStr.length() == 4)
                {
                    mNewPinTxtInp.setError(null);
                }
                else
                {
                    mNewPinTxtInp.setError(getString(R.string.enter_new_pin_string));
                }

                // the retyped pin has to match the edited new pin again
                isValidNewPin = newPinStr.length() == 4 && newPinStr.equals(reNewPinStr);

            }
            else if (editable.hashCode() == mRePinET.getText().hashCode())
            {
                mRePinSB.replace(0, mRePinSB.length(),
                        mRePinET.getText().toString().trim());
                reNewPinStr = mRePinET.getText().toString().trim();
                // An empty retype field only clears its error and leaves isValidNewPin unchanged.
                if(reNewPinStr.length() == 0)
                {
                    mRetypeNewPinTxtInp.setError(null);
                }
                else if (reNewPinStr.equals(newPinStr))
                {
                    // The strings match here, so only the length decides; "123" in both fields
                    // gives false with no error on this field.
                    isValidNewPin = reNewPinStr.length() == 4;
                    mRetypeNewPinTxtInp.setError(null);
                }
                else
                {
                    String pinDidntMatcStr = getString(R.string.pin_did_not_match_txt);
                    mRetypeNewPinTxtInp.setError(pinDidntMatcStr);
                    isValidNewPin = false;
                }

            }

        } catch (StringIndexOutOfBoundsException e)
        {

        } catch (Exception e)
        {

        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_changepin:
                // The fields are checked in order old, new, retype, and only the first empty one
                // gets an error and focus. PIN length and matching are not checked here;
                // callChangeLockerPin checks them through isValidNewPin.
                if(mOldPinET.getText().toString().trim().equalsIgnoreCase("")
                        || mOldPinET.getText().toString().trim().equalsIgnoreCase(" "))
                {
                    mOldPinTxtInp.setError(getString(R.string.please_enter_old_pin_txt));
                    mOldPinET.requestFocus();
                }
                else if(mNewPinET.getText().toString().trim().equalsIgnoreCase("")
                        || mNewPinET.getText().toString().trim().equalsIgnoreCase(" "))
                {
                    mNewPinTxtInp.setError(getString(R.string.enter_new_pin_string));
                    mNewPinET.requestFocus();
                }
                else if(mRePinET.getText().toString().trim().equalsIgnoreCase("")
                        || mRePinET.getText().toString().trim().equalsIgnoreCase(" "))
                {
                    String pinNotMatchStr = getString(R.string.pin_did_not_match_txt);
                    mRetypeNewPinTxtInp.setError(pinNotMatchStr);
                    mRePinET.requestFocus();
                }
                else
                {
                    // The analytics event is sent right after the login check starts, whether or
                    // not the request is actually sent.
                    checkUserLoggedInRefreshToken();

                    sendAnalytics(TAG,"Change PIN","User opts to change locker pin");
                }

                break;

            // Each retry hides its own error layout and then goes straight to the request through
            // handleErrorStates, without the login or token check.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                handleErrorStates();
                break;
        }
    }

    private void handleErrorStates() {
        // The progress layout is shown before the request is attempted.
        if (errorViews[4].getVisibility() == View.GONE) {
            errorViews[4].setVisibility(View.VISIBLE);
        }
        callChangeLockerPin();
    }


    private void checkUserLoggedInRefreshToken()
    {
        // LoginTracker gets errorViews as well, so the login and refresh step can drive the same
        // layouts; if the user is not logged in, nothing else happens here.
        final LoginTracker loginTracker = new LoginTracker(ActivityChangePin.this,
                mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {

                // The token refresh reports back through this main-looper Handler. The request
                // goes on only when a refresh token was received; otherwise the message is
                // ignored.
                Handler messageHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message messageObj) {

                        super.handleMessage(messageObj);

                        if (loginTracker.isRefTokenReceived()) {
                            callChangeLockerPin();
                        }
                    }
                };
                loginTracker.getRefreshToken(messageHandler);
            } else {
                callChangeLockerPin();
            }
        }
    }

    private void callChangeLockerPin() {

        String accessToken = HandleAPIUtility.getAccesstoken(mMySharedPreferences);

        // With no access token, or with isValidNewPin false, this method returns without a request
        // or any change to the views.
        if (accessToken != null)
        {
            if(isValidNewPin)
            {
                if (mConnectionDetector.isInternetConnected())
                {
                    if (errorViews[4].getVisibility() == View.GONE) {
                        errorViews[4].setVisibility(View.VISIBLE);
                    }

                    ChangePinPostPojo postPojo = new ChangePinPostPojo();

                    try
                    {
                        // Integer.valueOf drops leading zeros, so "0421" is sent as 421. If
                        // parsing fails, the error is logged and the call below is still made with
                        // a body lacking the failed values.
                        postPojo.setOldPin(Integer.valueOf(mOldPinSB.toString().trim()));
                        postPojo.setNewPin(Integer.valueOf(mNewPinSB.toString().trim()));
                    } catch (NumberFormatException ne)
                    {
                        Log.e(TAG, "onResponse: -->> NumberFormatException -->> " + ne.getMessage());

                    } catch (Exception e)
                    {
                        Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                    }

                    Call<ForgotPinResponsePojo> call = api.postChangePin(accessToken, postPojo);
                    // enqueue runs the request in the background and calls onResponse or onFailure
                    // on this activity when it ends.
                    call.enqueue(this);
                }
                else
                {
                    // Offline, the container and the no-internet layout are shown and the progress
                    // is hidden, leaving the retry button as the way forward.
                    errorViews[5].setVisibility(View.VISIBLE);
                    errorViews[0].setVisibility(View.VISIBLE);

                    errorViews[4].setVisibility(View.GONE);
                }

            }
        }

    }

    @Override
    public void onResponse(Call<ForgotPinResponsePojo> call, Response<ForgotPinResponsePojo> response) {

        try
        {
            if (errorViews[4].getVisibility() == View.VISIBLE) {
                errorViews[4].setVisibility(View.GONE);
            }

            // HTTP status codes such as 200 or 401 fit in a short, so the cast keeps their values
            // for the comparisons below.
            short statusCode = (short) response.code();

            // A 401 has its error body parsed into ChangePinErrorResponse, and that body's message
            // is shown as a toast; no error layout is changed in this branch.
            if (statusCode == 401) {
                ApiErrorUtility apiErrorUtility = new ApiErrorUtility();
                ChangePinErrorResponse changePinErrorResponse =
                        apiErrorUtility.parseChangePinError(response);

                Toast.makeText(this,changePinErrorResponse.getMessage(),
                        Toast.LENGTH_SHORT).show();
            } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                ForgotPinResponsePojo forgotPinResponse = response.body();

                // Here getMessage() returns a boolean success flag. On false, nothing visible
                // happens.
                if(forgotPinResponse.getMessage()){
                    Intent intentEnterLockerPin = new Intent(this,
                            ActivityEnterLockerPin.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                    // ActivityEnterLockerPin in the task and returns to it, rather than stacking a
                    // new instance on top.
                    intentEnterLockerPin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentEnterLockerPin);
                }
            }
            else
            {
                HandleAPIUtility.showLog(TAG,"response code not ok");
            }

        }catch (NullPointerException np) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + np.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
        }


    }

    @Override
    public void onFailure(Call<ForgotPinResponsePojo> call, Throwable t) {
        Log.e(TAG, "onFailure: " + t.getMessage());
        if (errorViews[4].getVisibility() == View.VISIBLE)
        {
            errorViews[4].setVisibility(View.GONE);
        }
        // Only the throwable's message is carried into the new Exception, and handleFailure uses
        // it with errorViews to pick which error layout to show.
        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription)
    {
        // Each call creates a new cached thread pool and overwrites both fields, and the pool is
        // never shut down here.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);

        // The object returned by build() is handed to the executor as a task, so the analytics
        // event is sent off the main thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
