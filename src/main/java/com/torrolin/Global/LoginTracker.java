/*
 * Keeps a login token alive using values stored in shared preferences: it reports whether an
 * access token is stored and whether its lifetime has passed, and it exchanges the stored refresh
 * token for a new one. getRefreshToken takes a Handler and queues the call with this object as its
 * Retrofit callback. onResponse writes the new tokens and the new login time back to the same keys
 * isTokenExpired reads, then posts an empty Message to that Handler. A 401 or 403 reply instead
 * opens LoginActivity and finishes the task's activities, so the Context must be an Activity.
 */
package com.torrolin.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.torrolin.API.loginsignupapis.RefreshTokenAPI;
import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.Models.loginsignupmodels.refreshapimodels.RefreshTokenResponsePojo;
import com.torrolin.Utils.MySharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginTracker implements Callback<RefreshTokenResponsePojo> {


    private String TAG = "LoginTracker";
    private Context mContext = null;
    private ConnectionDetector mConnectionDetector = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private Retrofit mRetrofit = null;

    private MySharedPreferences mSharedPreferences = null;

    private final String REFRESH_TOKEN_KEY = "refreshToken";
    private String mGrantType = "refresh_token";

    /**
     * Set only by onResponse when the reply is neither 401 nor 403; onFailure leaves it unchanged,
     * so it stays false until a refresh succeeds.
     */
    private boolean refTokenReceived = false;
    /**
     * Stored by getRefreshToken and messaged by onResponse.
     */
    private Handler mHandler = null;
    /**
     * Passed to HandleAPIUtility so it can show error states for a bad status or a failed call.
     */
    private View[] errorViews = null;
    private View reLoginView = null;

    /**
     * Set only by the third constructor and read back through isFollowUnfollow.
     */
    private boolean followUnfollow = false;

    /**
     * Every constructor takes the refresh-specific Retrofit from HandleAPIUtility, so the refresh
     * call uses that client's base address.
     */
    public LoginTracker(Context mContext, ConnectionDetector mConnectionDetector, View[] errorViews) {
        this.mContext = mContext;
        this.mConnectionDetector = mConnectionDetector;
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        this.errorViews = errorViews;
        mRetrofit = mHandleAPIUtility.getRetrofitRefresh();
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    public LoginTracker(Context mContext, ConnectionDetector mConnectionDetector, View[] errorViews, View view) {
        this.mContext = mContext;
        this.mConnectionDetector = mConnectionDetector;
        this.errorViews = errorViews;
        this.reLoginView = view;
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofitRefresh();
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    public LoginTracker(Context mContext, ConnectionDetector mConnectionDetector, View[] errorViews, boolean followUnfollow) {
        this.mContext = mContext;
        this.mConnectionDetector = mConnectionDetector;
        this.errorViews = errorViews;
        this.followUnfollow = followUnfollow;
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofitRefresh();
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    public boolean isUserLoggedIn() {

        boolean loginFlag = false;

        // Concatenating a null string gives "Bearer null", so this compare detects a missing key.
        // A stored literal "null" in any letter case also counts as logged out.
        String token = "Bearer " + mSharedPreferences.getString("access_token", null);
        if (!token.equalsIgnoreCase("Bearer null")) {
            loginFlag = true;
        } else {
            loginFlag = false;
        }

        return loginFlag;
    }

    public boolean isTokenExpired() {

        boolean tokenFlag = false;
        String token = "Bearer " + mSharedPreferences.getString("access_token", null);
        if (!token.equalsIgnoreCase("Bearer null")) {
            // Times are whole seconds since the epoch; the GMT zone does not change getTime(). If
            // no login time is stored, it defaults to 36000. If no lifetime is stored, it defaults
            // to 0, so the token reads as expired.
            long firstTimeLoginTimeInSeconds = mSharedPreferences.getLong("firstTimeLoginTime", 3600L * 10);
            long tokenExpiryTime = mSharedPreferences.getInt("expires_in", 0);
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            long currentTimeInSeconds = calendar.getTime().getTime() / 1000;
            int difference = (int) (currentTimeInSeconds - firstTimeLoginTimeInSeconds);
            // For example, a login at 1,000,000 with expires_in 3600 is still valid at 1,003,599
            // (difference 3599) and expired at 1,003,600.
            if (difference < tokenExpiryTime) {
                tokenFlag = false;
            } else {
                tokenFlag = true;
            }
        }
        // Without a stored access token this returns false, so a logged-out user is never reported
        // as expired.
        return tokenFlag;
    }

    /**
     * Nothing is queued if there is no stored access token or no connection, and in that case the
     * handler is never messaged.
     */
    public void getRefreshToken(Handler mHandler) {
        this.mHandler = mHandler;

        String token = "Bearer " + mSharedPreferences.getString("access_token", null);
        if (!token.equalsIgnoreCase("Bearer null")) {
            String clientID = mSharedPreferences.getString("client_id", null);
            String clientSecret = mSharedPreferences.getString("client_secret", null);
            String refreshToken = mSharedPreferences.getString("refresh_token", null);

            RefreshTokenAPI api = mRetrofit.create(RefreshTokenAPI.class);
            Call<RefreshTokenResponsePojo> call = api.getNewRefreshToken(mGrantType, clientID, clientSecret, refreshToken);

            if (mConnectionDetector.isInternetConnected()) {
                call.enqueue(this);
            }
        }
    }


    @Override
    public void onResponse(Call<RefreshTokenResponsePojo> call, Response<RefreshTokenResponsePojo> response) {
        // 401 and 403 are handled the same way, and neither messages the handler.
        if (response.code() == 401) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            ((Activity) mContext).finishAffinity();
        } else if (response.code() == 403) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            ((Activity) mContext).finishAffinity();
        } else {


            // A null body is treated like a failed status: the handler is messaged and the flag is
            // set to false.
            if (mHandleAPIUtility.isResponseOK((short) response.code(), errorViews) && response.body() != null) {
                RefreshTokenResponsePojo refreshTokenResponsePojo = response.body();

                Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                // Saving the current time as the new login time restarts the expiry clock that
                // isTokenExpired measures.
                long firstTimeLoginTimeInSeconds = cal.getTime().getTime() / 1000;
                String refresh_token = null;
                String access_token = null;
                int expires_in = 0;
                // Each field is read in its own try so one failing getter does not skip the
                // others. A missing body is handled like an unsuccessful response.
                try {
                    refresh_token = refreshTokenResponsePojo.getRefreshToken();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse -->> message : " + e.getMessage());
                }
                try {
                    access_token = refreshTokenResponsePojo.getAccessToken();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse -->> message : " + e.getMessage());
                }
                try {
                    expires_in = refreshTokenResponsePojo.getExpiresIn();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse -->> message : " + e.getMessage());
                }
                // A getter that threw leaves null or 0 stored. A null access token then reads as
                // logged out, and a 0 lifetime reads as expired.
                mSharedPreferences.putLong("firstTimeLoginTime", firstTimeLoginTimeInSeconds);
                mSharedPreferences.putInt("expires_in", expires_in);
                mSharedPreferences.putString("refresh_token", refresh_token);
                mSharedPreferences.putString("access_token", access_token);

                // The Message is empty and only signals completion; the outcome is read from
                // isRefTokenReceived.
                Message msg = Message.obtain();
                mHandler.sendMessage(msg);
                refTokenReceived = true;
            } else {
                Message msg = Message.obtain();
                mHandler.sendMessage(msg);
                refTokenReceived = false;
            }
        }
    }

    public boolean isRefTokenReceived() {
        return refTokenReceived;
    }


    @Override
    public void onFailure(Call<RefreshTokenResponsePojo> call, Throwable t) {
        // A network failure neither messages the handler nor changes refTokenReceived.
        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
    }

    public boolean isFollowUnfollow() {
        return followUnfollow;
    }
}
