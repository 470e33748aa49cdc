/*
 * Lets the user set a new password by typing it twice. Two text watchers keep checkFields in step
 * with whether each trimmed field has at least six characters. The save tap runs
 * checkFieldsFunction, which also requires the two trimmed values to match, then sends the new
 * password with the stored access token through a Retrofit client created once in initviews. The
 * request shows a full-screen progress view and disables save until a callback restores them;
 * success opens LoginActivity, while errors go to six shared error views that also carry retry
 * buttons. Analytics events run on a background executor.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.loginsignupmodels.signup.ChangePasswordRequest;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener{


    private  final String TAG = "ResetPasswordActivity";
    private CustomEditText newPasswordTV;
    private CustomEditText retypePasswordTV;
    private CustomTextView saveTv;
    private ConnectionDetector mConnectionDetector;
    private SignUpApis api;
    private String password;
    private MySharedPreferences mySharedPreferences;
    private TextInputLayout newpasswordLayout;
    private TextInputLayout retypePasswordLayout;
    /**
     * Index 0 is the new-password field and 1 the retyped one. Each is true only while that
     * field's trimmed text is at least six characters long.
     */
    private boolean[] checkFields;

    private HandleAPIUtility handleAPIUtility;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    //  Error View.
    private View[] errorViews = new View[6];
    //0 noInternetLayout
    //1 slowInternetLayout
    //2 serverErrorLayout
    //3 noDataFoundLayout
    //4 full_screen_progress_layout
    //5 error_group_layout


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initviews();
    }

    private void initviews() {
        newPasswordTV = (CustomEditText) findViewById(R.id.tv_newpassword);
        retypePasswordTV = (CustomEditText) findViewById(R.id.tv_retypepassword);
        newpasswordLayout = (TextInputLayout) findViewById(R.id.newpasswordlayout);
        retypePasswordLayout = (TextInputLayout) findViewById(R.id.retypepasswordlayout);

        saveTv = (CustomTextView) findViewById(R.id.tv_save);
        saveTv.setOnClickListener(this);
        mConnectionDetector = new ConnectionDetector(this);
        Retrofit retrofit =  HandleAPIUtility.getInstance().getRetrofit();
        // The API interface is created once here and reused by every request and retry.
        api = retrofit.create(SignUpApis.class);
        // Runs before the watchers are attached and before any click can arrive, because onClick
        // and the request index errorViews.
        initErrorViews();

        mySharedPreferences = new MySharedPreferences(this);
        // Both flags start false, so save fails until both fields have been edited to a valid
        // length.
        checkFields = new boolean[2];


        newPasswordTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the flag without showing an error. One to five characters show
                // the error, e.g. "abc12", while "abc123" passes. Length is counted after
                // trimming.
                if(!(s.toString().length() == 0)) {


                    if (newPasswordTV.getText().toString().trim().length() >= 6) {
                        checkFields[0] = true;
                        newpasswordLayout.setError(null);
                    } else {
                        checkFields[0] = false;

                        newpasswordLayout.setError(getResources().getString(R.string.useratleastsixcharaters));
                    }

                } else {
                    checkFields[0] = false;
                }

            }
        });

        retypePasswordTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the new-password watcher, applied to checkFields[1]. Example: six
                // spaces are non-empty but trim to length 0, so the error shows and the flag stays
                // false.
                if(!(s.toString().length() == 0)) {


                    if (retypePasswordTV.getText().toString().trim().length() >= 6) {
                        checkFields[1] = true;
                        retypePasswordLayout.setError(null);
                    } else {
                        checkFields[1] = false;
                        retypePasswordLayout.setError(getResources().getString(R.string.useratleastsixcharaters));
                    }

                } else {
                    checkFields[1] = false;
                }

            }
        });

    }

    /**
     * Returns true only when both flags are set and the trimmed texts are equal. Example: "abc123"
     * and "abc124" set both flags but differ, so the mismatch error goes on the retype field. If
     * either flag is false, both fields get their required error, even one that already holds a
     * valid password.
     */
    private boolean checkFieldsFunction() {
        boolean bool = true;
        if (checkFields[0] && checkFields[1]) {

            if (!retypePasswordTV.getText().toString().trim().equals(newPasswordTV.getText().toString().trim())) {
                retypePasswordLayout.setError(getResources().getString(R.string.passwordnotmatches));
                bool = false;
            }
        } else {
            newpasswordLayout.setError(getResources().getString(R.string.passwordrequired));
            retypePasswordLayout.setError(getResources().getString(R.string.reenterpasswordrequired));
            bool = false;
        }

        return bool;
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        (errorViews[0].findViewById(R.id.try_again_button_internet)).setOnClickListener(this);
        (errorViews[1].findViewById(R.id.try_again_button_slownet)).setOnClickListener(this);
        (errorViews[2].findViewById(R.id.try_again_button_server)).setOnClickListener(this);
        (errorViews[3].findViewById(R.id.try_again_button_no_data)).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }



    @Override
    public void onClick(View view) {
        // The four retry buttons hide their own error layout and resend with the current field
        // text. They skip checkFieldsFunction and the save-click analytics event.
        switch (view.getId()) {

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                hitApiToChangePassword();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                hitApiToChangePassword();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                hitApiToChangePassword();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                hitApiToChangePassword();
                break;

            case R.id.tv_save:
                if (checkFieldsFunction()) {

                    hitApiToChangePassword();

                    // Sent right after the request is only queued, so it records the tap and not
                    // the result.
                    sendAnalytics(TAG,"Clicked Save Button","User clicked save button to change / reset password ");
                }
                break;
        }

    }



    /**
     * Reads and trims the new-password field at call time, so a retry sends whatever it holds
     * then. The call is built before the connectivity check; when offline only the no-internet
     * layout is shown, and its try-again button comes back here.
     */
    private void hitApiToChangePassword() {
        password = newPasswordTV.getText().toString().trim();
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(password);

        Call<SuccessResponse> call = api.changePassword(HandleAPIUtility.getAccesstoken(mySharedPreferences), changePasswordRequest);
        if(mConnectionDetector.isConnectingToInternet())
        {
            // Save is disabled and the progress view shown while the request runs, which prevents
            // a second submission; both callbacks restore them.
            enableDisable(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short mresponsecode = (short) response.code();
                    enableDisable(true);
                    // HandleAPIUtility gets the short-cast code and the error views and decides
                    // whether the body is read. The else branch only sends the failure event.
                    if(handleAPIUtility.isResponseOK(mresponsecode,errorViews))
                    {
                        if(response.body().getSuccess())
                        {
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            // Login is started with the clear-top and clear-task flags combined.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            sendAnalytics(TAG,"Call change / reset password api success","User called change / reset password api success and open LoginActivity");

                        }
                        else
                        {
                            // Clearing both fields fires their watchers with empty text. That
                            // resets both flags without showing an error, so the user must type
                            // both passwords again before save passes.
                            newPasswordTV.setText("");
                            retypePasswordTV.setText("");
                        }
                    }
                    else
                    {
                        sendAnalytics(TAG,"Call change / reset password api failed","User called change / reset password api failed");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: __-->> Exception -->> " + t.getMessage());
                    enableDisable(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // The Throwable is cast to Exception and passed, together with the error
                    // views, to HandleAPIUtility.
                    handleAPIUtility.handleFailure((Exception) t,errorViews);
                    sendAnalytics(TAG,"Call change / reset password api failed","User called change / reset password api failed");
                }
            });
        }
        else
        {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the save button is toggled; both password fields stay editable during a request.
     */
    private void enableDisable(boolean check) {
        saveTv.setEnabled(check);
    }

    /**
     * Each call creates a new cached thread pool and a new builder, stores both in fields and runs
     * the built helper off the main thread. Events are tagged with this screen's content type and
     * the custom event "ForgotPassword".
     */
    private void sendAnalytics(String activityNameForClass, String eventName, String DescriptionText){
        executorService  = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(activityNameForClass)
                .setItemCotegory(eventName)
                .setContentType("ResetPasswordActivity")
                .setContentDescription(DescriptionText)
                .setCustomEvent("ForgotPassword");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
