/*
 * Lets a user browse and search doctor specialities for a saved location, with a horizontal strip
 * of the user's doctors above the list. On creation, checkLocation reads an address and
 * coordinates from shared preferences. When they are missing, it runs a chain of permission
 * request, play-services settings check, location fix and geocoder lookup, which saves them and
 * calls checkLocation again. Once a location is known, every server request goes through
 * checkUserLoggedInRefreshToken, which refreshes an expired login token first and then picks the
 * request by the shared mHitCounter field. The doctor list response sets that counter to 0 and
 * chains into the suggestions, so the first load is those two calls in that order. Search results
 * are fetched once per first character typed and then filtered locally, and the seven views in
 * errorViews carry the progress and error states for all of these calls.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.PatientLocationActivity;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Adapters.RecyclerviewAdapters.MyDocAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.SpecialitySearchAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.SuggestedSpecialityAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.AlreadyRegisterDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.ConsultOnlineModels.MyDocModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DoctorSpecialityModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.History;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.SpecialityList;
import com.torrolin.Models.ProfileModels.DoctorIdModel;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own click listener, permission-result callback, play-services connection callbacks
 * and fused location listener, so the location chain and every button handler land back in methods
 * of this activity and share its fields.
 */
public class ActivitySearchSpeciality extends AppCompatActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener {


    /**
     * Request code for the location-settings resolution dialog started in onConnected;
     * onActivityResult acts only on this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_CODE_SETTING = 168;
    /**
     * Request code for the runtime location permission, checked in onRequestPermissionsResult. It
     * has the same value as REQUEST_CHECK_SETTINGS, but the two results arrive through different
     * callbacks, so they cannot be confused.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 2;
    private Toolbar mToolbar;
    private LinearLayout mSearchLinear;
    private CustomEditText mSpecialitySearchET;
    private CustomTextView mActivityTitle;
    private RecyclerView mSuggestedSpecialityRecycler;
    private RecyclerView mSearchSpecialityRecycler;
    private SuggestedSpecialityAdapter mDataAdapter;
    private SpecialitySearchAdapter mSearchDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mSearchLayoutManager;
    private DoctorSpecialityModel mSuggestedSpecialityModel;
    private HandleAPIUtility mHandleAPIUtility=null;
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * newText and mSearchString both hold the latest text of the search field, written together in
     * afterTextChanged. The current latitude and longitude are kept as strings because that is how
     * they are written to shared preferences.
     */
    private String mResponseAccessToken, newText, mCurrentLatitute,
            mCurrentLongitute, mSearchString,mUserCurrentLocation;
    /**
     * State views: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container of the error views, 6 no location. Every place that shows one of
     * the others also shows index 5, and the retry handlers hide index 5 together with the view
     * they dismiss.
     */
    private View[] errorViews = new View[7];
    private RecyclerView myDocRecycler;
    private MyDocAdapter myDocAdapter;
    private CustomTextView mNoDataFoundErrorCTV;
    private ArrayList<MyDocModel> mydocList;
    /**
     * Text put into both filtered lists as a single placeholder row when a search matches nothing;
     * it is loaded from resources in onCreate.
     */
    private String mNoMatchFoundInSearch = "";
    public int user=0;
    /**
     * First character of the text last passed to getUserSearchResultData, kept as a one-character
     * string.
     */
    public String next;
    /**
     * mHitChar is the first character of the current search text; mLastHitChar is the first
     * character of the text last sent to the server. A new server search happens only when these
     * differ, and all other keystrokes filter the cached result locally.
     */
    private char mHitChar, mLastHitChar;
    /**
     * The doctor id and name are stored by hitRequestDocBeOnline and read later by hitRequestApi,
     * possibly after an asynchronous token refresh.
     */
    private int request_doc_id;
    private String request_docName;
    private LinearLayout mDocLL;
    /**
     * Selects what checkUserLoggedInRefreshToken sends: 0 suggestions, 2 the doctor list, 5 the
     * be-online request, and any other value a speciality search (the text watcher uses 1). It
     * starts at 2 so that the first call loads the doctor list, and that call's response moves it
     * to 0.
     */
    private Integer mHitCounter=2;
    protected Location mLastLocation;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Tag for logs and firebase analytics
     */
    private String TAG = "SearchSpeciality";


    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Geocoder mGeocoder;
    /**
     * Geocoder results for the latest fix. Only the first entry is used, and at most one is
     * requested.
     */
    private List<Address> address=new ArrayList<>();
    double latitude;
    double longitude;



    /**
     * Name and slug lists are kept in pairs: the entry at index i of a name list belongs to the
     * entry at index i of its slug list. The suggested and previous-search lists are filled once
     * by getSuggestedSearchesData and shown by mDataAdapter.
     */
    private ArrayList<String> mSuggestedSpecialityNameList =new ArrayList<>();
    private ArrayList<String> mSuggestedSpecialitySlugList = new ArrayList<>();
    private ArrayList<String> mSpecialityPreviousSearchNameList =new ArrayList<>();
    private ArrayList<String> mSpecialityPreviousSearchSlugList =new ArrayList<>();
    /**
     * Every speciality the server returned for the current first character. These lists act as the
     * cache that later keystrokes filter.
     */
    private ArrayList<String> mSearchSpecialityNameList =new ArrayList<>();
    private ArrayList<String> mSearchSpecialitySlugList = new ArrayList<>();
    /**
     * The subset of the search lists that starts with the full typed text, or the single no-match
     * placeholder. The search adapter is rebuilt over these lists.
     */
    private ArrayList<String> mSearchSpecialityFilterNameList =new ArrayList<>();
    private ArrayList<String> mSearchSpecialityFilterSlugList = new ArrayList<>();

    // location
    private String mUserSelectedLatitude = "";
    private String mUserSelectedLongitude = "";


    /**
     * Compared in onBackPressed and onOptionsItemSelected to choose where back leads, and passed
     * to both speciality adapters.
     */
    private String mComeFrom = "normal";
    /**
     * A new cached thread pool is created on each sendAnalytics call and replaces the previous
     * reference.
     */
    private ExecutorService executorService;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen. For the two origins below, the
        // home screen is started and finishAffinity closes the rest of the task, so back lands on
        // home rather than on the screen underneath. mComeFrom is null when the intent had extras
        // without the expected key; equals then throws, and the empty catch ends the method.
        try {
            if (mComeFrom.equals("from_book_appointment_complete") ||
                    mComeFrom.equals("from_bookmark_doc_speciality")) {
                Intent intent = new Intent(ActivitySearchSpeciality.this, ActivityHome.class);
                startActivity(intent);
                finishAffinity();
            }
        }
        catch (Exception e)
        {

        }
    }



    @Override
    protected void onDestroy() {
        // Updates can only be removed through a connected client, hence the check. Removing them
        // before disconnecting stops fixes from arriving at this destroyed activity.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_speciality);

        mToolbar = (Toolbar) findViewById(R.id.searchSpecialityToolBar);
        mSearchLinear = (LinearLayout) findViewById(R.id.searchLinear);


        setSupportActionBar(mToolbar);

            // The up arrow is replaced by the app's back icon and the built-in title is hidden,
            // because activityTitle in the layout shows the current location text instead (set in
            // checkLocation).
            Drawable upArrow = ContextCompat.getDrawable(ActivitySearchSpeciality.this, R.drawable.back_button_icon);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);




            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }


        // mComeFrom keeps "normal" when the intent has no extras; otherwise it takes the caller's
        // value for this key.
        if (getIntent().getExtras() != null) {
            mComeFrom = getIntent().getStringExtra("from_home_to_speciality");
        }
        mydocList= new ArrayList<>();
        mActivityTitle = (CustomTextView) findViewById(R.id.activityTitle);
        // Tapping the location title opens the location picker (see onClick).
        mActivityTitle.setOnClickListener(this);
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences= new MySharedPreferences(this);
        findViewById(R.id.cross_icon).setOnClickListener(this);

        // Cached once so that the search filtering can add the placeholder row without looking it
        // up for each keystroke.
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);

        //To show and hide progress bar
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6]=findViewById(R.id.no_location_found_new);

        // Each retry button hides its own error view and re-runs checkUserLoggedInRefreshToken
        // with the current mHitCounter, so a retry repeats whichever step failed: the doctor list,
        // the suggestions, a search or the be-online request.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[6].findViewById(R.id.noLocationFoundButton).setOnClickListener(this);

        // Horizontal strip of the user's doctors. The adapter is given mydocList, which
        // getMyDocList later fills and then notifies.
        myDocRecycler =(RecyclerView) findViewById(R.id.bookmarkDocRecycler);
        mDocLL=(LinearLayout) findViewById(R.id.ll_bookMarkDoc);
        myDocAdapter=new MyDocAdapter(this,mydocList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        myDocRecycler.setLayoutManager(linearLayoutManager);
        myDocRecycler.setAdapter(myDocAdapter);






        // To Set Text if No Data Found
        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        // This message is shown whenever a speciality search leaves the no-data view visible.
        mNoDataFoundErrorCTV.setText(R.string.no_speciality_found_string);



        // Either loads the screen data at once or first works out the user's location.
        checkLocation();

    }

    /**
     * Shows the saved address in the title, even when it is empty, then requires both a non-empty
     * address and a non-empty latitude; longitude is not checked. With both present it wires the
     * search field and both speciality lists and starts the data chain; otherwise it starts the
     * location lookup. It runs from onCreate and again from addDatatoSharedPreference once a
     * geocoded address has been saved.
     */
    private void checkLocation() {
        mUserCurrentLocation = mySharedPreferences.getString("address");
        mUserSelectedLatitude = mySharedPreferences.getString("latitude");
        mUserSelectedLongitude = mySharedPreferences.getString("longitude");
        mActivityTitle.setText(mUserCurrentLocation);
        if (mUserCurrentLocation != null && !mUserCurrentLocation.equals("")) {
            if (mUserSelectedLatitude != null && !mUserSelectedLatitude.equals("")) {

                // Logs the screen view together with the saved location.
                sendAnalytics(TAG, "SearchSpecialityScreen",
                        mUserCurrentLocation);

                mSpecialitySearchET = (CustomEditText) findViewById(R.id.search_speciality_ET);
                setTextWatcher();

                mSuggestedSpecialityRecycler = (RecyclerView) findViewById(R.id.speciality_recycler);
                mSuggestedSpecialityRecycler.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mSuggestedSpecialityRecycler.setLayoutManager(mLayoutManager);
                // The adapter gets the field lists, which getSuggestedSearchesData fills later
                // before calling notifyDataSetChanged on it.
                mDataAdapter = new SuggestedSpecialityAdapter(ActivitySearchSpeciality.this,
                        mSuggestedSpecialityNameList, mSuggestedSpecialitySlugList, mSpecialityPreviousSearchNameList,
                        mSpecialityPreviousSearchSlugList, mComeFrom, mUserCurrentLocation);
                mSuggestedSpecialityRecycler.setAdapter(mDataAdapter);

                // Starts the load with mHitCounter still at 2, so the doctor list is fetched first
                // and then the suggestions. The responses arrive through Retrofit callbacks after
                // this method has returned, so the search recycler assigned below is already in
                // place when they use it.
                checkUserLoggedInRefreshToken();

                mSearchSpecialityRecycler = (RecyclerView) findViewById(R.id.search_speciality_recycler);
                mSearchSpecialityRecycler.setHasFixedSize(true);
                mSearchLayoutManager = new LinearLayoutManager(this);
                mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mSearchSpecialityRecycler.setLayoutManager(mSearchLayoutManager);
                // This first search adapter is replaced each time results are filtered; it is also
                // the one the text watcher notifies when the field is cleared.
                mSearchDataAdapter = new SpecialitySearchAdapter(ActivitySearchSpeciality.this,
                        mSearchSpecialityNameList, mSearchSpecialitySlugList, mComeFrom, mUserCurrentLocation);
                mSearchSpecialityRecycler.setAdapter(mSearchDataAdapter);
            }
            else
            {
                // Saved address present but latitude missing: the location is looked up again.
                initLocationWithCheck();
            }
        } else
            {
                // No saved address: the location is found through permission, settings and
                // geocoder before any speciality data loads.
                initLocationWithCheck();
            }

    }

    /**
     * Stretches the error container and the no-data view to match their parent with no margins, so
     * the "no speciality found" message covers the whole list area.
     */
    private void setVisibleNoDataFoundView() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,0, 0, 0);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);
        errorViews[3].setLayoutParams(layoutParams);

        errorViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * Hides the no-data view and its container. The filter loops in getUserSearchResultData call
     * this for each entry that does not decide the no-match case.
     */
    private void setInVisibleNoDataFound()
    {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }

    /**
     * Sets the text watcher for the edit texts
     */
    private void setTextWatcher() {

        mSpecialitySearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



            }

            @Override
            public void afterTextChanged(Editable s) {

                // Both fields take the same text. The dispatcher reads newText later, so it sees
                // the text as it is when the request is actually sent, which can be after a token
                // refresh.
                newText = s.toString();
                mSearchString = newText;

                // A field holding only a single space matches neither branch, so nothing happens
                // for it; any other non-empty text, including a leading space, counts as a search.
                if(newText != null && !newText.equals(" ") && newText.length()>0) {

                    // Any counter value other than 0, 2 or 5 routes the dispatcher to
                    // getUserSearchResultData.
                    mHitCounter = 1;

                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mSuggestedSpecialityRecycler.setVisibility(View.GONE);
                    mSearchSpecialityRecycler.setVisibility(View.VISIBLE);
                    // For example, typing "c" then "ca" keeps mHitChar at 'c'. After the first
                    // request mLastHitChar is also 'c', so "ca" is filtered locally; typing "d"
                    // makes them differ and starts a new server search.
                    mHitChar = newText.charAt(0);
                    user=0;
                    // Clearing here empties the cached list as soon as the first character
                    // changes, so an old result set is not filtered against the new text.
                    if(mHitChar != mLastHitChar){
                        mSearchSpecialityNameList.clear();
                        mSearchSpecialitySlugList.clear();
                    }


                    mSearchSpecialityRecycler.setVisibility(View.VISIBLE);

                    // With mHitCounter at 1, this becomes a speciality search for newText.
                    checkUserLoggedInRefreshToken();
                }
                else if(newText.length()== 0){
                    // With the counter at 0, a retry button pressed now reloads the suggestions
                    // rather than a search.
                    mHitCounter = 0;
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    // mHitChar still holds the first character of the deleted text. If that
                    // character was already searched, the cache is kept, so typing the same first
                    // character again filters it without a new request.
                    if(mHitChar != mLastHitChar){
                        try{
                            mSearchSpecialityNameList.clear();
                            mSearchSpecialitySlugList.clear();
                        }
                        catch (Exception e)
                        {

                        }

                    }

                    // Notifies the search adapter before its list is hidden, so the cleared data
                    // is not shown again when the list comes back.
                    mSearchDataAdapter.notifyDataSetChanged();
                    mSuggestedSpecialityRecycler.setVisibility(View.VISIBLE);
                    mSearchSpecialityRecycler.setVisibility(View.GONE);
                    // Hides any progress or error state left over from a search so the suggestion
                    // list is visible.
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });

    }



    /**
     * Central dispatcher for all server calls. For a logged-in user with an expired token, it
     * first fetches a refresh token and dispatches from the handler only if one arrived; otherwise
     * it dispatches at once. All three dispatch blocks map mHitCounter the same way, so a change
     * to the mapping has to be made in all three.
     */
    private void checkUserLoggedInRefreshToken() {

        mConnectionDetector =new ConnectionDetector(this);
        // The tracker is given errorViews, so its own connectivity and refresh failures can show
        // the same error views as the API calls.
        final LoginTracker loginTracker=new LoginTracker(this,mConnectionDetector,errorViews,true);
        if (loginTracker.isUserLoggedIn()==true) {
            if (loginTracker.isTokenExpired() == true) {
                // The handler runs on the main looper because every dispatched call touches views.
                // It reads mHitCounter and newText when the message arrives, not when the refresh
                // began, so a keystroke typed meanwhile changes what is sent.
                Handler mLoginHandler = new Handler(Looper.getMainLooper()) {
                    /*
                         * handleMessage() defines the operations to perform when
                         * the Handler receives a new Message to process.
                         */
                    @Override
                    public void handleMessage(Message inputMessage) {
                        super.handleMessage(inputMessage);

                        // When no refresh token arrived, nothing is dispatched here and any
                        // progress view stays as the tracker left it.
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter==0) {
                                getSuggestedSearchesData();
                            } else if (mHitCounter.intValue() == 2) {
                                getMyDocList();
                            }
                            else  if (mHitCounter.intValue() == 5) {
                                hitRequestApi();
                            } else {
                                getUserSearchResultData(newText);
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(mLoginHandler);
            }
            else {
                if (mHitCounter==0) {
                    getSuggestedSearchesData();
                }
                else if(mHitCounter.intValue()==2)
                {
                    getMyDocList();
                }
                else if (mHitCounter.intValue() == 5) {
                    hitRequestApi();
                }
                else {
                    getUserSearchResultData(newText);
                }
            }



        }
        else {
            // A user who is not logged in still gets the same requests, sent with whatever token
            // getAccesstoken returns.
            if (mHitCounter == 0) {
                getSuggestedSearchesData();
            }
            else if(mHitCounter.intValue()==2)
            {
                getMyDocList();
            }
            else if (mHitCounter.intValue() == 5) {
                hitRequestApi();
            }
            else {
                getUserSearchResultData(newText);
            }
        }
    }

    /**
     * Fetches the user's doctors for the horizontal strip, then chains into the suggestions. The
     * progress view shown here is not hidden on success; the suggestions response hides it, so one
     * progress display covers both calls.
     */
    private void getMyDocList()
    {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi mydocApis = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<ArrayList<MyDocModel>> call=mydocApis.getMyDoctorList(mResponseAccessToken);
        // The call is built before the connectivity check but is only enqueued when connected.
        // Offline, the no-internet view is shown and mHitCounter stays at 2, so the retry button
        // re-requests this list.
        boolean connected=mConnectionDetector.isInternetConnected();
        if(connected) {
            call.enqueue(new Callback<ArrayList<MyDocModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MyDocModel>> call, Response<ArrayList<MyDocModel>> response) {
                    short mstatusCode = 0;
                    try {
                        // HTTP status codes fit in a short. If reading the code throws, it stays 0
                        // and isResponseOK gets 0.
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The strip is shown for an accepted response and hidden again when the list
                    // is empty. Rows are appended to mydocList, which keeps the adapter's
                    // reference.
                    if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {
                        mDocLL.setVisibility(View.VISIBLE);
                        if (response.body().size() > 0) {
                            mydocList.addAll(response.body());
                            myDocAdapter.notifyDataSetChanged();
                        } else {
                            mDocLL.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every response, accepted or not, so the suggestions always load
                    // after the doctor list answers. A network failure skips this, leaving the
                    // counter at 2 for the retry.
                    mHitCounter = 0;
                    checkUserLoggedInRefreshToken();
                }

                @Override
                public void onFailure(Call<ArrayList<MyDocModel>> call, Throwable t) {
                    // The Throwable's message is wrapped in a new Exception for handleFailure,
                    // which receives errorViews; the progress view is then hidden here.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        }
        else
        {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }


    /**
     * Gets Suggested Searches data
     */
    private void getSuggestedSearchesData() {
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getSpecialitySuggestedSearches = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // A null query asks for the default data, which carries both the suggested specialities
        // and the user's previous searches.
        Call<DoctorSpecialityModel> call = getSpecialitySuggestedSearches.getSpecialityData(mResponseAccessToken, null);
        boolean connected=mConnectionDetector.isInternetConnected();
        if(connected) {
            call.enqueue(new Callback<DoctorSpecialityModel>() {
                @Override
                public void onResponse(Call<DoctorSpecialityModel> call, Response<DoctorSpecialityModel> response) {

                    // The progress and container views are hidden before the status check, so any
                    // error view that isResponseOK shows with errorViews comes afterwards and is
                    // not hidden again here.
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    short mstatusCode = 0;
                    try {
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {


                        mSuggestedSpecialityRecycler.setVisibility(View.VISIBLE);
                        mSearchSpecialityRecycler.setVisibility(View.GONE);

                        mSuggestedSpecialityModel = response.body();

                        // Name and slug are added at the same index so the adapter can pair them.
                        // The lists are appended to, not cleared, so each accepted response adds
                        // its rows after the ones already held.
                        for (int i = 0; i < mSuggestedSpecialityModel.getSpecialityList().size(); i++) {
                            mSuggestedSpecialityNameList.add(mSuggestedSpecialityModel.getSpecialityList().get(i).getName());
                            mSuggestedSpecialitySlugList.add(mSuggestedSpecialityModel.getSpecialityList().get(i).getSlug());
                        }

                        // Previous searches go into their own pair of lists, which the same
                        // adapter receives.
                        for (int i = 0; i < mSuggestedSpecialityModel.getHistory().size(); i++) {
                            mSpecialityPreviousSearchNameList.add(mSuggestedSpecialityModel.getHistory().get(i).getName());
                            mSpecialityPreviousSearchSlugList.add(mSuggestedSpecialityModel.getHistory().get(i).getSlug());
                        }

                        mDataAdapter.notifyDataSetChanged();

                    }

                }

                @Override
                public void onFailure(Call<DoctorSpecialityModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        }
        else
        {
            // Offline, the no-internet view is shown; mHitCounter is still 0, so retry requests
            // the suggestions again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }



    /**
     * Precondition: searchText is non-empty, because substring(0, 1) throws on an empty string;
     * the text watcher sets mHitCounter to 1 only for non-empty text. A new first character
     * triggers a server search and then filters its result; a repeated first character only
     * filters the cached result.
     */
    private void getUserSearchResultData(String searchText) {

        // Shown for both branches; the local-filter branch hides them again at once.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        next= searchText.substring(0,1);
        if(mHitChar != mLastHitChar){
            mSearchSpecialityFilterNameList.clear();
            mSearchSpecialityFilterSlugList.clear();
            mSearchSpecialityNameList.clear();
            mSearchSpecialitySlugList.clear();
            mSearchDataAdapter.notifyDataSetChanged();
            // mLastHitChar is updated before the request goes out, so further keystrokes with the
            // same first character filter locally while this request is pending. Until it answers,
            // the cache is empty and those filters show an empty list.
            mLastHitChar = next.charAt(0);

            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            ConsultOnlineApi getSpecialitySuggestedSearches = retrofit.create(ConsultOnlineApi.class);
            mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            // The full typed text is sent, and everything the server returns becomes the cache for
            // this first character.
            Call<DoctorSpecialityModel> call = getSpecialitySuggestedSearches.getSpecialityData(mResponseAccessToken, searchText);
            boolean connected=mConnectionDetector.isInternetConnected();
            if(connected) {
                call.enqueue(new Callback<DoctorSpecialityModel>() {
                    @Override
                    public void onResponse(Call<DoctorSpecialityModel> call, Response<DoctorSpecialityModel> response) {

                        // Cleared before the status check, as in getSuggestedSearchesData, so an
                        // error view shown by isResponseOK stays visible.
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        short mstatusCode = 0;
                        try {
                            mstatusCode = (short) response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The search list is shown even for a rejected response, replacing the
                        // suggestions.
                        mSuggestedSpecialityRecycler.setVisibility(View.GONE);
                        mSearchSpecialityRecycler.setVisibility(View.VISIBLE);
                        if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {

                            mSuggestedSpecialityModel = response.body();

                            // The cache is filled from the server rows in name/slug pairs before
                            // any filtering.
                            for (int i = 0; i < mSuggestedSpecialityModel.getSpecialityList().size(); i++) {
                                mSearchSpecialityNameList.add(mSuggestedSpecialityModel.getSpecialityList().get(i).getName());
                                mSearchSpecialitySlugList.add(mSuggestedSpecialityModel.getSpecialityList().get(i).getSlug());
                            }

                            // An empty server result shows the no-data view; the filter loop below
                            // then runs zero times and the filtered lists stay empty.
                            if(mSearchSpecialityNameList.size()==0)
                            {
                                setVisibleNoDataFoundView();
                            }
                            else
                            {
                                setInVisibleNoDataFound();
                            }

                            // The first branch shows the whole server result as it is. The other
                            // filters it against mSearchString, which holds the field's text now
                            // and may be longer than the text that was sent.
                            if(mSearchString == next) {
                                mSearchDataAdapter = new SpecialitySearchAdapter(ActivitySearchSpeciality.this,
                                        mSearchSpecialityNameList, mSearchSpecialitySlugList, mComeFrom,
                                        mUserCurrentLocation);
                                mSearchSpecialityRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();

                            }

                            else {

                                try {
                                    // removeAll with the list itself empties it, the same as
                                    // clear.
                                    mSearchSpecialityFilterNameList.removeAll(mSearchSpecialityFilterNameList);
                                    mSearchSpecialityFilterSlugList.removeAll(mSearchSpecialityFilterSlugList);
                                }catch (Exception e){

                                }

                                // Builds a capitalised prefix for a case-sensitive startsWith
                                // match. For example, "CARd" becomes "Card" and matches
                                // "Cardiology", but not a name written in all capitals.
                                String newText1 = new String();
                                if (mSearchString.length() > 0){
                                    try{
                                        char first = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText1= first+mSearchString.substring(1).toLowerCase();
                                        }catch (Exception e){
                                            newText1= ""+first;
                                        }
                                    }catch (Exception e){

                                    }
                                }
                                for (int i = 0; i < mSearchSpecialityNameList.size(); i++) {

                                    // A name that appears twice is added once, and its slug only
                                    // with that first copy, so the two filtered lists keep their
                                    // pairing.
                                    if (mSearchSpecialityNameList.get(i).startsWith(newText1)) {

                                        if (!mSearchSpecialityFilterNameList.contains(mSearchSpecialityNameList.get(i)) ) {
                                            mSearchSpecialityFilterNameList.add(mSearchSpecialityNameList.get(i));

                                            // The slug is added only when the slug list has
                                            // entries.
                                            if (mSearchSpecialitySlugList.size() > 0) {
                                                mSearchSpecialityFilterSlugList.add(mSearchSpecialitySlugList.get(i));
                                            }


                                        }

                                    }
                                    else if (i == mSearchSpecialityNameList.size()-1&&mSearchSpecialityFilterNameList.size()==0) {
                                        // Reached only on the last entry when nothing matched. For
                                        // example, with cached names "Cardiology" and
                                        // "Cosmetology" and text "cx", both miss, so the
                                        // placeholder fills both lists and the no-data view is
                                        // shown.
                                        mSearchSpecialityFilterNameList.add(mNoMatchFoundInSearch);
                                        mSearchSpecialityFilterSlugList.add(mNoMatchFoundInSearch);
                                        setVisibleNoDataFoundView();
                                    }
                                    else
                                    {
                                        // Every non-matching entry before the end hides the
                                        // no-data view, so only the last entry can leave it
                                        // visible.
                                        setInVisibleNoDataFound();
                                    }
                                }

                                // A new adapter is set over the filtered lists rather than
                                // changing the original adapter's lists, because the search lists
                                // stay the cache.
                                mSearchDataAdapter = new SpecialitySearchAdapter(ActivitySearchSpeciality.this,
                                        mSearchSpecialityFilterNameList, mSearchSpecialityFilterSlugList, mComeFrom,
                                        mUserCurrentLocation);
                                mSearchSpecialityRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<DoctorSpecialityModel> call, Throwable t) {
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            }
            else
            {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }

        else {

            // Local filtering needs no request, so the progress and container views shown above
            // are hidden again straight away.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            try {
                mSearchSpecialityFilterNameList.clear();
                mSearchSpecialityFilterSlugList.clear();
            }catch (Exception e){

            }

            // Here both sides are lower-cased, so the match ignores case: "CAR" becomes "car" and
            // matches "Cardiology" through "cardiology".
            String newText1 = new String();
            try{
                char first = searchText.toLowerCase().charAt(0);
                try {
                    newText1= first+searchText.substring(1).toLowerCase();
                }catch (Exception e){
                    newText1= ""+first;
                }
            }catch (Exception e){

            }

            for (int i = 0; i < mSearchSpecialityNameList.size(); i++) {

                // The name is added only if it is not already in the filtered list, but its slug
                // is added for every match.
                if (mSearchSpecialityNameList.get(i).toLowerCase().startsWith(newText1)) {
                    if (!mSearchSpecialityFilterNameList.contains(mSearchSpecialityNameList.get(i))) {
                        mSearchSpecialityFilterNameList.add(mSearchSpecialityNameList.get(i));
                    }
                    mSearchSpecialityFilterSlugList.add(mSearchSpecialitySlugList.get(i));

                } else if (i == mSearchSpecialityNameList.size() - 1 && mSearchSpecialityFilterNameList.size() == 0) {
                    // As in the remote branch, the placeholder goes into both lists only when the
                    // last entry misses and nothing matched before it.
                    mSearchSpecialityFilterNameList.add(mNoMatchFoundInSearch);
                    mSearchSpecialityFilterSlugList.add(mNoMatchFoundInSearch);
                    setVisibleNoDataFoundView();
                }
                else
                {
                    setInVisibleNoDataFound();
                }

            }

            // Rebuilt for every keystroke, so the list always reflects the full current text.
            mSearchDataAdapter = new SpecialitySearchAdapter(ActivitySearchSpeciality.this,
                    mSearchSpecialityFilterNameList, mSearchSpecialityFilterSlugList, mComeFrom,
                    mUserCurrentLocation);
            mSearchSpecialityRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();

        }
    }

    //back button pressed of toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {


            case android.R.id.home:

                // After a completed booking, the toolbar's back opens home and closes only this
                // screen. Every other origin goes through onBackPressed, which also covers the
                // bookmark origin.
                if("from_book_appointment_complete".equals(mComeFrom)) {
                    Intent intent = new Intent(ActivitySearchSpeciality.this, ActivityHome.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    onBackPressed();
                }

                break;

            default:
                break;

        }
        // Every item counts as handled, including ones not matched above.
        return true;
    }



    /**
     * Sends the request for the stored doctor to come online. mHitCounter stays at 5 afterwards,
     * so a retry button re-sends this request until the search field changes the counter.
     */
    private void hitRequestApi(){
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        // request_doc_id and request_docName come from hitRequestDocBeOnline.
        DoctorIdModel doctorIdModel=new DoctorIdModel(request_doc_id);
        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi apis=retrofit.create(ConsultOnlineApi.class);
        Call<SuccessResponse> call=apis.requestDocForBeOnline(doctorIdModel,HandleAPIUtility.getAccesstoken(mySharedPreferences));
        // This call checks connectivity with isConnectingToInternet, while the other requests use
        // isInternetConnected.
        if(mConnectionDetector.isConnectingToInternet())
        {
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    // Only the progress view is hidden here; the container shown above stays
                    // visible until something else hides it.
                    errorViews[4].setVisibility(View.GONE);
                    short mstatusCode = 0;
                    try {
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On an accepted response, a confirmation dialog shows the request text
                    // followed by the doctor's name; OK dismisses it. Any exception from building
                    // or showing the dialog is dropped.
                    if(mHandleAPIUtility.isResponseOK(mstatusCode,errorViews))
                    {

                        try {
                            final AlreadyRegisterDialog alreadyRegisterDialog = new AlreadyRegisterDialog(ActivitySearchSpeciality.this, getString(R.string.request_be_online)+ " \nDr."+request_docName);
                            alreadyRegisterDialog.show();
                            alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {
                                @Override
                                public void onYesClicked() {
                                    alreadyRegisterDialog.dismiss();
                                }
                            });
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        }
        else
        {
            // Offline, the no-internet view is shown, and with the counter at 5 the retry button
            // re-sends this request.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }


    /**
     * Public entry point that stores the doctor, sets the counter to 5 and goes through the
     * dispatcher, so an expired token is refreshed before hitRequestApi runs.
     */
    public void hitRequestDocBeOnline(int doc_id,String doc_name)
    {
        mHitCounter=5;
        request_doc_id=doc_id;
        request_docName=doc_name;
        checkUserLoggedInRefreshToken();
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {

                // Both the title and the no-location button open the same picker, passing the
                // extra "open_select_location_activity" with "from_search_speciality" to mark
                // where it was opened from.
                case R.id.activityTitle:
                    Intent intentToLoca = new Intent(ActivitySearchSpeciality.this, PatientLocationActivity.class);
                    Bundle bundleLoc = new Bundle();
                    bundleLoc.putString("open_select_location_activity", "from_search_speciality");
                    intentToLoca.putExtras(bundleLoc);
                    startActivity(intentToLoca);

                    sendAnalytics(TAG, "Clicked Activity Title",
                            "User clicked activity title and opens PatientLocationActivity");

                    break;

                case R.id.cross_icon:
                    // Emptying the field runs the text watcher's empty branch, which brings back
                    // the suggestion list.
                    mSpecialitySearchET.setText("");
                    break;
                case R.id.noLocationFoundButton:
                    Intent intentToLocation = new Intent(ActivitySearchSpeciality.this, PatientLocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("open_select_location_activity", "from_search_speciality");
                    intentToLocation.putExtras(bundle);
                    startActivity(intentToLocation);

                    sendAnalytics(TAG, "Clicked No Location Found Button",
                            "User clicked on no location found button and opens PatientLocationActivity");

                    break;

                // The four retry buttons each hide their own error view and its container, then
                // repeat the step chosen by mHitCounter.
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
                default:
                    break;
            }

    }




    /**
     * To send data to Firebase Analytics
     *
     * @param itemName           - to receive ItemName
     * @param itemCategory       - to receive ItemCategory
     * @param contentDescription - to receive contentDescription
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // build() is handed to execute, so it yields a Runnable, and the analytics event is sent
        // on a pool thread rather than the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivitySearchSpeciality.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySearchSpeciality")
                .setContentDescription(contentDescription)
                .setCustomEvent("ConsultLive");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    private void initLocationWithCheck() {

        // Runtime location permission exists only from Android 6.0 (API 23). On older versions,
        // the permission granted at install time lets the lookup start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyLocationPermissions();
        } else {
            getLocation();
        }
    }

    /**
     * When fine location is not yet granted, the system prompt is shown and the lookup continues
     * in onRequestPermissionsResult; when it is granted, the lookup starts here.
     */
    public void verifyLocationPermissions() {
        // Check if we have location permission
        int permission = ActivityCompat.checkSelfPermission(ActivitySearchSpeciality.this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    ActivitySearchSpeciality.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_PERMISSION
            );

        } else {

            // We have permission get the location
            getLocation();
        }
    }

    private void getLocation() {

        // The client is built only once and reused if the lookup is started again. Connecting
        // leads to onConnected, or to onConnectionFailed, which closes the screen.
        if(mGoogleApiClient == null){
            mGoogleApiClient=new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        mGoogleApiClient.connect();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the answer to the settings dialog started in onConnected. Accepting starts
        // updates with the request created there; declining disconnects, so no location is found
        // and the screen keeps its no-location state.
        if(requestCode == REQUEST_CHECK_SETTINGS){

            final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // All required changes were successfully made
                            startLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:

                            // The user was asked to change settings, but chose not to
                            if(mGoogleApiClient != null){
                                mGoogleApiClient.disconnect();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }


        }
    }

    /**
     * Needs mLocationRequest from createLocationRequest, so it can only run after onConnected.
     * Below API 23, it skips the permission check; otherwise it needs either fine or coarse
     * location. Fixes then arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {

        if (Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(ActivitySearchSpeciality.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(ActivitySearchSpeciality.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED ) {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, ActivitySearchSpeciality.this);
        }
    }

    /**
     * Each fix is reverse-geocoded to one address. getAddress saves it and disconnects the client.
     * When geocoding throws IOException or finds nothing, the client stays connected and the next
     * fix tries again.
     */
    @Override
    public void onLocationChanged(Location location) {

        mCurrentLatitute = String.valueOf(location.getLatitude());
        mCurrentLongitute = String.valueOf(location.getLongitude());
        mGeocoder = new Geocoder(ActivitySearchSpeciality.this, Locale.getDefault());
        try {
            address = mGeocoder.getFromLocation(Double.parseDouble(mCurrentLatitute),
                    Double.parseDouble(mCurrentLongitute), 1);
            getAddress();
        } catch (IOException e) {

        }

    }

    /**
     * Only the priority is set; the other request values are the library defaults.
     */
    protected void createLocationRequest(){

        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Called once the client connects: builds the location request and checks whether the device
     * settings can serve it. The result decides whether the location is read now, a settings
     * dialog is shown, or the client disconnects.
     */
    @Override
    public void onConnected(Bundle bundle) {

        createLocationRequest();

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());


        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:

                        // Settings are fine but neither location permission is held, so the lookup
                        // stops here without a location.
                        if ((ActivityCompat.checkSelfPermission(ActivitySearchSpeciality.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED )
                                && (ActivityCompat.checkSelfPermission(ActivitySearchSpeciality.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ) {
                            return;

                        }
                        // The last known location can be null. In that case updates are requested
                        // instead, and onLocationChanged saves the first address that resolves.
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        // A null last location is common on a fresh device. Updates are then
                        // requested, and the first fix that geocodes to an address ends them.
                        if (mLastLocation != null) {
                            mCurrentLatitute = String.valueOf(mLastLocation.getLatitude());
                            mCurrentLongitute = String.valueOf(mLastLocation.getLongitude());
                            mGeocoder = new Geocoder(ActivitySearchSpeciality.this, Locale.getDefault());
                            try{
                                address = mGeocoder.getFromLocation(Double.parseDouble(mCurrentLatitute),
                                        Double.parseDouble(mCurrentLongitute), 1);
                                getAddress();
                                // Logged after getAddress has saved the address and reloaded the
                                // screen, so an exception from reading the second address line is
                                // caught below without undoing that.
                                Log.d(TAG, "onResult: "+address.get(0).getAddressLine(1));



                            }catch (Exception ee){
                                ee.printStackTrace();
                            }




                        } else {
                            startLocationUpdates();
                        }

                        break;
                    // The dialog's answer comes back in onActivityResult under
                    // REQUEST_CHECK_SETTINGS; a failure to send the intent is ignored.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(ActivitySearchSpeciality.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    // A cancelled check disconnects the client, which ends the lookup.
                    case CommonStatusCodes.CANCELED:
                        Log.d(TAG, "onResult: canceled");
                        mGoogleApiClient.disconnect();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Saves the first geocoder result as "subLocality, locality" and then disconnects the client,
     * which stops the updates requested through it. A sub-locality the geocoder lacks is left
     * out together with its separator. The disconnect happens only for a
     * non-empty result, so updates keep arriving until an address resolves.
     */
    private void getAddress(){
        if(address != null && !address.isEmpty()){
            String mUserAddLine="";
            String sector = address.get(0).getSubLocality();
            String locality = address.get(0).getLocality();
            String country = address.get(0).getCountryName();
            // For example, sub-locality "Old Town" and locality "Riverside" give "Old Town,
            // Riverside"; with no sub-locality, just "Riverside".
            mUserAddLine = mUserAddLine + (sector != null ? sector + ", " : "") + locality;




            // Saving also re-runs checkLocation, which loads the screen data before the client is
            // disconnected below.
            addDatatoSharedPreference(mCurrentLatitute, mCurrentLongitute, mUserAddLine);
            mGoogleApiClient.disconnect();


        }


    }

    /**
     * Writes the same three keys that checkLocation reads. The address line always contains at
     * least the locality text, and the latitude comes from String.valueOf, so both are non-empty
     * and the re-run of checkLocation loads the screen instead of starting the lookup again.
     */
    private void addDatatoSharedPreference(String lat, String lon, String address){
        mySharedPreferences.putString("address", address);
        mySharedPreferences.putString("latitude", lat);
        mySharedPreferences.putString("longitude", lon);


        checkLocation();



    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Without a play-services connection no location can be found, so the screen closes.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only fine location is requested, so the loop sees a single entry. If the interaction is
        // interrupted, the arrays can be empty; the loop then does nothing and the screen stays
        // without data.
        if(requestCode == REQUEST_CODE_PERMISSION){
            final int len = permissions.length;
            for(int i = 0; i < len; i++){
                final String permission = permissions[i];
                // A grant starts the client connection, which continues in onConnected.
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){

                    // We can now get Location
                    getLocation();

                }else if(grantResults[i] == PackageManager.PERMISSION_DENIED){

                    // User disagreed for permission
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            ActivitySearchSpeciality.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    // Both branches have the same effect for the fine-location entry: the title
                    // asks the user to choose a location and the no-location view offers the
                    // manual picker.
                    if (!showRationale) {

                        mActivityTitle.setText(getString(R.string.select_location_string));
                        errorViews[5].setVisibility(View.VISIBLE);
                        errorViews[6].setVisibility(View.VISIBLE);

                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

                        mActivityTitle.setText(getString(R.string.select_location_string));
                        errorViews[5].setVisibility(View.VISIBLE);
                        errorViews[6].setVisibility(View.VISIBLE);

                    }




                }


            }



        }

    }


    /**
     * Method to request location permission
     */
    private void requestLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivitySearchSpeciality.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

        }
        ActivityCompat.requestPermissions(ActivitySearchSpeciality.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_PERMISSION);

    }



}
