/*
 * Shows a list of suggested symptoms loaded from the server, plus a search box that swaps that
 * list for a second list of search results. Typing drives the search through a TextWatcher. A new
 * first character sends a server query for that one character and caches the results in three
 * parallel lists. Later keystrokes with the same first character only filter that cache by prefix.
 * The errorViews array is shared by every network path to show progress, error and no-data states.
 * The custom-symptom button passes the trimmed search text to ActivityUserNewSymptoms and logs an
 * analytics event on a background executor.
 */
package com.torrolin.Activities.profilePak.mySymptomsPak;

import android.content.Intent;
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
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Adapters.RecyclerviewAdapters.FragmentAllSymptomsAdpater;
import com.torrolin.Adapters.RecyclerviewAdapters.FragmentSymptomsSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.AllSymptomsModel;
import com.torrolin.R;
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

/**
 * Acts as its own click listener, so a single onClick switch handles the four retry buttons, the
 * clear icon and the custom-symptom button.
 */
public class ActivityAddNewSymptoms extends AppCompatActivity implements View.OnClickListener {

    //Variables
    private Toolbar mToolbar;
    /**
     * Each recycler gets its own layout manager, because a LinearLayoutManager cannot be attached
     * to two RecyclerViews at once.
     */
    private LinearLayoutManager mLayoutManager, mSearchLayoutManager;
    /**
     * Only one of these two is visible at a time: the suggestions when the search text is empty,
     * the search results otherwise.
     */
    private RecyclerView mAllSymptomsRecycler, mSearchSymptomsRecycler;
    private FragmentAllSymptomsAdpater mDataAdapter;
    /**
     * The three suggestion lists are parallel: index i in each holds the name, slug and msp flag
     * of the same symptom.
     */
    private ArrayList<String> mSuggestedSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSuggestedSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSuggestedSymptomsMspEnabledList = new ArrayList<>();
    private List<AllSymptomsModel> mSuggestedSymptomsDataResponse = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Index meanings, as assigned in onCreate: 0 no internet, 1 slow internet, 2 server error, 3
     * no data found, 4 full-screen progress, 5 the layout holding the error views. Index 5 is made
     * visible together with whichever child is shown.
     */
    private View[] errorViews = new View[6];
    private EditText mSearchSymptomsET;
    /**
     * Cache of the last server search, filled only when the first typed character changes; it is
     * the source for all later prefix filtering.
     */
    private ArrayList<String> mSearchSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSearchSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSearchSymptomsMspEnabledList = new ArrayList<>();
    private List<AllSymptomsModel> mSearchSymptomsDataResponse = null;
    /**
     * Holds the most recent search request, so responses from older requests can be recognised and
     * dropped.
     */
    private Call<List<AllSymptomsModel>> mSearchCall = null;
    /**
     * Prefix-filtered subset of the search cache, kept parallel by index in the same way as the
     * cache lists.
     */
    private ArrayList<String> mSearchSymptomsFilteredNameList = new ArrayList<>();
    private ArrayList<String> mSearchSymptomsFilteredSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSearchSymptomsFilteredMspList = new ArrayList<>();
    private FragmentSymptomsSearchAdapter mSearchDataAdapter;
    public int user = 0;
    /**
     * When nothing matches, this text is inserted as a placeholder row into both the name and slug
     * lists, with msp set to false.
     */
    private String mNoMatchFoundInSearch = "";
    private String mUserComeFrom = "";
    private CustomTextView mNoDataFoundErrorCTV;
    /**
     * mHitChar is the first character of the current text; mLastHitChar is the first character
     * last sent to the server. When they differ, a fetch happens; when they are equal, only local
     * filtering happens.
     */
    private char mHitChar;
    private char mLastHitChar;
    /**
     * Latest text from the watcher, read again inside the search response so that results arriving
     * late are filtered against what is typed now.
     */
    private String mSearchString;
    /**
     * One-character string sent as the search query, taken from the first character of the text.
     */
    public String next;
    private final String TAG = ActivityAddNewSymptoms.class.getSimpleName();
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Supplies the access token for search requests and the age and gender values sent with
     * analytics.
     */
    private MySharedPreferences mySharedPreferences = new MySharedPreferences(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_symptoms);
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);

        mToolbar = (Toolbar) findViewById(R.id.symptomsToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        // The custom back icon replaces the default up arrow; with the title hidden, the toolbar
        // shows only this icon and the layout's own views.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //Initialization of members
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        //Getting data from previous activity
        Bundle bundle = getIntent().getExtras();
        // The caller must supply this extra; it is passed to both adapters and forwarded to
        // ActivityUserNewSymptoms.
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);

        //Getting references of views from layout file
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Every retry button is routed to onClick, which clears its error view and reloads the
        // suggestions.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoDataFoundErrorCTV.setText(getString(R.string.no_symptom_found_string));


        mSearchSymptomsET = (EditText) findViewById(R.id.all_symptom_search_ET);
        findViewById(R.id.cross_icon).setOnClickListener(this);
        findViewById(R.id.addCustomSymptomBtn).setOnClickListener(this);
        // Code for recycler view
        mAllSymptomsRecycler = (RecyclerView) findViewById(R.id.all_symptoms_recycler);
        mAllSymptomsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllSymptomsRecycler.setLayoutManager(mLayoutManager);
        // The adapter is built around the still-empty suggestion lists; rows appear only after
        // getSuggestedSearchesData fills those lists and calls notifyDataSetChanged.
        mDataAdapter = new FragmentAllSymptomsAdpater(this, mSuggestedSymptomsNameList,mSuggestedSymptomsSlugList,mSuggestedSymptomsMspEnabledList,mUserComeFrom);
        mAllSymptomsRecycler.setAdapter(mDataAdapter);

        // The fetch and the watcher are started before the search recycler and its adapter are
        // assigned below. Both touch those fields only from callbacks that run on the main thread
        // after onCreate returns: Retrofit responses and user edits.
        getSuggestedSearchesData();
        setTextWatcher();

        //Code For Search RecyclerView
        mSearchSymptomsRecycler = (RecyclerView) findViewById(R.id.symptoms_search_recycler);
        mSearchSymptomsRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(this);
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchSymptomsRecycler.setLayoutManager(mSearchLayoutManager);
        mSearchDataAdapter = new FragmentSymptomsSearchAdapter(this,  mSearchSymptomsNameList,mSearchSymptomsSlugList,mSearchSymptomsMspEnabledList,mUserComeFrom);
        mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
    }

    /**
     * The no-data view is shown with match-parent size and pixel margins of 120 at the top and 60
     * at the bottom. Container index 5 is shown along with it, because the child stays hidden
     * while its container is gone.
     */
    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 120, 0, 60);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);
        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    private void setInVisibleNoDataFound() {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface and
     * are left empty.
     */
    private void setTextWatcher() {
        mSearchSymptomsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString();
                mSearchString = newText;
                // Text that is exactly one space matches neither this branch nor the empty branch,
                // so nothing changes. Longer whitespace, such as two spaces, still goes down the
                // search path.
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {

                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllSymptomsRecycler.setVisibility(View.GONE);
                    mSearchSymptomsRecycler.setVisibility(View.VISIBLE);

                    // The comparison is case sensitive: typing "F" after a search that began with
                    // "f" counts as a new character and triggers a new fetch.
                    mHitChar = newText.charAt(0);
                    user = 0;
                    if (mHitChar != mLastHitChar) {
                        mSearchSymptomsNameList.clear();
                        mSearchSymptomsSlugList.clear();
                    }
                    mSearchSymptomsRecycler.setVisibility(View.VISIBLE);
                    getUserSearchResultData(newText);
                } else if (newText.length() == 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    if (mHitChar != mLastHitChar) {
                        try {
                            mSearchSymptomsNameList.clear();
                        } catch (Exception e) {
                        }
                    }
                    // Refreshes the search adapter so it does not keep showing rows from the list
                    // just cleared.
                    mSearchDataAdapter.notifyDataSetChanged();
                    mAllSymptomsRecycler.setVisibility(View.VISIBLE);
                    mSearchSymptomsRecycler.setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Shows progress, checks connectivity before sending, and on success replaces the suggestion
     * lists with the server's response. Every retry button calls it again.
     */
    private void getSuggestedSearchesData() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getSymptomsSuggestedSearches = retrofit.create(SelfHelpApis.class);
        Call<List<AllSymptomsModel>> call = getSymptomsSuggestedSearches.getSymptomsSuggestedSearches();
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<List<AllSymptomsModel>>() {
                @Override
                public void onResponse(Call<List<AllSymptomsModel>> call, Response<List<AllSymptomsModel>> response) {
                    // If reading the code throws, the status stays 0 and is still passed to
                    // isResponseOK, which decides what happens.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The status and the error views are handed to HandleAPIUtility.isResponseOK;
                    // the lists are touched only when it returns true.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        mAllSymptomsRecycler.setVisibility(View.VISIBLE);
                        mSearchSymptomsRecycler.setVisibility(View.GONE);
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mSuggestedSymptomsDataResponse = response.body();
                        // The lists are emptied before the results are added.
                        mSuggestedSymptomsNameList.clear();
                        mSuggestedSymptomsSlugList.clear();
                        mSuggestedSymptomsMspEnabledList.clear();
                        // Copies each model's name, slug and msp flag to the same index in the
                        // three suggestion lists.
                        for (int i = 0; i < mSuggestedSymptomsDataResponse.size(); i++) {
                            mSuggestedSymptomsNameList.add(mSuggestedSymptomsDataResponse.get(i).getName());
                            mSuggestedSymptomsSlugList.add(mSuggestedSymptomsDataResponse.get(i).getSlug());
                            mSuggestedSymptomsMspEnabledList.add(mSuggestedSymptomsDataResponse.get(i).getMspEnabled());
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<AllSymptomsModel>> call, Throwable t) {
                    // Only the throwable's message is passed on, wrapped in a new Exception; the
                    // progress view is hidden afterwards.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // When offline, no request is sent; the no-internet view is shown and progress is
            // hidden.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }


    /**
     * Two paths: a new first character triggers a server query for that character; otherwise the
     * cached results are filtered locally by prefix. Typing "fev" fetches for "f", then filters
     * for "Fe" and "Fev".
     */
    private void getUserSearchResultData(String searchText) {
        // Progress is shown on both paths; the local-filter branch hides it again straight away.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        next = searchText.substring(0, 1);
        // On a new first character, all six search lists are emptied and the adapter is refreshed
        // before the request, so rows from the previous character disappear at once.
        if (mHitChar != mLastHitChar) {
            mSearchSymptomsFilteredNameList.clear();
            mSearchSymptomsFilteredSlugList.clear();
            mSearchSymptomsFilteredMspList.clear();
            mSearchSymptomsNameList.clear();
            mSearchSymptomsSlugList.clear();
            mSearchSymptomsMspEnabledList.clear();
            mSearchDataAdapter.notifyDataSetChanged();

            // This is set before the response arrives. Keystrokes typed in the meantime, such as
            // "fe" after "f", take the local branch and filter a cache that is still empty. That
            // is why the response handler below filters again against mSearchString.
            mLastHitChar = next.charAt(0);
            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            SelfHelpApis getSymptomsFromUserQuery = retrofit.create(SelfHelpApis.class);
            // The stored access token is sent along with the one-character query.
            String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            Call<List<AllSymptomsModel>> call = getSymptomsFromUserQuery.getSymptomsFromUserQuery(token, next);
            mSearchCall = call;
            boolean connected = mConnectionDetector.isInternetConnected();
            if (connected) {
                call.enqueue(new Callback<List<AllSymptomsModel>>() {
                    @Override
                    public void onResponse(Call<List<AllSymptomsModel>> call, Response<List<AllSymptomsModel>> response) {
                        // If a newer character has replaced mSearchCall, this response belongs to
                        // an outdated query and is ignored.
                        if (call != mSearchCall)
                            return;

                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mAllSymptomsRecycler.setVisibility(View.GONE);
                        mSearchSymptomsRecycler.setVisibility(View.VISIBLE);

                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            // The cache was emptied before the request, so appending here leaves
                            // only this response's rows.
                            mSearchSymptomsDataResponse = response.body();
                            for (int i = 0; i < mSearchSymptomsDataResponse.size(); i++) {
                                mSearchSymptomsNameList.add(mSearchSymptomsDataResponse.get(i).getName());
                                mSearchSymptomsSlugList.add(mSearchSymptomsDataResponse.get(i).getSlug());
                                mSearchSymptomsMspEnabledList.add(mSearchSymptomsDataResponse.get(i).getMspEnabled());
                            }

                            // An empty result becomes a single placeholder row in all three lists,
                            // kept in the cache, and the no-data view is shown over the list.
                            if (mSearchSymptomsNameList.size() == 0) {
                                mSearchSymptomsNameList.add(mNoMatchFoundInSearch);
                                mSearchSymptomsSlugList.add(mNoMatchFoundInSearch);
                                mSearchSymptomsMspEnabledList.add(false);
                                setVisibleNoDataFoundView();
                            } else {
                                setInVisibleNoDataFound();
                            }

                            // Same instance only while the typed text is still the single first character
                            if (mSearchString == next) {
                                // The adapter is built on the full cache, since the text is still
                                // the single character that was queried.
                                mSearchDataAdapter = new FragmentSymptomsSearchAdapter(ActivityAddNewSymptoms.this,  mSearchSymptomsNameList,mSearchSymptomsSlugList,mSearchSymptomsMspEnabledList,mUserComeFrom);
                                mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Calling removeAll with the list itself empties it, which
                                    // here has the same effect as clear.
                                    mSearchSymptomsFilteredNameList.removeAll(mSearchSymptomsFilteredNameList);
                                    mSearchSymptomsFilteredSlugList.removeAll(mSearchSymptomsFilteredSlugList);
                                    mSearchSymptomsFilteredMspList.removeAll(mSearchSymptomsFilteredMspList);
                                } catch (Exception e) {
                                }
                                String newText = new String();
                                if (mSearchString.length() > 0) {
                                    try {
                                        // The text is normalised to a capital first letter and a
                                        // lower-case rest, for example "fEV" becomes "Fev",
                                        // because startsWith below is case sensitive.
                                        char first = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText = first + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText = "" + first; //capitalize first letter
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // filtering from the list
                                for (int i = 0; i < mSearchSymptomsNameList.size(); i++) {
                                    if (mSearchSymptomsNameList.get(i).startsWith(newText)) {
                                        // When names repeat, only the first one is kept, with that
                                        // entry's slug and msp flag.
                                        if (!(mSearchSymptomsFilteredNameList.contains(mSearchSymptomsNameList.get(i)))) {
                                            mSearchSymptomsFilteredNameList.add(mSearchSymptomsNameList.get(i));
                                            mSearchSymptomsFilteredSlugList.add(mSearchSymptomsSlugList.get(i));
                                            mSearchSymptomsFilteredMspList.add(mSearchSymptomsMspEnabledList.get(i));
                                        }
                                    } else {
                                        // The placeholder is added only while looking at the last
                                        // cached row when nothing has matched. Example: with
                                        // "Fever" and "Flu" and the text "fx", row 0 hides the
                                        // no-data view, and row 1 adds the placeholder and shows
                                        // it. An empty cache skips the loop and leaves the list
                                        // empty, with no placeholder.
                                        if ((i == mSearchSymptomsNameList.size() - 1) && mSearchSymptomsFilteredNameList.size() == 0) {
                                            mSearchSymptomsFilteredNameList.add(mNoMatchFoundInSearch);
                                            mSearchSymptomsFilteredSlugList.add(mNoMatchFoundInSearch);
                                            mSearchSymptomsFilteredMspList.add(false);
                                            setVisibleNoDataFoundView();
                                        } else {
                                            setInVisibleNoDataFound();
                                        }
                                    }
                                }
                                mSearchDataAdapter = new FragmentSymptomsSearchAdapter(ActivityAddNewSymptoms.this,  mSearchSymptomsFilteredNameList,mSearchSymptomsFilteredSlugList, mSearchSymptomsFilteredMspList,mUserComeFrom);
                                mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AllSymptomsModel>> call, Throwable t) {
                        // Resetting the last character forces the next keystroke to send a fresh
                        // query instead of filtering a cache that was never filled.
                        mLastHitChar = '\0';
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
                // The offline case resets in the same way, so the next edit tries the server
                // again.
                mLastHitChar = '\0';
            }
        } else {
            // Local filtering needs no network, so the progress view shown at the top of this
            // method is hidden straight away.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            try {
                // The filtered lists are rebuilt from the cache on every keystroke rather than
                // narrowed from the previous filter, so deleting a character widens the results
                // again.
                mSearchSymptomsFilteredNameList.clear();
                mSearchSymptomsFilteredSlugList.clear();
                mSearchSymptomsFilteredMspList.clear();
            } catch (Exception e) {
            }
            String newText = new String();
            try {
                char first = searchText.toUpperCase().charAt(0);
                try {
                    newText = first + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText = "" + first; //capitalize first letter
                }
            } catch (Exception e) {

            }
            // filtering from the list

            for (int i = 0; i < mSearchSymptomsNameList.size(); i++) {
                if (mSearchSymptomsNameList.get(i).startsWith(newText)) {
                    if (!(mSearchSymptomsFilteredNameList.contains(mSearchSymptomsNameList.get(i)))) {
                        mSearchSymptomsFilteredNameList.add(mSearchSymptomsNameList.get(i));
                        mSearchSymptomsFilteredSlugList.add(mSearchSymptomsSlugList.get(i));
                        mSearchSymptomsFilteredMspList.add(mSearchSymptomsMspEnabledList.get(i));
                    }
                } else {
                    if ((i == mSearchSymptomsNameList.size() - 1) && mSearchSymptomsFilteredNameList.size() == 0) {
                        mSearchSymptomsFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchSymptomsFilteredSlugList.add(mNoMatchFoundInSearch);
                        mSearchSymptomsFilteredMspList.add(false);
                        setVisibleNoDataFoundView();
                    } else {
                        setInVisibleNoDataFound();
                    }
                }
            }
            // A new adapter over the filtered lists is installed on every keystroke, replacing the
            // one built on the full cache.
            mSearchDataAdapter = new FragmentSymptomsSearchAdapter(ActivityAddNewSymptoms.this, mSearchSymptomsFilteredNameList,mSearchSymptomsFilteredSlugList, mSearchSymptomsFilteredMspList,mUserComeFrom);
            mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    //handling clicks
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.try_again_button_internet:
                // Each retry hides the container and its own error view, then reloads the
                // suggestions; a failed search is not repeated here.
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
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

            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                getSuggestedSearchesData();
                break;

            case R.id.cross_icon:
                // Clearing the text fires the watcher's empty-text branch, which brings back the
                // suggestion list.
                mSearchSymptomsET.setText("");
                break;

            case R.id.addCustomSymptomBtn:
                // Length is checked after trimming, so whitespace-only text does not open the
                // next screen.
                if (mSearchSymptomsET.getText().toString().trim().length() > 0) {
                    Intent activityUserNewSymptoms = new Intent(this, ActivityUserNewSymptoms.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    // A custom symptom is sent with an empty slug, msp set to false and a fixed
                    // gender value of "male", with the trimmed search text as its name.
                    bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSearchSymptomsET.getText().toString().trim());
                    bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, "");
                    bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, false);
                    bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                    activityUserNewSymptoms.putExtras(bundle);
                    startActivity(activityUserNewSymptoms);

                    // The event carries this class's simple name as the item name, plus the age
                    // and gender read from shared preferences.
                    sendAnalytics(TAG,"Add Custom Symptom","User adds custom symptom "+ mySharedPreferences.getString("age")+" "+ mySharedPreferences.getString("gender"));
                }
                break;

        }
    }
    /**
     * Each call creates a new cached thread pool, stores it in the field, and runs the built
     * analytics object on it, so the calling thread does not wait. The content type is always TAG,
     * whatever itemName is passed, and the custom event is always "SavedInfo".
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent("SavedInfo");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
