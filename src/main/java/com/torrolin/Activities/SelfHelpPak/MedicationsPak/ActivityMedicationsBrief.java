/*
 * Shows one medication's details as an expandable list loaded from the server, and lets the user
 * toggle a bookmark for it. onCreate reads the brand id, name, type and multiple flag from the
 * intent, then checkUserLoggedInRefreshToken, after refreshing an expired token when the user is
 * logged in, either fetches the details or sends a bookmark request, depending on mHitCounter. A
 * successful fetch copies each text field into its own string, and populateList turns those
 * strings into ten titled groups plus a blank trailing spacer for the adapter. Both requests share
 * the errorViews array, which shows progress, error layouts and try-again buttons, and they report
 * each outcome to analytics on a background executor.
 */
package com.torrolin.Activities.SelfHelpPak.MedicationsPak;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkPostBody;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationBriefModel.Brands;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationBriefModel.MedicationBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also listens for clicks on the back button and on the four try-again buttons inside the error
 * layouts.
 */
public class ActivityMedicationsBrief extends AppCompatActivity implements View.OnClickListener {


    /**
     * The fields from here to mMedAboutUs hold HTML text copied from the fetched model, and
     * populateList renders each one into the single child of its group through Html.fromHtml.
     */
    private String mMedType;
    private String mMedUsedFor;
    private String mMedAvailedAs;
    private String mMedHowToStore;
    private String mMedCanCauseProb;
    private String mMedGettingTheMost;
    private String mMedHowToUse;
    private String mMedBeforeToUse;
    private String mMedAboutUs;
    /**
     * Medication type from the intent extras, sent with both the details request and the bookmark
     * request.
     */
    private String mSelectedMedType;
    /**
     * Holds the whole options Menu, not one item; it is assigned in onCreateOptionsMenu and used
     * by both callbacks to find the bookmark item, change its icon and enable it again.
     */
    private Menu mItem;
    /**
     * Bookmark state last reported by the server, from the details response or the bookmark
     * response.
     */
    private Boolean mIsBookMarked;

    private CustomTextView mActivityTitleCTV;
    private Toolbar mToolbar;
    /**
     * Brand id from the intent; Bundle.getInt yields 0 when the extra is absent.
     */
    private Integer mSelectedBrandId;
    private String mSelectedBrandName;
    /**
     * Stays null until the first details response passes the status check; retryPendingRequest and
     * the bookmark menu item treat null as "details not loaded yet".
     */
    private MedicationBriefModel mMedicationBriefData;
    private Boolean mIsMultiple;
    private int mHeight = 17;
    private AnimatedExpandableListView listView_fragment_overView;
    private ExampleAdapter adapter;
    /**
     * This same list object is handed to the adapter by setData, so the expand and collapse
     * listeners change arrow icons in the adapter's data directly.
     */
    List<GroupItem> items = new ArrayList<>();
    private HandleAPIUtility mHandleAPIUtility = null;
    private String mResponseAccessToken;
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Index 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen progress, 5
     * the container that must be visible for any of the others to show.
     */
    private View[] errorViews = new View[6];
    /**
     * Brand names from the response; populateList joins them into mBrandsNameString with HTML line
     * breaks.
     */
    private List<String> mBrandsNameList = new ArrayList<>();
    private String mBrandsNameString = "";
    /**
     * Bookmark state being requested: true to add the bookmark, false to remove it; set just
     * before the bookmark request is routed.
     */
    private Boolean mBookMarkMedication;
    private BookMarkResponseModel mBookMarkmodel;
    /**
     * 0 routes checkUserLoggedInRefreshToken to the details request, 1 to the bookmark request;
     * set to 1 by the bookmark menu item and back to 0 when a bookmark response or failure
     * arrives.
     */
    private int mHitCounter = 0;
    //Firebase
    private String TAG = "MedicationsBrief";
    /**
     * Replaced by a new cached thread pool on every sendAnalytics call.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medications_brief);
        mConnectionDetector = new ConnectionDetector(ActivityMedicationsBrief.this);

        // Shared helper that supplies the Retrofit instance, the stored access token lookup, and
        // status and failure handling that switch the error views.
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        mySharedPreferences = new MySharedPreferences(ActivityMedicationsBrief.this);
        // The order of these assignments fixes the index meanings used in every other method.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);


        // Each try-again button lives inside its own error layout, so it is looked up from that
        // layout.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        Bundle bundle = getIntent().getExtras();
        // Missing extras come back as 0, null or false, and those values are sent as they are in
        // the requests.
        mSelectedBrandId = bundle.getInt(Utilities.M_MEDICATIONS_ID_KEY);
        mSelectedBrandName = bundle.getString(Utilities.M_MEDICATIONS_NAME_KEY);
        mSelectedMedType = bundle.getString(Utilities.M_MEDICATIONS_TYPE_KEY);
        mIsMultiple = bundle.getBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY);
        mActivityTitleCTV.setText(mSelectedBrandName);
        mToolbar = (Toolbar) findViewById(R.id.medicationsBriefToolBar);
        // Installs the toolbar as the action bar, which is what leads to onCreateOptionsMenu and
        // the bookmark menu item.
        setSupportActionBar(mToolbar);
        findViewById(R.id.backButton).setOnClickListener(this);
        listView_fragment_overView = (AnimatedExpandableListView) findViewById(R.id.listView_fragment_overview);
        // The adapter starts without data; populateList calls setData before attaching it to the
        // list.
        adapter = new ExampleAdapter(ActivityMedicationsBrief.this);
        // mHitCounter is still 0 here, so this first call loads the medication details.
        checkUserLoggedInRefreshToken();
    }

    /**
     * Makes sure a usable token is in place, then sends the request that mHitCounter selects;
     * onCreate, the try-again buttons and the bookmark menu item all come through here.
     */
    private void checkUserLoggedInRefreshToken() {
        // Replaces the detector created in onCreate with a new one before each routing.
        mConnectionDetector = new ConnectionDetector(ActivityMedicationsBrief.this);
        // The tracker also receives the error views so that it can report its own connection
        // problems on them.
        final LoginTracker loginTracker = new LoginTracker(this,
                mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper so the requests it starts, and their view changes,
                // begin on the UI thread; it does nothing unless the tracker reports that a
                // refreshed token arrived.
                @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitMedicationsBriefData();
                            } else {
                                hitBookMarkApi(mBookMarkMedication);
                            }
                        }
                    }
                };
                // The request is deferred until the refresh finishes and posts to the handler
                // above.
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitMedicationsBriefData();
                } else {
                    hitBookMarkApi(mBookMarkMedication);
                }
            }
        } else {
            // Users who are not logged in still get both requests, sent with whatever token is
            // stored.
            if (mHitCounter == 0) {
                hitMedicationsBriefData();
            } else {
                hitBookMarkApi(mBookMarkMedication);
            }
        }
    }

    /**
     * Shows the progress overlay, then enqueues the details request when there is a connection, or
     * shows the no-internet view when there is not.
     */
    private void hitMedicationsBriefData() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        // Read fresh on every call so that a token stored by a refresh is picked up.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getMedicationsBriefData = retrofit.create(SelfHelpApis.class);
        Call<MedicationBriefModel> call = getMedicationsBriefData.getMedicationsBriefData(mResponseAccessToken, mSelectedBrandId, mSelectedMedType, mIsMultiple);
        // Connectivity is checked only after the call is built; while offline the call is never
        // enqueued.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<MedicationBriefModel>() {
                @Override
                public void onResponse(Call<MedicationBriefModel> call, Response<MedicationBriefModel> response) {
                    // Stays 0 if reading the code throws; the status check then receives 0.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The helper receives the error views so that it can show the matching one
                    // when the status is not accepted.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mMedicationBriefData = response.body();
                        // Every field below is read in its own try block, so one failing getter,
                        // or a menu not created yet, only prints a stack trace and leaves that
                        // field at its previous value while the rest still load.
                        try {
                            mIsBookMarked = mMedicationBriefData.getIsBookMarked();
                            if (mIsBookMarked) {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityMedicationsBrief.this, R.drawable.bookmark_fill));
                            } else {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityMedicationsBrief.this, R.drawable.bookmark));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // If the brands object is missing, the list keeps its earlier value,
                            // which starts as an empty list.
                            Brands brands = mMedicationBriefData.getBrands();
                            mBrandsNameList = brands.getBrand();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedType = mMedicationBriefData.getMedicinType();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedUsedFor = mMedicationBriefData.getUsedFor();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedAvailedAs = mMedicationBriefData.getMedicionAvailedAs();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedAboutUs = mMedicationBriefData.getAbout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedBeforeToUse = mMedicationBriefData.getBeforeToUse();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedHowToUse = mMedicationBriefData.getHowToUse();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedGettingTheMost = mMedicationBriefData.getGettingTheMost();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedCanCauseProb = mMedicationBriefData.getCanCauseProblem();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mMedHowToStore = mMedicationBriefData.getHowToStore();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every field has been read, because each group's text comes
                        // from those fields.
                        populateList();
                        sendAnalytics(TAG, "Call medications brief data api success", "User called medications brief data api success");

                    } else {
                        sendAnalytics(TAG, "Call medications brief data api failed", "User called medications brief data api failed");

                    }
                }

                @Override
                public void onFailure(Call<MedicationBriefModel> call, Throwable t) {
                    // The helper chooses which error layout to show; hiding only the progress view
                    // keeps the container at index 5 visible so that layout can be seen.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Call medications brief data api failed", "User called medications brief data api failed");

                }
            });
        } else {
            // Offline path: the container and the no-internet view are shown and the progress view
            // is hidden.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Sends the bookmark change; the request body is built from mBookMarkMedication, the brand id
     * and the medication type.
     */
    private void hitBookMarkApi(Boolean mIsBookMarked) {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis hitbookmarkApi = retrofit.create(SelfHelpApis.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // Same token handling as the details request: read from storage right before building the
        // call.
        Call<BookMarkResponseModel> call = hitbookmarkApi.medicationbookmarkrequest(mResponseAccessToken, new BookMarkPostBody(mBookMarkMedication, mSelectedBrandId, mSelectedMedType));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset on any response so that a later token refresh or try-again loads the
                    // details again instead of repeating this request.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Enabled again before the status check, so the item becomes usable after
                    // every response, accepted or not.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        // Qualified with the activity because the parameter shadows the field; the
                        // icon follows the state the server returns, not the requested one.
                        ActivityMedicationsBrief.this.mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (ActivityMedicationsBrief.this.mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityMedicationsBrief.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityMedicationsBrief.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Call bookmark request api success", "User called bookmark request api success");

                    } else {
                        sendAnalytics(TAG, "Call bookmark request api failed", "User called bookmark request api failed");

                    }


                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    // Same reset and re-enable on a transport failure, with the error layout
                    // chosen by the helper.
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Call bookmark request api failed", "User called bookmark request api failed");

                }

            });
        } else {
            // Offline: the item is enabled again, and mHitCounter stays 1, so the no-internet
            // try-again button resends this bookmark request.
            mItem.findItem(R.id.bookmark).setEnabled(true);
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Builds the groups in display order: about, before use, how to use, getting the most,
     * possible problems, type, used for, storage, availability and brands, with ids 1 to 10, then
     * a childless spacer with id 11.
     */
    private  void populateList() {
        if (mBrandsNameList.size() > 0) {
            for (int i = 0; i < mBrandsNameList.size(); i++) {
                // Appends every name followed by a break, so ["A", "B"] becomes "A<br>B<br>" and
                // each brand shows on its own line in the brands group.
                mBrandsNameString = mBrandsNameString + mBrandsNameList.get(i) + "<br>";
            }
        }
        GroupItem item = new GroupItem();
        item.title = getResources().getString(R.string.about_medications_string);
        // A resource id of 0 sets no image; groups that do not assign imgResId keep the int
        // default, which is also 0.
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 1;

        ChildItem child = new ChildItem();
        // Each group has exactly one child holding the rendered HTML of its field.
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedAboutUs));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.before_to_use_string);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 2;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedBeforeToUse));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.how_to_use);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 3;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedHowToUse));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.getting_the_most_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 4;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedGettingTheMost));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.can_cause_problem_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 5;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedCanCauseProb));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.med_type_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 6;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedType));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.used_for_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 7;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedUsedFor));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.how_to_store_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 8;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedHowToStore));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.medicine_availed_as_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 9;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mMedAvailedAs));

        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getString(R.string.brands_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 10;

        child = new ChildItem();
        child.title = new SpannableStringBuilder(Html.fromHtml(mBrandsNameString));
        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        // The spacer gets no title and no children; getGroupView hides its content and the click
        // listener ignores it.
        item.id = 11;
        item.mExpandableGroupHeight = 100;
        items.add(item);
        // The adapter keeps this list object, so later changes to items are seen on the next
        // redraw.
        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);
        // Returning true stops the list's own expand handling, so only the animated calls below
        // open or close groups.
        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Spacer clicks are consumed without doing anything.
                if (items.get(groupPosition).id != 11){
                    // First collapses every expanded group, so at most one section stays open once
                    // the clicked group is toggled.
                    for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                        if (listView_fragment_overView.isGroupExpanded(i)) {
                            listView_fragment_overView.collapseGroupWithAnimation(i);
                        }
                    }
                    if (listView_fragment_overView.isGroupExpanded(groupPosition)) {
                        listView_fragment_overView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView_fragment_overView.expandGroupWithAnimation(groupPosition);
                    }
                }

                return true;
            }
        });
        // The expand and collapse listeners switch the stored arrow between down and right;
        // getGroupView reads imgResId1 when it next draws the header.
        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.down_arrow;

            }
        });
        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.arrow_right;

            }
        });
        // The first group, the about section, opens when the list is first shown.
        listView_fragment_overView.expandGroupWithAnimation(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            // The try-again buttons hide their error view and resend the pending request, if
            // there is one.
            case R.id.try_again_button_internet:
                // The container at index 5 is hidden together with the error view that held the
                // button.
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                retryPendingRequest();
                break;
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                retryPendingRequest();
                break;
            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                retryPendingRequest();
                break;
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                retryPendingRequest();
                break;
            default:break;
        }
    }

    /**
     * Sends a request again only when one is still needed: a pending bookmark (counter 1) or
     * details that never loaded; with loaded details and counter 0 the button only hides the
     * views.
     */
    private void retryPendingRequest() {
        if (mHitCounter != 0 || mMedicationBriefData == null) {
            checkUserLoggedInRefreshToken();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflating; the callbacks look up the bookmark item through this menu
        // later.
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark:
                // Until the details have loaded, the bookmark state is unknown, so a toast asks
                // the user to wait and no request is sent.
                if (mMedicationBriefData != null) {
                    // Routes the next checkUserLoggedInRefreshToken call to the bookmark request.
                    mHitCounter = 1;
                    // Infers the current state from the icon: the outline drawable means not
                    // bookmarked, so the request adds the bookmark; any other icon, such as the
                    // filled one, removes it.
                    if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkMedication = true;
                        // Disabled until a response, a failure or the offline path enables it
                        // again, so repeated taps cannot send overlapping requests.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }else {

                        mBookMarkMedication = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();

                    }
                }else{
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

        // Reports every item as handled, including ones not matched above.
        return true;
    }

    /**
     * Supplies headers and children from the GroupItem list given by setData, which must be called
     * before the adapter is set on the list.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            // Each group in this list has one child at most, so childPosition is 0 in practice.
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions double as ids, and hasStableIds reports true, because the list is built
            // once and not reordered.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder;
            View view = convertView;

            // A new child view is inflated on every call, and convertView is not reused.
            holder = new ChildHolder();
            view = inflater.inflate(R.layout.expandable_list_child_view_get_help, parent, false);
            holder.title = (TextView) view.findViewById(R.id.textTitle);
            view.setTag(holder);
            if (groupPosition==2){
                holder.title.setText(item.title);
            }else{
                holder.title.setText(item.title);
            }

            return view;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Like the child view, the header is inflated fresh on every call and filled from the
            // GroupItem.
            GroupItem item = getGroup(groupPosition);
            int id = item.id;
            GroupHolder holder;
            View view = convertView;

            holder = new GroupHolder();
            view = inflater.inflate(R.layout.group_item, parent, false);

            holder.title = (TextView) view.findViewById(R.id.textTitle);
            holder.img = (ImageView) view.findViewById(R.id.groupImage);
            holder.img1 = (ImageView) view.findViewById(R.id.groupImage1);
            holder.mExpandableRelativeLayout = (RelativeLayout) view.findViewById(R.id.grouplinear);
            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout) view.findViewById(R.id.groupParent);
            view.setTag(holder);

            holder.title.setText(item.title);
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            // No group assigns mExpandableBackgroundId, so it is 0 here, which
            // setBackgroundResource treats as removing the background.
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);
            mHeight = holder.mExpandableRelativeLayout.getHeight();
            // INVISIBLE keeps the spacer's layout space while hiding its content, which leaves
            // blank room after the last real section.
            if (id == 11) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Data for one header: title text, two image resource ids, with imgResId1 being the arrow, the
     * id used to spot the spacer, and its child rows.
     */
    private static class GroupItem {
        String title;
        int mExpandableGroupHeight;
        int mExpandableBackgroundId;
        int imgResId;
        int imgResId1;
        int id;

        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    /**
     * One child row: the rendered HTML for a section.
     */
    private static class ChildItem {
        Spannable title;
    }

    /**
     * The holders are attached to views as tags, but views are inflated fresh each time, so the
     * tags are not read back here.
     */
    private static class ChildHolder {
        TextView title;

    }

    private static class GroupHolder {
        TextView title;
        ImageView img;
        ImageView img1;
        RelativeLayout mExpandableRelativeLayout;
        RelativeLayout mExpandableGroupHeightRelativeLayout;
    }

    /**
     * Builds one analytics event naming this screen and runs it on a new cached thread pool so the
     * UI thread does not wait; any exception while building it is only printed.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        try {
            executorService = Executors.newCachedThreadPool();
            firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                    .setContext(ActivityMedicationsBrief.this).setItemName(itemName)
                    .setItemCotegory(itemCategory).setContentType("ActivityMedicationsBrief")
                    .setContentDescription(contentDescription);
            // build() returns the Runnable that the executor runs.
            executorService.execute(firebaseAnalyticsHelperBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
