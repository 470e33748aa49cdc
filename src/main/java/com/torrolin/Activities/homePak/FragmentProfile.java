/*
 * Builds the profile tab shown inside ActivityHome. It shows the user's name, picture and profile
 * completion percentage, a menu of screens to open, Shealth step and sleep figures, and a logout
 * action. On view creation and on each resume, checkUserLoggedInRefreshToken may first wait for a
 * token refresh; callGetProfilePercentage then enqueues a request whose result comes back to this
 * fragment's own onResponse or onFailure. Results and flags are kept in MySharedPreferences, which
 * setpercentage and onClick read back, and the six errorViews entries are shown or hidden around
 * each request. The fragment registers as the host's ShealthListener, and its day spinner tells
 * the host which period to load. Logout stops the socket service, unsubscribes the push token and
 * calls the logout API. In every outcome it then blanks the access token, returns to the login
 * screen and clears stored reminders.
 */
package com.torrolin.Activities.homePak;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torrolin.API.NotificationApis.NotifiationApis;
import com.torrolin.API.loginsignupapis.LogoutTokenAPI;
import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Activities.BookmarkedDocPak.ActivityBookmarkedDoctors;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.healtharticlepack.BookMarkedArticleActivity;
import com.torrolin.Activities.loginpack.ActivityMainLoginSignUp;
import com.torrolin.Activities.profilePak.ActivityContactUs;
import com.torrolin.Activities.profilePak.ActivityPreferences;
import com.torrolin.Activities.profilePak.ActivityProfileChangePassword;
import com.torrolin.Activities.profilePak.ActivitySavedInfo;
import com.torrolin.Activities.profilePak.ActivityUserFeedback;
import com.torrolin.Activities.profilePak.completeprofilePak.CompleteProfileActivity;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityCreateNewPin;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityEnterLockerPin;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityAddMedicineReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderSQLiteOpenHelper;
import com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderExecutor;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.ShealthHelper;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.service.WebSocketService;
import com.torrolin.Models.completeprofilemodels.ProfilePercentageResponsePojo;
import com.torrolin.Models.loginsignupmodels.refreshapimodels.RefreshTokenResponsePojo;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.notificationModels.DeleteFcmToken;
import com.torrolin.Models.notificationModels.UnSubscribeModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentProfile extends Fragment implements View.OnClickListener, retrofit2.Callback<ProfilePercentageResponsePojo>, ActivityHome.ShealthListener {

    private final String TAG = "FragmentProfile";
    private  MySharedPreferences mySharedPreferences;
    private CustomTextView nameTV;
    private  CircleImageView profileIV;
    private ConnectionDetector mConnectionDetector;
    private String mUserFirstName;
    private String mUserLastName;
    private  CustomTextView mStepsWalkTxt = null, mKmsCaloriesTxt = null,
            mTimeSleptTxt = null, mHoursFromToSleptTxt = null,mProgressPercentageTxt = null;
    private  Spinner mDaySpinner = null;
    private  Drawable mDrawable = null;
    private HandleAPIUtility mHandleAPIUtility;
    private  ProgressBar mProfileProgressBar = null;
    /**
     * Filled by initErrorViews: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress overlay, 5 the container holding them. The array is passed to
     * LoginTracker and HandleAPIUtility, so this index order must stay in step with theirs.
     */
    private View[] errorViews = new View[6];
    /**
     * Starts as the literal "today"; the spinner replaces it with the matching string resource and
     * passes it to the host through setDay.
     */
    private  String selectedDay = "today";
    private Retrofit mRetrofit = null;
    private  MedicalRecordProfileApis api = null;
    /**
     * Holds the locker-PIN flag from this instance's last successful percentage response; it stays
     * false until one arrives.
     */
    private  boolean IS_PIN = false;
    private boolean isProfilePercentage = false;
    /**
     * Kept so stopWebSocketService can stop the same service that startWebSocketService started;
     * it is set in onCreate.
     */
    private Intent websocketIntent = null;
    /**
     * The notification channel ID registered by createNotificationChannel on API 26 and above.
     */
    public static String CHANNEL_ID = "MySwaasthChannel";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private  RelativeLayout shealthDataViewRL;
    private  RelativeLayout shealthInstallViewRL;
    private LogoutTokenAPI apis;
    private int hitApiNo;
    private HealthPermissionManager pmsManager;
    private  LinearLayout sleptLL;
    private CustomTextView sleeptxtTV;
    private  CustomTextView couttextTV;
    private CustomTextView completeProfileTV;
    private CustomTextView shealthMsgTV;
    private  CustomTextView logoutTV;
    private LinearLayout groupLL;
    private ShealthHelper shealthHelper = null;

    public FragmentProfile() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before startWebSocketService, so on API 26+ the channel already exists when the
        // service is started in the foreground.
        createNotificationChannel();
        mySharedPreferences = new MySharedPreferences(getActivity());
        mConnectionDetector = ConnectionDetector.getInstance(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofit();
        // One API proxy is created here and reused by every callGetProfilePercentage call for the
        // fragment's lifetime.
        api = mRetrofit.create(MedicalRecordProfileApis.class);
        shealthHelper = ShealthHelper.getInstance();
        startWebSocketService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Views are looked up and wired in onViewCreated, not here.
        return mView;
    }

    /**
     * Caches the error and progress layouts by index and routes every try-again button to onClick,
     * which hides that error view and retries the percentage request.
     */
    private void initErrorViews(View mView) {
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        //setting onClickListeners for these buttons
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        // The container is made visible here; the individual error and progress views inside it
        // are then switched on and off by the request code.
        errorViews[5].setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initErrorViews(view);
        mDaySpinner = view.findViewById(R.id.daySpinner);
        mStepsWalkTxt = view.findViewById(R.id.stepsWalkTxt);
        mKmsCaloriesTxt = view.findViewById(R.id.kmsCaloriesTxt);
        mTimeSleptTxt = view.findViewById(R.id.timeSleptTxt);
        mHoursFromToSleptTxt = view.findViewById(R.id.hoursFromToSleptTxt);
        profileIV=view.findViewById(R.id.profilePicImgView);
        mProfileProgressBar = view.findViewById(R.id.profileProgressBar);
        mProgressPercentageTxt = view.findViewById(R.id.progressPercentageTxt);
        // The name comes from the stored "name" value, split on spaces, with the first letter of
        // each of the first two words upper-cased. For example, "john doe" becomes "John Doe". A
        // one-word name such as "john" throws on mName[1] and falls to the catch, which shows the
        // already capitalised "John". An empty string throws in charAt(0), so the catch shows it
        // as it is.
        nameTV=(CustomTextView)view.findViewById(R.id.profileNameTxt);
        mUserFirstName=mySharedPreferences.getString("name");
        try {
            String[] mName=mUserFirstName.split(" ");
            mUserFirstName=mName[0];
            mUserFirstName = ("" + mUserFirstName.charAt(0)).toUpperCase() + mUserFirstName.substring(1);
            mUserLastName=mName[1];
            mUserLastName = ("" + mUserLastName.charAt(0)).toUpperCase() + mUserLastName.substring(1);
            nameTV.setText(mUserFirstName+" "+mUserLastName);
        }catch (Exception e){
            e.printStackTrace();
            nameTV.setText(mUserFirstName);
        }
        // setpercentage loads this drawable again each time it runs.
        mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_progress_drawable);
        shealthDataViewRL = (RelativeLayout)view.findViewById(R.id.rl_shealthDataView);
        shealthInstallViewRL=(RelativeLayout)view.findViewById(R.id.rl_installShealth);


        view.findViewById(R.id.appointmentsTxt).setOnClickListener(this);
        view.findViewById(R.id.onlineConsultationsTxt).setOnClickListener(this);
        view.findViewById(R.id.medicineRemindersTxt).setOnClickListener(this);
        view.findViewById(R.id.medicalRecordsTxt).setOnClickListener(this);
        view.findViewById(R.id.bookmarkedDoctorsTxt).setOnClickListener(this);
        view.findViewById(R.id.bookmarkedArticleTxt).setOnClickListener(this);
        view.findViewById(R.id.savedInfoTxt).setOnClickListener(this);
        view.findViewById(R.id.myFamilyTxt).setOnClickListener(this);
        view.findViewById(R.id.aboutMySwaasthTxt).setOnClickListener(this);
        view.findViewById(R.id.shareAppTxt).setOnClickListener(this);
        view.findViewById(R.id.rateMySwaasthTxt).setOnClickListener(this);
        view.findViewById(R.id.feedbackTxt).setOnClickListener(this);
        view.findViewById(R.id.preferencesTxt).setOnClickListener(this);
        view.findViewById(R.id.changePasswordTxt).setOnClickListener(this);
        view.findViewById(R.id.contactUsTxt).setOnClickListener(this);
        view.findViewById(R.id.tv_shealthInstall).setOnClickListener(this);
        sleptLL = (LinearLayout)view.findViewById(R.id.ll_timeslept);
        sleeptxtTV =(CustomTextView)view.findViewById(R.id.tv_hoursslep_text);
        couttextTV =(CustomTextView)view.findViewById(R.id.tv_stepwalked_text);
        shealthMsgTV =(CustomTextView)view.findViewById(R.id.tv_sHealthErrorMsg);
        shealthMsgTV.setText(getString(R.string.install_shealth_string));
        logoutTV =(CustomTextView)view.findViewById(R.id.logoutTxt);
        logoutTV.setOnClickListener(this);
        completeProfileTV=(CustomTextView)view.findViewById(R.id.completeProfile);
        completeProfileTV.setOnClickListener(this);

        // Re-fetches the spinner already found above and then attaches the day adapter.
        mDaySpinner = (Spinner) view.findViewById(R.id.daySpinner);
        String[] daysArray = getResources().getStringArray(R.array.days_array);
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.custom_spinner_days_layout, R.id.spinnerTxtId, daysArray);
        mDaySpinner.setAdapter(stringArrayAdapter);
        mDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions follow R.array.days_array: 0 today, 1 yesterday, 2 week. Each case
                // passes the day to the host and then disconnects and reconnects its service so
                // data for the new period is requested. Errors from either call are ignored, so a
                // failed disconnect still lets the reconnect run.
                switch (mDaySpinner.getSelectedItemPosition()) {
                    case 0:
                        selectedDay = getString(R.string.today_profile_string);
                        ((ActivityHome) getActivity()).setDay(selectedDay);
                        try {
                            ((ActivityHome) getActivity()).disConnectService();
                        }catch (Exception e){}
                        try {
                            ((ActivityHome) getActivity()).connectService();
                        }catch (Exception e){}
                        break;

                    case 1:
                        selectedDay = getString(R.string.yesterday_profile_string);
                        ((ActivityHome) getActivity()).setDay(selectedDay);
                        try {
                            ((ActivityHome) getActivity()).disConnectService();
                        }catch (Exception e){}
                        try {
                            ((ActivityHome) getActivity()).connectService();
                        }catch (Exception e){}
                        break;

                    case 2:
                        selectedDay = getString(R.string.week_profile_string);
                        ((ActivityHome) getActivity()).setDay(selectedDay);
                        try {
                            ((ActivityHome) getActivity()).disConnectService();
                        }catch (Exception e){}
                        try {
                            ((ActivityHome) getActivity()).connectService();
                        }catch (Exception e){}
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        groupLL = (LinearLayout)view.findViewById(R.id.ll_group);
        ((ActivityHome) getActivity()).setShealthListener(this);
        // onResume runs this check again, so the percentage is requested both when the view is
        // created and on every resume.
        checkUserLoggedInRefreshToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the percentage cached in preferences at once, before any new server value arrives.
        setpercentage();
        // Loads the stored picture path after the image base URL, showing ic_profile until the
        // bitmap is ready.
        Glide.with(getActivity())
                .load(Urls.mImageBaseUrl + mySharedPreferences.getString("profile_pic",""))
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_profile)
                .into(new BitmapImageViewTarget(profileIV) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        profileIV.setImageDrawable(circularBitmapDrawable);
                    }
                });
        checkUserLoggedInRefreshToken();
        if (!IS_PIN){
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the pool used to send the screen-view analytics event off the main thread;
        // sendAnalytics later replaces this field with a new pool on every call.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName("FragmentProfile")
                .setContentType("ActivityHome")
                .setItemCotegory("User Profile")
                .setContentDescription(new MySharedPreferences(getActivity()).getString("user_name"));
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * delete fcm token from server of logged in user
     */
    private void deletFCMToken() {
        // unsubscribe at Push Server
        subscribeTokenToServer();
        //unsubscribe at MySwaasth Server
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        NotifiationApis notifiationApis = retrofit.create(NotifiationApis.class);
        // The stored number is read into the request before its key is deleted, so the request
        // still carries the old value.
        DeleteFcmToken deleteFcmToken = new DeleteFcmToken(mySharedPreferences.getString("unique_random_number"));
        // Removing these two keys happens whether or not the request is sent or succeeds.
        mySharedPreferences.deleteSingleKey("unique_random_number");
        mySharedPreferences.deleteSingleKey("is_token_refreshed");
        Call<SuccessResponse> call = notifiationApis.deleteFCMToken(HandleAPIUtility.getAccesstoken(mySharedPreferences), deleteFcmToken);
        // When offline, the delete request is built but never sent, and the local keys above are
        // already gone.
        if (mConnectionDetector.isConnectingToInternet()) {
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Sends the stored "s_id" to the push server's unsubscribe endpoint through the separate push
     * Retrofit instance. It is skipped when offline, and responses and failures are both ignored.
     */
    private void subscribeTokenToServer() {
        String sid = mySharedPreferences.getString("s_id");
        UnSubscribeModel unSubscribeModel = new UnSubscribeModel(sid);
        Retrofit retrofit = mHandleAPIUtility.getApiPushRetrofit();
        NotifiationApis apis = retrofit.create(NotifiationApis.class);
        Call<SuccessResponse> call = apis.unSubscribeToServer(unSubscribeModel);
        if (mConnectionDetector.isInternetConnected()) {
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {

                }
            });

        }
    }

    /**
     * logout from app, clear access token and reminders and redirect to login screen
     */
    private void logoutUser() {

        // Token cleanup is started first; logout then goes ahead without waiting for it.
        deletFCMToken();
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofitRefresh();
        apis = retrofit.create(LogoutTokenAPI.class);
        String client_secret = mySharedPreferences.getString("client_secret");
        String client_id = mySharedPreferences.getString("client_id");
        String token = mySharedPreferences.getString("access_token");

        // The logout request carries the stored client id, client secret and current access token.
        Call<RefreshTokenResponsePojo> call = apis.dologoutUser(client_id, client_secret, token);
        if (mConnectionDetector.isConnectingToInternet()) {
            call.enqueue(new Callback<RefreshTokenResponsePojo>() {
                @Override
                public void onResponse(Call<RefreshTokenResponsePojo> call, Response<RefreshTokenResponsePojo> response) {
                    // Any HTTP response, success or error, counts as logged out: the token is
                    // blanked, the login screen opens with CLEAR_TOP and NEW_TASK, and the host
                    // activity is finished.
                    logoutTV.setEnabled(false);
                    mySharedPreferences.putString("access_token", "");
                    Intent i = new Intent(getActivity(), ActivityMainLoginSignUp.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                    // Same cleanup as clearReminders, but here the three deletes are not wrapped,
                    // so a failing delete stops the ones after it.
                    final SaveReminderExecutor saveReminderExecutor = new SaveReminderExecutor.Builder().setContext(getActivity()).build();
                    final ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(getActivity(), 1);
                    final SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            saveReminderExecutor.cancelAllAlarms();
                            sqLiteDatabase.execSQL("delete from ReminderEntries");
                            sqLiteDatabase.execSQL("delete from AlarmEntries");
                            sqLiteDatabase.execSQL(" delete from SnoozeEntries");
                            reminderSQLiteOpenHelper.close();
                        }
                    };
                    // A single-thread executor runs the one task; shutdown accepts no further work
                    // but lets the queued cleanup finish.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.execute(runnable);
                    executorService.shutdown();
                }

                @Override
                public void onFailure(Call<RefreshTokenResponsePojo> call, Throwable t) {
                    // A network failure also logs the user out locally. The progress overlay is
                    // hidden, and the navigation is wrapped so a detached fragment does not stop
                    // clearReminders.
                    logoutTV.setEnabled(false);
                    hitApiNo = 1;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    try {
                        mySharedPreferences.putString("access_token", "");
                        Intent i = new Intent(getActivity(), ActivityMainLoginSignUp.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        getActivity().finish();
                    }catch (Exception e1) {

                    }
                    clearReminders();
                }
            });
        } else {
            // With no connection, no logout request is sent; the local logout and reminder cleanup
            // run at once.
            logoutTV.setEnabled(false);
            mySharedPreferences.putString("access_token", "");
            Intent i = new Intent(getActivity(), ActivityMainLoginSignUp.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            getActivity().finish();
            clearReminders();
        }

    }

    /**
     * Cancels every reminder alarm and empties the reminder tables off the main thread, as logout
     * does when the server cannot be reached.
     */
    private void clearReminders() {
        // The database is opened on the calling thread; only the alarm cancelling and the table
        // deletes run on the worker thread. Each delete has its own try, so a failure in one table
        // still clears the others, and the helper is closed last.
        final SaveReminderExecutor saveReminderExecutor = new SaveReminderExecutor.Builder().setContext(getActivity()).build();
        final ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(getActivity(), 1);
        final SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                saveReminderExecutor.cancelAllAlarms();
                try {
                    sqLiteDatabase.execSQL("delete from ReminderEntries");
                }
                catch (Exception e){e.printStackTrace();}
                try {
                    sqLiteDatabase.execSQL("delete from AlarmEntries");
                }
                catch (Exception e){e.printStackTrace();}
                try {
                    sqLiteDatabase.execSQL(" delete from SnoozeEntries");
                }
                catch (Exception e){e.printStackTrace();}
                reminderSQLiteOpenHelper.close();
            }
        };
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(runnable);
        executorService.shutdown();
    }

    /**
     * checks if already refresh token is received
     * checks for access token expiry
     * if access token is expired wait for refresh token
     * check for responses
     */
    private void checkUserLoggedInRefreshToken() {
        // If the user is not logged in, nothing is fetched and the views keep their cached values.
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()){
                //if access token is expired.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()){
                            callGetProfilePercentage();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }else{
                //if access token is not expired
                callGetProfilePercentage();
            }
        }
    }

    /**
     * call get profile percentage api
     */
    private void callGetProfilePercentage() {
        // Three cases: no token skips the request; online shows the progress overlay and enqueues
        // with this fragment as the callback; offline shows the container and the no-internet view
        // and hides the progress overlay.
        if (HandleAPIUtility.getAccesstoken(mySharedPreferences) != null) {
            if (mConnectionDetector.isInternetConnected()) {
                // Only a GONE overlay is made visible; one set INVISIBLE elsewhere stays as it is.
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<ProfilePercentageResponsePojo> call = api.fetchProfilePercentage(HandleAPIUtility.getAccesstoken(mySharedPreferences));
                call.enqueue(this);
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResponse(Call<ProfilePercentageResponsePojo> call, Response<ProfilePercentageResponsePojo> response) {
        try {
            // The status code is narrowed to short for isResponseOK, which also receives
            // errorViews for the not-OK case.
            if (mHandleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                // The key is spelled "profile_percentag", the same spelling setpercentage reads,
                // so both must change together.
                mySharedPreferences.putInt("profile_percentag", response.body().getPatientProfilePercentage());
                // Called after the new value is stored, so the bar and text show the server
                // figure.
                setpercentage();
                isProfilePercentage = true;
                ProfilePercentageResponsePojo profilePercentageResponsePojo = response.body();
                IS_PIN = profilePercentageResponsePojo.getIsPin();
                // Both flags are saved for onClick, which opens the PIN entry screen only when
                // both are true and the create-PIN screen otherwise.
                mySharedPreferences.putBoolean("IS_LOCKER_PIN_RECEIVED",IS_PIN);
                mySharedPreferences.putBoolean("IS_PROFILE_PERCENTAGE_RECEIVED_KEY", isProfilePercentage);
                if (response.body().getProfilepic()!=null)
                {
                    // The path is saved so the next onResume loads it. This load goes straight
                    // into profileIV without the rounded drawable that onResume builds.
                    mySharedPreferences.putString("profile_pic",response.body().getProfilepic());
                    Glide.with(getActivity())
                            .load(Urls.mImageBaseUrl + response.body().getProfilepic())
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.ic_profile)
                            .into(profileIV);
                }
                if (errorViews[4].getVisibility() == View.VISIBLE)
                {
                    errorViews[4].setVisibility(View.GONE);
                }
            } else {
                // On a not-OK code the overlay is hidden, the flag is cleared in memory only, and
                // the stored flags keep their earlier values.
                if (errorViews[4].getVisibility() == View.VISIBLE) {
                    errorViews[4].setVisibility(View.GONE);
                }

                isProfilePercentage = false;
                HandleAPIUtility.showLog(TAG, "response code not ok");
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + npe.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ProfilePercentageResponsePojo> call, Throwable t) {
        Log.e(TAG, "onFailure: " + t.getMessage());
        if (errorViews[4].getVisibility() == View.VISIBLE) {
            errorViews[4].setVisibility(View.GONE);
        }
        isProfilePercentage = false;
        // The failure is rewrapped as an Exception carrying only the message and passed to
        // HandleAPIUtility with errorViews.
        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
    }


    /**
     * Reads the cached percentage (default 0) into the progress bar and its "n%" label. For
     * example, 60 shows "60%" with the complete-profile text, and only exactly 100 switches to the
     * edit-profile text. It then rebuilds the display name with the same rule as onViewCreated.
     */
    private void setpercentage(){
        mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_progress_drawable);
        int per=mySharedPreferences.getInt("profile_percentag",0);
        mProfileProgressBar.setProgressDrawable(mDrawable);
        mProfileProgressBar.setProgress(per);
        mProgressPercentageTxt.setText(String.valueOf(per) + "%");
        if (per==100)
        {
            completeProfileTV.setText(R.string.edit_profile_string);
        }else {
            completeProfileTV.setText(R.string.complete_profile_string);
        }
        mUserFirstName=mySharedPreferences.getString("name");
        try {
            String[] mName=mUserFirstName.split(" ");
            mUserFirstName=mName[0];
            mUserFirstName = ("" + mUserFirstName.charAt(0)).toUpperCase() + mUserFirstName.substring(1);
            mUserLastName=mName[1];
            mUserLastName = ("" + mUserLastName.charAt(0)).toUpperCase() + mUserLastName.substring(1);
            nameTV.setText(mUserFirstName+" "+mUserLastName);
        }catch (Exception e){
            e.printStackTrace();
            nameTV.setText(mUserFirstName);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.appointmentsTxt:
                Intent intentAppointment = new Intent(getActivity(), MyAppointmentActivity.class);
                intentAppointment.putExtra("come_from_where","come_from_normal");
                startActivity(intentAppointment);
                sendAnalytics("FragmentProfile", getString(R.string.appointments_txt), "View, schedule appointments");
                break;

            case R.id.onlineConsultationsTxt:
                mySharedPreferences.putString("backstack_chat", "old");
                startActivity(new Intent(getActivity(), ActivityOnlineConsultations.class));
                sendAnalytics("FragmentProfile", getString(R.string.online_consultations_string), "User consults doctor online");
                break;

            case R.id.medicineRemindersTxt:
                Intent intentAddMedicineReminder = new Intent(getActivity(), ActivityAddMedicineReminder.class);
                startActivity(intentAddMedicineReminder);
                sendAnalytics("FragmentProfile", getString(R.string.medicine_reminders_txt), "Set, delete, modify medicine reminder");
                break;

            case R.id.medicalRecordsTxt:
                // HAS_PIN below comes from this instance's IS_PIN, while the screen is chosen from
                // stored flags that may come from an earlier session, so the two can differ until
                // a response arrives here.
                if (mySharedPreferences.getBoolean("IS_LOCKER_PIN_RECEIVED") && mySharedPreferences.getBoolean("IS_PROFILE_PERCENTAGE_RECEIVED_KEY")){
                    intent = new Intent(getActivity(),ActivityEnterLockerPin.class);
                }else{
                    intent = new Intent(getActivity(),ActivityCreateNewPin.class);
                }
                intent.putExtra("HAS_PIN", IS_PIN);
                startActivity(intent);
                sendAnalytics("FragmentProfile", getString(R.string.medical_record_string), "View and upload user medical records");
                break;

            case R.id.bookmarkedDoctorsTxt:
                Intent intentToBookmarkDoc = new Intent(getActivity(), ActivityBookmarkedDoctors.class);
                Bundle bundle = new Bundle();
                bundle.putString(Utilities.M_COME_FROM_BOOKMARK, Utilities.M_FROM_DOCTORS);
                intentToBookmarkDoc.putExtras(bundle);
                startActivity(intentToBookmarkDoc);
                sendAnalytics("FragmentProfile", getString(R.string.bookmarked_doctors_txt), "View Bookmarked Doctors");
                break;

            case R.id.bookmarkedArticleTxt:
                Intent intentToBookmarkArticle = new Intent(getActivity(), BookMarkedArticleActivity.class);
                startActivity(intentToBookmarkArticle);
                sendAnalytics("FragmentProfile", getString(R.string.bookmarked_articles_txt), "View bookmarked articals");
                break;

            case R.id.savedInfoTxt:
                intent = new Intent(getActivity(), ActivitySavedInfo.class);
                startActivity(intent);
                sendAnalytics("FragmentProfile", getString(R.string.saved_info_string), "View User Saved Info");
                break;

            case R.id.myFamilyTxt:
                Intent intentToMyFamily = new Intent(getActivity(), ActivityMyFamily.class);
                startActivity(intentToMyFamily);
                sendAnalytics("FragmentProfile", getString(R.string.my_family_txt), "Add remove, modify family members");
                break;

            case R.id.aboutMySwaasthTxt:
                sendAnalytics("FragmentProfile", "About MySwaasth Clicked", "User Clicked About MySwaasth " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.shareAppTxt:
                shareApp();
                break;

            case R.id.feedbackTxt:
                Intent intentToUserFeedback = new Intent(getActivity(), ActivityUserFeedback.class);
                startActivity(intentToUserFeedback);
                sendAnalytics("FragmentProfile",getString(R.string.feedback_txt),"User sends feedback");
                break;

            case R.id.rateMySwaasthTxt:
                rateApp();
                break;

            case R.id.preferencesTxt:
                Intent intentToPreferences = new Intent(getActivity(), ActivityPreferences.class);
                startActivity(intentToPreferences);
                sendAnalytics("FragmentProfile", getString(R.string.preferences_txt), "User visits preferences to apply his preference");
                break;

            case R.id.changePasswordTxt:
                Intent intentToChangePass = new Intent(getActivity(), ActivityProfileChangePassword.class);
                startActivity(intentToChangePass);
                sendAnalytics("FragmentProfile", getString(R.string.change_password_txt), "user changes password");
                break;

            case R.id.completeProfile:
                startActivity(new Intent(getActivity(), CompleteProfileActivity.class));
                sendAnalytics("FragmentProfile", getString(R.string.complete_profile_string), "Complete User Profile");
                break;

            case R.id.contactUsTxt:
                Intent intentToContactUs = new Intent(getActivity(), ActivityContactUs.class);
                startActivity(intentToContactUs);
                sendAnalytics("FragmentProfile", getString(R.string.contact_us_txt), "User visits Contact Us");
                break;

            case R.id.logoutTxt:
                // Order matters: notifications are cleared and the socket service stopped while
                // the activity is still attached, before logoutUser finishes it.
                removeAllNotification();
                stopWebSocketService();
                logoutTV.setEnabled(false);
                logoutUser();
                sendAnalytics("FragmentProfile", getString(R.string.logout_txt), "User logs out from app");
                break;

            // Each try-again button hides only its own error view and sends the percentage request
            // again.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                callGetProfilePercentage();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                callGetProfilePercentage();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                callGetProfilePercentage();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                callGetProfilePercentage();
                break;

            case R.id.tv_shealthInstall:

                try {

                        // The branch depends on the shown message text. onViewCreated and
                        // onErrorMessage both set install_shealth_string, so the permission branch
                        // is taken only if that text contains "Permission".
                        if (shealthMsgTV.getText().toString().contains("Permission")){
                            ((ActivityHome) getActivity()).requestPermission();
                        }else {
                            ((ActivityHome) getActivity()).resolveProblem();
                        }

                }catch (Exception e){}
                sendAnalytics("FragmentProfile",getString(R.string.install_shealth_string),"User installs Shealth ");
                break;
        }
    }

    private void removeAllNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(ns);
        // Cancels every notification this app has posted.
        nMgr.cancelAll();
    }

    public void shareApp() {
        sendAnalytics("FragmentProfile", "ShareApp Clicked", "User Sharing app " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
        String appSharingMsg = "http://www/google.com";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(appSharingMsg));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.torrolin&hl=en");
        intent.setType("text/plain");
        // ActivityNotFoundException is swallowed, so if nothing can handle the share the tap does
        // nothing.
        try {
            getActivity().startActivity(Intent.createChooser(intent, "Share this app using"));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Only acts when online and uses its own new ConnectionDetector rather than the shared
     * instance. If no activity can open the intent, the exception is swallowed.
     */
    public void rateApp() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        if (connectionDetector.isConnectingToInternet()) {
            sendAnalytics("FragmentProfile", "RateApp Clicked", "User Rating app " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            String url = "market://details?id=" + getActivity().getPackageName();
            intent.setData(Uri.parse(url));
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private void startWebSocketService() {

        // Marks the service as running before starting it. stopWebSocketService sets the same key
        // back to true.
        mySharedPreferences.putBoolean("is_service_destroyed", false);
        // API 26 and above must use startForegroundService; older versions use a plain
        // startService with the same patient id extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            websocketIntent = new Intent(getActivity(), WebSocketService.class);
            websocketIntent.putExtra(Utilities.PATIENT_ID, mySharedPreferences.getInt(Utilities.PATIENT_ID));
            ContextCompat.startForegroundService(getContext(), websocketIntent);
        } else {
            websocketIntent = new Intent(getContext(), WebSocketService.class);
            websocketIntent.putExtra(Utilities.PATIENT_ID, mySharedPreferences.getInt(Utilities.PATIENT_ID));
            getActivity().startService(websocketIntent);
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so running
            // this on each onCreate is allowed.
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getContext().getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void stopWebSocketService() {
        // Removes the stored patient id so a later start has no old id, then flags the service as
        // destroyed before stopping it.
        mySharedPreferences.deleteSingleKey(Utilities.PATIENT_ID);
        mySharedPreferences.putBoolean("is_service_destroyed", true);
        getActivity().stopService(websocketIntent);
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call replaces the executorService field with a new cached pool and runs one
        // analytics task on it. Events are tagged with the "ProfileTab" custom event.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityHome")
                .setContentDescription(contentDescription)
                .setCustomEvent("ProfileTab");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    @Override
    public void disconnectService() {
        Log.d(TAG, "disconnectService: ");
    }

    @Override
    public void connectService() {
        Log.d(TAG, "connectService: ");
    }

    @Override
    public void onConnected() {
        // A Shealth connection hides the install prompt; onConnectionFailure and onErrorMessage
        // show it again.
        if (shealthInstallViewRL.getVisibility()==View.VISIBLE)
        {
            shealthInstallViewRL.setVisibility(View.GONE);
        }
        Log.d(TAG, "onConnected: ");
    }

    @Override
    public void onConnectionFailure() {
        Log.d(TAG, "onConnectionFailure: ");
        shealthInstallViewRL.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRemoveErrorView() {
        // INVISIBLE rather than GONE, so the prompt still takes up its space in the layout.
        shealthInstallViewRL.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTodayStepCount(String stepCount, String caloriesBurnt, String distance) {
        // The label loses any "(week)" suffix that onWeekStepCount added.
        couttextTV.setText(getString(R.string.profile_steps_walked) + " ");
        mStepsWalkTxt.setText(stepCount);
        Log.d(TAG, "onDataReceived: "+caloriesBurnt);
        // The distance string is divided by 1000 and passed to shealthHelper.round with 2. For
        // example, "2345" becomes 2.345 before rounding. A string that is not a number throws
        // NumberFormatException here, and this method does not catch it.
        double todaydistance = Double.parseDouble(distance) / 1000.0f;
        String dis = String.valueOf(shealthHelper.round(todaydistance, 2));
        mKmsCaloriesTxt.setText(getString(R.string.profile_kms_calories, dis, caloriesBurnt));

    }

    @Override
    public void onTodaySleepRecorder(long starTime, long endTime, long offset) {
        sleeptxtTV.setText(getString(R.string.profile_hours_slept) + " ");
        // Brings back the time range that onWeekSleep hides.
        if (mHoursFromToSleptTxt.getVisibility() == View.INVISIBLE) {
            mHoursFromToSleptTxt.setVisibility(View.VISIBLE);
        }
            Log.d(TAG, "onTimeReceived: start " + starTime + " "+" end "+endTime);
            // The offset is added to both ends, so it cancels and difference equals endTime -
            // starTime in milliseconds.
            long difference = (endTime + offset) - (starTime + offset);

            // Minutes are the leftover minutes within the hour. For example, 23:00 to 06:30 gives
            // 27,000,000 ms: 27,000,000 / 60,000 = 450, and 450 % 60 = 30, with hours 7.
            int mins = (int) (difference / (1000l * 60) % 60);
            // Hours are the whole hours of the span, so a 13-hour span shows as 13 hours.
            int hours = (int) (difference / (1000l * 60 * 60));

        // A span under one minute hides the sleep row completely.
        if (hours == 0l && mins == 0l) {
            sleptLL.setVisibility(View.GONE);
        } else {
            if (sleptLL.getVisibility() == View.GONE) {
                sleptLL.setVisibility(View.VISIBLE);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(starTime);
            // Both patterns give a 12-hour clock with an AM/PM marker, formatted in the device's
            // time zone from the raw start and end times.
            String starttimeString = new SimpleDateFormat("h:mm a").format(cal.getTime());
            cal.setTimeInMillis(endTime);
            String endtimeString = new SimpleDateFormat("h:mm aa").format(cal.getTime());
            // Minutes are not zero-padded, so 7 hours 5 minutes shows as "7:5".
            mTimeSleptTxt.setText(String.valueOf(hours) + ":" + String.valueOf(mins));
            mHoursFromToSleptTxt.setText(starttimeString + " - " + endtimeString);
        }
    }

    @Override
    public void onYesterdayStepCount(String stepCount, String caloriesBurnt, String distance) {
        couttextTV.setText(getString(R.string.profile_steps_walked) + " ");
        mStepsWalkTxt.setText(stepCount);
        // The same metre-to-kilometre conversion as onTodayStepCount.
        double todaydistance = Double.parseDouble(distance) / 1000.0f;
        String dis = String.valueOf(shealthHelper.round(todaydistance, 2));
        mKmsCaloriesTxt.setText(getString(R.string.profile_kms_calories, dis, caloriesBurnt));

    }

    @Override
    public void onYesterdaySleep(long starTime, long endTime, long offset) {
        sleeptxtTV.setText(getString(R.string.profile_hours_slept) + " ");
        if (mHoursFromToSleptTxt.getVisibility() == View.INVISIBLE) {
            mHoursFromToSleptTxt.setVisibility(View.VISIBLE);
        }
            // Same span arithmetic as onTodaySleepRecorder: the offset cancels and the result is
            // split into whole hours and leftover minutes.
            long difference = (endTime + offset) - (starTime + offset);
            int mins = (int) (difference / (1000l * 60) % 60);
            int hours = (int) (difference / (1000l * 60 * 60));

        if (mins==0l&&hours==0l)
        {
            sleptLL.setVisibility(View.GONE);
        }else {
            // Set unconditionally here, with the same effect as the checked version in
            // onTodaySleepRecorder.
            sleptLL.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(starTime);
            String starttimeString = new SimpleDateFormat("h:mm a").format(cal.getTime());
            cal.setTimeInMillis(endTime);
            String endtimeString = new SimpleDateFormat("h:mm aa").format(cal.getTime());
            mTimeSleptTxt.setText(String.valueOf(hours) + ":" + String.valueOf(mins));
            mHoursFromToSleptTxt.setText(starttimeString + " - " + endtimeString);
        }
    }

    @Override
    public void onWeekStepCount(String weekStepCount, String avgCaloriesBurnt, String avgDistance, String weekName) {
        // Both labels get the week name in brackets; the today and yesterday callbacks reset them
        // to the plain text.
        couttextTV.setText(getString(R.string.profile_steps_walked) + " (" + weekName + ")");
        sleeptxtTV.setText(getString(R.string.profile_hours_slept) + " (" + weekName + ")");

        mStepsWalkTxt.setText(weekStepCount);
        // The average distance gets the same divide-by-1000 and rounding as the daily callbacks.
        double todaydistance = Double.parseDouble(avgDistance) / 1000.0f;
        String dis = String.valueOf(shealthHelper.round(todaydistance, 2));
        mKmsCaloriesTxt.setText(getString(R.string.profile_kms_calories, dis, avgCaloriesBurnt));
    }

    @Override
    public void onWeekSleep(long avgTime) {
        int hours, mins;
        // avgTime is handled as minutes. For example, 95 gives hours 1 and mins 35, shown as
        // "1:35", and 45 gives "0:45".
        if (avgTime < 60) { // less than a hour display min
            hours = 0;
            mins = (int) avgTime;
        } else {
            hours = (int) (avgTime / 60); // no. of hours
            mins = (int) (avgTime - (60 * hours)); // remaining minutes

        }
        if (mins ==0 && hours==0){
            sleptLL.setVisibility(View.GONE);
        }else {
            sleptLL.setVisibility(View.VISIBLE);
            mTimeSleptTxt.setText(hours + ":" + mins);
            // A weekly average has no start and end, so the range text is hidden; the daily sleep
            // callbacks show it again.
            mHoursFromToSleptTxt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onErrorMessage(String msg) {
        // Shows the install prompt and resets its text to install_shealth_string whatever msg
        // holds.
        shealthInstallViewRL.setVisibility(View.VISIBLE);
        shealthMsgTV.setText(getString(R.string.install_shealth_string));
    }
}
