/*
 * Hosts the logged-in home screen: a four-page pager with tabs for home, search, notifications and
 * profile. onCreate checks the login token, and only a valid or refreshed token leads to
 * setupviewpager, which fills the pager, prepares health SDK permission keys, and then calls
 * afterRefreshApi to wire tab icons, presenters and the notification badge. Web socket messages
 * update that badge from any thread. Each resume opens a new HealthDataStore connection, and its
 * listener fetches step and sleep data for the day chosen through setDay, passing results to the
 * single ShealthListener registered by a page. On every create it may also register the push token
 * with two servers, guarded by a stored flag.
 */
package com.torrolin.Activities.homePak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrolin.API.NotificationApis.NotifiationApis;
import com.torrolin.Activities.homePak.stepcountreporter.TodaySleepRecorder;
import com.torrolin.Activities.homePak.stepcountreporter.TodayStepCountReporter;
import com.torrolin.Activities.homePak.stepcountreporter.WeekSleepRecorder;
import com.torrolin.Activities.homePak.stepcountreporter.WeekStepCounterRecord;
import com.torrolin.Activities.homePak.stepcountreporter.YesterdaySleepRecorder;
import com.torrolin.Activities.homePak.stepcountreporter.YesterdayStepCountReporter;
import com.torrolin.Adapters.ViewPagerAdapters.HomePagerAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.ShealthHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.service.EchoWebSocketListener;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.notificationModels.SaveFcmTokenModel;
import com.torrolin.Models.notificationModels.SubscribeFirebaseRequest;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.GoogleChecker;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.MedicineReminderPresenter;
import com.torrolin.presenter.PreferencesPresenter;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens for clicks on the home FAB and on the four retry buttons, and implements the socket
 * listener so that server messages reach parseMessage.
 */
public class ActivityHome extends AppCompatActivity implements View.OnClickListener,EchoWebSocketListener.MyListener{
    public ViewPager mViewPager;
    private HomePagerAdapter mPagerAdapter=null;
    private FragmentHome mFragmentHome;
    private FragmentSearch mFragmentSearch;
    private FragmentNotification mFragmentNotification;
    private FragmentProfile mFragmentProfile;
    private TabLayout mTabLayout;
    private FloatingActionButton mTabHomeFab;
    private ConnectionDetector mConnectionDetector;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private CustomTextView notificationCountTV;
    private ImageView notificationIV,searchIV,profileIV;
    private Integer currentTab;
    /**
     * Index order is fixed and shared with LoginTracker and both presenters: 0 no internet, 1 slow
     * internet, 2 server error, 3 no data, 4 full-screen progress, 5 the container holding them.
     */
    private View[] errorViews=new View[6];
    private String TAG=ActivityHome.class.getSimpleName();
    private MedicineReminderPresenter mMedicineReminderPresenter;
    private PreferencesPresenter preferencesPresenter;
    /**
     * Replaced on every onResume and connectService call, after the previous store is
     * disconnected.
     */
    private HealthDataStore mStore;
    private ShealthHelper shealthHelper=null;
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    private HealthPermissionManager pmsManager;
    /**
     * Receives every health result and status; mConnectionListener and mPermissionListener call
     * it, so a page should register it before data arrives.
     */
    private ShealthListener shealthListener;
    private TodayStepCountReporter mtodayReporter;
    private YesterdayStepCountReporter mYesReporter;
    private WeekStepCounterRecord mWeekReporter;
    private TodaySleepRecorder todaySleepRecorder;
    private YesterdaySleepRecorder yesterdaySleepRecorder;
    private WeekSleepRecorder weekSleepRecorder;
    private HealthConnectionErrorResult mConnError;
    private HandleAPIUtility handleAPIUtility;
    private MySharedPreferences mySharedPreferences;
    /**
     * Only "today", "yesterday" and "week" build and query reporters in onConnected; any other
     * value connects but fetches nothing.
     */
    private String selectedDay="today";

    /**
     * Replaced by the "to_open_home" extra when extras exist; it becomes null if that key is
     * absent, which the equals check in afterRefreshApi tolerates.
     */
    private String mComeFrom="normal";
    /**
     * Values 1 to 3 mean a non-home tab is showing, so back returns to tab 0; -1 means home, so
     * back leaves to the launcher.
     */
    private Integer mBackCounter=-1;

    private String mCustomEvent="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GoogleChecker googleChecker=new GoogleChecker("com.torrolin",this,false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        initErrorViews();

        // getStringExtra returns null if the bundle lacks this key, so mComeFrom may become null
        // here.
        if (getIntent().getExtras()!=null)
            mComeFrom=getIntent().getStringExtra("to_open_home");

        mySharedPreferences=new MySharedPreferences(ActivityHome.this);
        mConnectionDetector=new ConnectionDetector(this);
        mTabLayout=(TabLayout)findViewById(R.id.homeTabLayout);
        mViewPager=(ViewPager)findViewById(R.id.homeViewPager);
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs never
        // recreates a page.
        mViewPager.setOffscreenPageLimit(4);
        mTabHomeFab=(FloatingActionButton)findViewById(R.id.homeTabFab);
        mTabHomeFab.setOnClickListener(this);

        // The pager is built only inside checkUserLoggedInRefreshToken, while the push token
        // upload that follows runs whether or not the user is logged in.
        handleAPIUtility=HandleAPIUtility.getInstance();
        checkUserLoggedInRefreshToken();
        sendTokenToServer();

    }

    /**
     * Must run after setupviewpager has set the adapter: setupWithViewPager creates one tab per
     * adapter page, and getTabAt(1..3) relies on those tabs existing. Tab 0 keeps its default
     * view, and tabs 1 to 3 get inflated custom icon views, so the selected icon can be swapped.
     */
    private void afterRefreshApi(){
        mTabLayout.setupWithViewPager(mViewPager);

        // The notification tab view also holds the count badge that parseMessage and the restore
        // step below update.
        View view= LayoutInflater.from(ActivityHome.this).inflate(R.layout.notification_count_layout,null);
        notificationCountTV=(CustomTextView)view.findViewById(R.id.tv_notificationCount);
        notificationIV=(ImageView)view.findViewById(R.id.iv_notification);

        View searchview=LayoutInflater.from(ActivityHome.this).inflate(R.layout.search_layout,null);
        searchIV=(ImageView)searchview.findViewById(R.id.iv_search);

        View profileview=LayoutInflater.from(ActivityHome.this).inflate(R.layout.profile_layout,null);
        profileIV=(ImageView)profileview.findViewById(R.id.iv_profile);

        mTabLayout.getTabAt(1).setCustomView(searchview);
        mTabLayout.getTabAt(2).setCustomView(view);
        mTabLayout.getTabAt(3).setCustomView(profileview);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch sets its own icon to the clicked drawable and resets the other two,
                // so exactly one custom icon looks selected.
                currentTab=tab.getPosition();
                if (currentTab==0){
                    sendAnalytics(TAG,"ActivityHome","User opens HomeTab");
                    // Reset to -1 so a back press on the home tab leaves the app rather than
                    // switching tabs.
                    mBackCounter=-1;
                    searchIV.setImageResource(R.drawable.tab_search);
                    notificationIV.setImageResource(R.drawable.tab_notification);
                    profileIV.setImageResource(R.drawable.tab_profile);
                    // Hides any keyboard left open by the search tab, which forces it open on
                    // selection.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                else if (currentTab==1){
                    sendAnalytics(TAG,"ActivityHome","User opens MainSearchTab");
                    mBackCounter=1;
                    searchIV.setImageResource(R.drawable.ic_search_click);
                    notificationIV.setImageResource(R.drawable.tab_notification);
                    profileIV.setImageResource(R.drawable.tab_profile);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Forces the keyboard open as the search page appears; the other three
                    // branches hide it again.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,1);
                }
                else if (currentTab==2){
                    sendAnalytics(TAG,"ActivityHome","User opens NotificationTab");
                    mBackCounter=2;
                    searchIV.setImageResource(R.drawable.tab_search);
                    notificationIV.setImageResource(R.drawable.ic_notification_click);
                    profileIV.setImageResource(R.drawable.tab_profile);
                    // Opening notifications clears the stored count and hides the badge; the next
                    // socket message with a count above zero shows it again.
                    mySharedPreferences.putInt("total_notification_count",0);
                    notificationCountTV.setVisibility(View.GONE);

                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                else if (currentTab==3){
                    sendAnalytics(TAG,"ActivityHome","User opens ProfileTab");
                    mBackCounter=3;
                    searchIV.setImageResource(R.drawable.tab_search);
                    notificationIV.setImageResource(R.drawable.tab_notification);
                    profileIV.setImageResource(R.drawable.ic_profile_click);

                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Set after the tab listener is registered, so opening on the profile tab runs the
        // per-tab code in onTabSelected.
        if ("from_my_appointment_back".equals(mComeFrom))
            mViewPager.setCurrentItem(3);


        // Built with the shared errorViews and null list and empty-state views, with the operation
        // type for the home screen; its checkUserLoggedInRefreshToken is called right after
        // building.
        mMedicineReminderPresenter=new MedicineReminderPresenter.Builder()
                .setContext(ActivityHome.this)
                .setErrorViews(errorViews)
                .setRecyclerView(null)
                .setNoRemindersLayout(null)
                .setOperationType(Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME)
                .build();
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();

        preferencesPresenter=new PreferencesPresenter.Builder()
                .setContext(ActivityHome.this)
                .setErrorViews(errorViews)
                .setOperationType(Utilities.OPERATION_GET_PREFERENCES_AT_ACTIVITY_HOME)
                .build();
        preferencesPresenter.checkUserLoggedInRefreshToken();

        sendAnalytics(TAG,"Open ActivityHome","User opens ActivityHome");

        // Restores the badge from the stored count on each build: a stored 3 shows "3", while 0 or
        // no value hides it.
        if (mySharedPreferences.getInt("total_notification_count",0)>0) {
            notificationCountTV.setVisibility(View.VISIBLE);
            notificationCountTV.setText(String.valueOf(mySharedPreferences.getInt("total_notification_count")));
        }
        else
            notificationCountTV.setVisibility(View.GONE);

        // Registers this activity as the socket listener, so incoming messages reach onMessage and
        // then parseMessage.
        EchoWebSocketListener.setonMyWebSocketListener(ActivityHome.this);
    }

    /**
     * Must run after setContentView, since it looks views up in the inflated layout; the four
     * retry buttons all route to onClick here.
     */
    private void initErrorViews(){
        errorViews[0]=findViewById(R.id.noInternetLayout);
        errorViews[1]=findViewById(R.id.slowInternetLayout);
        errorViews[2]=findViewById(R.id.serverErrorLayout);
        errorViews[3]=findViewById(R.id.noDataFoundLayout);
        errorViews[4]=findViewById(R.id.full_screen_progress_layout);
        errorViews[5]=findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(ActivityHome.this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(ActivityHome.this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(ActivityHome.this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(ActivityHome.this);

        errorViews[5].setVisibility(View.VISIBLE);
    }

    /**
     * The order of addFragment fixes tab positions 0 to 3, which onTabSelected and onBackPressed
     * depend on. Titles are empty because tabs 1 to 3 get icon views later. After the adapter is
     * set, it builds the read permission keys for step count and sleep used by onConnected and
     * requestPermission, starts the health data service, and finishes with afterRefreshApi.
     */
    public void setupviewpager(ViewPager viewPager) {
        mFragmentHome=new FragmentHome();
        mFragmentSearch=new FragmentSearch();
        mFragmentNotification=new FragmentNotification();
        mFragmentProfile=new FragmentProfile();

        mPagerAdapter= new HomePagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mFragmentHome,"");
        mPagerAdapter.addFragment(mFragmentSearch,"");
        mPagerAdapter.addFragment(mFragmentNotification,"");
        mPagerAdapter.addFragment(mFragmentProfile,"");
        viewPager.setAdapter(mPagerAdapter);


        shealthHelper = ShealthHelper.getInstance();
        mKeySet=new HashSet<HealthPermissionManager.PermissionKey>();
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.sleep", HealthPermissionManager.PermissionType.READ));

        HealthDataService healthDataService = new HealthDataService();
        try {
            // A failed initialize is only printed; setup goes on, and any later connection problem
            // reaches onConnectionFailed.
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Called last because it needs the adapter set above to create the tabs.
        afterRefreshApi();
    }

    @Override
    protected void onResume() {
        try {
            // The old store is disconnected before a new one is made, so only one connection
            // reports to mConnectionListener; any exception here is swallowed and super.onResume
            // still runs.
            if (mStore != null) mStore.disconnectService();
            mStore = new HealthDataStore(ActivityHome.this, mConnectionListener);
            mStore.connectService();
        }
        catch (Exception e){
        }

        super.onResume();
    }


    /**
     * On tabs 1 to 3 back returns to tab 0. Otherwise it starts the launcher home screen in a new
     * task, so the app moves to the background without finishing this activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mBackCounter == 1||mBackCounter == 2||mBackCounter == 3){
                mViewPager.setCurrentItem(0);
            }else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Each retry hides its own error view and reruns the login and token check, which on
        // success builds the pager again through setupviewpager.
        switch (v.getId()){
            case R.id.homeTabFab:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
            break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
            break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

    /**
     * Creates a cached thread pool on each call and runs the built analytics helper on it, so
     * logging never blocks the UI thread; execute requires that build() returns a Runnable.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityHome.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityHome")
                .setContentDescription(contentDescription)
                .setCustomEvent("Home");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    @Override
    public void onNetworkAvailable() {

    }

    @Override
    public void onNetworkUnAvailable() throws InterruptedException {

    }

    @Override
    public void onConnect() {

    }


    /**
     * May be called off the main thread; parseMessage handles thread switching before touching
     * views.
     */
    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onMessage: "+message);
        parseMessage(message);
    }

    @Override
    public void onDisconnect(int code, String reason) {

    }

    @Override
    public void onError(String error) {

    }

    /**
     * Text that is not JSON is dropped. Only action "notification" is handled: for
     * {"action":"notification","count":5} the count 5 is stored and the badge shows "5", while a
     * count of 0 hides it. A missing "action" or "count" throws a JSONException before anything is
     * stored, and the outer catch ignores it.
     */
    private void parseMessage(String msg) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(msg);
        } catch (JSONException e) {
            return;
        }
        // Checking for message status
        try{
            if(jObj.getString("action").equals("notification")) {
                // Final so the Runnable posted below can capture it.
                final   int notificationcount=jObj.getInt("count");

                mySharedPreferences.putInt("total_notification_count",notificationcount);
                // Views may only be changed on the main thread, so the update runs directly there
                // or is posted to the main looper from any other thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // already on the UI thread, do the work directly here
                    if (notificationcount>0) {
                        notificationCountTV.setVisibility(View.VISIBLE);
                        notificationCountTV.setText(String.valueOf(notificationcount));
                    }
                    else
                        notificationCountTV.setVisibility(View.GONE);
                }
                else {
                    // background thread, use a handler to get in the UI thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (notificationcount>0) {
                                notificationCountTV.setVisibility(View.VISIBLE);
                                notificationCountTV.setText(String.valueOf(notificationcount));
                            }
                            else
                                notificationCountTV.setVisibility(View.GONE);
                        }
                    });
                }

            }
        } catch (JSONException e) {
        }
    }



    /**
     * Contract for the page that shows health data: step results come as strings, sleep times as
     * longs, and the remaining methods report connection state, permission or availability errors,
     * and clearing of the error view.
     */
    public interface ShealthListener
    {
        void onTodayStepCount(String stepcount,String cals,String distance);
        void onWeekStepCount(String stepcount,String cals,String distance,String date);
        void onYesterdayStepCount(String stepcount,String cals,String distance);
        void onTodaySleepRecorder(long starttime,long endtime,long week);
        void onWeekSleep(long avg);
        void onYesterdaySleep(long starttime,long endtime,long week);
        void onConnectionFailure();
        void onErrorMessage(String error_msg);
        void onRemoveErrorView();
        void onConnected();
        void connectService();
        void disconnectService();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setShealthListener(ShealthListener shealthListener)
    {
        this.shealthListener=shealthListener;
    }


    /**
     * Nothing is built for a user who is not logged in. With a valid token the pager is set up at
     * once. With an expired token the full-screen progress view shows while LoginTracker fetches a
     * new token, and the handler builds the pager only if isRefTokenReceived is true; otherwise
     * this handler leaves the progress view as it is.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker=new LoginTracker(ActivityHome.this,mConnectionDetector, errorViews,true);

        if (loginTracker.isUserLoggedIn()){
            if (loginTracker.isTokenExpired()){
                errorViews[4].setVisibility(View.VISIBLE);
                // Bound to the main looper, so setupviewpager touches views on the UI thread
                // whichever thread LoginTracker sends from.
                Handler handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()){
                            errorViews[4].setVisibility(View.GONE);
                            Log.d(TAG, "handleMessage:token refreshed");
                                setupviewpager(mViewPager);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }
            else {
                    setupviewpager(mViewPager);
            }

        }
    }

    /**
     * Expects mStore to exist already, as onResume creates it.
     */
    public void disConnectService(){
        mStore.disconnectService();
    }

    /**
     * Same reconnect as onResume; callers set the day first, so setDay("week") then connectService
     * makes onConnected build and query the week step and sleep reporters.
     */
    public void connectService(){
        if (mStore != null) mStore.disconnectService();
        mStore=new HealthDataStore(ActivityHome.this,mConnectionListener);
        mStore.connectService();
    }

    /**
     * On connect it notifies the listener, creates a permission manager for this store, builds the
     * reporters for selectedDay, and routes their callbacks to shealthListener. It then checks the
     * permission keys: any missing grant sends an error message, otherwise the error view is
     * cleared and the requests start, with results arriving later through the reporter callbacks.
     * Any exception in the check or the requests is swallowed.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            if(shealthListener!=null){shealthListener.onConnected();}
            // Created for each connection, so requestPermission works only after at least one
            // onConnected.
            pmsManager = new HealthPermissionManager(mStore);
            if(selectedDay.equals("today")) {
                mtodayReporter = new TodayStepCountReporter(mStore);
                todaySleepRecorder=new TodaySleepRecorder(mStore);
                mtodayReporter.setonDataReceivedListener(new TodayStepCountReporter.DrawDataListener(){
                    @Override
                    public void onDataReceived(String count,String cal,String dis) {
                        shealthListener.onTodayStepCount(count,cal,dis);
                    } });
                todaySleepRecorder.setonDataReceivedListener(new TodaySleepRecorder.DrawSleepTimeaListener() {
                    @Override
                    public void onTimeReceived(long starttime,long endtime,long weekday) {
                        shealthListener.onTodaySleepRecorder(starttime,endtime,weekday);
                    }
                });

            }
            else if(selectedDay.equals("yesterday"))
            {
                mYesReporter=new YesterdayStepCountReporter(mStore);
                yesterdaySleepRecorder=new YesterdaySleepRecorder(mStore);
                mYesReporter.setonDataReceivedListener(new YesterdayStepCountReporter.DrawDataListener() {
                    @Override
                    public void onDataReceived(String count, String cal, String dis) {
                        shealthListener.onYesterdayStepCount(count,cal,dis);
                    }
                });
                yesterdaySleepRecorder.setonDataReceivedListener(new YesterdaySleepRecorder.DrawSleepTimeaListener() {
                    @Override
                    public void onTimeReceived(long starttime,long endtime,long weekday) {
                        shealthListener.onYesterdaySleep(starttime,endtime,weekday);
                    }
                });
            }
            else if(selectedDay.equals("week"))
            {
                mWeekReporter=new WeekStepCounterRecord(mStore);
                weekSleepRecorder=new WeekSleepRecorder(mStore);
                mWeekReporter.setonDataReceivedListener(new WeekStepCounterRecord.DrawDataListener() {
                    @Override
                    public void onDataReceived(String count, String cal,String distance, String date) {
                        shealthListener.onWeekStepCount(count,cal,distance,date);
                    }
                });
                weekSleepRecorder.setonDataReceivedListener(new WeekSleepRecorder.DrawSleepTimeaListener() {
                    @Override
                    public void onTimeReceived(long avg) {
                        shealthListener.onWeekSleep(avg);
                    }
                });
            }
            try {
                // The map has one entry per key; with step count granted and sleep denied it holds
                // a false, so only the error message is sent and nothing is fetched.
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);

                if (resultMap.containsValue(Boolean.FALSE)) {
                    shealthListener.onErrorMessage("Required Permission to Read Data");
                }
                else
                {
                    shealthListener.onRemoveErrorView();

                    if(selectedDay.equals("today")){
                        mtodayReporter.getTodayStepCount();
                        todaySleepRecorder.getTodaySleepData();
                    }
                    else if(selectedDay.equals("yesterday"))
                    {
                        mYesReporter.getYesterdayStepCount();
                        yesterdaySleepRecorder.getYesterdaySleepData();
                    }
                    else if(selectedDay.equals("week"))
                    {
                        mWeekReporter.getWeekStepCount();
                        weekSleepRecorder.getWeekAverageSleep();

                    }

                }


            }
            catch (Exception e){

            }

        }

        // A failed connection is handled only by the message view below; no reconnect is attempted
        // here.
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(TAG, "onConnectionFailed: ");
            showConnectionFailureView(error);
        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Keeps the error for resolveProblem. Only errors that have a resolution produce a message:
     * codes 2, 4, 6 and 9 map to their specific texts and all others to the general one. Each call
     * is wrapped so a null listener is printed rather than crashing.
     */
    private void showConnectionFailureView(HealthConnectionErrorResult error) {
        mConnError=error;
        Log.d(TAG, "showConnectionFailureView: ");
        if (mConnError.hasResolution()) {
            String message;

            switch(error.getErrorCode()) {
                case 2:
                    message = "Please install S Health";
                    try {
                        shealthListener.onErrorMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    message = "Please upgrade S Health";
                    try{
                        shealthListener.onErrorMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    message = "Please enable S Health";
                    try {
                        shealthListener.onErrorMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    message = "Please agree with S Health policy";
                    try {
                        shealthListener.onErrorMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    message = "Please make S Health available";
                    try {
                        shealthListener.onErrorMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }



        }
    }

    /**
     * Only stores the day; it takes effect on the next onConnected, triggered by connectService or
     * onResume.
     */
    public void setDay(String day)
    {
        selectedDay=day;
    }

    /**
     * Needs pmsManager from an earlier onConnected; the user's answer arrives in
     * mPermissionListener.
     */
    public void requestPermission(){
        pmsManager.requestPermissions(mKeySet, ActivityHome.this).setResultListener(mPermissionListener);
    }

    /**
     * Uses the error saved by the last connection failure, so it expects at least one failure to
     * have happened.
     */
    public void resolveProblem()
    {
        if (mConnError.hasResolution()) {
            mConnError.resolve(ActivityHome.this);
        }
    }

    /**
     * When every key is granted, it starts the fetch with the reporters onConnected built for the
     * day selected now; if any key is denied, it does nothing and the listener gets no message.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =

            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {

                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();


                    if (!resultMap.containsValue(Boolean.FALSE))
                    {
                        
                     if(selectedDay.equals("today")){
                        mtodayReporter.getTodayStepCount();
                        todaySleepRecorder.getTodaySleepData();
                    }
                    else if(selectedDay.equals("yesterday"))
                    {
                        mYesReporter.getYesterdayStepCount();
                        yesterdaySleepRecorder.getYesterdaySleepData();
                    }
                    else if(selectedDay.equals("week"))
                    {
                    mWeekReporter.getWeekStepCount();
                    weekSleepRecorder.getWeekAverageSleep();

                    }

                    }
                }
            };

    /**
     * Runs only while "is_token_refreshed" is true, which is the default on first run. The id is
     * the stored user name plus 20 random lowercase letters, so "user1" gives a 25-character id.
     * After a response of any kind the flag becomes false and later launches skip this; a failure
     * or no connection keeps it true, so the next onCreate tries again.
     */
    private void sendTokenToServer() {

        Boolean Is_token_refresh=mySharedPreferences.getBoolean("is_token_refreshed",true);
        Log.d(TAG, "sendTokenToServer: "+Is_token_refresh);
        if (Is_token_refresh) {


            final char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 20; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            String output = sb.toString();


            String user_name = mySharedPreferences.getString("user_name","");
            String unique_id = user_name + output;

            String currentRefreshToken = mySharedPreferences.getString("fcm_token");

            // Stored before subscribeTokenToServer, because that method reads the id back from
            // preferences.
            mySharedPreferences.putString("unique_random_number",unique_id);

            subscribeTokenToServer();

            final SaveFcmTokenModel saveFcmTokenModel = new SaveFcmTokenModel(unique_id, currentRefreshToken, "patient", "android");
            Retrofit retrofit=handleAPIUtility.getRetrofit();
            NotifiationApis apis= retrofit.create(NotifiationApis.class);
            Call<SuccessResponse> call=apis.sendFCMTokenToServer(HandleAPIUtility.getAccesstoken(mySharedPreferences),saveFcmTokenModel);

            // The call is built either way, but it is only queued when the device is online.
            if (mConnectionDetector.isInternetConnected()) {

                call.enqueue(new retrofit2.Callback<SuccessResponse>() {
                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        // Retrofit calls onResponse for any HTTP status, so the flag clears even
                        // when the server replies with an error code.
                        mySharedPreferences.putBoolean("is_token_refreshed", false);
                    }

                    @Override
                    public void onFailure(Call<SuccessResponse> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Sends the stored unique id and push token to the push server through its own Retrofit
     * instance, only when online. A response whose body has a sid saves it as "s_id"; an empty
     * body makes body() null, and the resulting exception is caught so nothing is stored.
     */
    private void subscribeTokenToServer() 
    {

        String currentRefreshToken = mySharedPreferences.getString("fcm_token");


        final SubscribeFirebaseRequest subscribeFirebaseRequest = new SubscribeFirebaseRequest("YOUR_PUSH_APP_KEY", "android", mySharedPreferences.getString("unique_random_number"), currentRefreshToken, "", "", "");
        Retrofit retrofit=handleAPIUtility.getApiPushRetrofit();
        NotifiationApis apis= retrofit.create(NotifiationApis.class);
        Call<SuccessResponse> call=apis.subscribeToServer(subscribeFirebaseRequest);

        if (mConnectionDetector.isInternetConnected()) {

            call.enqueue(new retrofit2.Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    try {
                        if (response.body().getSid() != null)
                            mySharedPreferences.putString("s_id", response.body().getSid());
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {

                }
            });
        }
    }
}
