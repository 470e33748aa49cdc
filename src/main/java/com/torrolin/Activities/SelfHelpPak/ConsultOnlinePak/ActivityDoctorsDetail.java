/*
 * Shows a doctor's profile. It reads the caller's extras to pick the detail endpoint and IDs,
 * fetches the doctor through Retrofit, and fills a RecyclerView whose row-type list depends on the
 * entry path and the number of clinics. The shared counter mHitCounter decides which request
 * checkUserLoggedInRefreshToken sends once any token refresh is done: 0 loads the detail, 3 sends
 * the booking request for doctors flagged old, and any other value (the menu sets 1) toggles the
 * bookmark. The six-entry errorViews array is shared with LoginTracker and HandleAPIUtility, and
 * showing or hiding its entries switches the screen between progress, error and content. Bookmark
 * state flows from the detail or bookmark reply into the options-menu icon, and most steps post an
 * analytics event on a thread pool.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Adapters.RecyclerviewAdapters.DoctorDetailViewAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.AlreadyRegisterDialog;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentResponse;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DocBookMarkPostRequest;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DoctorDetailModel;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also acts as the click listener for the four try-again buttons and the consult and book buttons,
 * all handled in onClick.
 */
public class ActivityDoctorsDetail extends AppCompatActivity implements View.OnClickListener {


    private View mButtonSeprator;
    private Toolbar mToolbar;
    private CustomTextView mActivityTitleCTV,mConsultButton,mBookButton;
    private RecyclerView mDoctorDetailRecycler;
    private DoctorDetailViewAdapter mDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    private AlreadyRegisterDialog alreadyRegisterDialog;

    private DoctorDetailModel mResponseBody = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Filled in onCreate: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container that holds them. Every method uses these fixed indices, and the
     * same array is passed to LoginTracker and HandleAPIUtility.
     */
    private View[] errorViews = new View[6];
    /**
     * One entry per adapter row, rebuilt on each successful detail reply; its length is always the
     * clinic count plus four.
     */
    private ArrayList<Integer> mViewTypeList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    private String mUserComeFrom = "";
    private String TAG = "ActivityDoctorDetail";
    /**
     * Read at dispatch time by checkUserLoggedInRefreshToken, so callers set it before calling.
     * The bookmark and booking callbacks put it back to 0.
     */
    private Integer mHitCounter = 0;
    /**
     * Starts false, so the menu shows the outline icon until a detail or bookmark reply says
     * otherwise.
     */
    private Boolean mIsBookMarked = false;
    private BookMarkResponseModel mBookMarkmodel;
    /**
     * True asks the server to add the bookmark, false to remove it; sent in DocBookMarkPostRequest
     * together with mDocId.
     */
    private Boolean mBookMarkDoctor;
    private Integer mDocId;
    /**
     * Holds the whole options Menu, set in onCreateOptionsMenu. It stays null until the menu is
     * built, which is why the detail callback checks it.
     */
    private Menu mItem;
    private String mSelectedSpecialityName = "";
    private String mSelectedSpeciality = "";
    /**
     * Relative path handed to getDoctorDetailData; onCreate overwrites it according to the entry
     * path.
     */
    private String mDocDetailHitUrl = "api/doctors/app/ConsultDocDetail/";
    private Bundle bundle;
    private LinearLayout mCounsultLinear;
    private int doc_u_id;
    /**
     * Set from the detail reply. They decide whether the consult button shows and whether onClick
     * opens the consult screen or the booking flow.
     */
    private Boolean mIsAvailableForAudio, mIsAvailableForVideo, mIsAvailableForText, mIsDocOld;
    private Integer mDocFacId;
    private ConfirmationDialog confirmationDialog;
    private String mUserSelectedLatitude, mUserSelectedLongitude;
    /**
     * Lookup id used instead of mDocId when the screen is opened from one of the two bookmark
     * entry paths.
     */
    private Integer mDocUId = 0;
    private String mDocName = "";
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Replaced by a new cached thread pool on every sendAnalytics call.
     */
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_detail);

        mySharedPreferences = new MySharedPreferences(this);

        // Kept as a field because the consult button forwards these same extras, and the detail
        // reply may write DOC_ID back into it.
        bundle = getIntent().getExtras();
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT);
        // The two bookmark entry values switch to the search endpoint, which is sent the saved
        // latitude and longitude and is keyed by DOC_U_ID. Every other entry value uses the
        // consult-detail endpoint with both coordinates null.
        if (mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
            mDocDetailHitUrl = "api/doctors/app/mainSearchDoctor/";
            mUserSelectedLatitude = mySharedPreferences.getString("latitude");
            mUserSelectedLongitude = mySharedPreferences.getString("longitude");
            mDocUId = bundle.getInt(Utilities.DOC_U_ID);
            mDocName = bundle.getString(Utilities.DOC_NAME);
            mDocName=getFormattedDocName(mDocName);
        } else {
            mDocDetailHitUrl = "api/doctors/app/ConsultDocDetail/";
            mUserSelectedLatitude = null;
            mUserSelectedLongitude = null;
        }
        // Read and formatted again for every entry path, so the analytics text in onCreate always
        // uses the formatted name.
        try {
            mDocName = bundle.getString(Utilities.DOC_NAME);
            mDocName=getFormattedDocName(mDocName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Bundle.getInt gives 0 when the key is absent; the detail reply replaces a 0 id (see the
        // callback).
        mDocId = bundle.getInt(Utilities.DOC_ID);
        mDocFacId = bundle.getInt(Utilities.DOC_FAC_ID);

        mSelectedSpecialityName = bundle.getString(Utilities.SPECIALITY_NAME);
        mSelectedSpeciality = bundle.getString(Utilities.SPECIALITY_SLUG);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // Error Layouts
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Setting Listener on Try Again Buttons
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mConsultButton = (CustomTextView) findViewById(R.id.consultBtn);
        mButtonSeprator = findViewById(R.id.btnSeprator);
        mBookButton = (CustomTextView) findViewById(R.id.bookBtn);
        mCounsultLinear = (LinearLayout) findViewById(R.id.consultBookLinear);

        // Clickable is set back to true here because onClick turns it off just before leaving for
        // the consult screen.
        findViewById(R.id.consultBtn).setOnClickListener(this);
        findViewById(R.id.consultBtn).setClickable(true);
        findViewById(R.id.bookBtn).setOnClickListener(this);

        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        mToolbar = (Toolbar) findViewById(R.id.docDetailToolBar);
        setSupportActionBar(mToolbar);
        // Swaps the default up arrow for the app's back icon; the toolbar title text is hidden in
        // favour of the custom title view.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mDoctorDetailRecycler = (RecyclerView) findViewById(R.id.doc_detail_recycler);
        // Row content can change the number of rows but not the RecyclerView's own size, so a
        // fixed size can be declared.
        mDoctorDetailRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDoctorDetailRecycler.setLayoutManager(mLayoutManager);

        // mHitCounter is still 0 at this point, so the first dispatch always loads the doctor
        // detail.
        checkUserLoggedInRefreshToken();
        // Only the consult and appointment entry paths log an open event; the bookmark paths send
        // none here.
        if (mUserComeFrom.equals("consult")) {
            sendAnalytics(TAG, "Opens Doctor Profile", "User opened doctor " + mDocName + " From ConsultTab");
        } else if (mUserComeFrom.equals("appointment")) {
            sendAnalytics(TAG, "Opens Doctor Profile", "User opened doctor " + mDocName + " From AppointmentTab");
        }
    }

    /**
     * Every path ends in the same three-way dispatch on mHitCounter. A logged-in user with an
     * expired token first has LoginTracker fetch a new one, and the dispatch runs later in a
     * Handler. A logged-in user with a valid token, or a logged-out user, gets the dispatch at
     * once. The try-again buttons and the bookmark item reuse this method, so whatever counter
     * value they set decides the request.
     */
    private void checkUserLoggedInRefreshToken() {
        //For Checking and Refreshing Tokens
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper, so the dispatched request and its view changes start
                // on the UI thread. If isRefTokenReceived is false, no request is sent from here.
                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitDocDetailApi();
                                sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
                            } else if (mHitCounter == 3) {
                                hitDocAppointmentRequestApi();
                            } else {
                                hitBookMarkApi();
                                sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
                            }
                        }
                    }
                };
                // The Handler is passed in so LoginTracker can message it when the refresh
                // finishes; the counter is read then, not now.
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitDocDetailApi();
                    sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
                } else if (mHitCounter == 3) {
                    hitDocAppointmentRequestApi();
                } else {
                    hitBookMarkApi();
                    sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
                }
            }
        } else {
            if (mHitCounter == 0) {
                hitDocDetailApi();
                sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
            } else if (mHitCounter == 3) {
                hitDocAppointmentRequestApi();
            } else {
                hitBookMarkApi();
                sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
            }
        }
    }

    private void hitDocDetailApi() {

        // Shows the overlay container and the progress layout; success hides both, and failure
        // hides only the progress so an error layout can show.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        // The search endpoint used by the bookmark paths is sent a null facility id.
        if (mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality"))
        {
            mDocFacId = null;
        }

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getDocDetail = retrofit.create(ConsultOnlineApi.class);
        Call<DoctorDetailModel> call;
        // Example: opened from a bookmark with DOC_U_ID 42, the call carries 42 and null facility.
        // Opened from consult with DOC_ID 7 and DOC_FAC_ID 3, it carries 7 and 3 with null
        // coordinates.
        if (mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
            call = getDocDetail.getDoctorDetailData(mDocDetailHitUrl, mResponseAccessToken, mDocUId, mDocFacId,mUserSelectedLatitude,mUserSelectedLongitude);
        } else {
            call = getDocDetail.getDoctorDetailData(mDocDetailHitUrl, mResponseAccessToken, mDocId, mDocFacId ,mUserSelectedLatitude,mUserSelectedLongitude);
        }
        // Connectivity is checked after the call object is built. When offline, the call is never
        // enqueued, and the no-internet layout replaces the progress.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<DoctorDetailModel>() {
                @Override
                public void onResponse(Call<DoctorDetailModel> call, Response<DoctorDetailModel> response) {

                    // Stays 0 if reading the code throws. It is cast to short for isResponseOK,
                    // which also receives errorViews.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {


                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mResponseBody = response.body();
                        mIsAvailableForText = mResponseBody.getIsAvailableForText();
                        mIsAvailableForAudio = mResponseBody.getIsAvailableForAudio();
                        mIsAvailableForVideo = mResponseBody.getIsAvailableForVideo();
                        // getOld returns a boxed value. If it is null, unboxing throws into the
                        // catch, the button bar keeps its current visibility, and mIsDocOld is
                        // left null.
                        try {
                            mIsDocOld = mResponseBody.getOld();

                            // Old doctors get no consult/book bar at all; the others get the whole
                            // bar back.
                            if (mResponseBody.getOld()) {
                                mConsultButton.setVisibility(View.GONE);
                                mBookButton.setVisibility(View.GONE);
                                mButtonSeprator.setVisibility(View.GONE);
                                mCounsultLinear.setVisibility(View.GONE);
                            } else {
                                mCounsultLinear.setVisibility(View.VISIBLE);
                                mBookButton.setVisibility(View.VISIBLE);
                                mConsultButton.setVisibility(View.VISIBLE);
                                mButtonSeprator.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Runs after the old-doctor block, so for an old doctor the consult button
                        // and separator may turn visible again, but their parent mCounsultLinear
                        // stays gone.
                        if (!mIsAvailableForText && !mIsAvailableForAudio && !mIsAvailableForVideo) {
                            mConsultButton.setVisibility(View.GONE);
                            mButtonSeprator.setVisibility(View.GONE);
                        } else {
                            mConsultButton.setVisibility(View.VISIBLE);
                            mButtonSeprator.setVisibility(View.VISIBLE);
                        }
                        // 0 is what onCreate gets when no DOC_ID extra was passed. For 0 or 5 the
                        // reply's id replaces it and is written into bundle, so the consult screen
                        // and the bookmark request use the real id.
                        if (mDocId == 5 || mDocId == 0) {
                            mDocId = mResponseBody.getId();
                            bundle.putInt(Utilities.DOC_ID, mDocId);
                        }
                        // Taken from the reply on every path, including the bookmark paths that
                        // sent null; the book button forwards this value.
                        mDocFacId = mResponseBody.getFacId();
                        doc_u_id = response.body().getDocUId();
                        // Cleared first so a retry does not append a second set of rows to the old
                        // ones.
                        mViewTypeList.clear();
                        // Example with two clinics: consult or bookmark entry gives [0,1,2,3,3,4];
                        // any other entry gives [0,1,2,2,3,4]. The same numbers stand for
                        // different rows on each path, and the adapter is also given
                        // mUserComeFrom.
                        if (mUserComeFrom.equals("consult") || mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                            mViewTypeList.add(0);
                            mViewTypeList.add(1);
                            mViewTypeList.add(2);
                            for (int i1 = 0; i1 < mResponseBody.getClinicList().size(); i1++) {
                                mViewTypeList.add(3);
                            }
                            mViewTypeList.add(4);
                        } else {
                            mViewTypeList.add(0);
                            mViewTypeList.add(1);
                            for (int i1 = 0; i1 < mResponseBody.getClinicList().size(); i1++) {
                                mViewTypeList.add(2);
                            }
                            mViewTypeList.add(3);
                            mViewTypeList.add(4);
                        }

                        // The reply can come before the menu exists; onCreateOptionsMenu then sets
                        // the icon from mIsBookMarked.
                        mIsBookMarked = mResponseBody.getIsBookmarked();
                        if (mItem != null) {
                            if (mIsBookMarked) {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.
                                        getDrawable(ActivityDoctorsDetail.this, R.drawable.bookmark_fill));
                            } else {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.
                                        getDrawable(ActivityDoctorsDetail.this, R.drawable.bookmark));

                            }
                        }

                        // A fresh adapter is built on every successful reply rather than updating
                        // the old one.
                        mDataAdapter = new DoctorDetailViewAdapter(ActivityDoctorsDetail.this, mViewTypeList,
                                mConditionsSlugList, mUserComeFrom, mResponseBody, getSupportFragmentManager(), mSelectedSpecialityName, mSelectedSpeciality);
                        mDoctorDetailRecycler.setAdapter(mDataAdapter);
                        mDataAdapter.notifyDataSetChanged();
                        sendAnalytics(TAG, "Calling Get Doctor Detail Api Success", "User calling doctor detail api success");
                    } else
                        sendAnalytics(TAG, "Calling Get Doctor Detail Api Failed", "User calling doctor detail api failed");
                }

                @Override
                public void onFailure(Call<DoctorDetailModel> call, Throwable t) {
                    //To handle error
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    // Only the progress is hidden here; errorViews[5] stays visible so whatever
                    // handleFailure chose to show remains on screen.
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Calling Get Doctor Detail Api Failed", "User calling doctor detail api failed");
                }
            });
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Sends the wanted state and mDocId. The icon follows the server's reply, not the value sent,
     * so a rejected toggle leaves the icon as the server reports it.
     */
    private void hitBookMarkApi() {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitbookmarkApi = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookMarkResponseModel> call = hitbookmarkApi.bookmarkrequest(mResponseAccessToken, new DocBookMarkPostRequest(mBookMarkDoctor, mDocId));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset before anything else, so a later try-again reloads the detail instead
                    // of repeating this toggle.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled before the status check, so the item comes back after a failed
                    // reply as well; onOptionsItemSelected disabled it.
                    mItem.findItem(R.id.bookmark).setEnabled(true);

                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.
                                    getDrawable(ActivityDoctorsDetail.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.
                                    getDrawable(ActivityDoctorsDetail.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Success", "User calling bookamrk api success");
                    } else
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    mHitCounter = 0;
                    //To handle error
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }
            });
        } else {
            // Offline: nothing is sent and mHitCounter keeps the bookmark value, so the
            // no-internet try-again resends this toggle.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so the asynchronous replies can change the icon later. If the detail reply
        // arrived before the menu was built, the filled icon is set here from mIsBookMarked.
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        if (mIsBookMarked) {
            menu.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(this, R.drawable.bookmark_fill));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. For the speciality-bookmark entry it then opens the
        // speciality search with that entry value as an extra, and finishAffinity closes the
        // screens below it in the task.
        super.onBackPressed();
        try {
            if (mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                final Intent intent = new Intent(this, ActivitySearchSpeciality.class);
                intent.putExtra("from_home_to_speciality", mUserComeFrom);
                startActivity(intent);
                finishAffinity();
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.bookmark:
                // Requires the detail reply, since the request needs the id it may supply; before
                // that only a wait message is shown.
                if (mResponseBody != null) {
                    mHitCounter = 1;
                    // The direction comes from the icon now shown: if its ConstantState matches
                    // the outline drawable, the doctor is not bookmarked and the request adds the
                    // bookmark; otherwise it removes it.
                    if (item.getIcon().getConstantState().equals(ContextCompat.
                            getDrawable(ActivityDoctorsDetail.this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkDoctor = true;
                        // Disabled until the reply, so repeated taps cannot send overlapping
                        // toggles.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                        sendAnalytics(TAG, "Clicked Bookmark Button", "User has clicked on Bookmark button");
                    } else {
                        sendAnalytics(TAG, "Clicked Bookmark Button", "User has clicked on UnBookmark button");
                        mBookMarkDoctor = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                } else
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                break;
        }
        // Returns true for every item, so no menu selection is passed on.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each try-again hides its own error layout and reruns the dispatch with the current
            // mHitCounter. The bookmark and booking callbacks reset it to 0, so after their
            // replies a retry reloads the detail.
            case R.id.try_again_button_internet:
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

            case R.id.consultBtn:
                // Only opens the consult screen when at least one of text, audio or video is
                // available. It forwards the original extras, including any DOC_ID written back
                // from the reply, then disables the button and closes this screen.
                if (mIsAvailableForText || mIsAvailableForAudio || mIsAvailableForVideo) {
                    final Intent intent = new Intent(this, ActivityConsult.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    findViewById(R.id.consultBtn).setClickable(false);
                    finish();
                    sendAnalytics(TAG, "Clicked Consult Button", "User has clicked on Consult button and opens ActivityConsult");
                }
                break;

            case R.id.bookBtn:
                if (mResponseBody != null) {
                    // Boolean.TRUE.equals treats a null flag as not old, so an unknown status
                    // takes the timing-screen branch.
                    if (Boolean.TRUE.equals(mIsDocOld)) {
                        confirmationDialog = new ConfirmationDialog(this, "Do you want to confirm booking with Dr. " + mResponseBody.getName(), "doctorDetail");
                        confirmationDialog.show();
                        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                            @Override
                            public void onYesClicked() {
                                confirmationDialog.dismiss();
                                // Set to 3 so a try-again after a failed booking resends the
                                // booking. The request itself is sent directly, without the token
                                // check in checkUserLoggedInRefreshToken.
                                mHitCounter = 3;
                                hitDocAppointmentRequestApi();
                            }

                            @Override
                            public void onNoClicked() {
                                confirmationDialog.dismiss();
                            }
                        });
                    } else {
                        Intent intentToTiming = new Intent(this, DoctorTimingActivity.class);
                        // A new local bundle shadows the field, so the extras this screen received
                        // are not changed.
                        Bundle bundle = new Bundle();
                        // The two bookmark entry values are passed through unchanged; every other
                        // entry is forwarded as "appointment".
                        if (mUserComeFrom.equals("from_bookmarked_doc")) {
                            bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                        } else if (mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                            bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmark_doc_speciality");
                        } else {
                            bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment");
                        }

                        bundle.putInt(Utilities.DOC_ID, mDocId);
                        bundle.putInt(Utilities.DOC_FAC_ID, mDocFacId);
                        bundle.putString(Utilities.DOC_NAME, mResponseBody.getName());

                        bundle.putString(Utilities.SPECIALITY_NAME, mSelectedSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG, mSelectedSpeciality);
                        // This screen always sends is_from_appointment as false and appointment_id
                        // as 0 to the timing screen.
                        bundle.putBoolean("is_from_appointment", false);
                        bundle.putInt("appointment_id", 0);
                        intentToTiming.putExtras(bundle);
                        startActivity(intentToTiming);
                    }
                } else
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                break;
        }

    }


    /**
     * Sends only mDocId. A success reply shows a confirmation dialog whose OK button closes this
     * screen. A failure whose message is "already exist" shows a different dialog with the same OK
     * behaviour. Any other unsuccessful body shows no dialog.
     */
    private void hitDocAppointmentRequestApi() {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitapi = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookOldDocAppointmentResponse> call = hitapi.hitOldDocAppointment(mResponseAccessToken, new BookOldDocAppointmentBody(mDocId));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookOldDocAppointmentResponse>() {
                @Override
                public void onResponse(Call<BookOldDocAppointmentResponse> call, Response<BookOldDocAppointmentResponse> response) {
                    // Reset so a later try-again reloads the detail instead of resending the
                    // booking.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bookmark item is re-enabled here too, as in the bookmark callback.
                    mItem.findItem(R.id.bookmark).setEnabled(true);

                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // A null body or message throws into the catch, so no dialog appears, but
                        // the success analytics event below is still sent.
                        try {
                            if (response.body().getSuccess()) {
                                alreadyRegisterDialog = new AlreadyRegisterDialog(ActivityDoctorsDetail.this, "We have recieved your request. Our representative will contact you soon.");
                                alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {
                                    @Override
                                    public void onYesClicked() {
                                        alreadyRegisterDialog.dismiss();
                                        finish();
                                    }
                                });
                                alreadyRegisterDialog.show();
                            } else {
                                if (response.body().getMessage().equals("already exist")) {
                                    alreadyRegisterDialog = new AlreadyRegisterDialog(ActivityDoctorsDetail.this, "Your have already requested for appointment. We will soon contact you.");
                                    alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {
                                        @Override
                                        public void onYesClicked() {
                                            alreadyRegisterDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    alreadyRegisterDialog.show();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendAnalytics(TAG, "Calling Old Doctor Appointment Api Success", "User calling Old Doctor Appointment Api success");
                    } else
                        sendAnalytics(TAG, "Calling Old Doctor Appointment Api Failed", "User calling Old Doctor Appointment Api failed");
                }

                @Override
                public void onFailure(Call<BookOldDocAppointmentResponse> call, Throwable t) {
                    mHitCounter = 0;
                    //To handle error
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    // As with the other requests, only the progress is hidden; the container stays
                    // up for the error layout.
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }
            });
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Builds the event with this screen's fixed content type and custom event name, then runs the
     * built helper on a new cached thread pool. Each call creates its own pool and replaces
     * executorService.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityDoctorsDetail")
                .setContentDescription(contentDescription)
                .setCustomEvent("DoctorProfile");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * Capitalises the first letter of the first two space-separated words and drops any further
     * words. Example: "john smith doe" becomes "John Smith". Input with fewer than two words, or
     * null, throws inside the try, and the input is returned as it came.
     */
    private String getFormattedDocName (String s)
    {
        try {
            // Splitting on a single space means two spaces in a row give an empty second word,
            // whose charAt(0) throws, and the input is returned unchanged.
            String[] mName = s.split(" ");
            String mUserFirstName = mName[0];
            mUserFirstName = mUserFirstName.charAt(0) + "";
            mUserFirstName = mUserFirstName.toUpperCase() + mName[0].substring(1);

            String mUserLastName = mName[1];
            mUserLastName = mUserLastName.charAt(0) + "";
            mUserLastName = mUserLastName.toUpperCase() + mName[1].substring(1);

            s = mUserFirstName + " " + mUserLastName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns the formatted string only if both words were handled; otherwise it returns the
        // input unchanged.
        return s;

    }


}
