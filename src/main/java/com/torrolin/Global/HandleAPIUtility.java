package com.torrolin.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.Utils.MySharedPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared helper for the network calls: it hands out the Retrofit clients for each base URL,
 * reads the stored token, and decides which of the callers' error views to show.
 * <p>
 * The error views array is positional: 0 no internet, 1 slow internet, 2 server error, 3 no data,
 * 4 full-screen progress, 5 the group holding them all.
 */
public class HandleAPIUtility {

    private static final String TAG = "HandleAPIUtility";

    private static final int NO_INTERNET_VIEW = 0;
    private static final int SLOW_INTERNET_VIEW = 1;
    private static final int SERVER_ERROR_VIEW = 2;
    private static final int NO_DATA_VIEW = 3;
    private static final int PROGRESS_VIEW = 4;
    private static final int ERROR_GROUP_VIEW = 5;

    /**
     * Uploads and downloads carry files, so their client waits longer than the default 10 s.
     */
    private static final long FILE_TIMEOUT_SECONDS = 60;

    private static HandleAPIUtility mInstance = null;

    private Retrofit mRetrofit = null;
    private Retrofit mBlogRetrofit = null;
    private Retrofit mRefreshRetrofit = null;
    private Retrofit mChatRetrofit = null;
    private Retrofit mApiPushRetrofit = null;
    private Retrofit mDownloadFileRetrofit = null;

    private HandleAPIUtility() {
    }

    public static synchronized HandleAPIUtility getInstance() {
        if (mInstance == null) {
            mInstance = new HandleAPIUtility();
        }
        return mInstance;
    }

    /**
     * App API at Urls.mBaseUrl.
     */
    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = buildRetrofit(Urls.mBaseUrl, buildClient(false));
        }
        return mRetrofit;
    }

    /**
     * Health article (blog) API at Urls.BLOG_BASE_URL.
     */
    public synchronized Retrofit getBlogRetrofit() {
        if (mBlogRetrofit == null) {
            mBlogRetrofit = buildRetrofit(Urls.BLOG_BASE_URL, buildClient(false));
        }
        return mBlogRetrofit;
    }

    /**
     * Token refresh API at Urls.mRefreshTokenBaseURL.
     */
    public synchronized Retrofit getRetrofitRefresh() {
        if (mRefreshRetrofit == null) {
            mRefreshRetrofit = buildRetrofit(Urls.mRefreshTokenBaseURL, buildClient(false));
        }
        return mRefreshRetrofit;
    }

    /**
     * App API at Urls.mBaseUrl with the longer file timeouts; used for chat and picture uploads.
     */
    public synchronized Retrofit getChatRetrofit() {
        if (mChatRetrofit == null) {
            mChatRetrofit = buildRetrofit(Urls.mBaseUrl, buildClient(true));
        }
        return mChatRetrofit;
    }

    /**
     * Push subscription API at Urls.mBaseApiPushUrl (its paths start with "api/").
     */
    public synchronized Retrofit getApiPushRetrofit() {
        if (mApiPushRetrofit == null) {
            mApiPushRetrofit = buildRetrofit(Urls.mBaseApiPushUrl, buildClient(false));
        }
        return mApiPushRetrofit;
    }

    /**
     * For downloads by full URL (@Url), so the base URL only has to be valid.
     */
    public synchronized Retrofit getDownloadFileRetrofit() {
        if (mDownloadFileRetrofit == null) {
            mDownloadFileRetrofit = buildRetrofit(Urls.mBaseUrl, buildClient(true));
        }
        return mDownloadFileRetrofit;
    }

    private static OkHttpClient buildClient(boolean forFiles) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor());
        if (forFiles) {
            builder.connectTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        return builder.build();
    }

    private static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The Authorization value for the stored access token, e.g. "Bearer abc", or null when no
     * token is stored.
     */
    public static String getAccesstoken(MySharedPreferences mySharedPreferences) {
        String accessToken = mySharedPreferences.getString("access_token", null);
        if (accessToken == null) {
            return null;
        }
        return "Bearer " + accessToken;
    }

    /**
     * True for a 2xx status. Otherwise the progress view is hidden and the error group shows the
     * no-data view for 404 or the server error view for any other status (0 included).
     */
    public boolean isResponseOK(short statusCode, View[] errorViews) {
        if (statusCode >= 200 && statusCode < 300) {
            return true;
        }
        showLog(TAG, "isResponseOK: -->> status code -->> " + statusCode);
        if (statusCode == 404) {
            showErrorView(NO_DATA_VIEW, errorViews);
        } else {
            showErrorView(SERVER_ERROR_VIEW, errorViews);
        }
        return false;
    }

    /**
     * Like isResponseOK, but a 4xx status (wrong credentials, number already taken, ...) shows no
     * error view, so the login screens can show it at their fields. Only a 5xx status (or 0) shows
     * the server error view.
     */
    public boolean isLoginResponseOK(short statusCode, View[] errorViews) {
        if (statusCode >= 200 && statusCode < 300) {
            return true;
        }
        showLog(TAG, "isLoginResponseOK: -->> status code -->> " + statusCode);
        if (statusCode < 400 || statusCode >= 500) {
            showErrorView(SERVER_ERROR_VIEW, errorViews);
        }
        return false;
    }

    /**
     * Shows the error view that fits a failed call. Most callers wrap the Throwable as
     * new Exception(t.getMessage()), so the message is checked as well as the type: a timeout
     * shows slow internet, an unreachable host shows no internet, anything else the server error.
     */
    public void handleFailure(Exception exception, View[] errorViews) {
        String message = exception.getMessage();
        Log.e(TAG, "handleFailure: -->> " + exception.getClass().getName() + " -->> " + message);
        String lowerMessage = message == null ? "" : message.toLowerCase();

        if (exception instanceof SocketTimeoutException
                || lowerMessage.contains("timeout")
                || lowerMessage.contains("timed out")) {
            showErrorView(SLOW_INTERNET_VIEW, errorViews);
        } else if (exception instanceof UnknownHostException
                || exception instanceof ConnectException
                || lowerMessage.contains("unable to resolve host")
                || lowerMessage.contains("failed to connect")
                || lowerMessage.contains("network is unreachable")) {
            showErrorView(NO_INTERNET_VIEW, errorViews);
        } else {
            showErrorView(SERVER_ERROR_VIEW, errorViews);
        }
    }

    private void showErrorView(int errorViewIndex, View[] errorViews) {
        errorViews[PROGRESS_VIEW].setVisibility(View.GONE);
        errorViews[ERROR_GROUP_VIEW].setVisibility(View.VISIBLE);
        errorViews[errorViewIndex].setVisibility(View.VISIBLE);
    }

    /**
     * Opens the login screen and closes this task's activities, as for an expired session.
     */
    public void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast; kept as its own name for the messages meant for release users.
     */
    public static void showReleaseToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String message) {
        Log.d(tag, message);
    }
}
