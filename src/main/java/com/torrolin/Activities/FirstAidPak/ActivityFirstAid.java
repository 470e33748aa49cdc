/*
 * Hosts the first aid screen: a toolbar with Up navigation and a tab strip over a ViewPager
 * holding two fragments, the common list and the all-about list. onCreate builds the pager through
 * setupviewpager and links the tabs to it. It reports the screen opening and each later tab switch
 * to analytics on a background executor, with the stored age and gender appended to each
 * description.
 */
package com.torrolin.Activities.FirstAidPak;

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
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityFirstAid extends AppCompatActivity implements View.OnClickListener{

    //TODO INSTANCE VARIABLES
    private Toolbar mToolbar;
    private CustomTextView mActivityTitle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    //TODO FRAGMENT INSTANCE VARIABLES
    private FragmentFirstAidCommon mFragmentCommon;
    private FragmentAllAboutFirstAid mFragmentAllAboutFristAid;

    /**
     * Holds the two fragments in the order they are added; that order fixes tab positions 0 and 1
     * used for analytics.
     */
    private SymptomActivityPagerAdapter mPagerAdapter=null;

    //TODO VARIABLES TO DETERMINE USER
    private String mUserComeFrom="";

    //TODO VARIABLE FOR LOG USE
    private final String TAG=ActivityFirstAid.class.getSimpleName();

    //TODO MY SHARED PREFERENCES
    private MySharedPreferences mySharedPreferences=new MySharedPreferences(this);

    //TODO ANALYTICS
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Position of the last tab the user selected; written only by the tab listener.
     */
    private Integer currentTab;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_aid);

        mToolbar=findViewById(R.id.symptomsToolbar);
        setSupportActionBar(mToolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }



        mActivityTitle=findViewById(R.id.coordinatorToolbarTitle);
        mActivityTitle.setText(getString(R.string.first_aid_string));

        mTabLayout=findViewById(R.id.symptomsTabLayout);
        mViewPager=findViewById(R.id.firstAidViewPager);
        // The adapter must be set before setupWithViewPager so the tabs are built from its pages.
        setupviewpager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        // Added after the tabs are linked, so the initial selection of the first tab is not
        // reported here; the screen-open event sent below covers launch.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                currentTab = tab.getPosition();

                // Positions follow the addFragment order: 0 is the common fragment, 1 the
                // all-about fragment; any other position sends nothing.
                if (currentTab == 0){
                    sendAnalytics("ActivityFirstAid","Open CommonTab","User opens CommonTab in FirstAidActivity "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                } else if (currentTab == 1){
                    sendAnalytics("ActivityFirstAid","Open AllAboutFirstAidTab","User opens AllAboutFirstAidTab in FirstAidActivity "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        sendAnalytics("ActivityFirstAid","Open First Aid","User opens ActivityFirstAid "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));

    }


    /**
     * Creates new fragment instances on each call and gives them to a fresh adapter; the first one
     * added becomes the first tab.
     */
    public void setupviewpager(ViewPager viewPager){

        mFragmentCommon=new FragmentFirstAidCommon();
        mFragmentAllAboutFristAid=new FragmentAllAboutFirstAid();

        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mFragmentCommon, getResources().getString(R.string.common_string));
        mPagerAdapter.addFragment(mFragmentAllAboutFristAid, getResources().getString(R.string.all_about_first_aid_string));

        viewPager.setAdapter(mPagerAdapter);


    }

    /**
     * Consumes every menu item; only Up acts, by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles only the back button id, closing the screen the same way as Up.
        switch (v.getId()){
            case R.id.backButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs the built analytics object on a new cached thread pool so tracking does not block the
     * UI thread; each call replaces the stored executor and builder.
     */
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName).setItemCotegory(itemCategory)
                .setContentType("ActivityFirstAid").setContentDescription(contentDescription).setCustomEvent("FirstAid");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
