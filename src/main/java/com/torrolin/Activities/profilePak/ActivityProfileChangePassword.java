/*
 * Lets a signed-in user change their account password. Three fields are checked as the user types,
 * and the save control becomes clickable only once all three pass. Pressing save checks the login
 * state, refreshing the access token first if it has expired, and then sends the old and new
 * passwords through the Retrofit profile API. The six shared error views act as an overlay: index
 * 5 is the container, 4 the progress spinner, and 0 to 3 the no-internet, slow-internet,
 * server-error and no-data panels, each with a retry button that restarts the login check.
 * Analytics events are handed to a background executor as the user moves through these steps.
 */
package com.torrolin.Activities.profilePak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.API.ProfileAPis.ProfileApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.ProfileModels.ChangePassBody;
import com.torrolin.Models.ProfileModels.ProfileChangePassModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityProfileChangePassword extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Passed as the analytics item name on every event sent from this screen.
     */
    private String TAG                                     = "ProfileChangePassword";

    private HandleAPIUtility mHandleAPIUtility             = null;
    private ConnectionDetector mConnectionDetector         = null;
    /**
     * Overlay views at fixed positions set in onCreate. The same array is handed to LoginTracker
     * and HandleAPIUtility, which receive it along with the views, so the index order must stay as
     * assigned.
     */
    private View[] errorViews                              = new View[6];
    private Toolbar mToolbar;

    /**
     * Trimmed texts last accepted by the watcher, each at least six characters. The old and new
     * entries form the request body, and the retyped entry is what gets stored after success.
     */
    private String mOldPassEntry                           = "";
    private String mNewPassEntry                           = "";
    private String mReTypePassEntry                        = "";

    /**
     * Per-field validity flags. Fields 1, 2 and 3 are valid only when their counter holds 1, 2 and
     * 3 respectively, and 0 means invalid. The save control is enabled only when all three hold
     * those values at once.
     */
    private Integer mHitCounter1                           = 0;
    private Integer mHitCounter2                           = 0;
    private Integer mHitCounter3                           = 0;

    private TextInputLayout mOldPassInput;
    private TextInputLayout mNewPassInput;
    private TextInputLayout mReTypePassInput;

    private CustomEditText mOldPassET;
    private CustomEditText mNewPassET;
    private CustomEditText mReTypePassET;

    private LinearLayout mSavePassLinear;

    private MySharedPreferences mySharedPreferences;

    private String mResponseAccessToken;
    private ProfileChangePassModel mResponseBody;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_change_password);
        mySharedPreferences = new MySharedPreferences(this);

        mToolbar = findViewById(R.id.changePassToolbar);
        setSupportActionBar(mToolbar);

        // These getSupportActionBar calls rely on setSupportActionBar having run just above.
        Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // add back arrow to toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // The indices set here are the ones every show or hide step in this class depends on.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Each retry button is routed to onClick, which hides its panel and restarts
        // checkUserLoggedInRefreshToken.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mSavePassLinear = findViewById(R.id.saveNewPassLinear);
        // setOnClickListener marks the view clickable, so it must be disabled after this call. The
        // control stays off until the text watchers enable it.
        findViewById(R.id.saveNewPassLinear).setOnClickListener(this);
        mSavePassLinear.setClickable(false);

        mOldPassInput          = findViewById(R.id.currentpasswordlayout);
        mNewPassInput          = findViewById(R.id.newpasswordlayout);
        mReTypePassInput       = findViewById(R.id.retypepasswordlayout);

        mOldPassET            = findViewById(R.id.tv_currentpassword);
        // Each field gets its own watcher instance, which switches on that field's id to pick its
        // rule.
        mOldPassET.addTextChangedListener(new TextChange(mOldPassET));

        mNewPassET            = findViewById(R.id.tv_newpassword);
        mNewPassET.addTextChangedListener(new TextChange(mNewPassET));

        mReTypePassET      = findViewById(R.id.tv_retypepassword);
        mReTypePassET.addTextChangedListener(new TextChange(mReTypePassET));
    }

    /**
     * Gates the request on login state. If the user is not logged in, no request is made. If the
     * token has expired, a refresh is requested first and the API call waits for it. Otherwise the
     * call goes out at once.
     */
    private void checkUserLoggedInRefreshToken()
    {
        // A fresh detector is given to LoginTracker and also replaces the field that
        // HitChangePassApi later checks for connectivity.
        mConnectionDetector = new ConnectionDetector(this);

        final LoginTracker loginTracker = new LoginTracker(this,mConnectionDetector,errorViews,true);
        if(loginTracker.isUserLoggedIn())
        {
            if(loginTracker.isTokenExpired())
            {
                // Shows the container and spinner while the refresh runs.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.VISIBLE);

                // The handler is bound to the main looper so its callback can touch views.
                // LoginTracker is given this handler, and the API call follows only if a refresh
                // token was received.
                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        if(loginTracker.isRefTokenReceived())
                        {
                            HitChangePassApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }
            else
            {
                HitChangePassApi();
            }
        }
    }

    /**
     * Shows the spinner overlay, builds the change-password call from the stored access token and
     * the accepted old and new entries, and enqueues it only when online. Every failure path makes
     * the save control clickable again. The no-match path leaves it off until the old password is
     * retyped.
     */
    private void HitChangePassApi()
    {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ProfileApis hitChangePass = retrofit.create(ProfileApis.class);

        // The token is read from preferences on each attempt, so a token refreshed just before
        // this call is the one that gets used.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // The call is built before the connectivity check. When offline it is never enqueued.
        Call<ProfileChangePassModel> call = hitChangePass.changePass(mResponseAccessToken,new ChangePassBody(mOldPassEntry,mNewPassEntry));

        boolean connected = mConnectionDetector.isInternetConnected();
        if(connected)
        {
            call.enqueue(new Callback<ProfileChangePassModel>() {
                @Override
                public void onResponse(Call<ProfileChangePassModel> call, Response<ProfileChangePassModel> response)
                {
                    // The code stays 0 if reading it throws. It is then cast to short for
                    // isResponseOK, which also receives errorViews.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(mHandleAPIUtility.isResponseOK((short)mstatusCode,errorViews))
                    {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mResponseBody = response.body();
                        Boolean mChangeStatus = mResponseBody.getSuccess();
                        Boolean mOldPassMatch = mResponseBody.getMatchPass();
                        // When the request succeeds, the stored password is updated, a toast is
                        // shown and the screen closes.
                        if(mChangeStatus)
                        {
                            // This runs only for remember-me users. The retyped entry equals the
                            // new entry whenever the save gate passed, so the stored value matches
                            // what was sent.
                            Boolean mRememberMe   = mySharedPreferences.getBoolean("remember_me",false);
                            if(mRememberMe)
                            {
                                mySharedPreferences.putString("encrypted_password",getEncryptPassword(mReTypePassEntry));
                            }
                            Toast.makeText(ActivityProfileChangePassword.this, R.string.password_change_successfully, Toast.LENGTH_SHORT).show();
                            // finish only schedules the close, so the analytics call after it
                            // still runs.
                            finish();

                            sendAnalytics(TAG,"Change profile password success","User has changed profile password");
                        }
                        else if(!mOldPassMatch)
                        {
                            // Clearing the text fires the watcher with empty input, which resets
                            // mHitCounter1 and sets the minimum-length error. The next line then
                            // replaces that message. Save stays disabled until a valid old
                            // password is typed again.
                            mOldPassEntry = "";
                            mOldPassET.setText("");
                            mOldPassInput.setError(getString(R.string.current_pass_incorrect_string));

                            sendAnalytics(TAG,"Change profile password failed","Changing profile password has failed");
                        }
                        else
                        {
                            // Success was false but the old password matched, so the fields are
                            // still valid and the control is re-enabled for another try.
                            mSavePassLinear.setClickable(true);
                            Toast.makeText(ActivityProfileChangePassword.this, R.string.something_went_wrong_txt, Toast.LENGTH_SHORT).show();

                            sendAnalytics(TAG,"Change profile password failed","Changing profile password has failed");
                        }
                    }
                    else
                    {
                        // On a non-OK status the control is re-enabled so the user can retry.
                        mSavePassLinear.setClickable(true);

                        sendAnalytics(TAG,"Change profile password failed","Changing profile password has failed");
                    }
                }

                @Override
                public void onFailure(Call<ProfileChangePassModel> call, Throwable t)
                {
                    // Only the failure message is kept, wrapped in a new Exception. The spinner is
                    // hidden here, while the container at index 5 is left as it is.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()),errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mSavePassLinear.setClickable(true);

                    sendAnalytics(TAG,"Change profile password failed","Changing profile password has failed");
                }
            });
        }
        else
        {
            // Offline branch: the no-internet panel is shown inside the container, and its retry
            // button re-runs the whole login check.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
            mSavePassLinear.setClickable(true);
        }
    }

    /**
     * Encodes the password as UTF-8 bytes and returns them as a Base64 string using okio's
     * ByteString. Java platforms must support UTF-8, so the AssertionError branch is not expected
     * to run.
     */
    private String getEncryptPassword(String password)
    {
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
     * Returns true for every item, handled or not. The toolbar home arrow behaves like the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
           case R.id.saveNewPassLinear:
               // This is a second check on top of the clickable gate. Any error still showing on a
               // field blocks the request.
               if(mOldPassInput.getError() == null && mNewPassInput.getError() == null && mReTypePassInput.getError() == null)
               {
                   // The control is disabled before the request so repeat taps cannot send
                   // duplicates. A response or failure turns it back on.
                   mSavePassLinear.setClickable(false);
                   checkUserLoggedInRefreshToken();

                   sendAnalytics(TAG,"Change profile password","User is changing profile password");
               }
               else
               {
                   mSavePassLinear.setClickable(true);
               }
           break;

            // Hides the no-internet panel and its container, then retries from the login check.
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            // This hides the same server-error panel (index 2) as the server retry case below
            // before retrying.
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            // Hides the slow-internet panel (index 1) and its container, then retries.
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

    /**
     * Validates one password field after each edit. It updates the shared entry strings and
     * counters, sets or clears that field's error, and recomputes whether save is clickable.
     */
    private class TextChange implements TextWatcher
    {
        View view;

        private TextChange(View v)
        {
            view = v;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        public void afterTextChanged(Editable s)
        {
            switch (view.getId())
            {
                case R.id.tv_currentpassword:
                    // Trimmed text needs at least 6 characters. For example, " abcde " trims to 5
                    // characters and gets the minimum-length error, while "abcdef" passes.
                    if(s.toString().trim().length()>5)
                    {
                        mHitCounter1 = 1;
                        mOldPassInput.setError(null);
                        mOldPassEntry = s.toString().trim();

                        // With all three counters valid the control turns on, otherwise it stays
                        // off. For example, old "abcdef" and new "secret1" with the retype field
                        // empty leave mHitCounter3 at 0, so save is off.
                        if(mHitCounter1 == 1 && mHitCounter2 == 2 && mHitCounter3 == 3)
                        {
                            mSavePassLinear.setClickable(true);
                        }
                        else
                        {
                            mSavePassLinear.setClickable(false);
                        }
                    }
                    else
                    {
                        mHitCounter1 = 0;
                        mOldPassInput.setError(getString(R.string.min_pass_error_string));
                    }
                    break;

                case R.id.tv_newpassword:
                    if(s.toString().trim().length()>5)
                    {
                        mHitCounter2 = 2;
                        mNewPassInput.setError(null);
                        mNewPassEntry = s.toString().trim();

                        // The new entry is compared with the retype only once the retype has been
                        // accepted, so typing the new password first shows no mismatch error.
                        if(mReTypePassEntry.length()>5)
                        {
                            if(mNewPassEntry.equals(mReTypePassEntry))
                            {
                                mHitCounter3 = 3;
                                mHitCounter2 = 2;
                                mReTypePassInput.setError(null);
                                if(mHitCounter1 == 1 && mHitCounter2 == 2 && mHitCounter3 == 3)
                                {
                                    mSavePassLinear.setClickable(true);
                                }
                                else
                                {
                                    mSavePassLinear.setClickable(false);
                                }
                            }
                            else
                            {
                                // On a mismatch both the new and retype flags drop. Typing a
                                // matching retype later restores mHitCounter2, provided the new
                                // field has no error.
                                mHitCounter2 = 0;
                                mHitCounter3 = 0;
                                mReTypePassInput.setError(getString(R.string.pass_didnt_match_string));
                            }
                        }
                        else
                        {
                            // With no accepted retype yet, mHitCounter3 is normally still 0, so
                            // this branch usually leaves save disabled.
                            if(mHitCounter1 == 1 && mHitCounter2 == 2 && mHitCounter3 == 3)
                            {
                                mSavePassLinear.setClickable(true);
                            }
                            else
                            {
                                mSavePassLinear.setClickable(false);
                            }
                        }
                    }
                    else
                    {
                        // A new password that is too short clears only its own flag. The retype
                        // flag keeps its last value until the retype field is edited.
                        mHitCounter2 = 0;
                        mNewPassInput.setError(getString(R.string.min_pass_error_string));
                    }
                    break;

                case R.id.tv_retypepassword:
                    if(s.toString().trim().length()>5)
                    {
                        mReTypePassEntry = s.toString().trim();
                        // With new "secret1" and retype "secret1" this branch sets mHitCounter3 to
                        // 3. If the old password is also valid, save becomes clickable.
                        if(mNewPassEntry.equals(mReTypePassEntry))
                        {
                            mHitCounter3 = 3;
                            // mHitCounter2 is restored only if the new field has no error, so a
                            // too-short new password cannot be validated through the retype field.
                            if(mNewPassInput.getError() == null)
                            {
                                mHitCounter2 = 2;
                            }
                            mReTypePassInput.setError(null);
                            if(mHitCounter1 == 1 && mHitCounter2 == 2 && mHitCounter3 == 3)
                            {
                                mSavePassLinear.setClickable(true);
                            }
                            else
                            {
                                mSavePassLinear.setClickable(false);
                            }
                        }
                        else
                        {
                            // On a mismatch the retype flag is cleared. Save was not disabled
                            // here, but onClick still refuses while this error is set.
                            mHitCounter3 = 0;
                            mReTypePassInput.setError(getString(R.string.pass_didnt_match_string));
                        }
                    }
                    else
                    {
                        mHitCounter3 = 0;
                        mReTypePassInput.setError(getString(R.string.min_pass_error_string));
                    }
                    break;
            }
        }
    }

    /**
     * Builds a Firebase analytics helper for this screen under the ChangePassword custom event and
     * runs it off the UI thread.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription)
    {
        // A new cached pool is created on each call, and the field keeps only the latest pool.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityProfileChangePassword")
                .setContentDescription(contentDescription)
                .setCustomEvent("ChangePassword");
        // The built helper is passed to execute, so it is a Runnable that posts the event on a
        // pool thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
