/*
 * Shows one symptom's details in two tabs and lets the user bookmark or unbookmark it. onCreate
 * reads the symptom name and slug from the intent, wires the error and retry views, and loads the
 * symptom's data by slug. A successful load stores the body, sets the bookmark icon and builds the
 * pager. Tapping the bookmark item sets mHitCounter to 1 and goes through
 * checkUserLoggedInRefreshToken, which may refresh the token first and then sends the bookmark
 * request; the retry buttons use the same dispatch, so the counter decides which request is
 * repeated.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak.symptoms_brief_pak;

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

public class ActivitySymptomsBrief extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private CustomTextView mActivityTitleCTV;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SymptomActivityPagerAdapter mPagerAdapter = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Indexed by position: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the container holding them; the request methods switch these by
     * index.
     */
    private View[] errorViews = new View[6];
    private String mSymptomsNameSelected = "";
    private String mSlugSelected = "";
    private Integer currentTab;
    /**
     * Holds the options menu so the network callbacks can reach the bookmark item; it is null
     * until onCreateOptionsMenu runs.
     */
    private Menu mItem;
    /**
     * Bookmark state as last reported by the server, from either the brief load or a bookmark
     * request.
     */
    private Boolean mIsBookMarked;
    private BookMarkResponseModel mBookMarkmodel;
    private SymptomBriefModel mSymptomBriefBody;
    /**
     * Selects the request that checkUserLoggedInRefreshToken sends: 0 reloads the brief data, 1
     * sends the bookmark request; every bookmark outcome sets it back to 0.
     */
    private int mHitCounter = 0;
    /**
     * Requested bookmark state for the pending bookmark request, true to add the bookmark and
     * false to remove it.
     */
    private Boolean mBookMarkSymptom;
    private FragmentSymptomsGetHelp fragmentSymptomsGetHelp;
    private FragmentSymtomsOverview fragmentSymptomsOverview;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private String TAG = "SymptomsBrief";
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symtoms_brief);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        mActivityTitleCTV = findViewById(R.id.toolBarTitle);

        mToolbar = findViewById(R.id.symptomsBriefToolbar);
        setSupportActionBar(mToolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Requires the intent to carry extras; with none, getExtras returns null and the next line
        // throws.
        Bundle bundle = getIntent().getExtras();
        mSymptomsNameSelected = bundle.getString(Utilities.M_SYMPTOMS_NAME_KEY);
        mSlugSelected = bundle.getString(Utilities.M_SYMPTOMS_SLUG_KEY);

        mActivityTitleCTV.setText(mSymptomsNameSelected);

        // The layout ids below must match the index roles declared on the errorViews field.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Each of the four try-again buttons routes to onClick, which repeats the last request
        // type.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mySharedPreferences = new MySharedPreferences(this);

        mTabLayout = findViewById(R.id.symptomsBriefTabLayout);
        mViewPager = findViewById(R.id.symptomBriefViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the selected tab position; both cases in the switch take no action.
                currentTab = tab.getPosition();
                switch (currentTab) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Loads the data directly at startup, without the token check, while mHitCounter is still
        // 0.
        hitSymptomsBriefData();
    }

    /**
     * Sends the request chosen by mHitCounter. A logged-in user with an expired token gets a
     * refresh first, and the request follows only once the refresh arrives. A user who is logged
     * out, or whose token is still valid, gets the request at once.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(ActivitySymptomsBrief.this);
        final LoginTracker loginTracker = new LoginTracker(ActivitySymptomsBrief.this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler runs on the main looper, so the request it starts and any menu
                // change happen on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitSymptomsBriefData();
                            } else {
                                hitBookMarkApi(mBookMarkSymptom);
                            }
                        } else {
                            mHitCounter = 0;
                            mItem.findItem(R.id.bookmark).setEnabled(true);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitSymptomsBriefData();
                } else {
                    hitBookMarkApi(mBookMarkSymptom);
                }
            }
        } else {
            if (mHitCounter == 0) {
                hitSymptomsBriefData();
            } else {
                hitBookMarkApi(mBookMarkSymptom);
            }
        }
    }

    /**
     * Shows the progress overlay, then fetches the symptom by mSlugSelected with the stored access
     * token. The result lands in mSymptomBriefBody, which the bookmark handler also checks before
     * it will act.
     */
    private void hitSymptomsBriefData() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        final Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getSymptomsBriefData = retrofit.create(SelfHelpApis.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<SymptomBriefModel> call = getSymptomsBriefData.getSymptomsBriefData(mResponseAccessToken, mSlugSelected);
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<SymptomBriefModel>() {
                @Override
                public void onResponse(Call<SymptomBriefModel> call, Response<SymptomBriefModel> response) {
                    // Stays 0 if reading the code throws, so the check below sees a failure rather
                    // than a stale code.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The code is narrowed to short before the check; HTTP codes such as 200 or
                    // 404 fit in its range unchanged.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mSymptomBriefBody = response.body();
                        mIsBookMarked = mSymptomBriefBody.getIsBookMarked();
                        // Picks the filled or outline icon; onOptionsItemSelected later reads that
                        // icon to decide whether a tap adds or removes the bookmark. This needs
                        // mItem, so the menu must exist before the response arrives.
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivitySymptomsBrief.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivitySymptomsBrief.this, R.drawable.bookmark));
                        }
                        // The pager is built only now, because its fragments get the loaded body
                        // as their arguments.
                        setupviewpager(mViewPager);

                        sendAnalytics(TAG, "Clicked on bookmark to call symptooms brief data api success", "User clicked on bookmarked menu to call symptooms brief data api success "
                                + mySharedPreferences.getString("age") + " "
                                + mySharedPreferences.getString("gender"));
                    } else {
                        sendAnalytics(TAG, "Clicked on bookmark to call symptooms brief data api failed", "User clicked on bookmarked menu to call symptooms brief data api failed "
                                + mySharedPreferences.getString("age") + " "
                                + mySharedPreferences.getString("gender"));

                    }
                }

                @Override
                public void onFailure(Call<SymptomBriefModel> call, Throwable t) {
                    // Passes the error views to the shared handler, then hides only the progress
                    // overlay and leaves the container visible.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Clicked on bookmark to call symptooms brief data api failed", "User clicked on bookmarked menu to call symptooms brief data api failed "
                            + mySharedPreferences.getString("age") + " "
                            + mySharedPreferences.getString("gender"));
                }
            });
        } else {
            // Offline: no call is made; the no-internet view shows with its retry button.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Sends the bookmark change for this symptom. The post body is built from the mBookMarkSymptom
     * field together with the symptom's name and slug. The parameter shares its name with a field,
     * so the callback below reaches the field through ActivitySymptomsBrief.this.
     */
    private void hitBookMarkApi(final Boolean mIsBookMarked) {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        final Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis hitbookmarkApi = retrofit.create(SelfHelpApis.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<BookMarkResponseModel> call = hitbookmarkApi.bookmarkrequest(mResponseAccessToken, new BookMarkPostBody(mBookMarkSymptom, mSymptomsNameSelected, mSlugSelected));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Each outcome, success, error or offline, clears the pending flag and enables
                    // the bookmark item again, undoing the lock set in onOptionsItemSelected.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        // The server's answer decides the icon, not the requested value; if it
                        // reports false after a true request, the outline icon stays.
                        ActivitySymptomsBrief.this.mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (ActivitySymptomsBrief.this.mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivitySymptomsBrief.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivitySymptomsBrief.this, R.drawable.bookmark));
                        }

                        sendAnalytics(TAG, "Call request bookmark api success", "User called call request bookmark api success "
                                + mySharedPreferences.getString("age") + " "
                                + mySharedPreferences.getString("gender"));

                    } else {
                        sendAnalytics(TAG, "Call request bookmark api failed", "User called call request bookmark api failed "
                                + mySharedPreferences.getString("age") + " "
                                + mySharedPreferences.getString("gender"));
                    }
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Call request bookmark api failed", "User called call request bookmark api failed "
                            + mySharedPreferences.getString("age") + " "
                            + mySharedPreferences.getString("gender"));
                }
            });
        } else {
            mHitCounter = 0;
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
            mItem.findItem(R.id.bookmark).setEnabled(true);
        }
    }

    /**
     * Both fragments share one Bundle that holds the loaded body under the key "symtomBriefBody".
     * The adapter gets the overview first and get-help second, so tab 0 and tab 1 follow that
     * order. A new adapter replaces any earlier one whenever this runs.
     */
    public void setupviewpager(ViewPager viewPager) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("symtomBriefBody", mSymptomBriefBody);
        fragmentSymptomsOverview = new FragmentSymtomsOverview();
        fragmentSymptomsOverview.setArguments(bundle);
        fragmentSymptomsGetHelp = new FragmentSymptomsGetHelp();
        fragmentSymptomsGetHelp.setArguments(bundle);
        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(fragmentSymptomsOverview, getResources().getString(R.string.overview_tab_title_string));
        mPagerAdapter.addFragment(fragmentSymptomsGetHelp, getResources().getString(R.string.get_help_tab_title_string));
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu before inflation; the network callbacks reach the bookmark item through
        // this reference.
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
                // Bookmarking needs the loaded body; until it arrives the tap only shows a
                // please-wait toast.
                if (mSymptomBriefBody != null) {
                    mHitCounter = 1;
                    // Compares constant states to tell which drawable is shown. The outline icon
                    // means the symptom is not bookmarked, so the tap asks to add it; the filled
                    // icon asks to remove it.
                    if ((item.getIcon().getConstantState()).equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkSymptom = true;
                        // Disabling the item blocks repeat taps until the request finishes and a
                        // callback enables it again.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    } else {
                        mBookMarkSymptom = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                    sendAnalytics(TAG, "Clicked on bookmark to call symptooms brief data api", "User clicked on bookmarked menu to call symptooms brief data api "
                            + mySharedPreferences.getString("age") + " "
                            + mySharedPreferences.getString("gender"));
                } else {
                    Toast.makeText(ActivitySymptomsBrief.this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.try_again_button_internet:
            case R.id.try_again_button_slownet:
            case R.id.try_again_button_server:
            case R.id.try_again_button_no_data:
                // Hides only the four error screens; the request method shows the container and
                // progress again itself.
                for (int i = 0; i < 4; i++) {
                    errorViews[i].setVisibility(View.GONE);
                }
                // Uses mHitCounter, so a retry repeats a pending bookmark request, or the brief
                // load if none is pending.
                checkUserLoggedInRefreshToken();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one analytics event and runs it on a worker thread, so logging does not block the UI
     * thread. Each call creates a new cached thread pool and stores it in executorService,
     * replacing the one from the previous call. The built helper is passed to execute, so build
     * must return a Runnable.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySymptomsBrief")
                .setContentDescription(contentDescription)
                .setCustomEvent("Symptoms");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
