/*
 * Shows the result of a payment passed in as a JSON string, fetches the consultation's session
 * details from the server, and on Continue opens a text chat or an audio or video call screen.
 * onCreate calls initViews, which reads the intent extras, binds the views and error overlays, and
 * then calls parseResponse. parseResponse fills in the receipt and starts
 * checkUserLoggedInRefreshToken, which refreshes the access token when needed before it calls
 * hitPaymentStatusApi. The API callback stores the body in apiResponse and may replace
 * consultation_id, and checkBeforeChat reads both when Continue is tapped. The errorViews overlays
 * are shared with LoginTracker and HandleAPIUtility, and each overlay's retry button reruns the
 * same login check.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.VideoAudioChatActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.VideoMessageDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.OpenTokConfig;
import com.torrolin.Models.ConsultationIdModel;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.torrolin.Global.Utilities.CONSULTATION_ID;
import static com.torrolin.Global.Utilities.DOC_ID;
import static com.torrolin.Global.Utilities.DOC_NAME;
import static com.torrolin.Global.Utilities.DOC_U_ID;
import static com.torrolin.Global.Utilities.IS_EXPIRED;

public class PaymentStatsuActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "PaymentStatus";
    private Toolbar mToolbar;
    private CustomTextView toolBarTitle;
    private ImageView statusIV;
    private CustomTextView greatMsgTV;
    private CustomTextView continueRetryTV;
    private CustomTextView dateTV, txnIdTV, amountTV, txnStatusTV;
    private String responseData;
    private String gender, age, problem, name;
    /**
     * Set only by parseResponse: it is false when the JSON status is exactly "failure" and true
     * for any other status. It stays false if the JSON cannot be parsed or lacks "status", "txnid"
     * or "amount". onClick uses it to choose between continuing and finishing.
     */
    private boolean issuccess;
    /**
     * Starts as the intent extra, where a missing key gives 0. A successful status response
     * overwrites it with the server's value, and that value is what the next screen receives.
     */
    private int consultation_id;
    private ConsultOnlineApi apis;
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * The positions are fixed: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the container. The whole array goes to LoginTracker, isResponseOK
     * and handleFailure, while this class shows and hides entries by index, so the order must not
     * change.
     */
    private View[] errorViews = new View[6];
    /**
     * Decides which API the login check calls once a token is ready; 1, the payment status call,
     * is the only value used.
     */
    private int hitApiNo = 1;
    /**
     * Stays null until a response passes isResponseOK; until then checkBeforeChat does nothing, so
     * Continue has no effect.
     */
    private SuccessMessageResponse apiResponse = null;

    private String mConsultationType;
    private int mdocId;
    private String mdocName;
    private int mdocUid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_statsu);

        initViews();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.myFamilyToolbar);
        // All extras come from the same bundle, which must not be null. getInt returns 0 for a
        // missing key and getString returns null.
        consultation_id = getIntent().getExtras().getInt(CONSULTATION_ID);
        responseData = getIntent().getExtras().getString("payment_response_data");
        mConsultationType = getIntent().getExtras().getString("consultation_type");
        gender = getIntent().getExtras().getString("gender");
        age = getIntent().getExtras().getString("age");
        problem = getIntent().getExtras().getString("problem");
        name = getIntent().getExtras().getString("name");

        mdocId = getIntent().getExtras().getInt(DOC_ID);
        mdocUid = getIntent().getExtras().getInt(DOC_U_ID);
        mdocName = getIntent().getExtras().getString(DOC_NAME);

        toolBarTitle = (CustomTextView) findViewById(R.id.toolbarTite);
        statusIV = (ImageView) findViewById(R.id.iv_status);
        greatMsgTV = (CustomTextView) findViewById(R.id.tv_greatMsg);
        continueRetryTV = (CustomTextView) findViewById(R.id.tv_continueRetry);
        dateTV = (CustomTextView) findViewById(R.id.tv_date);
        txnIdTV = (CustomTextView) findViewById(R.id.tv_transactionId);
        amountTV = (CustomTextView) findViewById(R.id.textview_amount);
        txnStatusTV = (CustomTextView) findViewById(R.id.tv_txnStatusMsg);
        continueRetryTV.setOnClickListener(this);
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(this);
        // These assignments set the index order that the rest of the class relies on.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // Each retry button in the four error overlays goes to onClick, which hides that overlay
        // and reruns the login check.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // Must run after the views are bound, because parsing writes straight into them.
        parseResponse(responseData);
    }

    private void parseResponse(String response) {
        // The login check and the status API call start before the JSON is parsed, so they run
        // even when the payment data is malformed.
        checkUserLoggedInRefreshToken();
        JSONObject jObj;
        try {
            jObj = new JSONObject(response);

        } catch (JSONException e) {
            // On malformed JSON the receipt views keep their layout defaults and issuccess stays
            // false, so the button only finishes the activity.
            return;
        }

        try {
            String status = jObj.getString("status");

            Calendar c = Calendar.getInstance();
            // The date shown is the device's current date when the screen opens, not a date from
            // the payment data. It is formatted as a two-digit day, the short month name in the
            // default locale and a four-digit year, joined by hyphens.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = df.format(c.getTime());

            // getString throws when a key is missing. The outer catch then skips everything after
            // the failing line. For example, with no "txnid" the date and the status branch are
            // never set and issuccess stays false.
            txnIdTV.setText(jObj.getString("txnid"));
            dateTV.setText(formattedDate.toString());
            // Only the exact string "failure" counts as failure; "success", "pending" or any other
            // value takes the success branch.
            if (status.equals("failure")) {
                issuccess=false;
                toolBarTitle.setText("Payment UnSuccessful");
                greatMsgTV.setText("Failed");
                txnStatusTV.setText("Your payment is UnSuccessful");
                amountTV.setText(getString(R.string.rupee_string) + " " + jObj.getString("amount"));
                statusIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.payment_unsuccessful));
                continueRetryTV.setText("Retry");
            } else {
                issuccess=true;
                toolBarTitle.setText("Payment Successful");
                greatMsgTV.setText("Successful");
                txnStatusTV.setText("Your payment is successful");
                amountTV.setText(getString(R.string.rupee_string) + " " + jObj.getString("amount"));
                statusIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.payment_successful));
                continueRetryTV.setText("Continue");
                // On success the login check runs a second time, so hitPaymentStatusApi can be
                // started twice.
                checkUserLoggedInRefreshToken();
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_continueRetry:
                // Continue goes on to the consultation through checkBeforeChat, and Retry just
                // closes this screen.
                if (issuccess)
                    checkBeforeChat();
                else
                    finish();
                break;
            case R.id.try_again_button_internet:
                // Hides the overlay before retrying, so a failed retry can show it again.
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }


    /**
     * Each call replaces the shared ConnectionDetector. A logged-out user gets no API call. An
     * expired token is refreshed asynchronously first; otherwise the API is called at once.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(this);
        LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler runs on the main looper, so the API call it starts and its view
                // changes happen on the UI thread. It calls the API only if the refresh actually
                // produced a token.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (hitApiNo == 1) {
                                hitPaymentStatusApi();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (hitApiNo == 1) {
                    hitPaymentStatusApi();
                }
            }
        }
    }

    private void enableDisableViews(boolean check) {

    }


    private void hitPaymentStatusApi() {
        // Recording 1 here means a later token refresh retries this same API.
        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ConsultOnlineApi.class);
        // The call is built before the connectivity check and is only enqueued when online. The
        // access token is read from preferences each time, so a freshly refreshed token is used.
        Call<SuccessMessageResponse> call = apis.getPaymentStatus(HandleAPIUtility.getAccesstoken(mySharedPreferences), new ConsultationIdModel(consultation_id));
        if (mConnectionDetector.isInternetConnected()) {
            // Shows the container and the progress overlay; both callbacks hide the progress
            // overlay again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.VISIBLE);
            enableDisableViews(false);
            call.enqueue(new Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    // The code stays 0 if reading it throws. Any HTTP status fits in a short, so
                    // 401 compares correctly and sends the user to login.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception ignored) {
                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(PaymentStatsuActivity.this);
                    } else {
                        // Only a response accepted by isResponseOK updates the stored picture
                        // preference, the consultation id and apiResponse.
                        if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                            mySharedPreferences.putString("current_user_chat_pic", response.body().getPatientProfilePic());
                            consultation_id = response.body().getConsultationId();
                            apiResponse = response.body();
                        } else {
                            sendAnalytics(TAG, "Call Save Family Consultation Api Failed", "User called save family consultation failed");
                        }

                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    enableDisableViews(true);
                    // The Throwable is cast to Exception before it is handed to handleFailure.
                    mHandleAPIUtility.handleFailure(((Exception) t), errorViews);
                    sendAnalytics(TAG, "Call Save Family Consultation Api Failed", "User called save family consultation failed");
                }
            });
        } else {
            // Offline, the call is never enqueued and only the no-internet overlay appears; its
            // retry button reruns the whole check.
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens while apiResponse is null, for example before the server answers.
     */
    private void checkBeforeChat() {
        // getIsBusy is a three-way Boolean. True shows the busy dialog, false loads the session
        // fields and opens the consultation, and null opens the consultation without touching
        // OpenTokConfig.
        if (apiResponse != null) {
            if (apiResponse.getIsBusy() != null) {
                if (apiResponse.getIsBusy()) {
                    VideoMessageDialog videoMessageDialog = new VideoMessageDialog(PaymentStatsuActivity.this, getString(R.string.doctor_busy_payment_string));
                    videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
                        @Override
                        public void onOkClicked() {
                            // finishAffinity closes this task's activities before the
                            // consultations list is opened, so back does not return to the payment
                            // flow.
                            finishAffinity();
                            Intent i = new Intent(PaymentStatsuActivity.this, ActivityOnlineConsultations.class);
                            startActivity(i);
                            finish();
                        }
                    });
                    videoMessageDialog.show();
                    // Made non-cancelable, so the only way out of the dialog is OK, which leads to
                    // the consultations list.
                    videoMessageDialog.setCancelable(false);
                } else {
                    // The key, session id and token go into static fields of OpenTokConfig before
                    // the call screen starts; any null becomes an empty string.
                    OpenTokConfig.API_KEY = apiResponse.getApiKey() != null ? apiResponse.getApiKey() : "";
                    OpenTokConfig.SESSION_ID = apiResponse.getSessionId() != null ? apiResponse.getSessionId() : "";
                    OpenTokConfig.TOKEN = apiResponse.getToken() != null ? apiResponse.getToken() : "";
                    startIntentActivity();
                    finish();
                }
            } else {
                startIntentActivity();
                finish();
            }
        }
    }

    /**
     * Every call site passes TAG plus a fixed category and description string.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
    }


    /**
     * Opens a screen only for the exact types "text", "phone" or "video"; any other value opens
     * nothing, although checkBeforeChat still finishes. A null type throws inside the try and is
     * caught, so nothing opens either.
     */
    private void startIntentActivity() {
        try {
            // Text chat gets DOC_ID but no call length; the call screens below get
            // "total_time_call" instead.
            if ((mConsultationType).equals("text")) {
                Intent chatIntent = new Intent(PaymentStatsuActivity.this, ChatActivity.class);
                chatIntent.putExtra(DOC_NAME, mdocName);
                chatIntent.putExtra(DOC_ID, mdocId);
                chatIntent.putExtra("come_from", "new");
                chatIntent.putExtra(IS_EXPIRED, false);
                chatIntent.putExtra(DOC_U_ID, mdocUid);
                chatIntent.putExtra(CONSULTATION_ID, consultation_id);
                chatIntent.putExtra("gender", gender);
                chatIntent.putExtra("age", age);
                chatIntent.putExtra("problem", problem);
                chatIntent.putExtra("name", name);
                startActivity(chatIntent);
                sendAnalytics(TAG, "Open ChatActivity", "User opening ChatActivity");
            } else if ((mConsultationType).equals("phone")) {
                Intent audioIntent = new Intent(PaymentStatsuActivity.this, VideoAudioChatActivity.class);
                audioIntent.putExtra(DOC_NAME, mdocName);
                audioIntent.putExtra("come_from", "new");
                // "phone" and "video" open the same VideoAudioChatActivity and differ only in
                // "is_audio", which is true here and false below.
                audioIntent.putExtra("is_audio", true);
                audioIntent.putExtra(IS_EXPIRED, false);
                audioIntent.putExtra(DOC_U_ID, mdocUid);
                audioIntent.putExtra(CONSULTATION_ID, consultation_id);
                // apiResponse is non-null here because checkBeforeChat checks it before it calls
                // this method.
                audioIntent.putExtra("total_time_call", apiResponse.getTimeToLive());
                audioIntent.putExtra("gender", gender);
                audioIntent.putExtra("age", age);
                audioIntent.putExtra("problem", problem);
                audioIntent.putExtra("name", name);
                startActivity(audioIntent);
                sendAnalytics(TAG, "Open VideoAudioChatActivity", "User opening VideoAudioChatActivity");
            } else if ((mConsultationType).equals("video")) {
                Intent videoIntent = new Intent(PaymentStatsuActivity.this, VideoAudioChatActivity.class);
                videoIntent.putExtra(DOC_NAME, mdocName);
                videoIntent.putExtra("come_from", "new");
                videoIntent.putExtra("is_audio", false);
                videoIntent.putExtra(IS_EXPIRED, false);
                videoIntent.putExtra(DOC_U_ID, mdocUid);
                videoIntent.putExtra(CONSULTATION_ID, consultation_id);
                videoIntent.putExtra("total_time_call", apiResponse.getTimeToLive());
                videoIntent.putExtra("gender", gender);
                videoIntent.putExtra("age", age);
                videoIntent.putExtra("problem", problem);
                videoIntent.putExtra("name", name);
                startActivity(videoIntent);

                sendAnalytics(TAG, "Open VideoAudioChatActivity", "User opening VideoAudioChatActivity");
            }

        } catch (Exception exp) {

        }
    }
}
