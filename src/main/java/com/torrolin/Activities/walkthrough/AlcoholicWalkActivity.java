/*
 * Records the user's weekly alcohol answer in the onboarding walkthrough and then moves on to the
 * allergies step. Tapping one of six option views saves its label in MySharedPreferences under
 * "alcohol", raises the stored profile percentage the first time, and highlights that option.
 * onResume re-reads both values to redraw the progress bar and the highlight. In the
 * "walk_through" flow, a selection or a skip goes through checkPreviousMedicalData, which
 * refreshes an expired token when any medical answer is stored and posts the answers before
 * opening AllergiesWalkActivity. The "come_from" extra read in initViews decides which buttons
 * show and which branches the click handlers take.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterSecondDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.OnBoardMedicalRequest;
import com.torrolin.R;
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

public class AlcoholicWalkActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout backTV, skipTV,skipRL;
    private ImageView crossIV;
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private Drawable draw;
    /**
     * Defaults to empty so the equals checks work when the intent has no "come_from" extra. Only
     * "complete_profile" shows the done button, and only "walk_through" makes a selection send
     * data and navigate.
     */
    private String comefrom = "";
    /**
     * Slots 0 to 3 are error layouts, slot 4 is the full-screen progress overlay shown during
     * token refresh, and slot 5 is their container. The whole array is handed to LoginTracker.
     */
    private View[] errorViews = new View[6];
    private String smoke, exercise,alcohol, food;
    private MySharedPreferences mySharedPreferences;
    private OnBoardApis apis;
    private ConnectionDetector mConnectionDetector;
    /**
     * Holds the option views in the index order used by onClick, getViewPosition and
     * setBackground. Reordering the adds breaks the mapping between stored labels and highlighted
     * options.
     */
    private ArrayList<CustomTextView> views;
    private String TAG= "AlcholoicWalkActivity";
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private RelativeLayout doneRL;
    private HandleAPIUtility handleAPIUtility;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alcoholic_walk);
        initViews();
    }

    private void initViews() {
        backTV = findViewById(R.id.tv_back);
        skipTV = findViewById(R.id.tv_skip);
        crossIV = findViewById(R.id.iv_cross);
        progressBar = findViewById(R.id.progress_walkthrough);
        mConnectionDetector = new ConnectionDetector(this);
        handleAPIUtility = HandleAPIUtility.getInstance();
        views = new ArrayList<>();
        draw = ContextCompat.getDrawable(AlcoholicWalkActivity.this,R.drawable.custom_progress_drawable);
        progressTV = findViewById(R.id.tv_progress);
        skipTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        findViewById(R.id.tv_onetoseven).setOnClickListener(this);
        findViewById(R.id.tv_eigthtofourteen).setOnClickListener(this);
        findViewById(R.id.tv_fifteentotwentyone).setOnClickListener(this);
        findViewById(R.id.tv_greaterthantwentytwo).setOnClickListener(this);
        findViewById(R.id.tv_drinkoccasionaly).setOnClickListener(this);
        findViewById(R.id.tv_dontdrink).setOnClickListener(this);
        views.add((CustomTextView) findViewById(R.id.tv_onetoseven));
        views.add((CustomTextView) findViewById(R.id.tv_eigthtofourteen));
        views.add((CustomTextView) findViewById(R.id.tv_fifteentotwentyone));
        views.add((CustomTextView) findViewById(R.id.tv_greaterthantwentytwo));
        views.add((CustomTextView) findViewById(R.id.tv_drinkoccasionaly));
        views.add((CustomTextView) findViewById(R.id.tv_dontdrink));
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        if (getIntent()!=null && getIntent().getExtras()!=null){
            comefrom = getIntent().getExtras().getString("come_from", "");
        }
        // Opened from profile completion, the done button only closes the screen. Otherwise the
        // skip row is shown instead.
        if(comefrom.equals("complete_profile")){
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        }
        else {
            skipRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each option passes a label that getViewPosition must match verbatim, plus its list
        // index. For example, tapping tv_fifteentotwentyone stores "15-21" and fills views[2].
        switch(view.getId()){
            case R.id.tv_onetoseven:
                addtoSharedPreference("1-7");
                setBackground(0);
                break;
            case R.id.tv_eigthtofourteen:
                addtoSharedPreference("8-14");
                setBackground(1);
                break;
            case R.id.tv_fifteentotwentyone:
                addtoSharedPreference("15-21");
                setBackground(2);
                break;
            case R.id.tv_greaterthantwentytwo:
                addtoSharedPreference(">22");
                setBackground(3);
                break;
            case R.id.tv_drinkoccasionaly:
                addtoSharedPreference("I DRINK OCCASIONALLY");
                setBackground(4);
                break;
            case R.id.tv_dontdrink:
                addtoSharedPreference("I DON'T DRINK AT ALL");
                setBackground(5);
                break;
            // Skip saves nothing itself; it only acts on answers already stored.
            case R.id.tv_skip:
                checkPreviousMedicalData();
                break;
            // Back reopens the exercise step as a walkthrough and closes this screen, instead of
            // relying on the back stack.
            case R.id.tv_back:
                Intent smokeIntent = new Intent(this,ExerciseWalkActivity.class);
                smokeIntent.putExtra("come_from","walk_through");
                startActivity(smokeIntent);
                finish();
                sendAnalytics(TAG,"Clicked on back text","User clicked on back text to open ExerciseWalkActivity");
                break;
            case R.id.iv_cross:
                // From profile completion the cross just closes the screen; in any other flow it
                // shows a dialog and this screen stays open.
                if (comefrom.equals("complete_profile")){
                    finish();
                }
                else {
                    DoItLaterSecondDialog dd= new DoItLaterSecondDialog(this);
                    dd.show();
                }
                break;
            case R.id.rl_done:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the percentage and the highlight reflect any preference changes
        // made while this screen was in the background.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String alcohol = mySharedPreferences.getString("alcohol","");
        int per= mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
        // A stored label that getViewPosition does not recognise returns -1 and is ignored,
        // leaving every option in its outline style.
        if (!alcohol.equals("")){
            int position = getViewPosition(alcohol);
            if (position!=-1){
                setBackground(position);
            }
        }
    }

    /**
     * Reverses the labels written in onClick. Any other string, including a different case or
     * spacing, returns -1.
     */
    private int getViewPosition(String bloodtype) {
        int position = -1;
        switch (bloodtype){
            case "1-7":
                position =0;
                break;
            case "8-14":
                position = 1;
                break;
            case "15-21":
                position =2;
                break;
            case ">22":
               position=3;
                break;
            case "I DRINK OCCASIONALLY":
                position = 4;
                break;
            case "I DON'T DRINK AT ALL":
                position = 5;
                break;
        }
        return position;
    }

    private void setBackground(int selected) {
        // Resets every option to the outline style before filling the chosen one, so exactly one
        // option looks selected. selected must be 0 to 5, or get throws.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setBackground(ContextCompat.getDrawable(AlcoholicWalkActivity.this,R.drawable.button_blue_bg_stroke));
            views.get(i).setTextColor(ContextCompat.getColor(AlcoholicWalkActivity.this,R.color.text_blue_color));
        }
        views.get(selected).setBackground(ContextCompat.getDrawable(AlcoholicWalkActivity.this,R.drawable.button_blue_fill_bg_color));
        views.get(selected).setTextColor(ContextCompat.getColor(AlcoholicWalkActivity.this,R.color.colorWhite));
    }


    private void addtoSharedPreference(String value) {
        // Order matters: the percentage check reads the old alcohol value, so it must run before
        // putString overwrites it.
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("alcohol", value);
        // Only the walkthrough flow sends data right after a choice; other flows just keep the
        // answer locally.
        if (comefrom.equals("walk_through")){
            checkPreviousMedicalData();
        }
    }

    /**
     * Adds 10 to "profile_percentag" only when no alcohol answer was stored before. For example,
     * 40 becomes 50 on the first choice and stays 50 when the answer is later changed.
     */
    private void addPercentagetoSharedPreference() {
        String alcohol = mySharedPreferences.getString("alcohol","");
        int per= mySharedPreferences.getInt("profile_percentag", 0);
        if (alcohol.equals("")){
            mySharedPreferences.putInt("profile_percentag",per+10);
        }
    }


    private  void checkPreviousMedicalData(){
        smoke = mySharedPreferences.getString("smoke","");
        exercise = mySharedPreferences.getString("exercise","");
        food = mySharedPreferences.getString("eat_chicken","");
        alcohol= mySharedPreferences.getString("alcohol", "");
        // When no medical answer exists at all, nothing is posted. In the walkthrough the user
        // goes straight to allergies; from other flows nothing happens. After a selection, alcohol
        // is already non-empty, so that path always reaches the token check.
        if(smoke.equals("") && exercise.equals("") && food.equals("") && alcohol.equals("")){
            if (comefrom.equals("walk_through")){
                Intent allergyIntent = new Intent(AlcoholicWalkActivity.this,AllergiesWalkActivity.class);
                allergyIntent.putExtra("come_from","walk_through");
                startActivity(allergyIntent);
                finish();
                sendAnalytics(TAG,"Check Previous Medical Data","User called previous medical data to open AllergiesWalkActivity");
            }
        }
        else{
            checkUserLoggedInRefreshToken();
        }
    }

    private void checkUserLoggedInRefreshToken() {
        // If the user is not logged in, neither branch runs and the screen stays as it is.
        LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector,errorViews,false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                // The handler runs on the main thread when LoginTracker reports back. The post
                // happens only if a refresh token was received; otherwise nothing further is done
                // here.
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
        Retrofit retrofit= HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        OnBoardMedicalRequest onBoardRequest = new OnBoardMedicalRequest(mySharedPreferences);

        Call<SuccessResponse> call = apis.saveOnBoardMedicalData(HandleAPIUtility.getAccesstoken(mySharedPreferences),onBoardRequest);
        // The call object is built first but enqueued only when a connection is detected.
        if (mConnectionDetector.isConnectingToInternet()){
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    // Only 401 sends the user to login. Any other status, successful or not, moves
                    // on to allergies, as a network failure does.
                    if (response.code()==401){
                        handleAPIUtility.startLoginActivity(AlcoholicWalkActivity.this);
                        sendAnalytics(TAG,"Called save on board medical data api failed","User called save on board medical data api failed and opens AlcoholicWalkActivity");
                    }
                    else {
                        Intent allergyIntent = new Intent(AlcoholicWalkActivity.this,AllergiesWalkActivity.class);
                        allergyIntent.putExtra("come_from","walk_through");
                        startActivity(allergyIntent);
                        finish();
                        sendAnalytics(TAG,"Called save on board medical data api success","User called save on board medical data api success");

                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Intent allergyIntent = new Intent(AlcoholicWalkActivity.this,AllergiesWalkActivity.class);
                    allergyIntent.putExtra("come_from","walk_through");
                    startActivity(allergyIntent);
                    finish();
                    sendAnalytics(TAG,"Called save on board medical data api failed","User called save on board medical data api failed and opens AlcoholicWalkActivity");
                }
            });
        }
        else {
            // Offline, the answers are not sent, but the walkthrough still advances to allergies.
            Intent allergyIntent = new Intent(AlcoholicWalkActivity.this,AllergiesWalkActivity.class);
            allergyIntent.putExtra("come_from","walk_through");
            startActivity(allergyIntent);
            finish();
        }
    }
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created for each event, and the built helper runs on it as a
        // Runnable off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("AlcoholicWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
