/*
 * Offers a do-it-now or do-it-later choice during onboarding; choosing later sends the profile
 * values saved in shared preferences to the server and then moves the app on. onCreate creates the
 * preference and connection helpers that postOnBoardData needs, so no post can happen before the
 * dialog is created. postOnBoardData fills a request body from preferences and sends it
 * asynchronously when a connection exists. The callback then opens either the login or the home
 * screen and finishes the task's activities. checkUserLoggedInRefreshToken is a second path to the
 * same post that first refreshes an expired token through LoginTracker.
 */
package com.torrolin.Global.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.completeprofilemodels.CompleteProfileRequestBody;
import com.torrolin.Models.completeprofilemodels.Height;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DoItLaterDialog extends Dialog
        implements
        android.view.View.OnClickListener {
    private final String TAG = "DoItLaterdialog";

    /********** General Variables **********/
    public Activity context;
    public Dialog d;
    public TextView nowTV, laterTV;
    /********** Sharedpreference Variable **********/
    private MySharedPreferences mySharedPreferences;
    /********** Internet Detector Object **********/
    private ConnectionDetector mConnectionDetector;
    /********** Others **********/

    private HandleAPIUtility handleAPIUtility;
    /**
     * Passed to LoginTracker when refreshing the token; this class never assigns its elements.
     */
    private View[] errorViews = new View[6];
    /********** RequestBody **********/
    private CompleteProfileRequestBody completeProfileRequestBody;
    private OnBoardApis apis;

    public DoItLaterDialog(Activity a) {
        super(a, R.style.MyCustomDialogTheme);
        this.context = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_doitnowlater);
        getWindow().setGravity(Gravity.CENTER);
        nowTV = (TextView) findViewById(R.id.tv_doItNow);
        laterTV = (TextView) findViewById(R.id.tv_doItLater);
        nowTV.setOnClickListener(this);
        laterTV.setOnClickListener(this);
        mConnectionDetector = new ConnectionDetector(context);
        mySharedPreferences = new MySharedPreferences(context);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doItNow:
                // Now only closes the dialog; the dismiss after the switch also runs and does
                // nothing further on an already dismissed dialog.
                dismiss();
                break;
            case R.id.tv_doItLater:
                // Starts the asynchronous post; the dialog closes right after, while the callback
                // still holds the activity it navigates from.
                postOnBoardData();
                break;
        }
        dismiss();
    }

    private void initErrorViews() {
        handleAPIUtility = HandleAPIUtility.getInstance();
        checkUserLoggedInRefreshToken();
    }

    /**
     * Posts only for a logged-in user: with a valid token it posts at once, with an expired one it
     * posts from the handler once LoginTracker reports a new token; a logged-out user causes no
     * request.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(context);
        //This will get the refresh token if expired and call the API again
        final LoginTracker loginTracker = new LoginTracker(context, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper, so the retried post runs on the UI thread whatever
                // thread delivers the refresh result.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message inputMessage) {
                        super.handleMessage(inputMessage);
                        if (loginTracker.isRefTokenReceived()) {
                            postOnBoardData();
                        }
                    }

                };
                loginTracker.getRefreshToken(handler);
            } else
                postOnBoardData();

        }
    }

    //Parse Data of Complete Profile
    private void setDatatoRequestBody() {
        // A new body is built on each post, so the values are those in preferences at send time.
        completeProfileRequestBody = new CompleteProfileRequestBody();
        completeProfileRequestBody.setBloodGroup(mySharedPreferences.getString("blood_type", ""));
        completeProfileRequestBody.setGender(mySharedPreferences.getString("gender", ""));
        completeProfileRequestBody.setDob(mySharedPreferences.getString("date_of_birth", ""));
        Height height = new Height();
        height.setUnit("feet");
        Log.d(TAG, "setDatatoRequestBody: " + mySharedPreferences.getString("height"));
        height.setValue(mySharedPreferences.getString("height", ""));
        completeProfileRequestBody.setHeight(height);
        // Weight defaults to "0" and is cut to its whole part before parsing, e.g. "72.8" becomes
        // "72" and is sent as 72; the fraction is dropped, not rounded.
        String weight = mySharedPreferences.getString("weight", "0");
        //Converting Weight to Int
        if (!weight.equals("0")) {
            if (weight.contains(".")) {
                weight = weight.substring(0, weight.indexOf('.'));
            }
        }
        // A value that still isn't an integer, such as an empty string or letters, is logged and
        // the weight is left unset on the body.
        try {
            completeProfileRequestBody.setWeight(Integer.parseInt(weight));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        completeProfileRequestBody.setAddress(mySharedPreferences.getString("address", ""));
        // Coordinates are sent only when a latitude is stored; longitude is then read and parsed
        // too, so both must be numeric strings or parseDouble throws.
        String lati = mySharedPreferences.getString("latitude", null);
        if (lati != null) {
            completeProfileRequestBody.setLati(Double.parseDouble(lati));
            completeProfileRequestBody.setLongi(Double.parseDouble(mySharedPreferences.getString("longitude")));
        }
    }

    private void postOnBoardData() {
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        setDatatoRequestBody();
        // The call object is built even offline; it is only enqueued when a connection is
        // detected.
        Call<SuccessResponse> call = apis.saveOnBoardData(HandleAPIUtility.getAccesstoken(mySharedPreferences), completeProfileRequestBody);
        if (mConnectionDetector.isConnectingToInternet())
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    // Stays 0 if reading the code fails, which matches no branch below; HTTP codes
                    // fit easily in a short.
                    short status = 0;
                    try {
                        status = (short) response.code();
                    } catch (Exception e) {
                    }
                    // 401 means the access token was refused, so the user is sent to login and the
                    // activities in this task are finished.
                    if (status == 401) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        context.finishAffinity();
                    } else {
                        // Only 200 or 201 records onboarding as done and goes home; any other
                        // status, such as 500, causes no navigation at all.
                        if (status == 201 || status == 200) {
                            mySharedPreferences.putBoolean("is_onboarding_done", true);
                            context.startActivity(new Intent(context, ActivityHome.class));
                            context.finishAffinity();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    // A transport failure still goes home, but without setting the onboarding
                    // flag.
                    context.startActivity(new Intent(context, ActivityHome.class));
                    context.finishAffinity();
                }
            });
        else {
            // Offline, nothing is sent and the user goes home with the onboarding flag unset.
            context.startActivity(new Intent(context, ActivityHome.class));
            context.finishAffinity();
        }
    }
}
