/*
 * Shows the doctors for one chosen speciality in two swipeable tabs, consult and appointment, but
 * only once a saved address and latitude exist; otherwise it shows an error panel that asks the
 * user to pick a location. onCreate reads the address and coordinates from MySharedPreferences and
 * reads the speciality name and origin key from the intent extras. setupviewpager must build both
 * fragments and the adapter before the TabLayout is linked to the pager. Tab changes and location
 * clicks are reported through sendAnalytics, tagged with the event name held in mCustomEvent. The
 * origin key picks the starting tab and decides whether leaving reopens ActivitySearchSpeciality.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Intent;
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
import android.widget.ImageView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Adapters.ViewPagerAdapters.SymptomActivityPagerAdapter;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
Activity for to show doctor list
on basis of consult and appointment both
*/
public class ActivityDoctorsList extends AppCompatActivity implements View.OnClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SymptomActivityPagerAdapter mPagerAdapter = null;
    private Toolbar mToolbar;
    private ImageView filterIV;

    /**
     * Origin key from the M_COME_FROM_FILTER extra. It is read only in the branch where a location
     * is usable and the extras bundle exists, so otherwise it keeps "normal"; a missing extra
     * leaves it null.
     */
    private String mUserComeFrom = "normal";

    private final String TAG = "ActivityDoctorsList";
    private FragmentDoctorAppointment mFragmentDoctorAppointment;
    private FragmentDoctorConsult mFragmentDoctorConsult;

    private String mUserCurrentLocation = "", mUserSelectedLatitude = "", mUserSelectedLongitude = "";
    private String mSelectedSpecialityName;


    private CustomTextView mAddressCTV;
    private MySharedPreferences mySharedPreferences;

    private String mComeFrom = "normal";

    /**
     * Indexes 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, 4 is
     * the full-screen progress, 5 is the container of the error layouts and 6 is the no-location
     * panel.
     */
    private View[] errorViews = new View[7];


    private CustomTextView mToolBarTitleText;

    private Integer currentTab;
    /**
     * Event name attached to every analytics call. It starts as the consult tab's name and the tab
     * listener rewrites it before each report, so the value is captured when sendAnalytics builds
     * its helper.
     */
    private String mCustomEvent="ConsultTab";

    //Firebase Analytics Variable
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_list);

        mySharedPreferences = new MySharedPreferences(this);

        mToolBarTitleText = (CustomTextView) findViewById(R.id.toolBarTitle);
        //get speciality name from extras
        try {
            // A launch with no extras throws here; the catch swallows it and the title keeps its
            // layout text.
            mToolBarTitleText.setText(getIntent().getExtras().getString(Utilities.SPECIALITY_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*
        Set toolbar
         */

        mToolbar = (Toolbar) findViewById(R.id.symptomsBriefToolbar);

        //set toolbar in activity
        setSupportActionBar(mToolbar);

        //get custom drawable for back arrow
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        //set title as empty
        (getSupportActionBar()).setDisplayShowTitleEnabled(false);
        //set back button functionality to toolbar
        ActionBar actionBar = getSupportActionBar();
        // The back arrow is enabled only when an action bar exists; the earlier calls on
        // getSupportActionBar assume one is present.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        /*
        Set toolbar ends here
         */


        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_location_found);

        // onClick has cases only for noLocationFoundButton and addressCTV, so clicks from these
        // four try-again buttons fall through its switch without an action.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[6].findViewById(R.id.noLocationFoundButton).setOnClickListener(this);

        mAddressCTV = (CustomTextView) findViewById(R.id.addressCTV);

        mAddressCTV.setOnClickListener(this);

        mUserCurrentLocation = mySharedPreferences.getString("address");
        mUserSelectedLatitude = mySharedPreferences.getString("latitude");
        mUserSelectedLongitude = mySharedPreferences.getString("longitude");

        mSelectedSpecialityName = getIntent().getStringExtra(Utilities.SPECIALITY_NAME);

        // The stored address is shown first and is replaced by the select-location prompt in
        // either failure branch below.
        mAddressCTV.setText(mUserCurrentLocation);

        // Only the address and the latitude are checked. For example, address "Pune" with latitude
        // "" leads to the prompt and the no-location panel, and the longitude is never tested.
        if (mUserCurrentLocation != null && !(mUserCurrentLocation.equals(""))) {
            if (!((mUserSelectedLatitude != null && !mUserSelectedLatitude.equals("")))) {
                //location is present but latitude is missing

                mAddressCTV.setText(getString(R.string.select_location_string));
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[6].setVisibility(View.VISIBLE);
            } else {
                //location and latitude are both available
                mTabLayout = (TabLayout) findViewById(R.id.symptomsBriefTabLayout);
                mViewPager = (ViewPager) findViewById(R.id.doctorsViewPager);

                // Setup the ViewPager with the sections adapter.
                setupviewpager(mViewPager);

                // Without extras the origin stays "normal". With extras but no M_COME_FROM_FILTER
                // value it becomes null, the equals call below throws, the catch swallows it, and
                // the pager stays on its default first page.
                if (getIntent().getExtras() != null)
                    mUserComeFrom = getIntent().getStringExtra(Utilities.M_COME_FROM_FILTER);
                try {
                    // Any of these three origins opens the appointment page (index 1); every other
                    // value opens the consult page.
                    if (mUserComeFrom.equals("appointmentFilter") ||
                            mUserComeFrom.equals("from_book_appointment_complete") || mUserComeFrom.equals("from_my_appointment_book")) {
                        mViewPager.setCurrentItem(1);
                    } else {
                        mViewPager.setCurrentItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This link is made after setCurrentItem, so the selected tab follows the page the
                // pager is already on.
                mTabLayout.setupWithViewPager(mViewPager);

                /* TabLayout OnTabSelected Listener do the appropriate operation in on screen swipe
                    or on click of the tab on the screen
                 */
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // Both branches send identical arguments. Only the event name differs, and
                        // it has to be assigned before sendAnalytics because the builder copies
                        // mCustomEvent at call time.
                        currentTab = tab.getPosition();
                        if (currentTab == 0) {
                            mCustomEvent="ConsultTab";
                            sendAnalytics("ActivityDoctorsList", "Open ActivityDoctorsList",mSelectedSpecialityName+" "+"Location : "+mUserCurrentLocation);
                        } else if (currentTab == 1) {
                            mCustomEvent="AppointmentTab";
                            sendAnalytics("ActivityDoctorsList", "Open ActivityDoctorsList",mSelectedSpecialityName+" "+"Location : "+mUserCurrentLocation);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

            }
        } else {
            // No stored address at all: the same prompt and error panels as the missing-latitude
            // case, and the pager is never set up.
            mAddressCTV.setText(getString(R.string.select_location_string));
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[6].setVisibility(View.VISIBLE);
        }
        // Sent on every create, whichever branch ran, with the event name still at its initial
        // "ConsultTab" value.
        sendAnalytics("ActivityDoctorsList", "Open ActivityDoctorsList","User opens ActivityDoctorsList"+" "+"Location : "+mUserCurrentLocation);
    }


    /**
     * The consult fragment is page 0 and the appointment fragment page 1, as onCreate's
     * setCurrentItem and the tab analytics read them. The getters below return these same
     * instances.
     */
    public void setupviewpager(ViewPager viewPager) {
        mFragmentDoctorAppointment = new FragmentDoctorAppointment();
        mFragmentDoctorConsult = new FragmentDoctorConsult();

        mPagerAdapter = new SymptomActivityPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mFragmentDoctorConsult, getResources().getString(R.string.consult_tab_title));
        mPagerAdapter.addFragment(mFragmentDoctorAppointment, getResources().getString(R.string.appointment_tab_title));

        // The adapter and both fragments exist only after this call, which onCreate makes only
        // when a location is usable; until then both getters return null.
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes this screen. When the origin is a completed
        // booking, the search-speciality screen is then started with that origin under
        // "from_home_to_speciality". The literal is the receiver of equals, so a null origin is
        // handled.
        if ("from_book_appointment_complete".equals(mUserComeFrom)) {
            /*
            Here we are passing the value for ActivitySearchSpeciality through "from_home_to_speciality" key
            */
            Intent inte = new Intent(this, ActivitySearchSpeciality.class);
            inte.putExtra("from_home_to_speciality", "from_book_appointment_complete");
            startActivity(inte);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar arrow starts the search screen and finishes this activity itself
                // instead of calling onBackPressed, so that screen is launched once.
                if ("from_book_appointment_complete".equals(mUserComeFrom)) {
                    Intent inte = new Intent(this, ActivitySearchSpeciality.class);
                    inte.putExtra("from_home_to_speciality", "from_book_appointment_complete");
                    startActivity(inte);
                    this.finish();
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.noLocationFoundButton:
                /*
               Here we are passing the value for PatientLocationActivity through "open_select_location_activity" key
               from_doc_list string for came from docList
               */
                Intent intentToLocation = new Intent(ActivityDoctorsList.this, com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.PatientLocationActivity.class);
                Bundle bundle = new Bundle();
                // The three extras are copied from this screen's intent so the location screen can
                // pass them on. getExtras is assumed to be non-null here.
                bundle.putString(Utilities.M_COME_FROM_FILTER, getIntent().getExtras().getString(Utilities.M_COME_FROM_FILTER));
                bundle.putString(Utilities.SPECIALITY_NAME, getIntent().getExtras().getString(Utilities.SPECIALITY_NAME));
                bundle.putString(Utilities.SPECIALITY_SLUG, getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG));
                // "from_doc_list" under "open_select_location_activity" marks this list as the
                // caller.
                bundle.putString("open_select_location_activity", "from_doc_list");
                intentToLocation.putExtras(bundle);
                startActivity(intentToLocation);
                sendAnalytics("ActivityDoctorsList", "Clicked No Location Found Button","User clicked on no location found button"+" "+"and opens PatientLocationActivity");

                break;
            // Opens the same location screen with the same bundle; only the analytics labels
            // differ from the no-location button.
            case R.id.addressCTV:

                /*
               Here we are passing the value for PatientLocationActivity through "open_select_location_activity" key
               from_doc_list string for came from docList
               */
                Intent intentToLocationNew = new Intent(ActivityDoctorsList.this, com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.PatientLocationActivity.class);
                Bundle bundleNew = new Bundle();
                bundleNew.putString(Utilities.M_COME_FROM_FILTER, getIntent().getExtras().getString(Utilities.M_COME_FROM_FILTER));
                bundleNew.putString(Utilities.SPECIALITY_NAME, getIntent().getExtras().getString(Utilities.SPECIALITY_NAME));
                bundleNew.putString(Utilities.SPECIALITY_SLUG, getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG));
                bundleNew.putString("open_select_location_activity", "from_doc_list");
                intentToLocationNew.putExtras(bundleNew);
                startActivity(intentToLocationNew);
                sendAnalytics("ActivityDoctorsList", "Clicked Address Text","User clicked on address text"+" "+"and opens PatientLocationActivity");

                break;

        }

    }

    /**
     * Each call creates a new cached thread pool and a new builder and overwrites both fields,
     * then runs the built helper on that pool. The content type is always TAG, and the custom
     * event is whatever mCustomEvent holds at that moment.
     */
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent(mCustomEvent);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }


    /**
     * Null until setupviewpager has run; afterwards it returns the page-1 fragment held by the
     * adapter.
     */
    public FragmentDoctorAppointment getFragmentDoctorAppointment() {
        return mFragmentDoctorAppointment;
    }


    /**
     * Null until setupviewpager has run; afterwards it returns the page-0 fragment held by the
     * adapter.
     */
    public FragmentDoctorConsult getFragmentDoctorConsult() {
        return mFragmentDoctorConsult;
    }

}
