/*
 * Shows the symptoms for one body part picked on an avatar, fetched from the server, as a vertical
 * list that a search box filters by name prefix. onCreate reads the part path, title and gender
 * from the intent extras. It wires the toolbar, the six error and progress views and an adapter
 * over four parallel lists, then starts the fetch and attaches the text watcher. A successful
 * response refills the four lists in place, and on each keystroke the watcher builds filtered
 * copies and swaps in a new adapter. Retry buttons and the clear icon go through onClick, back
 * into the fetch or the watcher.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Adapters.RecyclerviewAdapters.AvatarSymptomsAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.AvatarSymptomsModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityAvatarSymptoms extends AppCompatActivity implements View.OnClickListener {

    // define search field and recyclerview...
    private CustomEditText mSearchSymptomsET;
    private RecyclerView mAllAvatarSymptomsRecycler;
    private LinearLayoutManager mLayoutManager;

    /**
     * Replaced on each text change, and on each successful fetch while the search box is empty, so
     * it always refers to the adapter currently attached to the recycler.
     */
    private AvatarSymptomsAdapter mDataAdapter;

    // define toolbar
    private Toolbar mToolbar;

    // define different textViews...
    private CustomTextView mActivityTitleCTV;
    private CustomTextView mNoDataFoundErrorCTV;

    // define arrayList of the things to be display...
    private ArrayList<String> mAvatarSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mAvatarSymptomsSlugList = new ArrayList<>();

    /**
     * With the name and slug lists these form four parallel lists: index i in all four describes
     * the same symptom, so every add or clear must touch all four, or the filter and the adapter
     * read mismatched rows.
     */
    private ArrayList<Boolean> mAvatarSymptomsMspEnabledList = new ArrayList<>();
    private ArrayList<Boolean> mAvatarSymptomsLifeThreatList = new ArrayList<>();

    // define mobile api HandleAPIUtility class object...
    private HandleAPIUtility mHandleAPIUtility = null;
    private MySharedPreferences mySharedPreferences;
    // define mobile api ConnectionDectector class object...
    private ConnectionDetector mConnectionDetector = null;

    // define array of different layouts...
    private View[] errorViews = new View[6];

    // define different const
    private final String TAG = "ActivityAvatarSymptoms";

    // define strings...
    private String mUserSelectedPart = "";
    /**
     * Filled from the intent extras in onCreate: the path is sent with the symptoms request, and
     * the gender is handed to every adapter that is built.
     */
    private String mUserSelectedPartPath = "";
    private String mUserSelectedGender = "";

    private String mNoMatchFoundInSearch = "";
    /**
     * Holds the body of the latest successful response; it is read only while refilling the lists
     * in onResponse.
     */
    private List<AvatarSymptomsModel> mSuggestedSymptomsDataResponse;

    //Executor Services
    private ExecutorService executorService;

    /**
     * Rebuilt on every sendAnalytics call.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avatar_symptoms);

        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);

        mToolbar = (Toolbar) findViewById(R.id.symptomsAvatarToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must carry extras; without them bundle is null and the next line
        // throws.
        Bundle bundle = getIntent().getExtras();

        // "click_on_head" holds the path sent to the API, and "clicked_on_part" holds the text
        // shown as the toolbar title.
        mUserSelectedPartPath = bundle.getString("click_on_head");
        mUserSelectedPart = bundle.getString("clicked_on_part");

        mUserSelectedGender = bundle.getString("gender_selected");

        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        mActivityTitleCTV.setText(mUserSelectedPart);

        mSearchSymptomsET = (CustomEditText) findViewById(R.id.all_symptoms_avatar_search_ET);
        // The clear icon is handled in onClick, and the text watcher shows or hides it.
        findViewById(R.id.cross_icon).setOnClickListener(this);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // assign the different layouts...
        errorViews[0] = findViewById(R.id.noInternetLayout);
        // From here on the slots are fixed: 0 no internet, 1 slow internet, 2 server error, 3 no
        // data, 4 full-screen progress, 5 the container around them. Every other method toggles
        // them by these indices.
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Each try-again button is looked up inside its own error layout rather than the whole
        // activity, and all four are routed to onClick.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mNoDataFoundErrorCTV = (CustomTextView) (errorViews[3].findViewById(R.id.no_data_found_message_CTV));
        mNoDataFoundErrorCTV.setText(getString(R.string.no_symptom_found_string));

        mAllAvatarSymptomsRecycler = (RecyclerView) findViewById(R.id.all_symptoms_avatar_recycler);
        mAllAvatarSymptomsRecycler.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllAvatarSymptomsRecycler.setLayoutManager(mLayoutManager);

        // assign adapter to the recycler adapter to store and display data...
        mDataAdapter = new AvatarSymptomsAdapter(this, mAvatarSymptomsNameList, mAvatarSymptomsSlugList, mAvatarSymptomsMspEnabledList, mAvatarSymptomsLifeThreatList, mUserSelectedGender);
        mAllAvatarSymptomsRecycler.setAdapter(mDataAdapter);

        // The fetch starts before the watcher is attached. Text typed before the response arrives
        // is filtered against the still-empty lists until onResponse re-applies it.
        getSuggestedSearchesData();
        setTextWatcher();

        // analytics
        sendAnalytics(TAG, "Open ActivityAvatarSymptoms", "User opens ActivityAvatarSymptoms");

    }

    /**
     * function to set user text watcher listener so when user write is search bar the symptom section display the searched symptoms...
     */
    private void setTextWatcher() {
        mSearchSymptomsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Lowercasing and trimming make the match ignore case and surrounding spaces, for
                // example "  Hea" becomes "hea".
                String text = charSequence.toString().toLowerCase().trim();

                // define arraylist to hold the  names and slugs of the symptoms if user performs any operation...
                ArrayList<String> mAvatarSymptomsFilteredNameList = new ArrayList<>();
                ArrayList<String> mAvatarSymptomsFilteredSlugList = new ArrayList<>();

                ArrayList<Boolean> mAvatarSymptomsFilteredMspEnabledList = new ArrayList<>();
                ArrayList<Boolean> mAvatarSymptomsFilteredLifeThreatList = new ArrayList<>();

                // The clear icon appears only for non-blank text, so typing only spaces keeps it
                // hidden.
                if (text.length() > 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);
                }

                // setup the newly arraylist with searched text as per original value...
                for (int index = 0; index < mAvatarSymptomsNameList.size(); index++) {
                    String avatarSymptomName = mAvatarSymptomsNameList.get(index).toLowerCase().trim();

                    // This is a case-insensitive prefix match, so "he" keeps "Headache" but drops
                    // "Chest pain". An empty search matches every name, so clearing the box
                    // restores the full list.
                    if (avatarSymptomName.startsWith(text)) {
                        // now add the respective name, slug and flags as per list for routing...
                        mAvatarSymptomsFilteredNameList.add(mAvatarSymptomsNameList.get(index));
                        mAvatarSymptomsFilteredSlugList.add(mAvatarSymptomsSlugList.get(index));

                        mAvatarSymptomsFilteredMspEnabledList.add(mAvatarSymptomsMspEnabledList.get(index));
                        mAvatarSymptomsFilteredLifeThreatList.add(mAvatarSymptomsLifeThreatList.get(index));
                    }
                }

                // No match shows the no-data layout, and this includes the case where the fetch
                // has not filled the lists yet. Any match hides it.
                if (0 == mAvatarSymptomsFilteredNameList.size()) {
                    setVisibleNoDataFoundView();
                } else {
                    setInVisibleNoDataFound();
                }

                mAllAvatarSymptomsRecycler.setHasFixedSize(true);
                // A fresh layout manager and adapter are built over the filtered copies. The full
                // field lists stay untouched, so later keystrokes, deletions included, filter from
                // the complete set again.
                mLayoutManager = new LinearLayoutManager(ActivityAvatarSymptoms.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mAllAvatarSymptomsRecycler.setLayoutManager(mLayoutManager);

                // assign adapter to the recycler adapter to store and display data...
                mDataAdapter = new AvatarSymptomsAdapter(ActivityAvatarSymptoms.this, mAvatarSymptomsFilteredNameList, mAvatarSymptomsFilteredSlugList, mAvatarSymptomsFilteredMspEnabledList, mAvatarSymptomsFilteredLifeThreatList,mUserSelectedGender);
                mAllAvatarSymptomsRecycler.setAdapter(mDataAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * function to display no data found...
     */
    private void setVisibleNoDataFoundView() {
        // Match-parent params with a 90 pixel top margin (setMargins takes pixels) are applied to
        // both the container and the no-data layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 90, 0, 0);

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);

        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * function to dismiss set no data view visibility...
     */
    private void setInVisibleNoDataFound() {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }

    /**
     * function to fetch suggested searches dat...
     */
    private void getSuggestedSearchesData() {
        // The container and the progress layout are shown first. Each branch below then hides the
        // progress layout or replaces it with an outcome view.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        final Retrofit retrofit = mHandleAPIUtility.getRetrofit();

        final SelfHelpApis getAvatarBodyPartSymptomsList = retrofit.create(SelfHelpApis.class);
        mySharedPreferences = new MySharedPreferences(this);
        // The access token read from shared preferences is sent with the selected part path on
        // every request.
        String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<List<AvatarSymptomsModel>> call = getAvatarBodyPartSymptomsList.getAvatarBodyPartSymptomsList(token, mUserSelectedPartPath);

        // Connectivity is checked after the call is built. When offline, the call is never
        // enqueued and only the no-internet layout is shown.
        boolean isNetConnected = mConnectionDetector.isInternetConnected();

        if (isNetConnected) {
            call.enqueue(new Callback<List<AvatarSymptomsModel>>() {
                @Override
                public void onResponse(Call<List<AvatarSymptomsModel>> call, Response<List<AvatarSymptomsModel>> response) {
                    // The status stays 0 if reading it throws. It is then narrowed to short and
                    // passed with errorViews to isResponseOK, which decides whether the list is
                    // shown.
                    int mstatusCode = 0;

                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        mAllAvatarSymptomsRecycler.setVisibility(View.VISIBLE);

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mSuggestedSymptomsDataResponse = response.body();

                        // All four lists are cleared before refilling. This keeps them aligned and
                        // drops rows from an earlier fetch when the user retries.
                        mAvatarSymptomsNameList.clear();
                        mAvatarSymptomsSlugList.clear();
                        mAvatarSymptomsMspEnabledList.clear();
                        mAvatarSymptomsLifeThreatList.clear();

                        for (int index = 0; index < mSuggestedSymptomsDataResponse.size(); index++) {
                            mAvatarSymptomsNameList.add(mSuggestedSymptomsDataResponse.get(index).getName());
                            mAvatarSymptomsSlugList.add(mSuggestedSymptomsDataResponse.get(index).getSlug());
                            mAvatarSymptomsMspEnabledList.add(mSuggestedSymptomsDataResponse.get(index).getMspEnabled());
                            mAvatarSymptomsLifeThreatList.add(mSuggestedSymptomsDataResponse.get(index).getLifeThreatening());
                        }

                        // update adapter about the response returned
                        if (mSearchSymptomsET.getText().length() > 0) {
                            mSearchSymptomsET.setText(mSearchSymptomsET.getText());
                            mSearchSymptomsET.setSelection(mSearchSymptomsET.getText().length());
                        } else {
                            // With an empty box, the full lists are shown directly through a new
                            // adapter.
                            mDataAdapter = new AvatarSymptomsAdapter(ActivityAvatarSymptoms.this, mAvatarSymptomsNameList, mAvatarSymptomsSlugList, mAvatarSymptomsMspEnabledList, mAvatarSymptomsLifeThreatList, mUserSelectedGender);
                            mAllAvatarSymptomsRecycler.setAdapter(mDataAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<AvatarSymptomsModel>> call, Throwable t) {
                    // The throwable's message is wrapped in an Exception and handed over with
                    // errorViews. The progress layout is hidden afterwards in every failure case.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // display no internet layout...
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back. The method returns true for every item, so all menu
        // selections are consumed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Each try-again case hides its own error layout and the container, then refetches, which
        // shows the container and the progress layout again. Clearing the text fires the watcher,
        // which restores the full list and hides the clear icon.
        switch (view.getId()) {
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);

                getSuggestedSearchesData();
                break;
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);

                getSuggestedSearchesData();
                break;
            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);

                getSuggestedSearchesData();
                break;
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);

                getSuggestedSearchesData();
                break;
            case R.id.cross_icon:
                mSearchSymptomsET.setText("");
                break;
        }
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created on each call. The built helper is executed on it, so
        // the analytics work runs off the calling thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityAvatarSymptoms")
                .setContentDescription(contentDescription);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
