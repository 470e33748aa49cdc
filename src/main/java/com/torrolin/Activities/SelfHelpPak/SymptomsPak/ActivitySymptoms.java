/*
 * Hosts two tabs in a ViewPager tied to a TabLayout, under a toolbar whose up arrow goes back: an
 * avatar tab at position 0 and an all-symptoms list at position 1. onCreate reads the intent
 * extras, builds the pager through setupviewpager, links the tabs and logs an open event. Each tab
 * selection logs another event that carries the age and gender stored in preferences. The extras
 * are forwarded unchanged to the all-symptoms fragment only, and both fragments are exposed
 * through getters.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.torrolin.Adapters.ViewPagerAdapters.SymptomActivityPagerAdapter;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivitySymptoms extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private SymptomActivityPagerAdapter mPagerAdapter = null;

    // private const
    private final String TAG = "ActivitySymptoms";

    // fragments
    private FragmentAllSymptoms mFragmentAllSymptoms;
    private FragmentAvatar mFragmentAvatar;

    // define string
    private String mUserComeFrom = "";
    private Bundle bundle;
    private MySharedPreferences mySharedPreferences;

    // define int
    private Integer currentTab;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms);
        mySharedPreferences = new MySharedPreferences(this);
        mToolbar = (Toolbar) findViewById(R.id.symptomsToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The intent must carry extras. This field is read by setupviewpager, so it has to be
        // assigned before that call a few lines below.
        bundle = getIntent().getExtras();
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        mTabLayout = (TabLayout) findViewById(R.id.symptomsTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.symptomViewPager);
        setupviewpager(mViewPager);

        mTabLayout.setupWithViewPager(mViewPager);

        // Only changes of selection are logged. Reselecting the current tab does nothing, because
        // onTabReselected is empty.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();

                // The positions follow the order in which setupviewpager adds the fragments: 0 is
                // the avatar tab, 1 is the all-symptoms tab.
                if (currentTab == 0) {
                    sendAnalytics(TAG, "Open ActivitySymptoms", "User on AvatarTab " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                } else if (currentTab == 1) {
                    sendAnalytics(TAG, "Open ActivitySymptoms", "User on SymptomsTab " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This logs the open event once, separately from the tab listener, with the stored age and
        // gender appended to the description.
        sendAnalytics(TAG, "Open ActivitySymptoms", "User opens ActivitySymptoms "+mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
    }

    /**
     * Adding the avatar fragment first gives it position 0, which the tab listener relies on. Only
     * the all-symptoms fragment receives the intent extras as arguments.
     */
    public void setupviewpager(ViewPager viewPager) {
        mFragmentAvatar = new FragmentAvatar();
        mFragmentAllSymptoms = new FragmentAllSymptoms();
        mFragmentAllSymptoms.setArguments(bundle);
        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());

        mPagerAdapter.addFragment(mFragmentAvatar, getResources().getString(R.string.avatar_tab_title));
        mPagerAdapter.addFragment(mFragmentAllSymptoms, getResources().getString(R.string.all_symptoms_tab_title));

        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so every menu selection is consumed.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a new cached pool on every call. Unlike the avatar screen, it also tags the event
     * with the custom event "Symptoms".
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySymptoms")
                .setContentDescription(contentDescription)
                .setCustomEvent("Symptoms");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


    /**
     * Returns the instance created in setupviewpager, which is null until onCreate has run.
     */
    public FragmentAllSymptoms getFragmentAllSymptoms() {
        return mFragmentAllSymptoms;
    }

    public FragmentAvatar gemFragmentAvatar() {
        return mFragmentAvatar;
    }
}
