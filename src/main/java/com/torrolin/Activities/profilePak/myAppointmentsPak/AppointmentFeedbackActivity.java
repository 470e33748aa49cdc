/*
 * Collects feedback on one appointment and posts it to the consult-online feedback endpoint
 * through Retrofit. The feedback is a 1–5 star rating, two free-text descriptions, a start-delay
 * choice and a yes/no recommendation. onCreate binds the views, checks the "on time" and "yes"
 * radio buttons by default, and routes star, submit and retry clicks to onClick. The radio-group
 * listeners keep mSelectedStartTime and mSelectedIsRecommended in step with the checked buttons.
 * Submit and each retry button go through checkUserLoggedInRefreshToken, which sends the request
 * via hitSubmitFeedbackApi only for a logged-in user, refreshing an expired token first. The
 * shared errorViews array drives the overlay, and a successful response carrying a true message
 * flag reopens MyAppointmentActivity on its past tab.
 */
package com.torrolin.Activities.profilePak.myAppointmentsPak;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackPostBody;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppointmentFeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    private String TAG="DocFeedbackActivity";
    private String mSelectedProblem="";
    private String mSelectedExpWithDoc = "";
    /**
     * Starts as "On time" because onCreate checks ontimeRadio before the listener is attached, so
     * no change event fires for the default; after any change it holds the chosen button's label
     * text, which is what gets posted.
     */
    private String mSelectedStartTime = "On time";
    /**
     * Replaced in onCreate by the "appointment_id" extra; this is the id the feedback body is
     * posted against.
     */
    private String mBookAppointmentId="0";
    private String mComeFrom;
    /**
     * Stays 0 until a star is tapped, and it is submitted as is, so feedback sent without touching
     * the stars carries a rating of 0.
     */
    private Integer mSelectedRating = 0;
    /**
     * True mirrors yesRadio being checked by default in onCreate, set before the listener exists.
     */
    private Boolean mSelectedIsRecommended = true;
    private ImageView mStar1,mStar2,mStar3,mStar4,mStar5;
    private CustomEditText mDescribeProblemET,mDescribeExperienceET;
    private RadioGroup mStartTimeRG,mYesNoRG;
    private AppCompatRadioButton tenminsRadio,ontimeRadio,twentyminsRadio,thirtyminsRadio,yesRadio,noRadio;
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility = null;
    private String mResponseAccessToken;
    /**
     * Slot order is fixed and shared with LoginTracker and HandleAPIUtility: 0 no internet, 1 slow
     * internet, 2 server error, 3 no data, 4 full-screen progress, 5 the container around them, 6
     * no saved info.
     */
    private View[] errorViews=new View[7];

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_feedback);



        // getExtras() is dereferenced directly, so the launching intent must carry extras, at
        // least the appointment id.
        Bundle intentBundle = getIntent().getExtras();
        mComeFrom = intentBundle.getString("past_or_upcoming_appointment");
        mBookAppointmentId=intentBundle.getString("appointment_id");

        mConnectionDetector=new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(this);

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);
        // Each retry button comes back to onClick, which hides its own panel and the container and
        // then resubmits through the login check.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);


        mStar1=(ImageView)findViewById(R.id.star1);
        mStar2=(ImageView)findViewById(R.id.star2);
        mStar3=(ImageView)findViewById(R.id.star3);
        mStar4=(ImageView)findViewById(R.id.star4);
        mStar5=(ImageView)findViewById(R.id.star5);

        mStar1.setOnClickListener(this);
        mStar2.setOnClickListener(this);
        mStar3.setOnClickListener(this);
        mStar4.setOnClickListener(this);
        mStar5.setOnClickListener(this);


        findViewById(R.id.submitButton).setOnClickListener(this);


        mDescribeProblemET = (CustomEditText)findViewById(R.id.et_describeProblem);
        mDescribeExperienceET = (CustomEditText)findViewById(R.id.et_experience);
        mStartTimeRG = (RadioGroup)findViewById(R.id.radioGroup);
        mYesNoRG = (RadioGroup)findViewById(R.id.grouptwo);

        tenminsRadio = (AppCompatRadioButton)findViewById(R.id.radio_TenMins);
        ontimeRadio = (AppCompatRadioButton)findViewById(R.id.radio_onTIme);
        twentyminsRadio = (AppCompatRadioButton)findViewById(R.id.radio_twentymins);
        thirtyminsRadio = (AppCompatRadioButton)findViewById(R.id.radio_thirtymins);
        yesRadio = (AppCompatRadioButton)findViewById(R.id.radio_yes);
        noRadio = (AppCompatRadioButton)findViewById(R.id.radio_no);
        // Logs a screen-open event whose description appends the stored age and gender preference
        // values.
        sendAnalytics("AppointmentFeedbackActivity","Screen Opened","User Opened AppointmentFeedbackActivity"+" "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));


        // Set the colors of radio buttons
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked

                },
                new int[]{
                        ContextCompat.getColor(this,R.color.edit_text_bg_aa),
                        ContextCompat.getColor(this,R.color.text_blue_color)
                }
        );

        // One tint list is shared by all six buttons, with the unchecked colour listed first and
        // the checked colour second. ColorStateList uses the first state set that matches, so
        // swapping the entries would change which colour each state gets.
        tenminsRadio.setSupportButtonTintList(colorStateList);
        ontimeRadio.setSupportButtonTintList(colorStateList);
        twentyminsRadio.setSupportButtonTintList(colorStateList);
        thirtyminsRadio.setSupportButtonTintList(colorStateList);
        yesRadio.setSupportButtonTintList(colorStateList);
        noRadio.setSupportButtonTintList(colorStateList);

        // These defaults are set before setCheckChangeListener runs, so they produce no listener
        // calls; the field initial values stand in for them until the user changes a group.
        ontimeRadio.setChecked(true);
        yesRadio.setChecked(true);

        setCheckChangeListener();



    }



    /**
     * setting listener for radio groups
     */
    private void setCheckChangeListener()
    {
        mStartTimeRG.setOnCheckedChangeListener(

                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Stores the visible label of the checked button, so changing a radio
                        // button's text in the layout changes the string sent to the server.
                        switch (i) {
                            case R.id.radio_TenMins:
                                mSelectedStartTime = tenminsRadio.getText().toString();
                                break;
                            case R.id.radio_onTIme:
                                mSelectedStartTime = ontimeRadio.getText().toString();
                                break;
                            case R.id.radio_twentymins:
                                mSelectedStartTime = twentyminsRadio.getText().toString();
                                break;
                            case R.id.radio_thirtymins:
                                mSelectedStartTime = thirtyminsRadio.getText().toString();
                                break;
                        }
                    }
                }

        );

        mYesNoRG.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Only the two known ids change the flag; any other id leaves the previous
                        // value in place.
                        switch (i)
                        {
                            case R.id.radio_yes:
                                mSelectedIsRecommended = true;
                                break;

                            case R.id.radio_no:
                                mSelectedIsRecommended = false;
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Decides whether and when to submit. For a user who is not logged in, nothing is sent and
     * this method shows nothing itself. For an expired token, LoginTracker refreshes it and posts
     * back to the handler, which submits only if a refresh token arrived. Otherwise the request
     * goes out at once.
     */
    private void checkUserLoggedInRefreshToken()
    {
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this,mConnectionDetector,errorViews,true);

        if(loginTracker.isUserLoggedIn())
        {
            if(loginTracker.isTokenExpired())
            {
                // The handler is bound to the main looper so that hitSubmitFeedbackApi, which
                // reads EditTexts and toggles views, runs on the UI thread after the refresh.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message inputMessage) {
                        super.handleMessage(inputMessage);
                        if(loginTracker.isRefTokenReceived()) {
                            hitSubmitFeedbackApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }
            else
            {
                hitSubmitFeedbackApi();
            }
        }



    }

    /**
     * Text fields are read and trimmed at submit time, so a retry sends whatever is currently
     * typed, not what was there at the first attempt.
     */
    private void hitSubmitFeedbackApi()
    {
        mSelectedProblem = mDescribeProblemET.getText().toString().trim();
        mSelectedExpWithDoc = mDescribeExperienceET.getText().toString().trim();

        // The container and spinner are shown before the request is built; each exit path below
        // hides the spinner again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        final ConsultOnlineApi hitSubmitFeedback = retrofit.create(ConsultOnlineApi.class);

        sendAnalytics("AppointmentFeedbackActivity","Feedback Submission","User submitted his/her feedback stars : "+mSelectedRating+" "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

        // The access token is read here rather than cached in onCreate, so a token just refreshed
        // by LoginTracker is the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        final Call<AppointmentFeedbackModel> makeFeedbackPostCall=hitSubmitFeedback.feedbackApi(new AppointmentFeedbackPostBody(
                mBookAppointmentId,
                mSelectedProblem,
                mSelectedExpWithDoc,
                mSelectedStartTime,
                mSelectedIsRecommended,
                mSelectedRating
        ),mResponseAccessToken);


        // The call object is built before this check but enqueued only when connected; offline, it
        // is discarded and the no-internet panel is shown instead.
        boolean connected = mConnectionDetector.isInternetConnected();
        if(connected)
        {
            makeFeedbackPostCall.enqueue(new retrofit2.Callback<AppointmentFeedbackModel>() {
                @Override
                public void onResponse(Call<AppointmentFeedbackModel> call, Response<AppointmentFeedbackModel> response) {
                    // If code() throws, 0 is what reaches isResponseOK, narrowed to short for that
                    // helper's signature.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The overlay is hidden here only for codes the helper accepts; for any other
                    // code this callback changes no views itself, and errorViews is handed to
                    // isResponseOK.
                    if(mHandleAPIUtility.isResponseOK((short) mstatusCode,errorViews))
                    {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        try {
                            // getMessage() is unboxed as a boolean. A false flag leaves the user
                            // on this screen with the overlay gone, while a null body or null flag
                            // throws into the catch, which just finishes the activity.
                            if (response.body().getMessage()) {
                                Intent intentAppointment = new Intent(AppointmentFeedbackActivity.this, MyAppointmentActivity.class);

                                intentAppointment.putExtra("come_from_where","come_from_feedback");

                                // With CLEAR_TOP, an existing MyAppointmentActivity in the task is
                                // brought forward with the activities above it removed; the
                                // "come_from_feedback" extra makes it select the past tab.
                                intentAppointment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentAppointment);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppointmentFeedbackModel> call, Throwable t) {
                    // The spinner is hidden but the container is left visible, so whatever panel
                    // handleFailure chooses stays on screen.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        }
        else
        {
            // When offline, the container and the no-internet panel are shown and the spinner is
            // hidden; the try-again button on that panel leads back into
            // checkUserLoggedInRefreshToken.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Each star sets the rating to its position and repaints all five images, filling that
            // many. For example, tapping star 3 gives rating 3 with stars 1–3 filled and 4–5
            // empty, so lowering a rating also clears the higher stars.
            case R.id.star1:

                mSelectedRating = 1;
                mStar1.setImageResource(R.drawable.feeback_rating_fill);
                mStar2.setImageResource(R.drawable.feedback_rating_empty);
                mStar3.setImageResource(R.drawable.feedback_rating_empty);
                mStar4.setImageResource(R.drawable.feedback_rating_empty);
                mStar5.setImageResource(R.drawable.feedback_rating_empty);
                break;
            case R.id.star2:
                mSelectedRating = 2;
                mStar1.setImageResource(R.drawable.feeback_rating_fill);
                mStar2.setImageResource(R.drawable.feeback_rating_fill);
                mStar3.setImageResource(R.drawable.feedback_rating_empty);
                mStar4.setImageResource(R.drawable.feedback_rating_empty);
                mStar5.setImageResource(R.drawable.feedback_rating_empty);
                break;
            case R.id.star3:
                mSelectedRating = 3;
                mStar1.setImageResource(R.drawable.feeback_rating_fill);
                mStar2.setImageResource(R.drawable.feeback_rating_fill);
                mStar3.setImageResource(R.drawable.feeback_rating_fill);
                mStar4.setImageResource(R.drawable.feedback_rating_empty);
                mStar5.setImageResource(R.drawable.feedback_rating_empty);
                break;
            case R.id.star4:
                mSelectedRating = 4;
                mStar1.setImageResource(R.drawable.feeback_rating_fill);
                mStar2.setImageResource(R.drawable.feeback_rating_fill);
                mStar3.setImageResource(R.drawable.feeback_rating_fill);
                mStar4.setImageResource(R.drawable.feeback_rating_fill);
                mStar5.setImageResource(R.drawable.feedback_rating_empty);
                break;
            case R.id.star5:
                mSelectedRating = 5;
                mStar1.setImageResource(R.drawable.feeback_rating_fill);
                mStar2.setImageResource(R.drawable.feeback_rating_fill);
                mStar3.setImageResource(R.drawable.feeback_rating_fill);
                mStar4.setImageResource(R.drawable.feeback_rating_fill);
                mStar5.setImageResource(R.drawable.feeback_rating_fill);
                break;

            case R.id.submitButton:
                checkUserLoggedInRefreshToken();
                break;
            // Each retry hides only the container and its own panel before resubmitting; a
            // different panel shown later is switched on again by the submit path.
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
        }

    }

    /**
     * Builds a Firebase analytics event and runs it on a newly created cached thread pool, off the
     * main thread; both fields are overwritten on every call.
     */
    private void sendAnalytics(String itemName, String itemCotegory, String contentDescription){
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType("AppointmentFeedbackActivity")
                .setContentDescription(contentDescription)
                .setCustomEvent("MyAppointments");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


}
