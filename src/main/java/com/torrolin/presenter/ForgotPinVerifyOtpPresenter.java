/*
 * Runs the forgot-PIN OTP flow against a Retrofit API: it can request an OTP for the user's mobile
 * number, request it again, or verify an entered OTP. Callers configure an instance through the
 * nested Builder, then call checkUserLoggedInRefreshToken. That method checks the login, refreshes
 * an expired token first if needed, and then dispatches on operationType to one of the two request
 * methods. Both request methods enqueue their call with this object as the callback, so onResponse
 * or onFailure handles the result. Those callbacks read the same context, errorViews and
 * operationType to show toasts, open the next screen and send analytics. errorViews[4] is made
 * visible while a request is pending and hidden again when it finishes, whichever way it ends.
 */
package com.torrolin.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Activities.loginpack.ActivityEnterMobileForOtpGenerate;
import com.torrolin.Activities.loginpack.ActivityOTPVerification;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityCreateNewPin;
import com.torrolin.Global.ApiErrorUtility;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ChangePinErrorResponse;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinPostOTPPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ForgotPinVerifyOtpPresenter implements Callback<ForgotPinResponsePojo> {

    private static ForgotPinVerifyOtpPresenter instance = null;
    private Context context = null;
    /**
     * The constructor replaces this default array. Entries 0, 4 and 5 are read or changed
     * directly, so the array must hold non-null views at those indices.
     */
    private View[] errorViews = new View[6];
    /**
     * Raised by one on each getInstance call.
     */
    private static int OBJECT_COUNTER = 0;
    private MySharedPreferences mySharedPreferences = null;
    private ConnectionDetector mConnectionDetector = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    /**
     * Used both as the log tag and as the first argument of every analytics call.
     */
    private final String TAG = "ForgotPinVerifyOtpHlpr";
    private Retrofit mRetrofit = null;
    private MedicalRecordProfileApis medicalRecordProfileApis = null;
    /**
     * Chosen per build. selectOperationType reads it to pick the request, and onResponse reads it
     * again to decide what a successful reply leads to.
     */
    private int operationType = 0;
    /**
     * Only read when the operation type is 3, which verifies this value as the OTP.
     */
    private int otpNumber = 0;

    /**
     * Takes the Retrofit instance from the HandleAPIUtility singleton and creates the API
     * interface from it, so every request goes through that shared client.
     */
    public ForgotPinVerifyOtpPresenter(Context context, View[] errorViews) {
        this.context = context;
        this.errorViews = errorViews;
        mySharedPreferences = new MySharedPreferences(context);
        mConnectionDetector = ConnectionDetector.getInstance(context);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = HandleAPIUtility.getInstance().getRetrofit();
        medicalRecordProfileApis = mRetrofit.create(MedicalRecordProfileApis.class);
    }

    /**
     * Every call constructs a new presenter with that call's context and error views. No
     * presenter is held statically, so a finished screen is not kept alive by it.
     */
    private static ForgotPinVerifyOtpPresenter getInstance(Context context, View[] errorViews) {
        OBJECT_COUNTER += 1;
        return new ForgotPinVerifyOtpPresenter(context, errorViews);
    }

    /**
     * The Builder calls these setters right after getInstance. That re-applies the same context
     * and views, then sets the operation and the OTP.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setErrorViews(View[] errorViews) {
        this.errorViews = errorViews;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setOtpNumber(int otpNumber) {
        this.otpNumber = otpNumber;
    }

    public int getOperationType() {
        return this.operationType;
    }

    /**
     * Entry point for every operation. If the user is not logged in, nothing happens: no request
     * is sent and no view changes.
     */
    public void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(context, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            boolean isTokenExpire = loginTracker.isTokenExpired();
            if (isTokenExpire) {
                // Bound to the main looper, so the operation that follows a token refresh, and the
                // view changes it makes, run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the refresh did not yield a token, the operation is dropped with no
                        // message to the user.
                        if (loginTracker.isRefTokenReceived()) {
                            selectOperationType(operationType);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                selectOperationType(operationType);
            }
        }
    }

    /**
     * Types 1 and 2 both send the mobile number, and they differ only in how onResponse handles
     * success. Type 3 verifies otpNumber. Any other value, including the Builder default 0, does
     * nothing.
     */
    private void selectOperationType(int type) {
        switch (type) {
            case 1:
                sendUserMobileNumber();
                break;
            case 2:
                sendUserMobileNumber();
                break;
            case 3:
                sendOtptoVerify(otpNumber);
                break;
        }
    }

    /**
     * With no stored access token it returns at once, without a request or any view change.
     */
    public void sendUserMobileNumber() {
        String accessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accessToken != null) {

            if (mConnectionDetector.isInternetConnected()) {
                // Makes the pending-request view visible. onResponse and onFailure hide it again.
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                ForgotPinPostPojo forgotPinPostPojo = new ForgotPinPostPojo();

                String mobileNumber = "";
                // The number is read from the screen only when the context is the mobile-entry
                // activity. From any other context the mobile field stays empty.
                if (context instanceof ActivityEnterMobileForOtpGenerate)
                    mobileNumber = ((ActivityEnterMobileForOtpGenerate) context).getMobileTV().getText().toString().trim();
                forgotPinPostPojo.setMobile(mobileNumber);
                Call<ForgotPinResponsePojo> call = medicalRecordProfileApis.postUserMobile(accessToken, forgotPinPostPojo);
                // The call runs asynchronously. Retrofit on Android delivers onResponse or
                // onFailure on the main thread, to this same instance.
                call.enqueue(this);
            } else {
                // When offline, no request is made. Views 5 and 0 are shown and the pending view
                // is hidden.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(Call<ForgotPinResponsePojo> call, Response<ForgotPinResponsePojo> response) {
        try {
            // HTTP status codes fit easily in a short, so the cast keeps values such as 200 or 401
            // unchanged.
            short code = (short) response.code();
            // A 401 reply is parsed as an error body and its message is shown as a toast. No
            // navigation or analytics follow.
            if (code == 401) {

                ApiErrorUtility apiErrorUtility = new ApiErrorUtility();
                ChangePinErrorResponse changePinErrorResponse = apiErrorUtility.parseSendOtpError(response);
                String message = changePinErrorResponse.getMessage();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            } else if (mHandleAPIUtility.isResponseOK(code, errorViews)) {
                // A null body or a null response message here throws NullPointerException, which
                // the catch below turns into the generic failure toast.
                ForgotPinResponsePojo forgotPinResponsePojo = response.body();
                // The reply's message is a boolean success flag, not text. False means the server
                // did not send or accept the OTP.
                boolean message = forgotPinResponsePojo.getMessage();
                if (message) {
                    // Each build makes a new presenter for one operation, so the branch follows
                    // operationType as it was when the request was sent.
                    switch (operationType) {
                        case Utilities.OPERATION_SEND_OTP_TO_MOBILE:
                            Toast.makeText(context, R.string.otp_has_been_sent_txt, Toast.LENGTH_SHORT).show();
                            Intent intentVerifyOtp = new Intent(context, ActivityOTPVerification.class);
                            // CLEAR_TOP means that, if the verification screen is already in the
                            // back stack, the activities above it are closed instead of a second
                            // copy being stacked.
                            intentVerifyOtp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentVerifyOtp.putExtra("come_from", Utilities.COME_FROM_ENTER_MOBILE);
                            // This is always true at this point, because the branch is reached
                            // only when message is true.
                            intentVerifyOtp.putExtra("is_otp_verified", message);
                            context.startActivity(intentVerifyOtp);
                            if (context instanceof ActivityEnterMobileForOtpGenerate)
                                ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Success", "User called send mobile no to get OTP api successfully");
                            break;

                        // A resend only confirms with a toast and analytics. The user stays on the
                        // current screen.
                        case Utilities.OPERATION_SEND_AGAIN_OTP_TO_MOBILE:
                            Toast.makeText(context, R.string.otp_has_been_sent_txt, Toast.LENGTH_SHORT).show();
                            if (context instanceof ActivityOTPVerification)
                                ((ActivityOTPVerification) context).sendAnalytics(TAG, "Called send again OTP api Success", "User called send again OTP api successfully");
                            else if (context instanceof ActivityEnterMobileForOtpGenerate)
                                ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Called send again OTP api Success", "User called send again OTP api successfully");
                            break;

                        // A verified OTP opens the new-PIN screen and closes the verification
                        // screen, so Back does not return to it.
                        case Utilities.OPERATION_VERIFY_OTP_TO_MOBILE:
                            Intent intentCreateNewPin = new Intent(context, ActivityCreateNewPin.class);
                            intentCreateNewPin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intentCreateNewPin);
                            if (context instanceof ActivityOTPVerification)
                                ((ActivityOTPVerification) context).finish();

                            if (context instanceof ActivityEnterMobileForOtpGenerate)
                                ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Success", "User called send mobile no to get OTP api successfully");
                            else if (context instanceof ActivityOTPVerification)
                                ((ActivityOTPVerification) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Success", "User called send mobile no to get OTP api successfully");
                            break;
                    }

                } else {
                    // The server replied OK but reported failure, so the user sees the
                    // unable-to-send toast.
                    Toast.makeText(context, R.string.unable_to_send_otp_stxt, Toast.LENGTH_SHORT).show();
                    if (context instanceof ActivityEnterMobileForOtpGenerate)
                        ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
                    else if (context instanceof ActivityOTPVerification)
                        ((ActivityOTPVerification) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
                }

            } else {
                // isResponseOK rejected the code. This branch only logs and sends analytics, with
                // no toast.
                HandleAPIUtility.showLog(TAG, "response code not ok");
                if (context instanceof ActivityEnterMobileForOtpGenerate)
                    ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
                else if (context instanceof ActivityOTPVerification)
                    ((ActivityOTPVerification) context).sendAnalytics(TAG, "Called send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + npe.getMessage());
            Toast.makeText(context, R.string.unable_to_send_otp_stxt, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
            Toast.makeText(context, R.string.unable_to_send_otp_stxt, Toast.LENGTH_SHORT).show();
        }

        // Placed after the try/catch so the pending view is hidden on every path, including
        // exceptions.
        if (errorViews[4].getVisibility() == View.VISIBLE) {
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Call<ForgotPinResponsePojo> call, Throwable t) {
        // Reached on network or conversion errors, when no HTTP response was received.
        Log.e(TAG, "onFailure: " + t.getMessage());
        if (errorViews[4].getVisibility() == View.VISIBLE) {
            errorViews[4].setVisibility(View.GONE);
        }
        // Only the throwable's message is passed on, wrapped in a new Exception, for
        // HandleAPIUtility to report through the error views.
        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
        if (context instanceof ActivityEnterMobileForOtpGenerate)
            ((ActivityEnterMobileForOtpGenerate) context).sendAnalytics(TAG, "Call send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
        else if (context instanceof ActivityOTPVerification)
            ((ActivityOTPVerification) context).sendAnalytics(TAG, "Call send mobile no to get OTP api Failed", "User called send mobile no to get OTP api failed");
    }

    /**
     * Uses the same token and connectivity guards and the same callback as sendUserMobileNumber,
     * but posts to the verify endpoint.
     */
    public void sendOtptoVerify(int otp) {

        String accessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accessToken != null) {

            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                ForgotPinPostOTPPojo forgotPinPostPojo = new ForgotPinPostOTPPojo();
                String mobileNumber = "";
                if (context instanceof ActivityEnterMobileForOtpGenerate)
                    mobileNumber = ((ActivityEnterMobileForOtpGenerate) context).getMobileTV().getText().toString().trim();
                // Only the OTP code is placed in the request body.
                forgotPinPostPojo.setDocOtpCode(otp);
                Call<ForgotPinResponsePojo> call = medicalRecordProfileApis.postVerifyOtp(accessToken, forgotPinPostPojo);
                call.enqueue(this);
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects settings for one presenter. The defaults are six null views and operation type 0,
     * so context, errorViews and operationType must all be set for build to produce a presenter
     * that does anything.
     */
    public static class Builder {
        private Context context = null;
        private View[] errorViews = new View[6];
        private int operationType = 0;
        private int otpNumber = 0;


        public Builder() {

        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setErrorViews(View[] errorViews) {
            this.errorViews = errorViews;
            return this;
        }

        public Builder setOtpNumber(int otpNumber) {
            this.otpNumber = otpNumber;
            return this;
        }

        public Builder setOperationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        /**
         * Returns null when context or errorViews is null. Otherwise it returns a new
         * instance, set to this builder's values.
         */
        public ForgotPinVerifyOtpPresenter build() {
            ForgotPinVerifyOtpPresenter forgotPinVerifyOtpPresenter = null;
            if (context != null && errorViews != null) {
                // getInstance already passes context and errorViews to the constructor. The
                // setters below then copy in the operation type and the OTP.
                forgotPinVerifyOtpPresenter = ForgotPinVerifyOtpPresenter.getInstance(context, errorViews);
                forgotPinVerifyOtpPresenter.setContext(context);
                forgotPinVerifyOtpPresenter.setErrorViews(errorViews);
                forgotPinVerifyOtpPresenter.setOperationType(operationType);
                forgotPinVerifyOtpPresenter.setOtpNumber(otpNumber);
            }
            return forgotPinVerifyOtpPresenter;
        }
    }
}
