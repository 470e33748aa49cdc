/*
 * Loads a procedure's brief data by its slug, shows it in two tabs, and lets the user bookmark or
 * unbookmark it from the toolbar. onCreate reads the slug and name from the launching intent,
 * builds the toolbar and tabs, then calls checkUserLoggedInRefreshToken. That method refreshes the
 * access token when LoginTracker reports it expired, then dispatches on mHitCounter: 0 fetches the
 * brief data, 1 sends a bookmark request. A successful brief response feeds both tab fragments
 * through setupviewpager and sets the bookmark icon, which the menu handler later reads to decide
 * the next request. Six shared views show progress and error states, and their retry buttons
 * re-enter the same token check.
 */
package com.torrolin.Activities.SelfHelpPak.ProceduresPak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Adapters.ViewPagerAdapters.SymptomActivityPagerAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkPostBody;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.SelfHelpModels.ProceduresModel.ProcedureBriefModel;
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
 * Implements View.OnClickListener so the retry buttons inside the error layouts can restart the
 * request flow.
 */
public class ActivityProceduresBrief extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CustomTextView mActivityTitleCTV;
    private SymptomActivityPagerAdapter mPagerAdapter = null;
    /**
     * Index of the last selected tab, 0 for Overview and 1 for Get Help, following the order
     * setupviewpager adds fragments; it is only written here.
     */
    private Integer currentTab;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private ProcedureBriefModel mProceduresBriefBody;
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    /**
     * Slots: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen progress, 5
     * the container that must be visible for any of the others to show.
     */
    private View[] errorViews = new View[6];
    private String mProcedureNameSelected;
    private String mSlugSelected;
    /**
     * The options menu saved in onCreateOptionsMenu; both response callbacks look up the bookmark
     * item through it, so they expect the menu to be inflated before a response arrives.
     */
    private Menu mItem;
    private BookMarkResponseModel mBookMarkmodel;
    /**
     * Bookmark state as last reported by the server, from either the brief response or the
     * bookmark response.
     */
    private Boolean mIsBookMarked;
    private FragmentProceduresOverview mFragmentProceduresOverview;
    private FragmentProceduresGetHelp mFragmentProceduresGetHelp;
    /**
     * Requested bookmark state for the next bookmark call: true to add, false to remove.
     */
    private Boolean mBookMarkProcedure;
    /**
     * Selects which request checkUserLoggedInRefreshToken sends: 0 loads brief data, 1 sends the
     * bookmark request; the bookmark callbacks set it back to 0.
     */
    private int mHitCounter = 0;
    private String TAG = "ProcedureBrief";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedures_brief);

        mySharedPreferences = new MySharedPreferences(ActivityProceduresBrief.this);
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Each of the four retry buttons hides its own error view and the container, then reruns
        // checkUserLoggedInRefreshToken.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(ActivityProceduresBrief.this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(ActivityProceduresBrief.this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(ActivityProceduresBrief.this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(ActivityProceduresBrief.this);

        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        // The launching intent must carry extras with the slug and the name; the slug keys the
        // brief request, the name is the title and part of the bookmark body.
        Bundle bundle = getIntent().getExtras();
        mSlugSelected = bundle.getString(Utilities.M_PROCEDURES_SLUG_KEY);
        mProcedureNameSelected = bundle.getString(Utilities.M_PROCEDURES_NAME_KEY);
        mActivityTitleCTV.setText(mProcedureNameSelected);

        mToolbar = (Toolbar) findViewById(R.id.symptomsBriefToolbar);
        setSupportActionBar(mToolbar);
        // The title is drawn by the CustomTextView, so the action bar's own title is hidden and
        // only a custom up arrow is shown.
        final Drawable upArrow = ContextCompat.getDrawable(ActivityProceduresBrief.this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mTabLayout = (TabLayout) findViewById(R.id.symptomsBriefTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.procedureBriefViewPager);
        // Linked before any adapter exists; tabs get their titles once setupviewpager sets the
        // adapter after the first successful load.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (currentTab == 0) {

                } else if (currentTab == 1) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Every analytics description ends with the stored age and gender read from shared
        // preferences.
        sendAnalytics(TAG, "Opens Screen", "User opened ActivityProcedureBrief " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
        // mHitCounter is still 0 here, so this first pass loads the brief data.
        checkUserLoggedInRefreshToken();
    }

    /**
     * Ensures a usable token before sending whichever request mHitCounter selects; a logged-out
     * user skips the token check and the request is sent straight away.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(this);
        // The tracker is given errorViews so the refresh step can drive the same error screens.
        final LoginTracker loginTracker = new LoginTracker(ActivityProceduresBrief.this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Runs on the main looper so the follow-up request and its view changes happen on
                // the UI thread; if isRefTokenReceived is false nothing is sent and a disabled
                // bookmark item stays disabled.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitProceduresBriefData();
                            } else {
                                hitBookMarkApi(mBookMarkProcedure);
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitProceduresBriefData();
                } else {
                    hitBookMarkApi(mBookMarkProcedure);
                }
            }
        } else {
            if (mHitCounter == 0) {
                hitProceduresBriefData();
            } else {
                hitBookMarkApi(mBookMarkProcedure);
            }
        }
    }

    private void hitProceduresBriefData() {

        // The token is read on every call so a value stored by a just-finished refresh is used.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // Progress is shown before the connectivity check; the offline branch hides it again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getProceduresBriefData = retrofit.create(SelfHelpApis.class);
        Call<ProcedureBriefModel> call = getProceduresBriefData.getProceduresBriefData(mResponseAccessToken, mSlugSelected);

        // The Call is built even when offline but is only enqueued when connected.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<ProcedureBriefModel>() {
                @Override
                public void onResponse(Call<ProcedureBriefModel> call, Response<ProcedureBriefModel> response) {

                    // Stays 0 if reading the code throws; any real HTTP code such as 200 or 404
                    // fits in a short.
                    short mstatusCode = 0;
                    try {
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The code and the error views go to isResponseOK; only when it returns true
                    // are progress and container hidden and the body used.
                    if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mProceduresBriefBody = response.body();
                        // The icon doubles as state: filled means bookmarked, and
                        // onOptionsItemSelected compares against it to choose add or remove.
                        mIsBookMarked = mProceduresBriefBody.getIsBookMarked();
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityProceduresBrief.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityProceduresBrief.this, R.drawable.bookmark));
                        }
                        // Builds a new adapter and fragments on each successful load, such as
                        // after a retry.
                        setupviewpager(mViewPager);
                        sendAnalytics(TAG, "Called procedures brief data api success", "User called procedures brief data api success " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    } else {
                        sendAnalytics(TAG, "Called procedures brief data api failed", "User called procedures brief data api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    }
                }

                @Override
                public void onFailure(Call<ProcedureBriefModel> call, Throwable t) {
                    // Progress is hidden but the container stays visible so whichever error view
                    // handleFailure chose can be seen.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.VISIBLE);
                    sendAnalytics(TAG, "Called procedures brief data api failed", "User called procedures brief data api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                }
            });
        } else {
            // Offline: shows the no-internet view, whose retry button reruns the whole check.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * The request body is built from the fields mBookMarkProcedure, mProcedureNameSelected and
     * mSlugSelected.
     */
    private void hitBookMarkApi(Boolean mIsBookMarked) {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis hitbookmarkApi = retrofit.create(SelfHelpApis.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Call<BookMarkResponseModel> call = hitbookmarkApi.procedureBookmarkrequest(mResponseAccessToken, new BookMarkPostBody(mBookMarkProcedure, mProcedureNameSelected, mSlugSelected));

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset first so any later retry reloads brief data instead of repeating the
                    // bookmark call.
                    mHitCounter = 0;
                    short mstatusCode = 0;
                    try {
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled for every status code; onOptionsItemSelected disabled it to block
                    // repeat taps while the call was in flight.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        // Qualified with the outer class so the field is assigned rather than the
                        // method parameter of the same name.
                        ActivityProceduresBrief.this.mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (ActivityProceduresBrief.this.mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityProceduresBrief.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityProceduresBrief.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Called procedures bookmark request api success", "User called procedures bookmark request api success " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    } else {
                        sendAnalytics(TAG, "Called procedures bookmark request api failed", "User called procedures bookmark request api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    }
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Called procedures bookmark request api failed", "User called procedures bookmark request api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                }
            });
        } else {
            // Offline: mHitCounter stays 1 and the item stays disabled, so tapping the no-internet
            // retry sends the bookmark request again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Both fragments get the same bundle holding the parcelled brief model; the order of
     * addFragment calls fixes Overview at tab 0 and Get Help at tab 1.
     */
    public void setupviewpager(ViewPager viewPager) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("proceduresBriefData", mProceduresBriefBody);
        mFragmentProceduresOverview = new FragmentProceduresOverview();
        mFragmentProceduresOverview.setArguments(bundle);
        mFragmentProceduresGetHelp = new FragmentProceduresGetHelp();
        mFragmentProceduresGetHelp.setArguments(bundle);
        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mFragmentProceduresOverview, getResources().getString(R.string.overview_tab_title_string));
        mPagerAdapter.addFragment(mFragmentProceduresGetHelp, getResources().getString(R.string.get_help_tab_title_string));
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Saved before inflation; the same Menu object then holds the bookmark item the callbacks
        // look up.
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bookmark:
                // Taps before the brief data has loaded only show a wait toast, because the icon
                // does not yet reflect the server state.
                if (mProceduresBriefBody != null) {
                    mHitCounter = 1;
                    // Equal constant states mean the unfilled icon is showing, so the procedure is
                    // not bookmarked and true is sent; the filled icon sends false to remove it.
                    if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkProcedure = true;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    } else {
                        mBookMarkProcedure = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                    sendAnalytics(TAG, "Clicked on bookmark", "User clicked on bookmark to open call procedures brief data api " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                } else {
                    Toast.makeText(ActivityProceduresBrief.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Returns true for every item, so each menu selection is treated as handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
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
        }
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {

        // A new cached pool is created per event, and the built helper runs on it as a Runnable so
        // the analytics call stays off the UI thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityProceduresBrief.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityProceduresBrief")
                .setContentDescription(contentDescription)
                .setCustomEvent("Procedures");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * Both getters return null until the first successful brief load has run setupviewpager.
     */
    public FragmentProceduresGetHelp getmragmentProceduresGetHelp() {
        return mFragmentProceduresGetHelp;
    }

    public FragmentProceduresOverview getFragmentProceduresOverview() {
        return mFragmentProceduresOverview;
    }
}
