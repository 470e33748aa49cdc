/*
 * Final onboarding screen: sends the basic profile stored in MySharedPreferences to the server,
 * then routes the user on. Continue and do-it-later each set tapFrom and call
 * checkUserLoggedInRefreshToken, which refreshes an expired token before postOnBoardData runs.
 * postOnBoardData disables both buttons, builds the body in setDatatoRequestBody and enqueues the
 * request. Only a successful response stores the completion flags and opens SmokeWalkActivity for
 * tapFrom 1 or ActivityHome for tapFrom 2. The try-again buttons on the error layouts repeat the
 * flow with the last tapFrom.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.CompleteProfileRequestBody;
import com.torrolin.Models.completeprofilemodels.Height;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AllSetupWalkActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout continueTV,doitlaterTV;
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private Drawable draw;
    private MySharedPreferences mySharedPreferences;
    private OnBoardApis apis;
    private HandleAPIUtility handleAPIUtility;
    private ConnectionDetector mConnectionDetector;
    private CompleteProfileRequestBody completeProfileRequestBody;
    /**
     * Same layout as in the other walkthrough screens: slots 0 to 3 are error layouts with
     * try-again buttons, slot 4 is the full-screen progress overlay, and slot 5 is the container
     * made visible in initErrorViews.
     */
    private View[] errorViews = new View[6];
    private final String TAG="AllSetupWalkActivity";
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * 1 means continue and 2 means do it later. It stays 0 until one of them is tapped; a
     * successful response while it is 0 stores the flags but opens no screen.
     */
    private int tapFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_setup_walk);
        initViews();
    }

    private void initViews() {
        continueTV = findViewById(R.id.tv_continue);
        doitlaterTV = findViewById(R.id.tv_doitlater);
        progressBar = findViewById(R.id.progress_walkthrough);
        progressTV = findViewById(R.id.tv_progress);
        draw = ContextCompat.getDrawable(AllSetupWalkActivity.this,R.drawable.custom_progress_drawable);
        progressBar.setProgressDrawable(draw);
        // This fixed 20 shows only until onResume replaces it with the stored percentage.
        progressBar.setProgress(20);
        continueTV.setOnClickListener(this);
        doitlaterTV.setOnClickListener(this);
        mySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = new ConnectionDetector(this);
        handleAPIUtility = HandleAPIUtility.getInstance();

        initErrorViews();
    }

    private void initErrorViews() {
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
        errorViews[5].setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        int per= mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
    }

    @Override
    public void onClick(View view) {
        // Each try-again button hides its own error layout and retries without touching tapFrom,
        // so the retry keeps the destination chosen earlier.
        switch(view.getId()){
            case R.id.tv_continue:
                tapFrom =1;
                checkUserLoggedInRefreshToken();
                sendAnalytics(TAG,"Clicked Continue Button","User has clicked on continue button to call post on board data api");
                break;
            case R.id.tv_doitlater:
                tapFrom =2;
                checkUserLoggedInRefreshToken();
                sendAnalytics(TAG,"Do it later button","User has clicked on do it later button to call post on board data api");
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

    /**
     * Reads profile answers saved by earlier steps, with missing strings sent as empty. Height is
     * always tagged with the unit "feet", whatever was stored.
     */
    private void setDatatoRequestBody(){
        completeProfileRequestBody = new CompleteProfileRequestBody();
        completeProfileRequestBody.setBloodGroup(mySharedPreferences.getString("blood_type",""));
        completeProfileRequestBody.setGender(mySharedPreferences.getString("gender",""));
        completeProfileRequestBody.setDob(mySharedPreferences.getString("date_of_birth",""));
        Height height = new Height();
        height.setUnit("feet");
        Log.d(TAG, "setDatatoRequestBody: "+mySharedPreferences.getString("height"));
        height.setValue(mySharedPreferences.getString("height",""));
        completeProfileRequestBody.setHeight(height);
        // The default "0" parses straight to 0. For example, a stored "72.5" is cut to "72" and
        // sent as 72.
        String weight= mySharedPreferences.getString("weight","0");
        // the API takes a whole number, so drop any decimal part
        if(!weight.equals("0")){
            if (weight.contains(".")){
                weight= weight.substring(0,weight.indexOf('.'));
            }
        }
        completeProfileRequestBody.setWeight(Integer.parseInt(weight));
        completeProfileRequestBody.setAddress(mySharedPreferences.getString("address",""));
    }
    private void enableDisableView(boolean check) {
        doitlaterTV.setEnabled(check);
        continueTV.setEnabled(check);
    }

    /**
     * If the user is not logged in, no request is made and the buttons stay enabled.
     */
    private void checkUserLoggedInRefreshToken() {
        LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector,errorViews,false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            postOnBoardData();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                postOnBoardData();
            }
        }
    }

    private void postOnBoardData() {
        // Disabling both buttons first stops a second tap from starting a parallel request. The
        // offline branch and both callbacks re-enable them.
        enableDisableView(false);
        Retrofit retrofit= HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        setDatatoRequestBody();
        Call<SuccessResponse> call = apis.saveOnBoardData(HandleAPIUtility.getAccesstoken(mySharedPreferences),completeProfileRequestBody);
        if (mConnectionDetector.isConnectingToInternet()){
            // The overlay is shown only when the request actually goes out, and both callbacks
            // hide it again.
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    enableDisableView(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // A 401 sends the user to login. Any other unsuccessful code just re-enables
                    // the buttons and leaves the user on this screen without setting the flags.
                    if (response.code()== 401){
                        handleAPIUtility.startLoginActivity(AllSetupWalkActivity.this);
                        sendAnalytics(TAG,"Called save on board data api failed","User hac called save on board data api failed");
                    }
                    else if (response.isSuccessful()) {
                        // Both completion flags are set only on a successful response.
                        mySharedPreferences.putBoolean(Utilities.IS_ALLSETUPACTIVITY_DONE,true);
                        mySharedPreferences.putBoolean("is_onboarding_done",true);
                        if (tapFrom==1){
                            Intent smokeIntent = new Intent(AllSetupWalkActivity.this,SmokeWalkActivity.class);
                            smokeIntent.putExtra("come_from","walk_through");
                            startActivity(smokeIntent);
                            // finishAffinity closes this activity and the ones below it in the
                            // task with the same affinity, so back cannot return to the
                            // walkthrough.
                            finishAffinity();
                            sendAnalytics(TAG,"Called save on board data api success","User hac called save on board data api success and open SmokeWalkActivity");
                        }
                        else if (tapFrom==2){
                            Intent i = new Intent(AllSetupWalkActivity.this,ActivityHome.class);
                            // Together these flags make ActivityHome start in a cleared task
                            // rather than on top of the onboarding screens.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finishAffinity();
                            sendAnalytics(TAG,"Called save on board data api success","User hac called save on board data api success and open ActivityHome");

                        }

                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    enableDisableView(true);
                    // A network failure only re-enables the buttons and logs the event; this code
                    // shows no error layout here.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    sendAnalytics(TAG,"Called save on board data api failed","User hac called save on board data api failed");

                }
            });
        }
        else {
            // Offline, nothing is sent and the buttons are simply re-enabled.
            enableDisableView(true);
        }
    }
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each event gets a new cached thread pool, which runs the built helper off the main
        // thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("AllSetupWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
