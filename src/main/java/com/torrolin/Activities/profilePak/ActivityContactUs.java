/*
 * Collects a city and a comment from the user and posts them as a "reachOut" feedback request,
 * while name, email and mobile are shown read-only from shared preferences. The submit button and
 * every retry button go through checkUserLoggedInRefreshToken. That method continues only for a
 * logged-in user and refreshes an expired token first, after which hitContactUsApi sends the
 * Retrofit call. The errorViews array is shared by these steps and by the helper classes it is
 * handed to: slot 5 is the overlay container, slot 4 the full-screen progress, and slots 0–3 the
 * no-internet, slow-internet, server-error and no-data layouts. An accepted response shows a toast
 * and closes the screen.
 */
package com.torrolin.Activities.profilePak;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

public class ActivityContactUs extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ActivityContactUs";
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Seven slots are filled in onCreate. Their order matters because onClick and hitContactUsApi
     * address layouts by index, and the same array is passed to LoginTracker and HandleAPIUtility.
     */
    private View[] errorViews = new View[7];
    private EditText mUserNameET, mEmailET, mMobileNoET,mCityET,mCommentET;
    /**
     * Comment and city are re-read from the form on each submit, while a retry button reuses the
     * values read at the last submit.
     */
    private String mUsername = "", mMobile="", mEmail = "",mCity ="",mComment ="";
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        sendAnalytics("ActivityContactUs", "Open ContactUS ", "User opens contact us activity");
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(this);

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        findViewById(R.id.submitButtonLinear).setOnClickListener(this);
        mUserNameET = findViewById(R.id.tv_name);
        mMobileNoET = findViewById(R.id.tv_mobile);
        mEmailET= findViewById(R.id.tv_email);
        mCityET = findViewById(R.id.tv_city);
        mCommentET = findViewById(R.id.tv_leave_comment);
        // The three profile fields are filled from stored values and disabled so they cannot be
        // edited; none of them goes into the request body built in hitContactUsApi.
        mUsername = mySharedPreferences.getString("name");
        mMobile = mySharedPreferences.getString("mobile_no");
        mEmail= mySharedPreferences.getString("email");
        mUserNameET.setText(mUsername);
        mUserNameET.setEnabled(false);
        mEmailET.setText(mEmail);
        mEmailET.setEnabled(false);
        mMobileNoET.setText(mMobile);
        mMobileNoET.setEnabled(false);
    }
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG).setContentDescription(contentDescription)
                .setCustomEvent(TAG);
        // The built helper runs as a task on a newly created cached pool, which keeps analytics
        // work off the UI thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButtonLinear:
                mComment = mCommentET.getText().toString().trim();
                mCity = mCityET.getText().toString().trim();

                // Both fields must be non-empty after trimming; otherwise the click does nothing
                // and no message is shown.
                if (!mComment.equals("") && !mCity.equals("")) {
                    checkUserLoggedInRefreshToken();
                }
                break;

            case R.id.try_again_button_internet:
                // Each retry hides the container and its own error layout before trying again;
                // hitContactUsApi then shows the container again together with the progress
                // layout.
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
        }
    }
    private void checkUserLoggedInRefreshToken() {
        // A fresh detector is made on each attempt, and hitContactUsApi later uses this field for
        // its connectivity check.
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        boolean userLoggedIn = loginTracker.isUserLoggedIn();
        // When the user is not logged in, this method does nothing further.
        if(userLoggedIn){
            boolean tokenExpired = loginTracker.isTokenExpired();
            if(tokenExpired){
                // The handler is bound to the main looper, so the callback and the view changes in
                // hitContactUsApi run on the UI thread. The request is sent only if the refresh
                // actually reports a received token.
                Handler tokenMainThreadHandler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(loginTracker.isRefTokenReceived()){
                            hitContactUsApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(tokenMainThreadHandler);
            }else {
                hitContactUsApi();
            }
        }
    }
    private void hitContactUsApi() {
        // Progress is shown before the connectivity check, so the offline branch below must hide
        // it again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = null;
        retrofit = mHandleAPIUtility.getRetrofit();
        ProfileApis profileApis = retrofit.create(ProfileApis.class);
        // The token is read after any refresh in checkUserLoggedInRefreshToken, so a newly stored
        // token is the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // The call object is built even when offline; in that case it is never enqueued.
        Call<FeedbackNReachOutResponseModel> call = profileApis.feedbackAndReachout(new FeedbackNReachOutRequestBody(null,mCity,mComment),mResponseAccessToken,"reachOut");
        boolean isiNTERNET = mConnectionDetector.isInternetConnected();
        if(isiNTERNET) {
            call.enqueue(new Callback<FeedbackNReachOutResponseModel>() {
                @Override
                public void onResponse(Call<FeedbackNReachOutResponseModel> call, Response<FeedbackNReachOutResponseModel> response) {
                    short response_code = 0;
                    try {
                        // An HTTP status such as 200 or 500 fits in a short. If reading it throws,
                        // 0 is what isResponseOK receives.
                        response_code = (short) response.code();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    boolean isResponseOK = mHandleAPIUtility.isResponseOK(response_code, errorViews);
                    if (isResponseOK) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        Toast.makeText(ActivityContactUs.this, R.string.your_query_submitted_successfully,Toast.LENGTH_SHORT).show();
                        // The screen closes only after isResponseOK accepts the status code.
                        finish();
                    }
                }
                @Override
                public void onFailure(Call<FeedbackNReachOutResponseModel> call, Throwable t) {
                    // Only the throwable's message is carried into the new Exception given to
                    // handleFailure; the progress layout is hidden afterwards.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    return;
                }
            });
        }else {
            // When offline, the no-internet layout and its retry button replace the progress
            // layout, and no request is made.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }
}
