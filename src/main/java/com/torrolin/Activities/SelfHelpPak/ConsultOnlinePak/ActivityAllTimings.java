/*
 * Shows a clinic's weekly opening hours. The launching intent supplies a list of per-day timing
 * entries, and onCreate copies each entry's opening and closing times into two maps keyed by the
 * entry's position. extractData then turns keys 0 to 6 into one text block per weekday, Monday
 * first. The "clinicDetails" extra decides whether the list is read as Timing_ or Timing, and both
 * are walked the same way. Days with no time slots, or with no entry at all, show the closed
 * label. One analytics event is sent on a background thread when the screen opens.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.Timing;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.Timing_;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener so that the four retry buttons inside the error layouts can register
 * this activity as their listener.
 */
public class ActivityAllTimings extends AppCompatActivity implements View.OnClickListener {

    // Global References
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;

    // Get The UI References
    // ToolBar Elements
    private Toolbar mToolbar;

    // Error Layout Views
    private View[] errorViews = new View[6];

    // Data References
    private List<Timing_> mTimingResponse;
    /**
     * Only one of mTimingResponse and mTimingResponseDetails is filled, chosen by mComeFrom; the
     * other stays null for the life of the activity.
     */
    private List<Timing> mTimingResponseDetails;
    /**
     * Holds the "clinicDetails" extra; only the exact value "Overview" selects the Timing_ list,
     * and any other value reads the list as Timing.
     */
    private String mComeFrom = "";


    // Activity Identifiers
    private String TAG = ActivityAllTimings.class.getSimpleName();

    // Opening And Closing Time HashMap
    private LinkedHashMap<Integer, ArrayList<String>> mOpeningTimeHashMap = new LinkedHashMap<>();
    /**
     * Both maps share the same keys, and for each key their lists have equal length, because
     * onCreate fills them in the same inner loop; extractData relies on this to pair opening and
     * closing times by index.
     */
    private LinkedHashMap<Integer, ArrayList<String>> mClosingTimeHashMap = new LinkedHashMap<>();
    /**
     * These act only as scratch names: onCreate assigns a fresh pair for each day, so after the
     * loop they point at the last day's lists, which are the same objects stored in the maps.
     */
    private ArrayList<String> mOpeningTimeList = new ArrayList<>();
    private ArrayList<String> mClosingTimeList = new ArrayList<>();

    // UI TextViews Clinic TimingDetails
    private CustomTextView mMondayHeadValue;
    private CustomTextView mTuesdayHeadValue;
    private CustomTextView mWednesdayHeadValue;
    private CustomTextView mThursdayHeadValue;
    private CustomTextView mFridayHeadValue;
    private CustomTextView mSaturdayHeadValue;
    private CustomTextView mSundayHeadValue;

    // UI Linear Layout Clinic Tiiming Head Cont
    private LinearLayout mMonHeadCont;
    private LinearLayout mTueHeadCont;
    private LinearLayout mWedHeadCont;
    private LinearLayout mThuHeadCont;
    private LinearLayout mFriHeadCont;
    private LinearLayout mSatHeadCont;
    private LinearLayout mSunHeadCont;

    // Day wise String
    private String mMondayTimeString = "";
    /**
     * Each day string starts empty and gains one "open - close" line per slot in extractData; a
     * string that is still empty afterwards is what makes that day show as closed.
     */
    private String mTuesdayTimingString = "";
    private String mWednesdayTimingString = "";
    private String mThursdayTimingString = "";
    private String mFridayTimingString = "";
    private String mSaturdayTimingString = "";
    private String mSundayTimingString = "";

    //FirebaseAnalyticsHelper
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_timings);

        // Initialize Client
        mConnectionDetector = new ConnectionDetector(ActivityAllTimings.this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // Get And Initialize Views
        {
            // Initialize Views
            {
                // Slots hold 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
                // full-screen progress and 5 the error views container; the retry buttons below
                // are looked up inside slots 0 to 3, so those layouts must be present in
                // activity_all_timings.
                errorViews[0] = findViewById(R.id.noInternetLayout);
                errorViews[1] = findViewById(R.id.slowInternetLayout);
                errorViews[2] = findViewById(R.id.serverErrorLayout);
                errorViews[3] = findViewById(R.id.noDataFoundLayout);
                errorViews[4] = findViewById(R.id.full_screen_progress_layout);
                errorViews[5] = findViewById(R.id.error_views_layout);
            }

            // Set Them On Clicklisteners
            {
                errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
                errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
                errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
                errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
            }

            // Initialize Views UI Elements
            {
                mMondayHeadValue = (CustomTextView) findViewById(R.id.mondayHeadValue);
                mTuesdayHeadValue = (CustomTextView) findViewById(R.id.tuesdayHeadValue);
                mWednesdayHeadValue = (CustomTextView) findViewById(R.id.wednesdayHeadValue);
                mThursdayHeadValue = (CustomTextView) findViewById(R.id.thursdayHeadValue);
                mFridayHeadValue = (CustomTextView) findViewById(R.id.fridayHeadValue);
                mSaturdayHeadValue = (CustomTextView) findViewById(R.id.saturdayHeadValue);
                mSundayHeadValue = (CustomTextView) findViewById(R.id.sunHeadValue);
            }

            // Linear Layout
            {
                mMonHeadCont = (LinearLayout) findViewById(R.id.monHeadCont);
                mTueHeadCont = (LinearLayout) findViewById(R.id.tueHeadCont);
                mWedHeadCont = (LinearLayout) findViewById(R.id.wedHeadCont);
                mThuHeadCont = (LinearLayout) findViewById(R.id.thuHeadCont);
                mFriHeadCont = (LinearLayout) findViewById(R.id.friHeadCont);
                mSatHeadCont = (LinearLayout) findViewById(R.id.satHeadCont);
                mSunHeadCont = (LinearLayout) findViewById(R.id.sunHeadCont);
            }

        }

        // Get The Bundled Data
        {
            // getExtras() is used without a null check, so this screen expects to be started with
            // both the "clinicDetails" and "all_timing_list" extras.
            mComeFrom = getIntent().getExtras().getString("clinicDetails");
            if (mComeFrom.equals("Overview")) {
                // Both branches read the same key with different element types: the caller decides
                // which model it parcels, and its "clinicDetails" value must match that choice.
                mTimingResponse = getIntent().getExtras().getParcelableArrayList("all_timing_list");
            } else {
                mTimingResponseDetails = getIntent().getExtras().getParcelableArrayList("all_timing_list");
            }
        }

        // Set The Data To The Arraylists and Hashmaps
        {

            if (mComeFrom.equals("Overview")) {
                // A day's position in the list becomes its map key and later its weekday, with key
                // 0 as Monday and key 6 as Sunday, so the caller's list must be in that order.
                for (int position = 0; position < mTimingResponse.size(); position++) {
                    // A new pair is needed for each day; reusing one list would make every key
                    // point at the same growing list, and every weekday would then show every
                    // slot.
                    mOpeningTimeList = new ArrayList<>();
                    mClosingTimeList = new ArrayList<>();
                    for (int timeCount = 0; timeCount < mTimingResponse.get(position).getTime().size(); timeCount++) {
                        mOpeningTimeList.add(mTimingResponse.get(position).getTime().get(timeCount).getOpeningTimings());
                        mClosingTimeList.add(mTimingResponse.get(position).getTime().get(timeCount).getClosingTimings());
                    }
                    mOpeningTimeHashMap.put(position, mOpeningTimeList);
                    mClosingTimeHashMap.put(position, mClosingTimeList);
                }

            } else {
                // Same walk as the Overview branch, over Timing entries instead of Timing_.
                for (int position = 0; position < mTimingResponseDetails.size(); position++) {
                    mOpeningTimeList = new ArrayList<>();
                    mClosingTimeList = new ArrayList<>();
                    for (int timeCount = 0; timeCount < mTimingResponseDetails.get(position).getTime().size(); timeCount++) {
                        mOpeningTimeList.add(mTimingResponseDetails.get(position).getTime().get(timeCount).getOpeningTimings());
                        mClosingTimeList.add(mTimingResponseDetails.get(position).getTime().get(timeCount).getClosingTimings());
                    }
                    mOpeningTimeHashMap.put(position, mOpeningTimeList);
                    mClosingTimeHashMap.put(position, mClosingTimeList);
                }
            }
        }

        // Store Value
        extractData();

        //FirebaseAnalytics
        sendAnalytics(TAG,"Opens ActivityAllTimings","User has opened ActivityAllTimings");
    }

    // Function That Extracts The Clinic Timings And Sets Them On UI
    private void extractData() {
        // Monday
        try {
            // If key 0 is absent, get returns null and size() throws; the catch leaves the string
            // empty, so Monday falls back to the closed label. Example: opening ["10:00 AM", "5:00
            // PM"] and closing ["1:00 PM", "8:00 PM"] build "10:00 AM - 1:00 PM\n5:00 PM - 8:00
            // PM\n".
            for (int position = 0; position < mOpeningTimeHashMap.get(0).size(); position++) {
                mMondayTimeString += mOpeningTimeHashMap.get(0).get(position) + " - "
                        + mClosingTimeHashMap.get(0).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tuesday
        try {
            for (int position = 0; position < mOpeningTimeHashMap.get(1).size(); position++) {
                mTuesdayTimingString += mOpeningTimeHashMap.get(1).get(position) + " - "
                        + mClosingTimeHashMap.get(1).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wednesday
        try {
            for (int position = 0; position < mOpeningTimeHashMap.get(2).size(); position++) {
                mWednesdayTimingString += mOpeningTimeHashMap.get(2).get(position) + " - "
                        + mClosingTimeHashMap.get(2).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Thursday
        try {
            for (int position = 0; position < mOpeningTimeHashMap.get(3).size(); position++) {
                mThursdayTimingString += mOpeningTimeHashMap.get(3).get(position) + " - "
                        + mClosingTimeHashMap.get(3).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Friday
        try {
            for (int position = 0; position < mOpeningTimeHashMap.get(4).size(); position++) {
                mFridayTimingString += mOpeningTimeHashMap.get(4).get(position) + " - "
                        + mClosingTimeHashMap.get(4).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saturday
        try {
            for (int position = 0; position < mOpeningTimeHashMap.get(5).size(); position++) {
                mSaturdayTimingString += mOpeningTimeHashMap.get(5).get(position) + " - "
                        + mClosingTimeHashMap.get(5).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sunday
        try {
            // With a list of fewer than seven entries, the later keys are missing and those days
            // read closed; entries past index 6 are never shown.
            for (int position = 0; position < mOpeningTimeHashMap.get(6).size(); position++) {
                mSundayTimingString += mOpeningTimeHashMap.get(6).get(position) + " - "
                        + mClosingTimeHashMap.get(6).get(position) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMondayTimeString.equals("")) {
            // The closed label is followed by a newline and spaces, so it keeps a second line the
            // way timed text does, since each timed slot ends with a newline.
            mMondayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mMondayHeadValue.setText(mMondayTimeString);
        }
        if (mTuesdayTimingString.equals("")) {
            mTuesdayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mTuesdayHeadValue.setText(mTuesdayTimingString);
        }
        if (mWednesdayTimingString.equals("")) {
            mWednesdayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mWednesdayHeadValue.setText(mWednesdayTimingString);
        }
        if (mThursdayTimingString.equals("")) {
            mThursdayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mThursdayHeadValue.setText(mThursdayTimingString);
        }
        if (mFridayTimingString.equals("")) {
            mFridayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mFridayHeadValue.setText(mFridayTimingString);
        }
        if (mSaturdayTimingString.equals("")) {
            mSaturdayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mSaturdayHeadValue.setText(mSaturdayTimingString);
        }
        if (mSundayTimingString.equals("")) {
            mSundayHeadValue.setText(getResources().getString(R.string.closed_string) + "\n     ");
        } else {
            mSundayHeadValue.setText(mSundayTimingString);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Send Analytics
     */
    private void sendAnalytics(String ItemName, String ContentCategory, String ContentDescription) {
        // Each call builds a new cached thread pool and replaces the stored reference. The helper
        // built below is run on it as a task, so the event is logged off the main thread.
        executorService = Executors.newCachedThreadPool();
        // The content type is fixed to this screen's name; the item name, category and description
        // come from the caller.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(ItemName)
                .setItemCotegory(ContentCategory)
                .setContentType("ActivityAllTimings")
                .setContentDescription(ContentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
