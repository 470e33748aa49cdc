/*
 * Fetches and updates the user's reminder preferences through a Retrofit API and caches the
 * fetched values in shared preferences. One shared instance is created by getInstance. Before each
 * use, Builder.build (or the setters) must load the context, views, operation type, preference id,
 * update payload and update flag, because every caller shares these fields.
 * checkUserLoggedInRefreshToken is the entry point: for a logged-in user it refreshes an expired
 * token first, then dispatches on operationType. A fetch stores the volume, vibrate, popup and
 * snooze values and can refresh ActivityPreferences. An update sends the payload and then always
 * fetches again. errorViews[4] is shown while a request runs and hidden when it ends.
 */
package com.torrolin.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrolin.API.preferencesapis.PreferencesApis;
import com.torrolin.Activities.profilePak.ActivityPreferences;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.preferencesmodels.PreferencesResponsePojo;
import com.torrolin.Models.preferencesmodels.PreferencesUpdatePojo;
import com.torrolin.Models.preferencesmodels.PreferencesUpdateResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PreferencesPresenter {

    private final String TAG = "PreferencesPresenter";
    /**
     * Counts constructions so that getInstance creates the shared instance once and returns it on
     * later calls.
     */
    private static int OBJECT_COUNTER = 0;

    private Context context;
    private ConnectionDetector mConnectionDetector ;
    private HandleAPIUtility mHandleAPIUtility;
    private MySharedPreferences mMySharedPreferences;
    private Retrofit mRetrofit ;
    private PreferencesApis mPreferencesApis;
    /**
     * Only index 4 is used. It is touched by every update and by every fetch except the
     * home-screen one, so the array then needs at least five entries.
     */
    private View[] errorViews = null;

    /**
     * Also read inside the response callbacks, so changing it while a request is in flight changes
     * how that response handles the view and the indicator.
     */
    private int operationType = 0 ;
    private int preferenceId = 0;
    private static PreferencesPresenter instance;
    private PreferencesUpdatePojo preferencesUpdatePojo;
    private boolean isUpdate = false;

    /**
     * The context field is not set here; setContext, which Builder.build calls, supplies the
     * context used for toasts and view updates.
     */
    public PreferencesPresenter(Context context) {
        mConnectionDetector = ConnectionDetector.getInstance(context);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mMySharedPreferences = new MySharedPreferences(context);
        mRetrofit = mHandleAPIUtility.getRetrofit();
        mPreferencesApis = mRetrofit.create(PreferencesApis.class);
    }

    /**
     * Only the first call's application context reaches the constructor, so the connection
     * detector, shared preferences and API client stay bound to it. Later calls ignore the
     * argument; the current context comes from setContext.
     */
    public static PreferencesPresenter getInstance(Context context) {
        if(OBJECT_COUNTER < 1){
            instance = new PreferencesPresenter(context.getApplicationContext());
            OBJECT_COUNTER++;
            return instance;
        }else {
            return instance ;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setErrorViews(View[] errorViews) {
        this.errorViews = errorViews;
    }

    public void setPreferenceId(int preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPreferencesUpdatePojo(PreferencesUpdatePojo preferencesUpdatePojo) {
        this.preferencesUpdatePojo = preferencesUpdatePojo;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Does nothing when the user is not logged in. When the token has expired, the operation runs
     * only after the refresh handler reports that a refresh token was received.
     */
    public void checkUserLoggedInRefreshToken(){
        final LoginTracker loginTracker = new LoginTracker(context, mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper, so the operation dispatched after a token refresh
                // starts on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()){
                            selectOperation(operationType);
                        }
                    }
                };
                //Invalidate Access Token and get a new Access Token then call this function to get updated data.
                loginTracker.getRefreshToken(handler);
            } else {
                selectOperation(operationType);
            }
        }
    }
    /**
     * Unknown types do nothing. Both fetch types call the same method; the home type skips the
     * indicator and the view refresh inside it.
     */
    private void selectOperation(int operationType){
        switch (operationType){
            case Utilities.OPERATION_GET_PREFERENCES :
                callGetPreferences();
                break;
            case Utilities.OPERATION_UPDATE_PREFERENCES :
                callUpdatePreferences(preferenceId, preferencesUpdatePojo);
                break;
            case Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME :
                callGetPreferences();
                break;
            default:
                break;
        }
    }

    private void callGetPreferences() {
        // With no stored access token, no request is sent and no message is shown.
        final String accessToken = HandleAPIUtility.getAccesstoken(mMySharedPreferences);
        if (accessToken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                // The home-screen fetch never reads errorViews, so it can run without them.
                if(operationType!=Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME)
                    if(errorViews[4].getVisibility()==View.GONE)
                        errorViews[4].setVisibility(View.VISIBLE);
                Call<PreferencesResponsePojo> call = mPreferencesApis.fetchPreferences(accessToken);
                call.enqueue(new Callback<PreferencesResponsePojo>() {
                    @Override
                    public void onResponse(Call<PreferencesResponsePojo> call, Response<PreferencesResponsePojo> response) {
                        try{
                            short statusCode = (short) response.code();
                            if(operationType!=Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME)
                                if(errorViews[4].getVisibility()==View.VISIBLE)
                                    errorViews[4].setVisibility(View.GONE);
                            if (statusCode == 200) {
                                PreferencesResponsePojo responsePojo = response.body();
                                boolean isValumeOn = responsePojo.getValume();
                                boolean isViberationOn = responsePojo.getVibrate();
                                boolean isPopUpNotificationOn = responsePojo.getPopup();
                                // Takes the first space-separated token of the trimmed snooze
                                // text, so "10 min" gives 10. A non-numeric token throws before
                                // any of the four values are stored, and the exception is logged
                                // below.
                                int snoozeDuration = Integer.valueOf(responsePojo.getSnooz().trim().split(" ")[0]);
                                mMySharedPreferences.putBoolean("IS_REMINDER_VOLUME", isValumeOn);
                                mMySharedPreferences.putBoolean("IS_REMINDER_VIBERATION", isViberationOn);
                                mMySharedPreferences.putBoolean("IS_REMINDER_POPUP_NOTIFICATION", isPopUpNotificationOn);
                                mMySharedPreferences.putInt("IS_REMINDER_SNOOZE_DURATION", snoozeDuration);
                                // The view refresh happens only when the current context is an
                                // ActivityPreferences; any other context just receives the cached
                                // values.
                                if(operationType!=Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME)
                                    if(context instanceof ActivityPreferences){
                                        ActivityPreferences mActivityPreferences = (ActivityPreferences) context;
                                        mActivityPreferences.updateView(responsePojo.getId());
                                    }
                            } else {
                                Toast.makeText(context, R.string.something_went_wrong_txt, Toast.LENGTH_SHORT).show();
                            }
                        }catch (NullPointerException e){
                            Log.e(TAG,"onResponse: -->> NullPointerException -->> "+e.getMessage());
                        }catch (Exception e){
                            Log.e(TAG,"onResponse: -->> NullPointerException -->> "+e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<PreferencesResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        // On a network failure the indicator is hidden, except for the home fetch,
                        // which never showed it.
                        if(operationType!=Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME)
                            if(errorViews[4].getVisibility()==View.VISIBLE)
                                errorViews[4].setVisibility(View.GONE);
                        Toast.makeText(context, R.string.something_went_wrong_txt, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, R.string.check_internet_connection_txt, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike the fetch, this always uses errorViews[4], so the error views must be set for every
     * update.
     */
    private void callUpdatePreferences(int preferenceId, PreferencesUpdatePojo updatePojo) {
        final String accessToken = HandleAPIUtility.getAccesstoken(mMySharedPreferences);
        if (accessToken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if(errorViews[4].getVisibility()==View.GONE)
                    errorViews[4].setVisibility(View.VISIBLE);
                Call<PreferencesUpdateResponsePojo> call = mPreferencesApis.updatePreferences(accessToken, preferenceId, updatePojo);
                call.enqueue(new Callback<PreferencesUpdateResponsePojo>() {
                    @Override
                    public void onResponse(Call<PreferencesUpdateResponsePojo> call, Response<PreferencesUpdateResponsePojo> response) {
                        try {
                            short statusCode = (short) response.code();
                            // When isUpdate is set and a 200 response has a body, the indicator
                            // stays visible. The follow-up fetch runs with operationType 2 and
                            // hides it on its own response.
                            if(!isUpdate || statusCode != 200 || response.body() == null)
                                if(errorViews[4].getVisibility()==View.VISIBLE)
                                    errorViews[4].setVisibility(View.GONE);
                            // On 200, both branches of the message check call callGetPreferences,
                            // so the cache and the screen reload from the server whether or not
                            // the update reported success. Any other status code only shows the
                            // generic error toast.
                            if (statusCode == 200) {
                                PreferencesUpdateResponsePojo responsePojo = response.body();
                                boolean isMessageSuccessful = responsePojo.getMessage();
                                if(isMessageSuccessful){
                                    callGetPreferences();
                                }else{
                                    callGetPreferences();
                                }
                            } else {
                                Toast.makeText(context, R.string.something_went_wrong_txt, Toast.LENGTH_SHORT).show();
                            }
                        }catch (NullPointerException e){
                            Log.e(TAG,"onResponse: -->> NullPointerException -->> "+e.getMessage());
                        }catch (Exception e){
                            Log.e(TAG,"onResponse: -->> NullPointerException -->> "+e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<PreferencesUpdateResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if(errorViews[4].getVisibility()==View.VISIBLE)
                            errorViews[4].setVisibility(View.GONE);
                        Toast.makeText(context, R.string.something_went_wrong_txt, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, R.string.check_internet_connection_txt, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds settings and copies them onto the shared presenter in build.
     */
    public static class Builder {

        private Context context;
        private View[] errorViews = null;
        private int operationType = 0;
        private int preferenceId = 0;
        private boolean isUpdate = false;
        private PreferencesUpdatePojo preferencesUpdatePojo;

        public Builder(){

        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setErrorViews(View[] errorViews) {
            this.errorViews = errorViews;
            return this;
        }

        public Builder setPreferenceId(int preferenceId) {
            this.preferenceId = preferenceId;
            return this;
        }

        public Builder setOperationType(int operationType){
            this.operationType = operationType;
            return this;
        }

        public Builder setPreferencesUpdatePojo(PreferencesUpdatePojo preferencesUpdatePojo) {
            this.preferencesUpdatePojo = preferencesUpdatePojo;
            return this;
        }

        public Builder setUpdate(boolean update) {
            isUpdate = update;
            return this;
        }

        /**
         * Returns null when no context was set. Otherwise it overwrites every field of the shared
         * instance, including those left at their defaults; a build without setUpdate, for
         * example, resets isUpdate to false.
         */
        public PreferencesPresenter build(){
            PreferencesPresenter mPresenter = null;
            if(context!=null){
                // The context passed here only matters on the first call, which creates the
                // instance. setContext then points the instance at the current context.
                mPresenter = PreferencesPresenter.getInstance(context);
                mPresenter.setContext(context);
                mPresenter.setErrorViews(errorViews);
                mPresenter.setPreferenceId(preferenceId);
                mPresenter.setOperationType(operationType);
                mPresenter.setUpdate(isUpdate);
                mPresenter.setPreferencesUpdatePojo(preferencesUpdatePojo);
            }
            return mPresenter;
        }
    }
}
