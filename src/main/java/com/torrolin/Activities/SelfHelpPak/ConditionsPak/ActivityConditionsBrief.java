/*
 * Shows one health condition's details in two tabs, Overview and Get Help, and lets the user
 * bookmark or unbookmark it from the toolbar menu. onCreate reads the condition name and slug from
 * the intent, sets up the toolbar, tabs and error views, then calls checkUserLoggedInRefreshToken.
 * That method refreshes an expired token if needed, then uses mHitCounter to pick either the
 * details request or the bookmark request. Both requests share the errorViews array, the access
 * token read from preferences and the menu reference kept in mItem. Retry buttons re-enter the
 * same method, and tab changes and bookmark clicks send Firebase analytics events off the UI
 * thread.
 */
package com.torrolin.Activities.SelfHelpPak.ConditionsPak;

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
import com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels.SymptomBriefModel;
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

public class ActivityConditionsBrief extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private SymptomActivityPagerAdapter mPagerAdapter = null;
    private HandleAPIUtility mHandleAPIUtility = null;

    private ConnectionDetector mConnectionDetector = null;
    /**
     * Index order is fixed: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the container shown with whichever of these is visible; LoginTracker
     * and HandleAPIUtility also receive this array.
     */
    private View[] errorViews = new View[6];
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Stays null until a details response succeeds; the bookmark menu handler uses null to tell
     * that the data has not loaded yet.
     */
    private SymptomBriefModel mConditionsBriefBody = null;

    private FragmentConditionsOverview mFragmentConditionsOverview;
    private FragmentConditionsGetHelp mFragmentConditionsGetHelp;
    private String mConditionsNameSelected;
    private String mSlugSelected;
    /**
     * Set from the tab listener; 0 is Overview and 1 is Get Help, following the order the
     * fragments are added in setupviewpager.
     */
    private Integer currentTab;
    private CustomTextView mActivityTitleCTV;
    private MySharedPreferences mySharedPreferences;
    private BookMarkResponseModel mBookMarkmodel;
    /**
     * Latest bookmark state reported by the server, from either the details or the bookmark
     * response.
     */
    private Boolean mIsBookMarked;
    /**
     * Holds the whole options Menu, not a single item; it is assigned in onCreateOptionsMenu and
     * used to find the bookmark item.
     */
    private Menu mItem;
    /**
     * State asked for in the next bookmark request: true adds the bookmark, false removes it.
     */
    private Boolean mBookMarkCondition;

    private String TAG = "ConditionsBrief";

    // 0 loads the condition details, 1 sends the bookmark request
    private int mHitCounter = 0;

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Re-read from preferences just before each request, so a token refreshed by LoginTracker is
     * picked up.
     */
    private String mResponseAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditions_brief);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Only these four retry buttons are wired here; each leads to onClick, which hides its
        // error view and re-runs the request.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mySharedPreferences = new MySharedPreferences(this);

        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);

        mToolbar = findViewById(R.id.symptomsBriefToolbar);
        setSupportActionBar(mToolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must carry extras with the condition name and slug; getExtras()
        // returns null when there are none.
        Bundle bundle = getIntent().getExtras();
        mConditionsNameSelected = bundle.getString(Utilities.M_CONDITIONS_NAME_KEY);
        // The slug identifies the condition both in the details request and in the bookmark body.
        mSlugSelected = bundle.getString(Utilities.M_CONDITIONS_SLUG_KEY);

        mActivityTitleCTV.setText(mConditionsNameSelected);

        mTabLayout = (TabLayout) findViewById(R.id.symptomsBriefTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.conditionBriefViewPager);
        // Tabs are built from the adapter's page titles, so they only appear once setupviewpager
        // attaches an adapter after the data arrives.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();

                if (currentTab == 0) {
                    // Event text appends the age and gender stored in preferences, e.g. "User on
                    // Conditions Overview Tab 30 male".
                    sendAnalytics(TAG, "PresentTab", "User on Conditions Overview Tab " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                } else if (currentTab == 1) {
                    sendAnalytics(TAG, "PresentTab", "User on Conditions GetHelp Tab " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // mHitCounter is still 0 here, so the first pass loads the condition details.
        checkUserLoggedInRefreshToken();
    }

    /**
     * For a logged-in user with an expired token, the request waits until the refresh finishes. In
     * every other case it starts at once. mHitCounter picks the request in all three branches.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(ActivityConditionsBrief. this);
        final LoginTracker loginTracker = new LoginTracker( ActivityConditionsBrief. this, mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler runs on the main looper, so the follow-up request starts on the UI
                // thread. Nothing more is sent unless LoginTracker reports that a refresh token
                // was received.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitConditionsBriefData();
                            } else {
                                hitBookMarkApi(mBookMarkCondition);
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitConditionsBriefData();
                } else {
                    hitBookMarkApi(mBookMarkCondition);
                }
            }
        } else {
            // Not logged in: the request still goes out, with whatever token getAccesstoken
            // returns from preferences.
            if (mHitCounter == 0) {
                hitConditionsBriefData();
            } else {
                hitBookMarkApi(mBookMarkCondition);
            }
        }
    }

    /**
     * Loads the condition by slug, stores the body, sets the bookmark icon from the response and
     * builds the tab pages.
     */
    private void hitConditionsBriefData() {
        // Container and progress are shown before the call; success hides both, failure hides only
        // the progress.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getSymptomsBriefData = retrofit.create(SelfHelpApis.class);

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<SymptomBriefModel> call = getSymptomsBriefData.getSymptomsBriefData(mResponseAccessToken, mSlugSelected) ;

        // The call is built first but only enqueued when connected; offline, the no-internet
        // layout replaces the progress.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<SymptomBriefModel>() {
                             @Override
                             public void onResponse(Call<SymptomBriefModel> call, Response<SymptomBriefModel> response) {

                                 // Defaults to 0 if reading the code throws, and isResponseOK then
                                 // gets 0 to judge with the error views.
                                 int mstatusCode = 0;
                                 try {
                                     mstatusCode = response.code();
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                                 if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                                     errorViews[4].setVisibility(View.GONE);
                                     errorViews[5].setVisibility(View.GONE);

                                     mConditionsBriefBody = response.body();

                                     // getIsBookMarked returns a Boolean that the if below
                                     // unboxes.
                                     mIsBookMarked = mConditionsBriefBody.getIsBookMarked();

                                     // The icon is the state the menu handler reads later: the
                                     // filled icon means bookmarked and the outline means not, so
                                     // a click on the outline sends true.
                                     if (mIsBookMarked) {
                                         mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConditionsBrief. this, R.drawable.bookmark_fill));
                                     } else {
                                         mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConditionsBrief. this, R.drawable.bookmark));
                                     }

                                     // The pager is built only after a successful response, so the
                                     // fragments get a loaded body in their arguments.
                                     setupviewpager(mViewPager);
                                 }
                             }

                             @Override
                             public void onFailure(Call<SymptomBriefModel> call, Throwable t) {
                                 // The throwable's message is wrapped in a new Exception for
                                 // handleFailure. Only the progress view is hidden here.
                                 mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                                 errorViews[4].setVisibility(View.GONE);
                             }
                         }
            );
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Sends the add or remove request; the body is built from the mBookMarkCondition field with
     * the condition name and slug.
     */
    private void hitBookMarkApi(Boolean mIsBookMarked) {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis hitbookmarkApi = retrofit.create(SelfHelpApis.class);

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookMarkResponseModel> call = hitbookmarkApi.bookmarkrequest(mResponseAccessToken, new BookMarkPostBody(mBookMarkCondition, mConditionsNameSelected, mSlugSelected));

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                             @Override
                             public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {

                                 // Reset to 0 so a later retry or refresh reloads the details
                                 // unless the bookmark is clicked again.
                                 mHitCounter = 0;
                                 int mstatusCode = 0;
                                 try {
                                     mstatusCode = response.code();
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }

                                 // Re-enables the item disabled on click, whatever the status
                                 // code, so the user can toggle again.
                                 mItem.findItem(R.id.bookmark).setEnabled(true);

                                 if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                                     errorViews[4].setVisibility(View.GONE);
                                     errorViews[5].setVisibility(View.GONE);

                                     mBookMarkmodel = response.body();

                                     // Qualified with the activity because the method parameter of
                                     // the same name shadows the field.
                                     ActivityConditionsBrief.this.mIsBookMarked = mBookMarkmodel.getIsBookmarked();

                                     if (ActivityConditionsBrief.this.mIsBookMarked) {
                                         mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConditionsBrief. this, R.drawable.bookmark_fill));
                                     } else {
                                         mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityConditionsBrief. this, R.drawable.bookmark));
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                                 // The failure path resets the counter and re-enables the item in
                                 // the same way as onResponse.
                                 mHitCounter = 0;
                                 mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                                 errorViews[4].setVisibility(View.GONE);

                                 mItem.findItem(R.id.bookmark).setEnabled(true);
                             }
                         }
            );
        } else {
            // mHitCounter stays 1 here, so the no-internet retry button resends the bookmark
            // request rather than reloading the details.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Both fragments get the same Bundle, with the parcelable body under "conditionBriefBody". A
     * new adapter replaces any earlier one on each call, and the add order sets the tab positions.
     */
    public void setupviewpager(ViewPager viewPager) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("conditionBriefBody", mConditionsBriefBody);

        mFragmentConditionsOverview = new FragmentConditionsOverview();
        mFragmentConditionsOverview.setArguments(bundle);

        mFragmentConditionsGetHelp = new FragmentConditionsGetHelp();
        mFragmentConditionsGetHelp.setArguments(bundle);

        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mFragmentConditionsOverview, getResources().getString(R.string.overview_tab_title_string));
        mPagerAdapter.addFragment(mFragmentConditionsGetHelp, getResources().getString(R.string.get_help_tab_title_string));

        viewPager.setAdapter(mPagerAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept so the request callbacks can later change the bookmark item's
        // icon and enabled state.
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.bookmark:
                // A null body means the details have not arrived yet, so a toast asks the user to
                // wait and no request is sent.
                if (mConditionsBriefBody != null) {
                    // Sets the dispatcher to the bookmark request instead of the details reload.
                    mHitCounter = 1;
                    // the empty bookmark icon means the condition is not bookmarked yet
                    if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkCondition = true;
                        // Disabled until the request callback re-enables it, so repeated taps
                        // cannot queue more requests.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    } else {
                        mBookMarkCondition = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }

                    sendAnalytics(TAG, "Clicked Bookmark Button", "User has clicked Bookmark button " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Returns true for every item, including ones not matched above.
        return true;

    }

    @Override
    public void onClick(View v) {
        // Each retry hides the container and its own error view, then re-runs the dispatcher,
        // which repeats whichever request mHitCounter selects.
        switch (v.getId()) {
            case R.id.backButton: {
                onBackPressed();
            }
            break;

            case R.id.try_again_button_internet:
                errorViews[5].setVisibility( View.GONE );
                errorViews[0].setVisibility( View.GONE );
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

            // Last case, so the missing break lets nothing fall through.
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility((View.GONE));
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
        }
    }

    /**
     * A new cached thread pool is made on each call. The built helper is passed to execute as a
     * Runnable, so the analytics work runs off the UI thread.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityConditionsBrief")
                .setContentDescription(contentDescription)
                .setCustomEvent("Conditions");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
