/*
 * Shows the salts that make up one selected medication brand, fetched from the self-help API.
 * onCreate reads the brand and caller details from the launching intent, wires the toolbar, the
 * error panels and a RecyclerView, then calls getSuggestedSearchesData. That method enqueues a
 * Retrofit call and, on success, appends each salt's name and id to lists the adapter already
 * holds, then tells the adapter to redraw. The retry buttons on the error panels route through
 * onClick, hide their own panel and run the same fetch again. Opening the screen also logs an
 * analytics event on a background executor.
 */
package com.torrolin.Activities.SelfHelpPak.MedicationsPak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Adapters.RecyclerviewAdapters.MedicationsMultipleSaltAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.multipleMedicationModel.MultipleMedicationsModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so the activity can register itself on all four retry buttons
 * and tell them apart by view id in onClick.
 */
public class ActivityMedicationsMultipleSalt extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RecyclerView mAllMedicationsRecycler;
    private LinearLayoutManager mLayoutManager;
    private CustomTextView mNoDataFoundErrorCTV;
    private CustomEditText mSearchMedicationsET;

    private MySharedPreferences mySharedPreferences;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private Integer mSelectedBrandId;
    private String mSelectedBrandName;
    private Boolean mIsMultiple;
    private String mSelectedMedType;
    /**
     * The name list and the id list below are handed to the adapter as the same instances. They
     * grow in step, so the same index in each describes the same salt.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsIdList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsIsManyList = new ArrayList<>();
    private ArrayList<String> mMedicationsTypeList = new ArrayList<>();
    private ArrayList<String> mMedicationsPreviousSearchNameList = new ArrayList<>();
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private MedicationsMultipleSaltAdapter mDataAdapter;
    /**
     * Slot meanings: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container that holds all of these panels.
     */
    private View[] errorViews = new View[6];
    private MultipleMedicationsModel mMedicationsData;
    private String mUserComeFrom = "";
    private final String TAG = "ActivityMedicationsMultipleSalt";
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medications_multiple_salt);

        mToolbar = (Toolbar) findViewById(R.id.medicationsMultipleToolBar);
        setSupportActionBar(mToolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //results in proper UP navigation
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // get data from intents
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, since the bundle is used without a null check.
        // Bundle.getInt and getBoolean return 0 and false for a missing key, and getString returns
        // null.
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        mSelectedBrandId = bundle.getInt(Utilities.M_MEDICATIONS_ID_KEY);
        mSelectedBrandName = bundle.getString(Utilities.M_MEDICATIONS_NAME_KEY);
        mSelectedMedType = bundle.getString(Utilities.M_MEDICATIONS_TYPE_KEY);
        mIsMultiple = bundle.getBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY);

        // API and details init
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // Each retry button is looked up inside its own panel and sends its click to onClick.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoDataFoundErrorCTV.setText(getString(R.string.no_condition_found_string));

        mAllMedicationsRecycler = (RecyclerView) findViewById(R.id.multiple_medication_recycler);
        // setHasFixedSize(true) tells the RecyclerView that content changes will not change its
        // own size.
        mAllMedicationsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllMedicationsRecycler.setLayoutManager(mLayoutManager);
        // The adapter gets the live list objects, so rows appear once onResponse fills the lists
        // and calls notifyDataSetChanged.
        mDataAdapter = new MedicationsMultipleSaltAdapter(this, mMedicationsNameList, mMedicationsIdList, mUserComeFrom);
        mAllMedicationsRecycler.setAdapter(mDataAdapter);

        // The fetch runs once at creation and again on every retry.
        getSuggestedSearchesData();

        sendAnalytics(TAG, "Open ActivityMedicationsMultipleSalt", "User opens ActivityMedicationsMultipleSalt");
    }


    private void getSuggestedSearchesData() {
        // The container and the progress panel are shown before the request, and each outcome
        // below hides the progress panel again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        final Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        final SelfHelpApis getMedicationsMultipleSaltData = retrofit.create(SelfHelpApis.class);

        mySharedPreferences = new MySharedPreferences(this);
        final String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // The call is created before the connectivity check but is only enqueued when a connection
        // is present.
        final Call<MultipleMedicationsModel> call = getMedicationsMultipleSaltData.getMedicationsMultipleSaltData(token, mSelectedBrandId);

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {

            // fetch data from server
            call.enqueue(new retrofit2.Callback<MultipleMedicationsModel>() {
                @Override
                public void onResponse(Call<MultipleMedicationsModel> call, Response<MultipleMedicationsModel> response) {
                    // If reading the code throws, 0 is passed on as the status, and the handling
                    // of that case is left to isResponseOK.
                    int mstatusCode = 0;

                    try {

                        mstatusCode = response.code();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The status code is narrowed to short, which holds any HTTP status. The error
                    // views are passed along with it, and the list is only filled when the call
                    // returns true.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        // handle success
                        mAllMedicationsRecycler.setVisibility(View.VISIBLE);
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // Each salt's name and id are appended at the same index. For example, a
                        // reply with two salts adds two entries to each list, at positions 0 and
                        // 1.
                        mMedicationsData = response.body();

                        // get response data
                        for (int i = 0; i < mMedicationsData.getSalts().size(); i++) {
                            mMedicationsNameList.add(mMedicationsData.getSalts().get(i).getSaltName());
                            mMedicationsIdList.add(mMedicationsData.getSalts().get(i).getId());
                        }

                        // notify recyclerview get data changed
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<MultipleMedicationsModel> call, Throwable t) {
                    // Only the Throwable's message is carried into the new Exception. The progress
                    // panel is hidden after handleFailure has dealt with the error views.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);

                }
            });
        } else {
            // Offline path: the no-internet panel is shown inside the container and the request is
            // never sent.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back key. True is returned for every item,
            // including ones this switch does not handle.
            case android.R.id.home:
                onBackPressed();
                break;

            default:

                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case hides the container and its own panel before fetching again.
        // getSuggestedSearchesData then shows the container again with the progress panel.
        switch (v.getId()) {

            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);

                getSuggestedSearchesData();

                break;

            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);

                getSuggestedSearchesData();

                break;

            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);

                getSuggestedSearchesData();

                break;

            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);

                getSuggestedSearchesData();

                break;

            default:
                break;
        }
    }

    // -------------------------------------------------- Analytics collection data --------------------------------------------

    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {

        // A new cached thread pool is created on each call. The built helper is run as a task on
        // it, so the analytics work stays off the UI thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityMedicationsMultipleSalt")
                .setContentDescription(contentDescription);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
}
