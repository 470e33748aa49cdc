/*
 * Shows the user's appointments as two tabs, upcoming and past fragments, in a ViewPager linked to
 * a TabLayout. onCreate reads the "come_from_where" marker and initViews sets up the toolbar,
 * preferences and error views; initErrorViews ends by running the login and token check. That
 * check builds the pager only for a logged-in user, after a refresh when the token has expired.
 * The marker picks the first tab shown, past for "come_from_feedback", and sends back and up
 * navigation to ActivityHome for "from_done_appointment". Through
 * UpcomingAppointmentAdapter.UpdatePastAppointment, the upcoming list can make the past fragment
 * reload.
 */
package com.torrolin.Activities.profilePak.myAppointmentsPak;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Adapters.RecyclerviewAdapters.UpcomingAppointmentAdapter;
import com.torrolin.Adapters.ViewPagerAdapters.HomePagerAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAppointmentActivity extends AppCompatActivity implements View.OnClickListener, UpcomingAppointmentAdapter.UpdatePastAppointment {

    private String TAG = "MyAppointmentActivity";
    private String mComeFrom = "";
    private Toolbar toolbar;
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility;
    private ConnectionDetector mConnectionDetector;
    /**
     * Same slot order as the feedback screen: 0 no internet, 1 slow internet, 2 server error, 3 no
     * data, 4 progress, 5 container.
     */
    private View[] errorViews = new View[6];

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Fragment upcomingFragment;
    private PastAppointmentFragment pastFragment;

    private boolean mComeFromNotification;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);


        try{
            // A launch without extras makes getExtras() null; the exception is caught and
            // mComeFrom keeps "", which selects the upcoming tab and plain back behaviour.
            mComeFrom = getIntent().getExtras().getString("come_from_where", "");
        }catch (Exception e){
            e.printStackTrace();
        }


        // initViews must run before sendAnalytics because it is what creates mySharedPreferences,
        // which the analytics description reads.
        initViews();
        sendAnalytics(TAG,"Open My Appointment","User opens MyAppointmentActivity"+" "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
    }

    private void initViews() {

        setUpToolBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        mySharedPreferences = new MySharedPreferences(MyAppointmentActivity.this);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mConnectionDetector = new ConnectionDetector(this);
        // The tabs are linked to the pager before any adapter exists; the tab titles appear once
        // setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        initErrorViews();

    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        findViewById(R.id.tv_book_appointment).setOnClickListener(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // The container is made visible before the login check, which receives errorViews.
        errorViews[5].setVisibility(View.VISIBLE);
        checkUserLoggedInRefreshToken();
    }

    /**
     * For a user who is not logged in, no adapter is ever set and the pager stays empty. Otherwise
     * the pager is built either right away or in the main-looper handler after a successful token
     * refresh.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(MyAppointmentActivity.this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message inputMessage) {
                        super.handleMessage(inputMessage);
                        if (loginTracker.isRefTokenReceived()) {
                            // Index 1 is the past tab because setupViewPager adds upcoming first
                            // and past second.
                            setupViewPager(viewPager);
                            if(mComeFrom.equals("come_from_feedback")){
                                viewPager.setCurrentItem(1);
                            }else {
                                viewPager.setCurrentItem(0);
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                setupViewPager(viewPager);
                if(mComeFrom.equals("come_from_feedback")){
                    viewPager.setCurrentItem(1);
                }else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * The order of addFragment calls fixes the tab indexes: 0 upcoming, 1 past. Each call creates
     * fresh fragments and replaces the ones the getters return.
     */
    private void setupViewPager(ViewPager viewPager) {
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        upcomingFragment = new UpcomingAppointmentFragment();
        adapter.addFragment(upcomingFragment, getString(R.string.upcoming_string));
        pastFragment = new PastAppointmentFragment();
        adapter.addFragment(pastFragment, getString(R.string.past_string));


        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; for "from_done_appointment" the home screen is then
        // started with a marker telling it where the user came from.
        super.onBackPressed();

        if(mComeFrom.equals("from_done_appointment")){
            Intent intent = new Intent(this, ActivityHome.class);
            intent.putExtra("to_open_home","from_my_appointment_back");
            startActivity(intent);
            finish();
        }
    }

    /**
     * sets up the actionbar with back button
     */
    private void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //this action is to handle the navigationbar click, which will perform going back action
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation goes straight home for "from_done_appointment"; every other marker
                // falls back to onBackPressed, whose own marker check then does nothing extra.
                if(mComeFrom.equals("from_done_appointment")){
                    Intent intent = new Intent(MyAppointmentActivity.this, ActivityHome.class);
                    intent.putExtra("to_open_home","from_my_appointment_back");
                    startActivity(intent);
                    finish();
                }else {
                    onBackPressed();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_book_appointment:
                Intent intent = new Intent(this,ActivitySearchSpeciality.class);
                // The extra tells ActivitySearchSpeciality that the booking started from this
                // screen.
                intent.putExtra("from_home_to_speciality","from_my_appointment_book");
                startActivity(intent);
                break;


        }

    }

    private void sendAnalytics(String itemName, String itemCotegory, String contentDescription){
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType("MyAppointmentActivity")
                .setContentDescription(contentDescription)
                .setCustomEvent("MyAppointments");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * Both getters return null until setupViewPager has run, that is, until the login check has
     * passed.
     */
    public Fragment getUpcomingFragment() {
        return upcomingFragment;
    }

    public Fragment getPastFragment() {
        return pastFragment;
    }

    /**
     * Called by the upcoming list's adapter; it reruns the past fragment's own login and token
     * check so that fragment reloads its list. pastFragment is assigned only in setupViewPager.
     */
    @Override
    public void updateList() {
        pastFragment.checkUserLoggedInRefreshToken();
    }
}
