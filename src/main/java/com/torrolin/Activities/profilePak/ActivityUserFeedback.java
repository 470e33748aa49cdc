/*
 * A feedback screen for a logged-in user: onCreate logs an analytics event, fills the name and
 * email fields from shared preferences and locks them, so only the feedback text can be edited.
 * Tapping submit trims that text and, if it is non-empty, runs a login check that refreshes an
 * expired token before calling hitFeedbackApi. That method posts the text with the stored access
 * token and the type "feedback", and closes the screen on an accepted status. The errorViews array
 * is shared with LoginTracker and HandleAPIUtility, and its retry buttons rerun the same check
 * with the last submitted text.
 */
package com.torrolin.Activities.profilePak;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torrolin.API.ProfileAPis.ProfileApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.ProfileModels.FeedbackNReachOutRequestBody;
import com.torrolin.Models.ProfileModels.FeedbackNReachOutResponseModel;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityUserFeedback extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ActivityUserFeedback";
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility =null ;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Slot meaning is fixed by initUI: 0 no internet, 1 slow internet, 2 server error, 3 no data,
     * 4 full-screen progress, 5 the container that holds the overlays, 6 no saved info. Every
     * index used below relies on this order.
     */
    private View[] errorViews = new View[7];
    private EditText mUserNameET,mEmailET,mFeedbackET;
    /**
     * mFeedback is assigned only when submit is tapped; the retry buttons resend whatever it held
     * at that time.
     */
    private String mUsername = "", mEmail = "",mFeedback = "",mResponseAccessToken;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        mySharedPreferences = new MySharedPreferences(ActivityUserFeedback.this);
        sendAnalytics("ActivityUserFeedback","Open User Feedback",
                "User opens ActivityUserFeedback "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
        mConnectionDetector = new ConnectionDetector(ActivityUserFeedback.this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        initUI();
    }

    /**
     * Each call creates a new cached thread pool and replaces the builder field, then executes the
     * built helper on that pool so the main thread does not wait on it.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityUserFeedback.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent("UserFeedback");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    private void initUI() {

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);

        // Only the four error overlays get a retry listener; slots 4 to 6 have no button wired
        // here.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(ActivityUserFeedback.this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(ActivityUserFeedback.this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(ActivityUserFeedback.this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(ActivityUserFeedback.this);

        findViewById(R.id.submitButtonLinear).setOnClickListener(ActivityUserFeedback.this);

        mUserNameET = findViewById(R.id.tv_name);
        mEmailET    = findViewById(R.id.tv_email);
        mFeedbackET = findViewById(R.id.tv_feedback);

        // Name and email are display only: the request body built in hitFeedbackApi carries the
        // feedback text with two nulls, not these values.
        mUsername = mySharedPreferences.getString("name");
        mEmail = mySharedPreferences.getString("email");

        mUserNameET.setText(mUsername);
        mUserNameET.setEnabled(false);

        mEmailET.setText(mEmail);
        mEmailET.setEnabled(false);

    }


    /**
     * Without a logged-in user this method starts no request. With an expired token, the handler
     * runs on the main looper when LoginTracker posts back, and the API is called only if a
     * refresh token was actually received.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(ActivityUserFeedback.this);
        final LoginTracker loginTracker  = new LoginTracker(ActivityUserFeedback.this,mConnectionDetector,errorViews,true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler refTokenHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            hitFeedbackApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(refTokenHandler);
            } else {
                hitFeedbackApi();
            }
        }
    }

    private void hitFeedbackApi() {
        // The container and the progress overlay are shown before the request is built, so the
        // user sees progress right away.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ProfileApis hitFeedbackApi = retrofit.create(ProfileApis.class);
        // The token is read here rather than cached, so a token stored by a refresh that just
        // finished is the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // The submission event is logged before the connectivity check, so it is sent even when
        // the request never goes out.
        sendAnalytics("ActivityUserFeedback","Feedback Submission",
                "User submitted his/her feedback "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

        Call<FeedbackNReachOutResponseModel> call = hitFeedbackApi.feedbackAndReachout(new FeedbackNReachOutRequestBody(mFeedback,null,null),
                mResponseAccessToken,"feedback");

        // The call object is built first, but it is enqueued only when a connection is detected;
        // otherwise it is dropped and the no-internet overlay is shown instead.
        boolean isInternetConnected = mConnectionDetector.isInternetConnected();

            if (isInternetConnected) {
                call.enqueue(new Callback<FeedbackNReachOutResponseModel>() {
                    @Override
                    public void onResponse(Call<FeedbackNReachOutResponseModel> call, Response<FeedbackNReachOutResponseModel> response) {
                        // The status stays 0 if reading the code throws, and that value is still
                        // passed to isResponseOK. The code is cast to short for that method, which
                        // also receives errorViews.
                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            // On an accepted status both overlays are hidden before finish closes
                            // the screen.
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedbackNReachOutResponseModel> call, Throwable t) {
                        // Only the throwable's message is kept, wrapped in a new Exception. The
                        // progress overlay is hidden afterwards, while the container stays
                        // visible.
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }


    @Override
    public void onClick(View view) {
        // Each retry hides the container and its own overlay before rerunning the login check, so
        // a new failure can show its overlay cleanly.
        switch (view.getId()) {
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.submitButtonLinear:
                // Trimming makes input of only spaces, such as "   ", become "", so no request is
                // made for it.
                mFeedback = mFeedbackET.getText().toString().trim();

                if(!mFeedback.equals("")){
                    checkUserLoggedInRefreshToken();
                }
                try{
                    // The keyboard is hidden whether or not a request was started.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){
                    // no focused view, nothing to hide
                }
                break;

            }
        }


}
