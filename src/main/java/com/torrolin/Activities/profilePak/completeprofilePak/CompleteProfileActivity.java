/*
 * Loads the signed-in user's profile from the server, shows it in two tabs, and sends the edited
 * profile back. Startup runs checkUserLoggedInRefreshToken, which refreshes an expired token if
 * needed and then runs either the fetch or the save, chosen by hitApiNo. A successful fetch fills
 * the ViewPager with a Personal and an Additional fragment, each given the same response. Saving
 * takes the name from the personal fragment and every other field from shared preferences, builds
 * one request body, and closes the screen on success. The errorViews array is shared by every
 * request path and handed to HandleAPIUtility for error display.
 */
package com.torrolin.Activities.profilePak.completeprofilePak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrolin.API.loginsignupapis.CompleteProfileApis;
import com.torrolin.Adapters.ViewPagerAdapters.HomePagerAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.CompleteProfileModel;
import com.torrolin.Models.completeprofilemodels.CompleteProfileRequestBody;
import com.torrolin.Models.completeprofilemodels.Height;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CompleteProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout progressBarView;
    private CompleteProfileApis apis;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CompleteProfileRequestBody completeProfileRequestBody;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility;
    private MySharedPreferences mySharedPreferences;

    /**
     * Indices 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, 4 is
     * the full-screen progress layout and 5 is their container; onClick and the offline branches
     * refer to these fixed positions.
     */
    private View[] errorViews = new View[6];
    /**
     * Stays null until a profile fetch succeeds; saveUserProfileDetail and onActivityResult check
     * for null before using it.
     */
    private PersonalFragment personalFragment;
    public LinearLayout completProfileLL;
    private AdditionalFragment additionalFragment;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private String TAG = "CompleteProfileActivity";
    /**
     * Records which request the retry path should repeat: 1 re-runs getProfileDetail, 2 re-runs
     * saveUserProfileDetail; any other value makes checkUserLoggedInRefreshToken send nothing.
     */
    private int hitApiNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        initViews();
    }

    private void initViews() {
        // Order matters: the connection detector and error views must exist before
        // checkUserLoggedInRefreshToken, because it passes errorViews to LoginTracker and the
        // requests use both.
        setUpToolBar();
        viewPager = findViewById(R.id.viewpager);
        mySharedPreferences = new MySharedPreferences(this);
        tabLayout = findViewById(R.id.tabs);
        completProfileLL=findViewById(R.id.ll_completeProfile);
        completProfileLL.setOnClickListener(this);
        mConnectionDetector=new ConnectionDetector(CompleteProfileActivity.this);
        initErrorViews();
        checkUserLoggedInRefreshToken();
        // The tabs are linked to the pager before it has an adapter; they fill in once
        // setupViewPager sets one after the fetch succeeds.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);

        progressBarView = findViewById(R.id.full_screen_progress_layout);
        // The progress layout is also kept in errorViews, so the array handed to HandleAPIUtility
        // holds it together with the error layouts.
        errorViews[4] = progressBarView;
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // Stored for the request callbacks, which use it to check response codes, handle failures
        // and start the login screen.
        mHandleAPIUtility = HandleAPIUtility.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Both fragments get the same response object under different bundle keys; tabs appear in the
     * order added, Personal first, then Additional. Each successful fetch builds a new adapter and
     * new fragments.
     */
    private void setupViewPager(ViewPager viewPager, CompleteProfileModel response) {
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());

        personalFragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Utilities.COMPLETE_PROFILE_PERSONAL, response);
        personalFragment.setArguments(bundle);
        adapter.addFragment(personalFragment, getString(R.string.personal_string));

        additionalFragment = new AdditionalFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable(Utilities.COMPLETE_PROFILE_ADDITIONAL, response);
        additionalFragment.setArguments(bundle1);
        adapter.addFragment(additionalFragment, getString(R.string.additional_string));
        viewPager.setAdapter(adapter);
    }


    private void setUpToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each try-again button hides its own error layout and goes back through the login and
        // token check, which repeats whichever request hitApiNo names.
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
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
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.ll_completeProfile:
                // The analytics event is sent on every tap, even when the save returns early
                // because the profile has not loaded.
                saveUserProfileDetail();
                sendAnalytics(TAG,"Complete Profile","User saving profile details");
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the personal fragment can handle results for requests it
        // started; before the profile loads there is no fragment to receive them.
        if (personalFragment != null) {
            personalFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getProfileDetail() {
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(CompleteProfileApis.class);
        // The call object is built before the connectivity check but is only enqueued when the
        // device reports a connection.
        Call<CompleteProfileModel> call = apis.getProfileDetail(HandleAPIUtility.getAccesstoken(mySharedPreferences));
        if (mConnectionDetector.isConnectingToInternet()) {
            progressBarView.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<CompleteProfileModel>() {
                @Override
                public void onResponse(Call<CompleteProfileModel> call, Response<CompleteProfileModel> response) {
                    // Keeps the retry target on the fetch, so a later try-again repeats this
                    // request.
                    hitApiNo = 1;
                    progressBarView.setVisibility(View.INVISIBLE);
                    // Stays 0 if reading the code throws, and that 0 is then passed to
                    // isResponseOK.
                    short responseCode = 0;
                    try {
                        responseCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                    // A 401 skips the normal response check and sends the user to the login
                    // screen.
                    if (responseCode==401){
                        mHandleAPIUtility.startLoginActivity(CompleteProfileActivity.this);
                        sendAnalytics(TAG,"Get Profile Detail Failed","User get profile details failed");
                    }
                    else if (mHandleAPIUtility.isResponseOK(responseCode, errorViews)) {
                        setupViewPager(viewPager, response.body());
                        // Saved under the key "profile_percentag"; the save path writes the same
                        // key.
                        mySharedPreferences.putInt("profile_percentag", response.body().getPatientProfilePercentage());
                        sendAnalytics(TAG,"Get Profile Detail Success","User get profile details successfully");
                    }
                }

                @Override
                public void onFailure(Call<CompleteProfileModel> call, Throwable t) {
                    hitApiNo = 1;
                    progressBarView.setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG,"Get Profile Detail Failed","User get profile details failed");
                }
            });
        } else {
            hitApiNo = 1;
            // Offline shows only the no-internet layout, whose button runs the login and token
            // check again.
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires personalFragment to be set, which saveUserProfileDetail checks before calling this.
     */
    private void setDatatoRequestBody() {
        completeProfileRequestBody = new CompleteProfileRequestBody();


        String s;
        // An empty name field falls back to the stored name, so saving never clears a name the
        // user did not edit; a typed name is also stored straight away.
        if(personalFragment.nameET.getText().toString().equals("")){
            s=mySharedPreferences.getString("name");
        }else{
             s=personalFragment.nameET.getText().toString();
            mySharedPreferences.putString("name",s);
        }

        // Hides the soft keyboard from whichever view has focus before the request is sent; if
        // nothing has focus, this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        completeProfileRequestBody.setName(s);
        completeProfileRequestBody.setBloodGroup(mySharedPreferences.getString("blood_type",""));
        completeProfileRequestBody.setGender(mySharedPreferences.getString("gender",""));
        completeProfileRequestBody.setDob(mySharedPreferences.getString("date_of_birth",""));

        Height height = new Height();
        // The unit is always sent as "feet"; only the numeric value comes from stored preferences.
        height.setUnit("feet");
        Log.d(TAG, "setDatatoRequestBody: "+mySharedPreferences.getString("height"));
        height.setValue(mySharedPreferences.getString("height",""));
        completeProfileRequestBody.setHeight(height);

        // The API expects a whole number, so drop any decimal part of the stored weight
        String ss=mySharedPreferences.getString("weight","0");
        // Example: a stored "72.5" becomes "72" and is sent as 72; with no stored weight the
        // default "0" is parsed as 0. The stored text must be digits, optionally followed by a
        // decimal part, for parseInt to succeed.
        if(!ss.equals("0"))
            if(ss.contains("."))
                ss=ss.substring(0,ss.indexOf('.'));
        completeProfileRequestBody.setWeight(Integer.parseInt(ss));

        // The remaining fields are read as stored strings, with an empty string when the key is
        // absent.
        completeProfileRequestBody.setMeat(mySharedPreferences.getString("eat_chicken",""));
        completeProfileRequestBody.setExercise(mySharedPreferences.getString("exercise",""));
        completeProfileRequestBody.setSmoke(mySharedPreferences.getString("smoke",""));
        completeProfileRequestBody.setDrink(mySharedPreferences.getString("alcohol",""));
        completeProfileRequestBody.setAddress(mySharedPreferences.getString("address",""));

    }


    private void enableDisableViews(boolean b) {
        completProfileLL.setEnabled(b);
    }

    /**
     * Nothing is sent until a fetch has created the fragments, because the request body reads the
     * name field from personalFragment.
     */
    private void saveUserProfileDetail() {
        if (personalFragment == null) {
            return;
        }
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(CompleteProfileApis.class);
        setDatatoRequestBody();
        Call<SuccessResponse> call = apis.saveUserProfile(HandleAPIUtility.getAccesstoken(mySharedPreferences), completeProfileRequestBody);
        if (mConnectionDetector.isConnectingToInternet()) {
            // The save button and the personal inputs are disabled while the request is running;
            // both callbacks turn them back on.
            personalFragment.enabledisableViews(false);
            enableDisableViews(false);
            // Moves the retry target to the save, so try-again after a failure sends the profile
            // again rather than reloading it.
            hitApiNo = 2;
            progressBarView.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    hitApiNo = 2;
                    personalFragment.enabledisableViews(true);
                    enableDisableViews(true);
                    progressBarView.setVisibility(View.INVISIBLE);
                    short responseCode = 0;
                    try {
                        responseCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                    if (responseCode==401){
                        // The body is checked for null because a 401 response may carry none.
                        if (response.body() != null) {
                            mySharedPreferences.putInt("profile_percentag", response.body().getProfilePercentage());
                        }
                        mHandleAPIUtility.startLoginActivity(CompleteProfileActivity.this);
                        sendAnalytics(TAG,"Save Profile Detail Failed","User save profile details failed");
                    }
                    else if (mHandleAPIUtility.isResponseOK(responseCode, errorViews)) {
                        try {
                            // The sent name is written back to preferences so the fallback in
                            // setDatatoRequestBody uses the latest value.
                            mySharedPreferences.putString("name",completeProfileRequestBody.getName());
                        }catch (Exception e){e.printStackTrace();}
                        HandleAPIUtility.showToast(CompleteProfileActivity.this, "Profile Updated Successfully");
                        // The screen closes on success; the analytics event is sent after finish
                        // is called.
                        finish();
                        sendAnalytics(TAG,"Save Profile Detail Success","User save profile details successfully");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    hitApiNo = 2;
                    personalFragment.enabledisableViews(true);
                    enableDisableViews(true);
                    progressBarView.setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG,"Save Profile Detail Failed","User save profile details failed");
                }
            });
        } else {
            hitApiNo = 2;
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fresh ConnectionDetector and LoginTracker are made on every call. If the user is not
     * logged in, no request is sent.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(CompleteProfileActivity.this);
        final LoginTracker loginTracker = new LoginTracker(CompleteProfileActivity.this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Retry the pending request once a fresh token has been received
                Handler handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The message alone does not trigger a request; the pending request is
                        // repeated only when the tracker reports that a refresh token was
                        // received.
                        if (loginTracker.isRefTokenReceived()){
                            if (hitApiNo==1) {
                                getProfileDetail();
                            }else if (hitApiNo==2) {
                                saveUserProfileDetail();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }else {
                // The token is still valid, so the request named by hitApiNo runs at once.
                if (hitApiNo==1) {
                    getProfileDetail();
                }else if (hitApiNo==2) {
                    saveUserProfileDetail();
                }
            }
        }
    }

    /**
     * Builds one custom "CompleteProfile" event with a fixed content type and runs it on a new
     * cached thread pool, so logging stays off the main thread.
     */
    private void sendAnalytics(String itemName,String itemCategory,String description){
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder()
                .setContext(CompleteProfileActivity.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("CompleteProfileActivity")
                .setContentDescription(description)
                .setCustomEvent("CompleteProfile");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
