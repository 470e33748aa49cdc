/*
 * Shows one doctor's consult page. It reads the doctor and facility ids from the launching intent,
 * fetches the doctor's details with Retrofit, and fills the header, the three consult rows and
 * their fees from the reply. Every network call goes through checkUserLoggedInRefreshToken, which
 * refreshes an expired token first and then uses mHitCounter to run either the details request or
 * the bookmark toggle. Both calls share the errorViews array for the progress and error overlays,
 * and the retry buttons on those overlays run the same dispatch again. Tapping a consult row
 * stores a doctor summary in shared preferences and opens the patient-selection screen with the
 * matching pack id, unless that package was already bought.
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
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.ConsultDocModel;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DocBookMarkPostRequest;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.PackList;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens for its own clicks, so the four retry buttons and the three consult rows all go through
 * one onClick, which tells them apart by view id.
 */
public class ActivityConsult extends AppCompatActivity implements View.OnClickListener {
    /**
     * Also used as the analytics item name in every sendAnalytics call from this screen.
     */
    private String TAG = "ActivityConsult";
    /**
     * Stays null until the details request succeeds; the bookmark menu and the consult rows check
     * it and show a "please wait" toast until then.
     */
    private ConsultDocModel mResponseBody;
    private String mResponseAccessToken;
    /**
     * Read from the extras in onCreate; Bundle.getInt gives 0 when the key is absent. Sent with
     * the details request, the bookmark POST and the next screen's intent.
     */
    private Integer mDocId;
    private Integer mDocFacId;
    private Bundle bundle;
    private String mDocNameString;
    private String mDocSpecialityString;
    private String mDocDegreeString;
    private String mDocExpString, mDocExpRatingString,mDocRatingString;
    private MySharedPreferences mySharedPreferences;
    private Toolbar mToolbar;
    /**
     * Taken from the extras only for the two bookmark origins, then overwritten in extractData by
     * the value in the details reply.
     */
    private int mDocUId;
    private CustomTextView mActivityTitleCTV;
    private String mdocName;
    private String  mProfilePicUrl;
    private CircleImageView mDocProfilePic;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Fixed slots: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container that holds them.
     */
    private View[] errorViews = new View[6];
    private String mUserComeFrom= "";
    private LinearLayout mTextConsultLinear,mAudioConsultLinear,mVideoConsultLinear;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private CustomTextView mDocNameCTV, mDocSpecialityCTV, mDocDegreeCTV, mDocExpAndRatingCTV;
    private CustomTextView mFirstCTV3, mFirstCTV4,mSecondCTV3, mSecondCTV4,mThirdCTV3, mThirdCTV4;
    private CustomTextView mFirstPart2CTV3,mSecondPart2CTV3,mThirdPart2CTV3;
    /**
     * Chooses what checkUserLoggedInRefreshToken runs: 0 fetches the doctor details and 1 sends
     * the bookmark toggle. The menu handler sets it to 1 and both bookmark callbacks put it back
     * to 0.
     */
    private Integer mHitCounter = 0;
    /**
     * The bookmark state requested in the POST: true to add the bookmark, false to remove it.
     */
    private Boolean mBookMarkDoctor;
    /**
     * The options menu itself, not one item; it is null until onCreateOptionsMenu runs, and the
     * bookmark item is looked up through it each time.
     */
    private Menu mItem;
    private BookMarkResponseModel mBookMarkmodel;
    private ArrayList<String> mDocSpecialityList = new ArrayList<>();
    private ArrayList<String> mDocDegreeList = new ArrayList<>();

    /**
     * Boxed fees copied from the details reply and shown in the three consult rows.
     */
    private Integer mAudioPackageFees,mVideoPackageFees,mTextPackageFees;
    private Boolean mIsAvailableForText = false,mIsAvailableForAudio = false,mIsAvailableForVideo = false;
    /**
     * These four lists run in parallel, so index i in each refers to the same pack from the
     * reply's pack list.
     */
    private ArrayList<String> mPackValidityList = new ArrayList<>();
    private ArrayList<String> mPackUnitList = new ArrayList<>();
    private ArrayList<Integer> mPackIdList = new ArrayList<>();
    private ArrayList<Integer> mTillDateValidity = new ArrayList<>();

    private String mSelectedSpecialityName = "";
    private String mSelectedSpeciality = "";
    /**
     * Null until a reply arrives; onCreateOptionsMenu uses Boolean.TRUE.equals, so null counts as
     * not bookmarked there.
     */
    private Boolean mIsBookMarked;
    /**
     * Set on the first bookmark tap and never cleared; from then on, back navigation reopens the
     * doctor detail screen.
     */
    private Boolean mIsBookmarkClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        // The launching intent must carry extras that include the come-from string, because equals
        // is called on it right away.
        bundle = getIntent().getExtras();
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT);
        if (mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality"))
        {
            // Only the two bookmark origins pass this id in; for other origins it stays 0 until
            // extractData fills it.
            mDocUId = bundle.getInt(Utilities.DOC_U_ID);
        }
        mDocId = bundle.getInt(Utilities.DOC_ID);
        mDocFacId = bundle.getInt(Utilities.DOC_FAC_ID);
        mSelectedSpecialityName = bundle.getString(Utilities.SPECIALITY_NAME);
        mSelectedSpeciality = bundle.getString(Utilities.SPECIALITY_SLUG);
        mConnectionDetector = new ConnectionDetector(ActivityConsult.this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(ActivityConsult.this);
        // Every slot of errorViews is filled here before any request runs, because the request
        // methods and LoginTracker index into the array.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // The retry buttons are routed to onClick, where each one hides its own layout and runs
        // the dispatch again.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        findViewById(R.id.textConsultLinear).setOnClickListener(this);
        findViewById(R.id.phoneConsultLinear).setOnClickListener(this);
        findViewById(R.id.videoConsultLinear).setOnClickListener(this);
        mActivityTitleCTV = (CustomTextView)findViewById(R.id.toolBarTitle);
        mToolbar = findViewById(R.id.consultToolBar);
        setSupportActionBar(mToolbar);
        // Uses a custom back-arrow icon and hides the default title, because the toolbar has its
        // own title view in mActivityTitleCTV.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mDocProfilePic = (CircleImageView)findViewById(R.id.iv_profile);
        mDocNameCTV = (CustomTextView)findViewById(R.id.docNameCTV);
        mDocSpecialityCTV = (CustomTextView)findViewById(R.id.docSpecialityCTV);
        mDocDegreeCTV = (CustomTextView)findViewById(R.id.docDegreeCTV);
        mDocExpAndRatingCTV= (CustomTextView)findViewById(R.id.docExperienceCTV);
        mTextConsultLinear = (LinearLayout) findViewById(R.id.textConsultLinear);
        mAudioConsultLinear = (LinearLayout) findViewById(R.id.phoneConsultLinear);
        mVideoConsultLinear = (LinearLayout) findViewById(R.id.videoConsultLinear);
        mFirstCTV3 = (CustomTextView)findViewById(R.id.validityCTV); mFirstPart2CTV3 = (CustomTextView)findViewById(R.id.validityMsgCTV);
        mFirstCTV4 = (CustomTextView)findViewById(R.id.consultationCTV);
        mSecondCTV3 = (CustomTextView)findViewById(R.id.validityCTV1); mSecondPart2CTV3 = (CustomTextView)findViewById(R.id.validityMsgCTV1);
        mSecondCTV4 = (CustomTextView)findViewById(R.id.consultationCTV1);
        mThirdCTV3 = (CustomTextView)findViewById(R.id.validityCTV2);mThirdPart2CTV3 = (CustomTextView)findViewById(R.id.validityMsgCTV2);
        mThirdCTV4 = (CustomTextView)findViewById(R.id.consultationCTV2);
        // mHitCounter is still 0 here, so this first dispatch loads the doctor details.
        checkUserLoggedInRefreshToken();
        sendAnalytics(TAG, "Opens ActivityConsult", "User has opened ActivityConsult");
    }

    // mHitCounter 0 loads the doctor details, otherwise the bookmark request is sent
    private void checkUserLoggedInRefreshToken()
    {
        // Makes a new detector on each dispatch and replaces the one from onCreate;
        // hitDocDetailApi and hitBookMarkApi use this field for their connectivity check.
        mConnectionDetector = new ConnectionDetector(ActivityConsult.this);
        final LoginTracker loginTracker = new LoginTracker(ActivityConsult.this, mConnectionDetector,errorViews,true);
        if (loginTracker.isUserLoggedIn())
        {
            if (loginTracker.isTokenExpired())
            {
                // The refresh is asynchronous, so the request waits in this handler. It is bound
                // to the main looper, so the request and its view updates start on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // When no refresh token came back, nothing is sent and the choice held in
                        // mHitCounter is not acted on.
                        if (loginTracker.isRefTokenReceived())
                        {
                            if(mHitCounter == 0)
                            {
                                hitDocDetailApi();
                                sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
                            }
                            else
                            {
                                hitBookMarkApi();
                                sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }
            else
            {
                // The token is still valid, so the chosen request is sent right away.
                if(mHitCounter == 0)
                {
                    hitDocDetailApi();
                    sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
                }
                else
                {
                    hitBookMarkApi();
                    sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
                }
            }
        }
        else
        {
            // A logged-out user still gets the same request; the access token is whatever
            // HandleAPIUtility reads from preferences.
            if(mHitCounter == 0)
            {
                hitDocDetailApi();
                sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
            }
            else
            {
                hitBookMarkApi();
                sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
            }
        }
    }

    private void hitDocDetailApi() {
        // Shows the overlay container and its spinner first; they are hidden again only when the
        // reply is accepted.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        // The token is read when the request is made, so a token saved by a refresh just before is
        // the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getDocDetail = retrofit.create(ConsultOnlineApi.class);
        Call<ConsultDocModel> call = getDocDetail.getDoctorConsultData(mResponseAccessToken, mDocId, mDocFacId);
        // The call object is built either way but is enqueued only when the device reports a
        // connection.
        final boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<ConsultDocModel>()
            {
                @Override
                public void onResponse(Call<ConsultDocModel> call, Response<ConsultDocModel> response)
                {
                    // Stays 0 when reading the code throws, and that status is then passed to
                    // isResponseOK.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The status is narrowed to short for the helper, which also receives
                    // errorViews. Only when it returns true are the overlays hidden and the body
                    // used.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews))
                    {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mResponseBody = response.body();
                        // The reply can come before the menu exists; onCreateOptionsMenu then sets
                        // the icon from mIsBookMarked.
                        mIsBookMarked = mResponseBody.getIsBookmarked();
                        // The menu already exists, so the icon is set here. Otherwise
                        // onCreateOptionsMenu reads mIsBookMarked later.
                        if (mItem != null)
                        {
                            if(mIsBookMarked)
                            {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConsult.this, R.drawable.bookmark_fill));
                            }
                            else
                            {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConsult.this, R.drawable.bookmark));
                            }
                        }
                        extractData();
                        sendAnalytics(TAG, "Calling Get Doctor Detail Api Success", "User calling doctor detail api success");
                    }
                    else
                    {
                        sendAnalytics(TAG, "Calling Get Doctor Detail Api Failed", "User calling doctor detail api failed");
                    }
                }

                @Override
                public void onFailure(Call<ConsultDocModel> call, Throwable t)
                {
                    // Wraps the Throwable's message in an Exception for the shared failure
                    // handler. Only the spinner is hidden here, so the container's visibility is
                    // left to that handler.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Calling Get Doctor Detail Api Failed", "User calling doctor detail api failed");
                }
            });
        } else {
            // Offline: shows the no-internet layout inside the container and drops the spinner;
            // its retry button runs the dispatch again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Copies the cached details reply into fields and views. mResponseBody must be non-null, so
     * this runs only from the success path of hitDocDetailApi.
     */
    private void extractData()
    {
        mTextPackageFees = mResponseBody.getTextConsultationFee();
        mAudioPackageFees = mResponseBody.getAudioConsultationFee();
        mVideoPackageFees = mResponseBody.getVideoConsultationFee();
        mProfilePicUrl = mResponseBody.getProfilePic();
        // Clearing first stops a repeated fetch from appending the same specialities again.
        mDocSpecialityList.clear();
        for (int i = 0;i<mResponseBody.getSpeciality().size();i++)
        {
            mDocSpecialityList.add(mResponseBody.getSpeciality().get(i));
        }
        // List.toString gives "[Cardiology, Medicine]" for two entries; removing both brackets
        // leaves "Cardiology, Medicine". A bracket inside an entry is removed too.
        mDocSpecialityString = mDocSpecialityList.toString().replace("[","");
        mDocSpecialityString = mDocSpecialityString.replace("]","");
        mDocNameString = mResponseBody.getName();
        mDocNameString = getFormattedDocName(mDocNameString);

        mDocDegreeList.clear();
        for (int i = 0;i< mResponseBody.getDegree().size();i++)
        {
            mDocDegreeList.add(mResponseBody.getDegree().get(i));

        }
        mDocDegreeString = mDocDegreeList.toString().replace("[","");
        mDocDegreeString = mDocDegreeString.replace("]","");

        // Kept as a string; "1" takes the singular label below, and any other value takes the
        // plural one.
        mDocExpString = mResponseBody.getExperience();
        // The reply holds a relative path, so the image base URL is put in front; the result is
        // also stored for the payment screen.
        mProfilePicUrl =Urls.mImageBaseUrl + mProfilePicUrl;
        try {
            // Glide shows the placeholder until the image loads, caches both source and resized
            // copies on disk, and skips the fade animation.
            Glide.with(this).load(mProfilePicUrl).placeholder(R.drawable.ic_profile).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mDocProfilePic);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mDocNameCTV.setText(mDocNameString);
        mDocSpecialityCTV.setText(mDocSpecialityString);
        mDocDegreeCTV.setText(mDocDegreeString);
        // A null experience leaves the experience view as it is in the layout.
        if(mDocExpString != null)
        {
            if(mDocExpString.equals("1"))
            {
                // For example "1" shows "1 " plus the doc_exp_year string, while "5" shows "5 "
                // plus the doc_experience_string text.
                mDocExpAndRatingCTV.setText(mDocExpString+" "+getString(R.string.doc_exp_year));
            }
            else
            {
                mDocExpAndRatingCTV.setText(mDocExpString+" "+getString(R.string.doc_experience_string));
            }
        }
        // These flags decide below which of the three consult rows are visible.
        mIsAvailableForText = mResponseBody.getIsAvailableForText();
        mIsAvailableForAudio = mResponseBody.getIsAvailableForAudio();
        mIsAvailableForVideo = mResponseBody.getIsAvailableForVideo();

        // The reply's user id replaces any value from the intent and is passed on by onClick.
        mDocUId = mResponseBody.getDocUId();
        try
        {
            // Appends one entry per pack to each parallel list. A failure inside the loop is
            // caught and logged, and entries added before it stay.
            for (int i=0;i<mResponseBody.getPackList().size();i++) {
                mPackIdList.add(mResponseBody.getPackList().get(i).getId());
                mPackValidityList.add(mResponseBody.getPackList().get(i).getValidity());
                mPackUnitList.add(mResponseBody.getPackList().get(i).getUnit());
                mTillDateValidity.add(mResponseBody.getPackList().get(i).getTillDateForCall());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mIsAvailableForText)
        {
            mTextConsultLinear.setVisibility(View.VISIBLE);
        }
        else
        {
            mTextConsultLinear.setVisibility(View.GONE);
        }
        if (mIsAvailableForAudio)
        {
            mAudioConsultLinear.setVisibility(View.VISIBLE);
        }
        else
        {
            mAudioConsultLinear.setVisibility(View.GONE);
        }
        if (mIsAvailableForVideo)
        {
            mVideoConsultLinear.setVisibility(View.VISIBLE);
        }
        else
        {
            mVideoConsultLinear.setVisibility(View.GONE);
        }
        // Slots 0, 1 and 2 hold the packs in the order text, audio, video. The same index picks
        // the pack id in onClick. A slot missing from the pack list leaves its row untouched.
        if(mTillDateValidity.size() > 0 && mPackValidityList.get(0).equals("1"))
        {
            try {
                mFirstCTV3.setText(mPackValidityList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFirstPart2CTV3.setText(" message "+mPackUnitList.get(0)+" till "+String.valueOf(mTillDateValidity.get(0))+" days");
        }
        else if (mTillDateValidity.size() > 0)
        {
            try {
                mFirstCTV3.setText(mPackValidityList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFirstPart2CTV3.setText(" message "+mPackUnitList.get(0)+" till "+String.valueOf(mTillDateValidity.get(0))+" days");
        }
        // The audio row uses the single_min_call_duration string in place of the pack unit; with
        // till-date 3 the text ends with " till 3 days".
        if(mTillDateValidity.size() > 1 && mPackValidityList.get(1).equals("1"))
        {
            try {
                mSecondCTV3.setText(mPackValidityList.get(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSecondPart2CTV3.setText(getResources().getString(R.string.single_min_call_duration)+" till "+String.valueOf(mTillDateValidity.get(1))+" days");
        }
        else if (mTillDateValidity.size() > 1)
        {
            try {
                mSecondCTV3.setText(mPackValidityList.get(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSecondPart2CTV3.setText(getResources().getString(R.string.single_min_call_duration)+" till "+String.valueOf(mTillDateValidity.get(1))+" days");
        }
        // The video row is built the same way as the audio row, from pack index 2.
        if(mTillDateValidity.size() > 2 && mPackValidityList.get(2).equals("1"))
        {
            try {
                mThirdCTV3.setText(mPackValidityList.get(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mThirdPart2CTV3.setText(getResources().getString(R.string.single_min_call_duration)+" till "+String.valueOf(mTillDateValidity.get(2))+" days");
        }
        else if (mTillDateValidity.size() > 2)
        {
            try {
                mThirdCTV3.setText(mPackValidityList.get(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mThirdPart2CTV3.setText(getResources().getString(R.string.single_min_call_duration)+" till "+String.valueOf(mTillDateValidity.get(2))+" days");
        }

        // Plain string concatenation, so a fee missing from the reply shows as the text "null"
        // after the rupee sign.
        mFirstCTV4.setText(getString(R.string.rupee_string)+" "+mTextPackageFees);
        mSecondCTV4.setText(getString(R.string.rupee_string)+" "+mAudioPackageFees);
        mThirdCTV4.setText(getString(R.string.rupee_string)+" "+mVideoPackageFees);
    }

    /**
     * Sends the add or remove bookmark request built from mBookMarkDoctor and mDocId. The caller
     * must have set those fields and disabled the menu item; both callbacks enable the item again.
     */
    private void hitBookMarkApi()
    {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitbookmarkApi = retrofit.create(ConsultOnlineApi.class);
        // The token is read after a possible refresh in checkUserLoggedInRefreshToken, so the
        // refreshed value is sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookMarkResponseModel> call= hitbookmarkApi.bookmarkrequest(mResponseAccessToken,new DocBookMarkPostRequest(mBookMarkDoctor,mDocId));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected)
        {
            call.enqueue(new retrofit2.Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset before anything else, so the next dispatch, including a retry after a
                    // server error, loads the details again.
                    mHitCounter = 0;
                    int mstatusCode=0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The item is enabled again whatever the status, because onOptionsItemSelected
                    // disabled it to block repeated taps.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mBookMarkmodel = response.body();
                        // The icon follows the state the server returns, not the state that was
                        // requested.
                        mIsBookMarked =  mBookMarkmodel.getIsBookmarked();
                        if(mIsBookMarked)
                        {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConsult.this, R.drawable.bookmark_fill));
                        }
                        else
                        {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConsult.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Success", "User calling bookamrk api success");
                    }
                    else
                    {
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                    }
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    // Also resets the counter and enables the item again, so after a failure the
                    // next tap starts clean.
                    mHitCounter =0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }
            });
        }
        else
        {
            // Offline: the counter stays 1 and the item stays disabled, so the no-internet retry
            // button sends the bookmark request again and its callback enables the item.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Stores the menu before it is inflated; both refer to the same object, so the
            // bookmark item is found through mItem afterwards.
            mItem=menu;
            getMenuInflater().inflate(R.menu.bookmark_menu, menu);
            // If the details reply arrived before the menu was built, this shows the filled icon;
            // otherwise the layout's default icon stays.
            if (Boolean.TRUE.equals(mIsBookMarked)) {
                menu.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(this, R.drawable.bookmark_fill));
            }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // After any bookmark tap, back opens the doctor detail screen with the original extras and
        // finishes this one, instead of the default back behavior.
        if (mIsBookmarkClicked)
        {
            Intent intent = new Intent(ActivityConsult.this, ActivityDoctorsDetail.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

        @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark: {
                // Bookmarking needs the doctor details, so before they arrive the tap only shows a
                // "please wait" toast.
                if(mResponseBody != null)
                {
                    mIsBookmarkClicked = true;
                    mHitCounter = 1;
                    // Compares the icon's constant state with that of the outline drawable. A
                    // match means the doctor is not bookmarked, so the request asks to add the
                    // bookmark.
                    if(item.getIcon().getConstantState().equals((ContextCompat.getDrawable(ActivityConsult.this, R.drawable.bookmark)).getConstantState()))
                    {
                        mBookMarkDoctor = true;
                        // Disabled until a bookmark callback enables it again, so a second tap
                        // cannot send another request while the first is pending.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                    else
                    {
                        mBookMarkDoctor = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                }else
                {
                    Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // The toolbar up arrow follows the same path as the system back button.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        // Returns true for every item, handled or not, so the selection is treated as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, including retries, but only the three consult rows
        // use it.
        Intent intent = new Intent(ActivityConsult.this, ActivitySelfOrFamilySelect.class);
        intent.putExtra(Utilities.DOC_ID,mDocId);
        intent.putExtra(Utilities.DOC_NAME, mDocNameString);
        intent.putExtra(Utilities.DOC_U_ID,mDocUId);
        intent.putExtra("activity_come_from", "activity_consultation");
        switch (v.getId())
        {
            // Each retry hides its own layout and the container, then runs the dispatch, which
            // sends the bookmark request instead of the details when mHitCounter is 1.
            case R.id.try_again_button_internet:
            {
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_slownet:
            {
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_server:
            {
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_no_data:
            {
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.textConsultLinear:
            {
                if (mResponseBody == null) {
                    Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    break;
                }
                // A package bought earlier opens the dialog that leads to the consultations list,
                // instead of the purchase flow.
                if (mResponseBody.getTextConsultStatus()) {
                    showDialog("You have already purchased text package with Dr. " + mDocNameString);
                } else {
                    // These preference keys carry the doctor summary to the payment flow; the
                    // duration comes from the text the row shows.
                    mySharedPreferences.putString("doc_name_payment", mDocNameString);
                    mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                    mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                    mySharedPreferences.putString("doc_ratings", mDocRatingString);
                    mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                    mySharedPreferences.putString("doc_consultation_duration", mFirstCTV3.getText().toString() + " " + mFirstPart2CTV3.getText().toString());
                    // putInt takes a primitive, so the boxed fee is unboxed here.
                    mySharedPreferences.putInt("doc_consultation_amount", mTextPackageFees);
                    try {
                        // Text uses pack index 0. If the pack list is shorter, the exception is
                        // caught and a "please wait" toast is shown instead of the next screen.
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(0));
                        intent.putExtra("consultation_type", "text");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.phoneConsultLinear:
            {
                if (mResponseBody == null) {
                    Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    break;
                }
                if (mResponseBody.getAudioConsultStatus())
                {
                    showDialog("You have already purchased audio package with Dr. " + mDocNameString);
                }
                else
                {
                    mySharedPreferences.putString("doc_name_payment", mDocNameString);
                    mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                    mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                    mySharedPreferences.putString("doc_ratings", mDocRatingString);
                    mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                    mySharedPreferences.putString("doc_consultation_duration", mSecondCTV3.getText().toString()+" "+mSecondPart2CTV3.getText().toString());
                    mySharedPreferences.putInt("doc_consultation_amount", mAudioPackageFees);
                    try {
                        // Phone uses pack index 1, in line with the audio row that extractData
                        // filled from the same index.
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(1));
                        intent.putExtra("consultation_type", "phone");
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.videoConsultLinear:
            {
                if (mResponseBody == null) {
                    Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    break;
                }
                if (mResponseBody.getVideoConsultStatus())
                {
                    showDialog("You have already purchased video package with Dr. " + mDocNameString);
                }
                else
                {
                    mySharedPreferences.putString("doc_name_payment", mDocNameString);
                    mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                    mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                    mySharedPreferences.putString("doc_ratings", mDocRatingString);
                    mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                    mySharedPreferences.putString("doc_consultation_duration", mThirdCTV3.getText().toString()+" "+mThirdPart2CTV3.getText().toString());
                    mySharedPreferences.putInt("doc_consultation_amount", mVideoPackageFees);
                    try {
                        intent.putExtra("consultation_type", "video");
                        // Video uses pack index 2.
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(2));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(ActivityConsult.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    private void sendAnalytics(
            String itemName,
            String itemCategory,
            String contentDescription)
    {
        // Each call makes a new cached pool and replaces the field, then runs the built helper on
        // it, so the analytics work runs off the UI thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityConsult")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    private void showDialog(String msg) {
        // The dialog is shown before its listener is set; a tap can only come after this method
        // returns, so the listener is in place by then.
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(ActivityConsult.this, msg);
        if (ActivityConsult.this != null) {
            confirmationDialog.show();
        }
        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
            @Override
            public void onYesClicked() {
                // Yes opens the list of online consultations; the dialog itself is not dismissed
                // on this path.
                Intent onlineConsultIntent = new Intent(getApplicationContext(), ActivityOnlineConsultations.class);
                startActivity(onlineConsultIntent);
            }

            @Override
            public void onNoClicked() {
                confirmationDialog.dismiss();
            }
        });
    }


    /**
     * Capitalizes the first letter of the first two space-separated words and drops any others:
     * "abc def" becomes "Abc Def", and "abc def ghi" becomes "Abc Def".
     */
    private String getFormattedDocName(String s)
    {
        try
        {
            // A one-word name fails at index 1, and an empty one fails at charAt(0). The catch
            // then returns the input unchanged, so "abc" stays "abc".
            String[] mName = s.split(" ");

            String mUserFirstName = mName[0];
            Character mFirstNameFirstCharacter = mUserFirstName.charAt(0);
            mUserFirstName = ("" + mFirstNameFirstCharacter).toUpperCase() + mUserFirstName.substring(1);

            String mUserLastName = mName[1];
            Character mLastNameFirstCharacter = mUserLastName.charAt(0);
            mUserLastName = ("" + mLastNameFirstCharacter).toUpperCase() + mUserLastName.substring(1);

            s = mUserFirstName + " " + mUserLastName;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return s;

    }


}
