/*
 * Shows one booked appointment fetched from the server and lets the user cancel it, reschedule it,
 * or get directions to the clinic. onCreate reads the appointment id and origin from the intent,
 * wires the views, and calls checkUserLoggedInRefreshToken. That method refreshes the access token
 * when needed, then dispatches on mHitApiCounter: 0 loads the details and 1 sends a cancel
 * request. The details response fills the text views and stores the clinic coordinates that the
 * directions flow reads later. Directions pass through a permission check, a GoogleApiClient
 * connection, a location settings check and a device location before a maps intent is started.
 */
package com.torrolin.Activities.profilePak.myAppointmentsPak;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.CacelAppointmentDialog;
import com.torrolin.Global.Dailog.TakePhotoDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentDetailPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.BookedAppointmentDetailModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registers itself as click listener, permission-result callback, Play services connection
 * callbacks and location listener, so every asynchronous step of the directions flow returns to a
 * method of this activity.
 */
public class AppointmentDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private final String TAG = "AppointmentDetails";
    /**
     * Filled only in the success branch of hitAppointmentDetailApi. Each is set inside its own try
     * block.
     */
    private CustomTextView mAppointmentIdCTV, mPatientNameCTV, mPhoneNumberCTV, mEmailCTV, mDocNameCTV, mDateTimeCTV, mAddressCTV;
    /**
     * mComeFrom comes from the "past_or_upcoming_appointment" extra and decides whether the action
     * buttons are shown. mBookAppointmentId is sent in both the details request and the cancel
     * request.
     */
    private String mBookAppointmentId, mComeFrom;
    /**
     * Holds the directions and cancel buttons. It is hidden for past appointments, so those two
     * actions cannot start from a past appointment.
     */
    private LinearLayout mButtonContLinear;

    /**
     * Built on the first directions tap and reused after that. onStop disconnects it, and the next
     * tap connects it again.
     */
    private GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    private LocationRequest mLocationRequest;
    /**
     * Current device position, taken either from the last known location or from a location
     * update. Both are written just before a navigation intent is built.
     */
    private Double mCurrentLatitude, mCurrentLongitude;
    /**
     * Clinic coordinates, copied from a successful details response and used as the destination of
     * the directions URL.
     */
    private Double mClinicLatitude, mClinicLongitude;
    private TimeFormatHelper mTimeFormatHelper;
    /**
     * Raw date-time from the server. getFormattedDateTime expects it as a date and a time
     * separated by one space.
     */
    private String mDateTimeString;

    private HandleAPIUtility mHandleAPIUtility = null;
    /**
     * Last successful details response. The reschedule path reads the doctor id, facility id and
     * appointment id from it, so it needs a completed details load.
     */
    private BookedAppointmentDetailModel mResponse;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Index map: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container of all error views, 6 no saved info. The shown paths make an error
     * layout visible together with index 5.
     */
    private View[] errorViews = new View[7];
    private String mResponseAccessToken;
    /**
     * Request code for the fine-location permission request. onRequestPermissionsResult matches on
     * it.
     */
    private int REQUEST_CODE_PERMISSION = 10;
    /**
     * Chooses the request that checkUserLoggedInRefreshToken runs: 0 loads details and 1 cancels.
     * The cancel button sets it to 1, and each outcome of hitCancelAppointmentApi sets it back to
     * 0, so later retries reload the details.
     */
    private int mHitApiCounter = 0;
    private Toolbar toolbar;
    private MySharedPreferences mySharedPreferences;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * True when the activity was opened from a push notification. Back and the toolbar up arrow
     * then open the home screen and finish the task's activities instead of just finishing this
     * one.
     */
    private boolean iscomeFromPush;
    /**
     * Request code for the location-settings resolution dialog, checked in onActivityResult.
     */
    private final static int REQUEST_CHECK_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);

        setUpToolBar();

        mySharedPreferences = new MySharedPreferences(AppointmentDetailsActivity.this);

        // Records an open event with the stored age and gender as metadata. sendAnalytics runs it
        // off the UI thread.
        sendAnalytics(TAG, "Open Appointment Details",
                "User opens AppointmentDetailsActivity " +
                        mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

        mButtonContLinear = (LinearLayout) findViewById(R.id.buttonCont);
        /**
         * Getting data from the intent extras
         */
        Bundle bundle = getIntent().getExtras();
        mComeFrom = bundle.getString("past_or_upcoming_appointment");
        mBookAppointmentId = bundle.getString("appointment_id");
        //set when opened from a push notification
        try {
            // Bundle.getBoolean returns false for a missing key, so a normal launch leaves
            // iscomeFromPush false.
            iscomeFromPush = bundle.getBoolean("push_notification_key");
        } catch (Exception e) {

        }
        // The listeners for directions and cancel are attached only when the origin is not
        // "past_appointment"; the same case hides their container.
        if ("past_appointment".equals(mComeFrom)) {
            mButtonContLinear.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_directions).setOnClickListener(this);
            findViewById(R.id.tv_cancel).setOnClickListener(this);
        }

        mConnectionDetector = new ConnectionDetector(AppointmentDetailsActivity.this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        /**
         * Error layouts
         */

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);

        /**
         * Set click event on button on error layout
         */
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        // Every retry button clears its own error layout and the container, then re-runs the token
        // check. That check again dispatches on mHitApiCounter, so it retries whichever request
        // failed.
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        /**
         * Initialize TextView
         */
        mAppointmentIdCTV = (CustomTextView) findViewById(R.id.appointmentIdCTV);
        mPatientNameCTV = (CustomTextView) findViewById(R.id.tv_name);
        mPhoneNumberCTV = (CustomTextView) findViewById(R.id.tv_mobilenumber);
        mEmailCTV = (CustomTextView) findViewById(R.id.tv_email);
        mDocNameCTV = (CustomTextView) findViewById(R.id.tv_docName);
        mDateTimeCTV = (CustomTextView) findViewById(R.id.tv_appointmentDate);
        mAddressCTV = (CustomTextView) findViewById(R.id.tv_location);

        /**
         * {@link #checkUserLoggedInRefreshToken()}
         * For first time call checkUserLoggedInRefreshToken.
         */
        checkUserLoggedInRefreshToken();
    }

    /**
     * Shows the up arrow. Its click handler follows the same push-notification rule as
     * onBackPressed.
     */
    private void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iscomeFromPush) {
                    startActivity(new Intent(AppointmentDetailsActivity.this, ActivityHome.class));
                    // finishAffinity finishes this activity and the ones below it in the same
                    // task, so only the newly started home screen remains.
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * snackBarText becomes the item name (TAG at the only call) and screen_name the item category.
     * build() is passed to execute, so it yields a Runnable that runs on a pool thread.
     */
    private void sendAnalytics(String snackBarText, String screen_name, String analytic_meta_data) {
        // A new cached pool is created on every call, replacing the previous field value.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(AppointmentDetailsActivity.this)
                .setItemName(snackBarText)
                .setItemCotegory(screen_name)
                .setContentType("AppointmentDetailsActivity")
                .setContentDescription(analytic_meta_data)
                .setCustomEvent("MyAppointments");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }


    /**
     * @Flow control
     * Description
     * So we check weather user is login or not and we get boolean true or false.
     * Again when we check refreshToken and judge weather  refreshToken is expire or not.
     */
    private void checkUserLoggedInRefreshToken() {
        //checks the connection status
        mConnectionDetector = new ConnectionDetector(this);
        // The tracker receives the error views so it can show its own error layouts while it
        // checks login or refreshes the token.
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);

        // When the user is not logged in, no request is sent and the screen keeps its current
        // views.
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler is bound to the main looper, so the request started after a refresh,
                // and its view updates, begin on the UI thread. The API call goes ahead only if
                // the tracker reports that a refresh token was received.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            // mHitApiCounter is read when the message arrives, not when the
                            // refresh starts, so a value set by the cancel button is still seen
                            // here.
                            if (mHitApiCounter == 0) {
                                hitAppointmentDetailApi();
                            } else {
                                hitCancelAppointmentApi();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitApiCounter == 0) {
                    hitAppointmentDetailApi();
                } else {
                    hitCancelAppointmentApi();
                }
            }
        }
    }//method

    /**
     * hitAppointmentDetailApi : loads the appointment details and fills the views
     */
    private void hitAppointmentDetailApi() {
        // Shows the container and the progress view before the request. Later branches hide them
        // again or swap the progress view for an error layout.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitAppointmentDetail = retrofit.create(ConsultOnlineApi.class);
        // The token is read from preferences on every call, so a token refreshed just before is
        // the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookedAppointmentDetailModel> call = hitAppointmentDetail.bookedAppointmentDetail(
                new AppointmentDetailPostBody(mBookAppointmentId), mResponseAccessToken
        );

        // Connectivity is checked after the call is built. When offline, the call is never
        // enqueued and the no-internet layout replaces the progress view.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookedAppointmentDetailModel>() {
                @Override
                public void onResponse(Call<BookedAppointmentDetailModel> call, Response<BookedAppointmentDetailModel> response) {

                    // If reading the code throws, the status stays 0 and is still passed to
                    // isResponseOK.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // HTTP status codes fit in a short, so the cast keeps the value. isResponseOK
                    // decides which error layout to show, and the views are hidden here only when
                    // it returns true.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mResponse = response.body();
                        // Stored before the text views are filled, because getFormattedDateTime
                        // reads this field rather than taking a parameter.
                        mDateTimeString = mResponse.getDateTime();

                        // Kept for the directions flow, which builds its destination from these
                        // two values.
                        mClinicLatitude = mResponse.getLatitude();
                        mClinicLongitude = mResponse.getLongitude();

                        // Each setter is wrapped on its own, so an exception while filling one
                        // field does not stop the fields after it from being filled.
                        try {
                            mAppointmentIdCTV.setText(mResponse.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mPatientNameCTV.setText(mResponse.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mPhoneNumberCTV.setText(mResponse.getMobile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mEmailCTV.setText(mResponse.getEmail());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mDocNameCTV.setText(mResponse.getDocName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // If the server string has no space, splitting yields one element and
                            // getFormattedDateTime throws on index 1. This catch then leaves the
                            // date view unset.
                            mDateTimeCTV.setText(getFormattedDateTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mAddressCTV.setText(mResponse.getArea());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }//statusCode

                }

                @Override
                public void onFailure(Call<BookedAppointmentDetailModel> call, Throwable t) {
                    // handleFailure picks the error layout from the failure. Only the progress
                    // view is hidden here, so the chosen error layout stays visible.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });

        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);


        }
    }//method

    /**
     * hitCancel appointment Api
     */
    private void hitCancelAppointmentApi() {
        // Uses the same progress and error views as the details request, so a failed cancel shows
        // the same retry screens.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitCancel = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // The body carries only the appointment id; the other five fields are sent as null.
        Call<AppointmentFeedbackModel> call = hitCancel.cancelAppointmentApi(
                new AppointmentFeedbackPostBody(
                        mBookAppointmentId,
                        null,
                        null,
                        null,
                        null,
                        null
                ),
                mResponseAccessToken
        );

        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            call.enqueue(new Callback<AppointmentFeedbackModel>() {
                @Override
                public void onResponse(Call<AppointmentFeedbackModel> call, Response<AppointmentFeedbackModel> response) {

                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any status other than 200 hides the progress view, shows the server error
                    // layout and resets mHitApiCounter.
                    if (mstatusCode == 200) {
                        // On status 200 the counter goes back to 0, so a later retry reloads the
                        // details instead of cancelling again.
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mHitApiCounter = 0;

                        try {
                            // The body's getMessage returns a boolean here, and true means the
                            // server cancelled the appointment. When it is false the screen stays
                            // open with the progress hidden and nothing else changes.
                            boolean mIsAppointmentCancelled = response.body().getMessage();
                            if (mIsAppointmentCancelled) {
                                // finish only marks this activity as finishing, so the start below
                                // still runs. With CLEAR_TOP, an existing MyAppointmentActivity in
                                // the back stack is brought forward and the activities above it
                                // are cleared.
                                finish();
                                Intent intent = new Intent(AppointmentDetailsActivity.this, MyAppointmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        errorViews[4].setVisibility(View.GONE);
                        // For any status other than 200 the server-error layout is shown. Its
                        // retry button re-runs the token check, which loads details because the
                        // counter is now 0.
                        errorViews[2].setVisibility(View.VISIBLE);
                        mHitApiCounter = 0;
                    }//status

                }

                @Override
                public void onFailure(Call<AppointmentFeedbackModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    // Reset here too, so every outcome of the cancel call leaves the counter at 0.
                    mHitApiCounter = 0;
                }
            });


        } else {
            // When offline, the counter is reset and the no-internet layout replaces the progress
            // view.
            mHitApiCounter = 0;
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);

        }

    }//method

    /**
     * formats the date time as "dd MMMM, yyyy @ time slot"
     */
    private String getFormattedDateTime() {
        // Splits on a space. Part 0 is parsed as yyyy-MM-dd and rewritten as day, full month name
        // and year. Part 1 goes through getFormattedTimeSlot. The two results are joined with " @
        // ".
        mTimeFormatHelper = new TimeFormatHelper();
        String[] mSplitDateTimeArray = mDateTimeString.split(" ");
        String formattedDateTimeString = mTimeFormatHelper.convertDateFormmat(mSplitDateTimeArray[0], "yyyy-MM-dd", "dd MMMM, yyyy") + " @ " + mTimeFormatHelper.getFormattedTimeSlot(mSplitDateTimeArray[1]);
        return formattedDateTimeString;
    }

    /**
     * Called only on API 23 and above. If the permission is already granted the flow goes on at
     * once; otherwise it continues in onRequestPermissionsResult.
     */
    public void verifyLocationPermission() {

        //Basically check the maps permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);
        } else {
            intentToOpenGMap();
        }

    }

    /**
     * Does not open maps itself. It builds the client once with the location and Places APIs and
     * connects, and onConnected carries the flow on to the location checks.
     */
    public void intentToOpenGMap() {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(AppointmentDetailsActivity.this)

                    .addConnectionCallbacks(AppointmentDetailsActivity.this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        mGoogleApiClient.connect();


    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.tv_directions:
                // Runtime permission requests exist only from API 23. Below that the permission is
                // granted at install time, so the client is connected directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyLocationPermission();
                } else {
                    intentToOpenGMap();
                }
                break;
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
            case R.id.tv_cancel:
                // Set before the dialog is shown, so the token check started by the dialog's
                // confirm callback sends the cancel request.
                mHitApiCounter = 1;
                final CacelAppointmentDialog canCacelAppointmentDialog = new CacelAppointmentDialog(AppointmentDetailsActivity.this, "Select an option");
                canCacelAppointmentDialog.show();
                // The dialog reuses the TakePhotoDialog.GalleryCamera callbacks. onFileClicked
                // confirms the cancellation, and onTakePhotoClicked starts rescheduling.
                canCacelAppointmentDialog.setGalleryCameraListener(new TakePhotoDialog.GalleryCamera() {
                    @Override
                    public void onFileClicked() {
                        checkUserLoggedInRefreshToken();
                        canCacelAppointmentDialog.dismiss();

                    }

                    @Override
                    public void onTakePhotoClicked() {

                        canCacelAppointmentDialog.dismiss();
                        // Rescheduling opens DoctorTimingActivity with the doctor and facility ids
                        // and the appointment id from mResponse. The speciality name and slug are
                        // sent as empty strings, and this activity stays open.
                        Intent intent = new Intent(AppointmentDetailsActivity.this, DoctorTimingActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_my_appointments");
                        bundle.putInt(Utilities.DOC_ID, (mResponse.getDocId()));
                        bundle.putInt(Utilities.DOC_FAC_ID, mResponse.getFacId());
                        bundle.putBoolean("is_from_appointment", true);
                        bundle.putString("appointment_id", mResponse.getId());
                        bundle.putString(Utilities.SPECIALITY_NAME, "");
                        bundle.putString(Utilities.SPECIALITY_SLUG, "");


                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onBackPressed() {

                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loop walks the returned permissions, and each granted entry starts the client
        // connection. Only fine location is requested, so at most one connection starts; an empty
        // result array starts none.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Check if the only required permission has been granted
            for (int i = 0, len = permissions.length; i < len; i++) {

                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    intentToOpenGMap();

                else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (showRationale) {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // This is the result of the resolution dialog started in onConnected. RESULT_OK means the
        // user turned location on. Updates are then requested, and onLocationChanged opens maps
        // once a fix arrives; any other result ends the flow.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            LocationSettingsStates.fromIntent(data);
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            //user turned location on
                            startLocationUpdates();
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    protected void startLocationUpdates() {

        // Updates are requested only below API 23 or when fine or coarse location is granted;
        // otherwise nothing happens. It relies on mLocationRequest created in onConnected and on
        // the client built earlier.
        if (Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the client each time the activity is stopped. The client object is kept, so
        // the next directions tap reconnects it instead of building a new one.
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Built first because both the settings check below and startLocationUpdates use
        // mLocationRequest.
        createLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(
                mLocationRequest);
        // With setAlwaysShow(true), the Play services settings dialog is shown without a "never"
        // option.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(final LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Either fine or coarse permission is enough. Only when both are missing
                        // does the callback return without opening maps.
                        if (ActivityCompat.checkSelfPermission(AppointmentDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(AppointmentDetailsActivity.this
                                , Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // getLastLocation can return null when no location is cached. In that case
                        // nothing opens on this tap.
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                        if (mLastLocation != null) {
                            mCurrentLatitude = mLastLocation.getLatitude();
                            mCurrentLongitude = mLastLocation.getLongitude();
                            // The directions URL takes the device position as the source and the
                            // clinic as the destination. Each Double is written with its default
                            // toString.
                            final Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + mCurrentLatitude + "," + mCurrentLongitude + "&daddr=" + mClinicLatitude + "," + mClinicLongitude));
                            startActivity(navigation);
                        }

                        break;
                    // The resolution dialog asks the user to change location settings. Its result
                    // arrives in onActivityResult with REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            //Show the dialog by calling startResolutionForResult(),
                            //and check the result in onActivityResult().
                            status.startResolutionForResult(AppointmentDetailsActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            //PendingIntent unable to execute request.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        //Location settings are not satisfied. However, we have no way to fix the
                        //settings so we won't show the dialog.
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only the priority is set, to high accuracy, so the interval and other fields keep
     * LocationRequest's defaults.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location update overwrites the current position and starts a new navigation intent
        // with it.
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();

        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + mCurrentLatitude + "," + mCurrentLongitude + "&daddr=" + mClinicLatitude + "," + mClinicLongitude));
        startActivity(navigation);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar up arrow. super.onBackPressed still runs afterwards in both
        // branches.
        if (iscomeFromPush) {
            startActivity(new Intent(AppointmentDetailsActivity.this, ActivityHome.class));
            finishAffinity();
        } else {
            finish();
        }

        super.onBackPressed();
    }


}
