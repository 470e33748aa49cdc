/*
 * Lets the user browse suggested procedures and search procedures by name, and offers a way to add
 * a custom procedure when the screen is opened for the user's own procedures. onCreate builds the
 * views and calls getSuggestedSearchesData, which fills the default list, and the text watcher
 * then calls getUserSearchResultData on every edit. Search results come from the server only when
 * the query's first character changes. Those results are kept in the search name and slug lists,
 * and later keystrokes filter them locally by case-insensitive prefix. Every request path shares
 * the errorViews array to show and hide the spinner, the error screens and the no-match view.
 */
package com.torrolin.Activities.SelfHelpPak.ProceduresPak;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Adapters.RecyclerviewAdapters.AllProceduresAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.ProceduresSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.ConditionsModel.AllConditionsModel;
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
 * Handles its own clicks for the retry buttons, the clear icon and the add-custom-procedure
 * button, all dispatched by view id in onClick.
 */
public class ActivityProcedures extends AppCompatActivity implements View.OnClickListener {
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Suggested procedure names and slugs, index-aligned so position i in one list pairs with
     * position i in the other; both are cleared and refilled on each accepted suggestions
     * response.
     */
    private ArrayList<String> mProceduresNameList = new ArrayList<>();
    private ArrayList<String> mProceduresSlugList = new ArrayList<>();
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private Toolbar mToolbar;
    private AllProceduresAdapter mDataAdapter;
    private EditText mSearchProceduresET;
    private LinearLayout mCustomSearchAddButton;
    /**
     * Slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the error container, which the code makes visible alongside any of the others.
     */
    private View[] errorViews = new View[6];
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mAllProceduresRecycler, mSearchProceduresRecycler;
    private CustomTextView mNoDataFoundErrorCTV;

    /**
     * Search results for the cached first character, as index-aligned names and slugs; they are
     * cleared when a request for a new first character is sent and filled from its response.
     */
    private ArrayList<String> mSearchProceduresNameList = new ArrayList<>();
    private ArrayList<String> mSearchProceduresSlugList = new ArrayList<>();
    /**
     * Holds the latest body from either the suggestions request or the search request; each
     * accepted response overwrites it before its names and slugs are copied out.
     */
    private List<AllConditionsModel> mSearchProceduresDataResponse = null;
    /**
     * Subset of the search lists whose names start with the current query, rebuilt on each filter
     * pass; a duplicate name is kept once, with the slug of its first occurrence.
     */
    private ArrayList<String> mSearchProceduresFilteredNameList = new ArrayList<>();
    private ArrayList<String> mSearchProceduresFilteredSlugList = new ArrayList<>();
    /**
     * mHitChar is the first character of the current text and mLastHitChar the first character
     * whose results are cached; a mismatch sends a new server request, and resetting mLastHitChar
     * to 0 makes the next keystroke query again.
     */
    private char mLastHitChar, mHitChar;
    /**
     * Latest text seen by the watcher, read again when a search response arrives so results can be
     * filtered against what the user typed while the request was pending.
     */
    private String mSearchString;
    /**
     * Most recently sent search call; callbacks compare their call with it to tell the latest
     * request from older ones.
     */
    private Call<List<AllConditionsModel>> mSearchCall;

    public int user = 0;
    private ProceduresSearchAdapter mSearchDataAdapter;
    private LinearLayoutManager mSearchLayoutManager;

    /**
     * Placeholder row text, put into both the name and the slug list when nothing matches.
     */
    private String mNoMatchFoundInSearch = "";
    /**
     * Come-from value read from the launching intent and passed to both adapters and to the add
     * screen; only "myprocedures" reveals the add-custom-procedure row.
     */
    private String mUserComeFrom = "";
    private MySharedPreferences mySharedPreferences;
    private final String TAG = ActivityProcedures.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedures);
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
        mySharedPreferences = new MySharedPreferences(this);
        mToolbar = (Toolbar) findViewById(R.id.proceduresToolBar);
        setSupportActionBar(mToolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /*initialize add procedure view*/
        mCustomSearchAddButton = findViewById(R.id.addProcedureLinear);
        findViewById(R.id.addCustomProcedureBtn).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // The launching intent needs extras holding a come-from string, because the bundle and the
        // string are used directly here.
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        if (mUserComeFrom.equals("myprocedures")){
            mCustomSearchAddButton.setVisibility(View.VISIBLE);
        }

        mSearchProceduresET = findViewById(R.id.all_procedures_search_ET);
        findViewById(R.id.cross_icon).setOnClickListener(this);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // Every other method relies on these indexes, so reordering them changes which screen each
        // setVisibility call affects.
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // All four retry buttons route to onClick, which hides their screen and the container and
        // then reloads the suggestions.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mNoDataFoundErrorCTV = errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        // The no-data screen's message is set once here, so the same screen serves both the
        // suggestions and the search results.
        mNoDataFoundErrorCTV.setText(getString(R.string.no_procedure_found_string));


        mAllProceduresRecycler = findViewById(R.id.all_procedures_recycler);
        mAllProceduresRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllProceduresRecycler.setLayoutManager(mLayoutManager);
        // The adapter is given the suggestion lists and the come-from value;
        // getSuggestedSearchesData refills these lists in place and then notifies it.
        mDataAdapter = new AllProceduresAdapter(this, mProceduresNameList, mProceduresSlugList, mUserComeFrom);
        mAllProceduresRecycler.setAdapter(mDataAdapter);

        // The suggestions request starts before the search recycler is set up; Retrofit delivers
        // its callback on the main thread, so it runs only after onCreate returns.
        getSuggestedSearchesData();
        setTextWatcher();

        mSearchProceduresRecycler = findViewById(R.id.procedures_search_recycler);
        mSearchProceduresRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(this);
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchProceduresRecycler.setLayoutManager(mSearchLayoutManager);
        // Initial search adapter over the unfiltered search lists; the response and filter paths
        // later replace it with new adapters.
        mSearchDataAdapter = new ProceduresSearchAdapter(this, mSearchProceduresNameList, mSearchProceduresSlugList, mUserComeFrom);
        mSearchProceduresRecycler.setAdapter(mSearchDataAdapter);

        // Logs the screen opening, with the stored age and gender appended to the description.
        sendAnalytics(TAG,"User Opens","User Opened Search Procedures Screen "
                +mySharedPreferences.getString("age")+ " "
                + mySharedPreferences.getString("gender"));
    }

    /**
     * Gives the error container and the no-data screen MATCH_PARENT size with zero margins, then
     * shows both.
     */
    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);
        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the container and the no-data screen; the spinner and the other error screens
     * keep their current state.
     */
    private void setInVisibleNoDataFound() {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }

    /**
     * First character of the query last passed to getUserSearchResultData, kept as a String; a
     * search response compares it with mSearchString to choose between showing all results and
     * filtering them.
     */
    public String next;

    /**
     * Attaches the watcher that switches between the suggestion list and the search list; only
     * afterTextChanged does any work.
     */
    private void setTextWatcher() {
        mSearchProceduresET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                mSearchString = newText;
                // A single space changes nothing. Any other nonempty text shows the search list
                // and runs a search, and empty text switches back to the suggestions.
                if (newText != null & !newText.equals(" ")) {
                    if (newText.length() > 0) {
                        findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                        mAllProceduresRecycler.setVisibility(View.GONE);
                        mSearchProceduresRecycler.setVisibility(View.VISIBLE);
                        /*first char of user search text*/
                        mHitChar = newText.charAt(0);
                        user = 0;

                        // A new first character drops the cached results before
                        // getUserSearchResultData sends a fresh request, which clears them again
                        // along with the filtered lists.
                        if (mHitChar != mLastHitChar) {
                            mSearchProceduresNameList.clear();
                            mSearchProceduresSlugList.clear();
                        }

                        mSearchProceduresRecycler.setVisibility(View.VISIBLE);
                        getUserSearchResultData(newText);
                    } else {
                        // Here the text is empty, as after the clear icon sets "". mLastHitChar is
                        // kept, so typing the same first character again filters the cache without
                        // a request.
                        if (newText.length() == 0) {
                            findViewById(R.id.cross_icon).setVisibility(View.GONE);
                            if (mHitChar != mLastHitChar) {
                                try {
                                    mSearchProceduresNameList.clear();
                                } catch (Exception e) {
                                }
                            }

                            // The search adapter is notified so that a cleared name list is
                            // reflected before the search list is hidden.
                            mSearchDataAdapter.notifyDataSetChanged();
                        }
                        mAllProceduresRecycler.setVisibility(View.VISIBLE);
                        mSearchProceduresRecycler.setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        errorViews[4].setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Takes one of two paths. A new first character clears every search list and queries the
     * server, while the same first character filters the cached lists locally. The caller passes
     * nonempty text, so substring(0, 1) and charAt(0) stay in range.
     */
    private void getUserSearchResultData(final String searchText) {
        // The spinner and its container show on entry. The local filter, the failure and offline
        // paths, and any response accepted by isResponseOK hide the spinner again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        next = searchText.substring(0, 1);
        if (mHitChar != mLastHitChar) {
            mSearchProceduresFilteredNameList.clear();
            mSearchProceduresFilteredSlugList.clear();
            mSearchProceduresNameList.clear();
            mSearchProceduresSlugList.clear();
            mSearchDataAdapter.notifyDataSetChanged();
            // The first character is recorded before the request is sent, so later keystrokes with
            // the same first character filter the cached results locally instead of querying
            // again while this request is still pending; a failed request clears it so the next
            // keystroke queries again.
            mLastHitChar = next.charAt(0);
            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            SelfHelpApis getProceduresFromUserQuery = retrofit.create(SelfHelpApis.class);
            String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            Call<List<AllConditionsModel>> call = getProceduresFromUserQuery.getProceduresFromUserQuery(token, searchText);
            mSearchCall = call;
            // Connectivity is checked before enqueueing; offline, the no-internet view replaces
            // the spinner and mLastHitChar is cleared, so typing more retries the request.
            final boolean connected = mConnectionDetector.isInternetConnected();
            if (connected) {
                call.enqueue(new Callback<List<AllConditionsModel>>() {
                    @Override
                    public void onResponse(Call<List<AllConditionsModel>> call, Response<List<AllConditionsModel>> response) {
                        // A response from a call other than the latest one is dropped, so an older
                        // query cannot overwrite the results for a newer first character.
                        if (call != mSearchCall) {
                            return;
                        }
                        // If reading the code throws, the status stays 0 and is passed on as 0,
                        // narrowed to short like any other code.
                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAllProceduresRecycler.setVisibility(View.GONE);
                        mSearchProceduresRecycler.setVisibility(View.VISIBLE);

                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);

                            /*storing response json in mSearchProceduresDataResponse*/
                            mSearchProceduresDataResponse = response.body();

                            /*storing procedures names and slug in list*/
                            for (int i = 0; i < mSearchProceduresDataResponse.size(); i++) {
                                mSearchProceduresNameList.add(mSearchProceduresDataResponse.get(i).getName());
                                mSearchProceduresSlugList.add(mSearchProceduresDataResponse.get(i).getSlug());
                            }
                            // An empty server result still gives the search list one visible row;
                            // the placeholder is added to both the name and slug lists so they
                            // keep the same size.
                            if(mSearchProceduresNameList.size() == 0){
                                mSearchProceduresNameList.add(mNoMatchFoundInSearch);
                                mSearchProceduresSlugList.add(mNoMatchFoundInSearch);
                                setVisibleNoDataFoundView();
                            }else {
                                setInVisibleNoDataFound();
                            }

                            // This compares String references. When mSearchString is still the
                            // same object as next, every cached result is shown. Otherwise the
                            // results are filtered against mSearchString, the text as it stands
                            // when the response arrives. For example, if the user types "k" and
                            // then "kn" before the reply, the response is filtered by "Kn".
                            if (mSearchString == next) {
                                mSearchDataAdapter = new ProceduresSearchAdapter(ActivityProcedures.this, mSearchProceduresNameList, mSearchProceduresSlugList, mUserComeFrom);
                                mSearchProceduresRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Calling removeAll with the list itself as the argument
                                    // empties it.
                                    mSearchProceduresFilteredNameList.removeAll(mSearchProceduresFilteredNameList);
                                    mSearchProceduresFilteredSlugList.removeAll(mSearchProceduresFilteredSlugList);
                                } catch (Exception e) {
                                }

                                String newText = new String();
                                // If the user cleared the text while the request was pending,
                                // newText stays empty. A zero-length regionMatches succeeds for
                                // every name, so every cached result is kept.
                                if (mSearchString.length() > 0) {
                                    try {
                                        // The query is reshaped to a leading capital and lowercase
                                        // rest, for example "kNEE" becomes "Knee" and "a" becomes
                                        // "A"; names are matched ignoring case.
                                        char first = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText = first + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText = "" + first;
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // Keeps a name when its first newText.length() characters equal
                                // newText ignoring case, so "Knee scan" matches "Kn", and a name
                                // shorter than the query fails. A non-matching name that is not
                                // the last one, or that comes after an earlier match, hides the
                                // no-data view, and a matching name leaves it unchanged.
                                for (int i = 0; i < mSearchProceduresNameList.size(); i++) {
                                    if (mSearchProceduresNameList.get(i).regionMatches(true, 0, newText, 0, newText.length())) {
                                        if (!mSearchProceduresFilteredNameList.contains(mSearchProceduresNameList.get(i))) {
                                            mSearchProceduresFilteredNameList.add(mSearchProceduresNameList.get(i));
                                            mSearchProceduresFilteredSlugList.add(mSearchProceduresSlugList.get(i));
                                        }
                                    } else {
                                        // Take names ["Knee scan", "Kidney test"] and the query
                                        // "kn". At i=0 the name matches and is kept. At i=1 it
                                        // fails, but one match already exists, so the no-data view
                                        // is hidden. With the query "x", both fail, and at i=1 the
                                        // placeholder is added and the no-data view shown. An
                                        // empty name list runs no iterations and leaves the
                                        // filtered list empty, with no placeholder.
                                        if (i == mSearchProceduresNameList.size() - 1 && mSearchProceduresFilteredNameList.size() == 0) {
                                            mSearchProceduresFilteredNameList.add(mNoMatchFoundInSearch);
                                            mSearchProceduresFilteredSlugList.add(mNoMatchFoundInSearch);
                                            setVisibleNoDataFoundView();
                                        }else {
                                            setInVisibleNoDataFound();
                                        }
                                    }
                                }

                                // The filtered lists are shown through a new adapter, because the
                                // previous one may have been built over the unfiltered search
                                // lists.
                                mSearchDataAdapter = new ProceduresSearchAdapter(ActivityProcedures.this, mSearchProceduresFilteredNameList, mSearchProceduresFilteredSlugList, mUserComeFrom);
                                mSearchProceduresRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A status that isResponseOK does not accept clears mLastHitChar, so
                            // the next keystroke sends a fresh request.
                            mLastHitChar = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AllConditionsModel>> call, Throwable t) {
                        // The failure is passed on as a new Exception carrying only the
                        // throwable's message, and the spinner is hidden for every failed call,
                        // stale or not.
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                        // Only a failure of the latest call resets mLastHitChar, so a failed older
                        // request does not force an extra query.
                        if (call == mSearchCall) {
                            mLastHitChar = 0;
                        }
                    }
                });
            } else {
                mLastHitChar = 0;
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        } else {
            // The first character matches the cached one, so the cached results are filtered
            // against the full search text without a network request, and the spinner shown on
            // entry is hidden at once.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            try {
                mSearchProceduresFilteredNameList.clear();
                mSearchProceduresFilteredSlugList.clear();
            } catch (Exception e) {
            }

            String newText = new String();
            try {
                // searchText is nonempty here, so "k" becomes "K", because substring(1) is empty,
                // and "kn" becomes "Kn".
                char first = searchText.toUpperCase().charAt(0);
                try {
                    newText = first + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText = "" + first;
                }
            } catch (Exception e) {
            }

            // Uses the same prefix filter as the response path. If the cache holds only the
            // no-match placeholder from an empty response, that placeholder is itself tested as a
            // name. If no response has arrived yet, the list is empty and the filtered list stays
            // empty.
            for (int i = 0; i < mSearchProceduresNameList.size(); i++) {
                if (mSearchProceduresNameList.get(i).regionMatches(true, 0, newText, 0, newText.length())) {
                    if (!mSearchProceduresFilteredNameList.contains(mSearchProceduresNameList.get(i))) {
                        mSearchProceduresFilteredNameList.add(mSearchProceduresNameList.get(i));
                        mSearchProceduresFilteredSlugList.add(mSearchProceduresSlugList.get(i));
                    }
                } else {
                    if (i == mSearchProceduresNameList.size() - 1 && mSearchProceduresFilteredNameList.size() == 0) {
                        mSearchProceduresFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchProceduresFilteredSlugList.add(mNoMatchFoundInSearch);
                        setVisibleNoDataFoundView();
                    }else {
                        setInVisibleNoDataFound();
                    }
                }
            }

            mSearchDataAdapter = new ProceduresSearchAdapter(ActivityProcedures.this, mSearchProceduresFilteredNameList, mSearchProceduresFilteredSlugList, mUserComeFrom);
            mSearchProceduresRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the default suggestions shown while the search box is empty, with the same spinner,
     * offline and failure handling as the search request. It keeps no call reference, so every
     * response it receives is applied.
     */
    private void getSuggestedSearchesData() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getProceduresSuggestedSearches = retrofit.create(SelfHelpApis.class);
        Call<List<AllConditionsModel>> call = getProceduresSuggestedSearches.getProceduresSuggestedSearches();
        final boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<List<AllConditionsModel>>() {
                @Override
                public void onResponse(Call<List<AllConditionsModel>> call, Response<List<AllConditionsModel>> response) {
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An accepted status brings the suggestion list forward and hides the search
                    // list, whatever text is in the search box at that moment.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        mAllProceduresRecycler.setVisibility(View.VISIBLE);
                        mSearchProceduresRecycler.setVisibility(View.GONE);
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        /*storing response json in mSearchProceduresDataResponse*/
                        mSearchProceduresDataResponse = response.body();

                        /*storing procedures names and slug in list*/
                        mProceduresNameList.clear();
                        mProceduresSlugList.clear();
                        for (int i = 0; i < mSearchProceduresDataResponse.size(); i++) {
                            mProceduresNameList.add(mSearchProceduresDataResponse.get(i).getName());
                            mProceduresSlugList.add(mSearchProceduresDataResponse.get(i).getSlug());
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<AllConditionsModel>> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // When offline, the no-internet screen replaces the spinner, and its retry button
            // calls this method again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it acts as back; every item, handled or not,
        // reports true.
        switch (item.getItemId()) {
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
        // Each retry button hides its own screen and the container, then reloads the suggestions;
        // none of them repeats a search.
        switch (v.getId()) {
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
                // Setting empty text fires afterTextChanged with "", which hides the clear icon
                // and brings back the suggestion list.
                mSearchProceduresET.setText("");
                break;
            case R.id.addCustomProcedureBtn:
                // Blank or space-only text does nothing. Otherwise the trimmed text goes to the
                // add screen as the procedure name, with an empty slug and the come-from value.
                if(mSearchProceduresET.getText().toString().trim().length() > 0){
                    Intent intent = new Intent(this, ActivityUserNewSymptoms.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,mUserComeFrom);
                    bundle.putString(Utilities.M_PROCEDURES_NAME_KEY,mSearchProceduresET.getText().toString().trim());
                    bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY,"");
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // The event is logged only when the add screen is actually started.
                    sendAnalytics(this.TAG,"Clicked on add procedure button","user clicked on add procedure button to open ActivityUserNewSymptoms "
                            +mySharedPreferences.getString("age")+ " "
                            + mySharedPreferences.getString("gender"));

                }
                break;

                default:break;
        }
    }

    /**
     * Builds an analytics event from the given name, category and description, using this screen's
     * tag as the content type and "Procedures" as the custom event. It runs the built task on a
     * newly created cached thread pool. Each call replaces executorService and
     * firebaseAnalyticsHelperBuilder, so these fields hold only the latest event.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription){
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder =
                new FirebaseAnalyticsHelper.Builder()
                        .setContext(this)
                        .setItemName(itemName)
                        .setItemCotegory(itemCategory)
                        .setContentType(this.TAG)
                        .setContentDescription(contentDescription)
                        .setCustomEvent("Procedures");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
