/*
 * Shows a list of suggested conditions from the server and swaps it for a search list while the
 * user types. onCreate wires the views, loads suggestions through getSuggestedSearchesData and
 * installs a text watcher that hands non-empty text to getUserSearchResultData. That method calls
 * the server only when the first typed character differs from the one last fetched, and otherwise
 * narrows the cached results by prefix on the device. Both loaders share the errorViews array for
 * progress and error states, and every try again button reloads the suggestions.
 */
package com.torrolin.Activities.SelfHelpPak.ConditionsPak;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Adapters.RecyclerviewAdapters.AllConditionsAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.ConditionsSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.ConditionsModel.AllConditionsModel;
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

/**
 * Implements View.OnClickListener so one onClick handles the add button, the clear icon and all
 * four try again buttons.
 */
public class ActivityConditions extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ActivityConditions";
    private CustomEditText mSearchConditionsET;
    private AllConditionsAdapter mDataAdapter;
    private RecyclerView mAllConditionsRecycler;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mSearchConditionsRecycler;
    /**
     * Parallel lists for the suggested conditions: index i of the name list and of the slug list
     * describe the same condition.
     */
    private ArrayList<String> mConditionsNameList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
    private Toolbar mToolbar; //Top toolbar flow
    /**
     * Slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full screen
     * progress, 5 the layout holding them; in this file slot 5 is made visible whenever 0, 3 or 4
     * is.
     */
    private View[] errorViews = new View[6]; //Network error handling
    private CustomTextView mNoDataFoundErrorCTV;
    /**
     * First character of the latest search text; it is the only part of the text sent to the
     * server as the query.
     */
    public String next;
    /**
     * Results of the last server search, reused for local prefix filtering until the first
     * character changes; kept index-aligned with the slug list.
     */
    private ArrayList<String> mSearchConditionsNameList = new ArrayList<>();
    private ArrayList<String> mSearchConditonsSlugList = new ArrayList<>();
    /**
     * Holds the body of the latest response from either loader.
     */
    private List<AllConditionsModel> mSearchConditionsDataResponse = null;
    private String mSearchString;
    private ConditionsSearchAdapter mSearchDataAdapter;
    /**
     * Prefix-filtered subset of the search lists, rebuilt on each keystroke; kept index-aligned
     * with the filtered slug list.
     */
    private ArrayList<String> mSearchConditionsFilteredNameList = new ArrayList<>();
    private ArrayList<String> mSearchConditionsFilteredSlugList = new ArrayList<>();
    public int user = 0;
    private LinearLayoutManager mSearchLayoutManager;
    /**
     * First character of the current text and of the last query sent to the server; a last value
     * of 0 means no usable fetch, so the next keystroke triggers one.
     */
    private char mHitChar;
    private char mLastHitChar;
    /**
     * Text of the single placeholder row shown when nothing matches; it is put into both the name
     * and the slug list.
     */
    private String mNoMatchFoundInSearch = "";
    private String mUserComeFrom = "";
    private LinearLayout mCustomSearchAddButton;
    /**
     * Incremented for each server search; each callback compares its captured value so only the
     * newest request updates the list.
     */
    private int mSearchRequestId;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditions);

        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);

        //This tool bar has flow with top bar navigation
        mToolbar = (Toolbar) findViewById(R.id.conditionsToolBar);
        setSupportActionBar(mToolbar);
        // Replaces the default up arrow with the app's back icon; a tap on it reaches
        // onOptionsItemSelected as the home item.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mCustomSearchAddButton = (LinearLayout) findViewById(R.id.addConditionLinear);
        findViewById(R.id.addCustomConditionBtn).setOnClickListener(this);
        //Getting data from bundle
        Bundle bundle = getIntent().getExtras();
        // The caller is expected to pass M_COME_FROM_SAVED_INFO; its value is handed to both
        // adapters and sent on to the add screen.
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        // Only when the value is "myconditions" is the add custom condition button made visible;
        // otherwise it keeps its layout visibility.
        if (mUserComeFrom.equals("myconditions")) {
            mCustomSearchAddButton.setVisibility(View.VISIBLE);
        }

        //For cross button in Search EditText field
        mSearchConditionsET = (CustomEditText) this.findViewById(R.id.all_conditions_search_ET);
        findViewById(R.id.cross_icon).setOnClickListener(this);

        //For network error handling
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // Every try again button is routed to onClick, which hides its error view and reloads the
        // suggestions.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        //Error message while search
        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        // The no data view is shared by the search results, so its message is set to the
        // conditions text once here.
        mNoDataFoundErrorCTV.setText(getString(R.string.no_condition_found_string));

        mAllConditionsRecycler = (RecyclerView) findViewById(R.id.all_conditions_recycler);
        mAllConditionsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllConditionsRecycler.setLayoutManager(mLayoutManager);
        // The adapter is built over the suggestion lists, which getSuggestedSearchesData clears
        // and refills before notifying it.
        mDataAdapter = new AllConditionsAdapter(this, mConditionsNameList, mConditionsSlugList, mUserComeFrom);
        mAllConditionsRecycler.setAdapter(mDataAdapter);

        //Get suggested search
        getSuggestedSearchesData();

        //Search field listener on search Edit Text
        setTextWatcher();

        //To display list for search by the user
        mSearchConditionsRecycler = (RecyclerView) findViewById(R.id.conditions_search_recycler);
        mSearchConditionsRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(this);
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchConditionsRecycler.setLayoutManager(mSearchLayoutManager);
        // Starts over the unfiltered search lists; getUserSearchResultData later sets new
        // adapters, for example over the filtered lists.
        mSearchDataAdapter = new ConditionsSearchAdapter(this, mSearchConditionsNameList, mSearchConditonsSlugList, mUserComeFrom);
        mSearchConditionsRecycler.setAdapter(mSearchDataAdapter);
    }


    //For not data found error conditions
    private void setVisibleNoDataFoundView() {

        // Stretches the container and the no data view to fill the parent with no margins, then
        // shows both.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);
        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    private void setInVisibleNoDataFound()

    {
        // Hides the no data view and its container together, undoing setVisibleNoDataFoundView.
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }


    //Search field listener on search Edit Text
    private void setTextWatcher() {
        // Only afterTextChanged acts on the text; the other two callbacks are empty.
        mSearchConditionsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone space fails the first test below and has length 1, so it falls through
                // both branches and leaves the screen unchanged.
                String newText = s.toString();
                // Stored so the search callback can check the text as it is when the response
                // arrives.
                mSearchString = newText;

                //Non-empty text switches to the search results list
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllConditionsRecycler.setVisibility(View.GONE);
                    mSearchConditionsRecycler.setVisibility(View.VISIBLE);
                    // Example: typing "as" after "a" keeps 'a' as the hit char, so no new server
                    // call is made and the cached results are filtered instead.
                    mHitChar = newText.charAt(0);
                    ActivityConditions.this.user = 0;

                    // A new first letter makes the cached results useless, so they are dropped
                    // before the fetch.
                    if (mHitChar != mLastHitChar)
                    {
                        mSearchConditionsNameList.clear();
                        mSearchConditonsSlugList.clear();
                    }

                    mSearchConditionsRecycler.setVisibility(View.VISIBLE);
                    getUserSearchResultData(newText);
                }
                else if (newText.length()==0)
                {
                    // Empty text hides the clear icon and returns to the suggestion list, also
                    // hiding the progress and container views a pending search may have shown.
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    // The name list is cleared only if the last fetch for this letter did not
                    // happen or was reset; the slug list is left as is.
                    if (mHitChar != mLastHitChar)
                    {
                        try
                        {
                            mSearchConditionsNameList.clear();
                        }
                        catch (Exception ex)
                        {

                        }

                    }
                    mSearchDataAdapter.notifyDataSetChanged();
                    mAllConditionsRecycler.setVisibility(View.VISIBLE);
                    mSearchConditionsRecycler.setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });
    }


    //Get searched data from the server
    private void getUserSearchResultData(String searchText) {
        //For full screen progress showing
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        // Only the first character is sent to the server; longer text is matched on the device.
        // Example: "Diab" queries "D".
        next = String.valueOf(searchText).substring(0, 1);
        // Fetch path: taken when the first letter differs from the last fetched one, or after a
        // reset to 0.
        if (mHitChar != mLastHitChar) {
            mSearchConditionsFilteredNameList.clear();
            mSearchConditionsFilteredSlugList.clear();
            mSearchConditionsNameList.clear();
            mSearchConditonsSlugList.clear();
            mSearchDataAdapter.notifyDataSetChanged();


            //First character changed, query the API again
            mLastHitChar = next.charAt(0);
            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            SelfHelpApis getConditionsFromUserQuery = retrofit.create(SelfHelpApis.class);
            mySharedPreferences = new MySharedPreferences(this);
            // The access token is read through a fresh preferences object and sent with the
            // one-letter query.
            String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            Call<List<AllConditionsModel>> call = getConditionsFromUserQuery.getConditionsFromUserQuery(token, next);
            // Captured by both callbacks; a newer search increments the counter, after which this
            // request's response or failure is ignored.
            final int requestId = ++mSearchRequestId;
            boolean connected = mConnectionDetector.isInternetConnected();

            if (connected) {

                call.enqueue(new Callback<List<AllConditionsModel>>() {
                    @Override
                    public void onResponse(Call<List<AllConditionsModel>> call, Response<List<AllConditionsModel>> response) {
                        if (requestId != mSearchRequestId) {
                            return;
                        }
                        // If the field was emptied while waiting, the result is dropped and the
                        // letter reset so the next typing refetches.
                        if (mSearchString.length() == 0) {
                            mLastHitChar = 0;
                            return;
                        }
                        // If reading the code throws, it stays 0 and that value is passed on as
                        // the status.
                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        mAllConditionsRecycler.setVisibility(View.GONE);
                        mSearchConditionsRecycler.setVisibility(View.VISIBLE);
                        // The status is checked by the shared API helper, which also receives the
                        // error views.
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            mSearchConditionsDataResponse = response.body();
                            // Names and slugs are appended in response order to the lists cleared
                            // before the request, keeping them index-aligned.
                            for (int i = 0; i < mSearchConditionsDataResponse.size(); i++) {
                                mSearchConditionsNameList.add(mSearchConditionsDataResponse.get(i).getName());
                                mSearchConditonsSlugList.add(mSearchConditionsDataResponse.get(i).getSlug());
                            }
                            // An empty result shows the no-data view and a single "no match" row,
                            // added to the name and slug lists alike.
                            if (mSearchConditionsNameList.size() == 0) {
                                mSearchConditionsNameList.add(mNoMatchFoundInSearch);
                                mSearchConditonsSlugList.add(mNoMatchFoundInSearch);
                                setVisibleNoDataFoundView();
                            } else

                                setInVisibleNoDataFound();

                            if (mSearchString == next) {
                                mSearchDataAdapter = new ConditionsSearchAdapter(ActivityConditions.this, mSearchConditionsNameList, mSearchConditonsSlugList, mUserComeFrom);
                                mSearchConditionsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            } else {

                                try
                                {
                                    // removeAll with the list itself empties it, so the filtered
                                    // lists are rebuilt from scratch.
                                    mSearchConditionsFilteredNameList.removeAll(mSearchConditionsFilteredNameList);
                                    mSearchConditionsFilteredSlugList.removeAll(mSearchConditionsFilteredSlugList);
                                }
                                catch (Exception ex)
                                {

                                }

                                // The text is given a capital first letter and a lowercase rest
                                // before matching, for example "dIAB" becomes "Diab"; startsWith
                                // is case-sensitive, so names must follow that casing to match.
                                String newText = new String();
                                if (mSearchString.length() > 0)
                                    {
                                    try {
                                        char first = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText = first + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText = "" + first;
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // Each name starting with the normalized text is kept once with
                                // its slug. Example with names Asthma, Acne and text "ac": Asthma
                                // is not last, so the no data view is hidden, then Acne matches.
                                // With "az" neither matches, and the last row adds the placeholder
                                // and shows the no data view.
                                for (int i=0;i<mSearchConditionsNameList.size();i++) {

                                    //Saving items for filter the search results
                                    if (mSearchConditionsNameList.get(i).startsWith(newText)) {
                                        if (!mSearchConditionsFilteredNameList.contains(mSearchConditionsNameList.get(i)))
                                        {
                                            mSearchConditionsFilteredNameList.add(mSearchConditionsNameList.get(i));
                                            mSearchConditionsFilteredSlugList.add(mSearchConditonsSlugList.get(i));
                                        }
                                    }
                                    else if (i == mSearchConditionsNameList.size() - 1 && mSearchConditionsFilteredNameList.size() == 0)
                                    {
                                        mSearchConditionsFilteredNameList.add(mNoMatchFoundInSearch);
                                        mSearchConditionsFilteredSlugList.add(mNoMatchFoundInSearch);
                                        setVisibleNoDataFoundView();
                                    } else
                                        setInVisibleNoDataFound();
                                }

                                // A new adapter is set over the filtered lists, so the base search
                                // lists stay intact for the next keystroke.
                                mSearchDataAdapter = new ConditionsSearchAdapter(ActivityConditions.this, mSearchConditionsFilteredNameList, mSearchConditionsFilteredSlugList, mUserComeFrom);
                                mSearchConditionsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();


                            }

                        } else {
                            // A non-OK status resets the letter so the next keystroke tries the
                            // server again.
                            mLastHitChar = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AllConditionsModel>> call, Throwable t) {
                        if (requestId != mSearchRequestId) {
                            return;
                        }
                        mLastHitChar = 0;
                        //For handling network errors
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {

                // Offline: the letter is reset and the no internet view is shown; its try again
                // button reloads suggestions, not the search.
                mLastHitChar = 0;
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        } else {
            // Same letter as the last fetch: no request is made, and the cached results are
            // filtered by the new text with the same rules as the response path.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            //Saving items for filter the search results
            try
            {
                mSearchConditionsFilteredNameList.clear();
                mSearchConditionsFilteredSlugList.clear();
            }
            catch (Exception ex)
            {

            }
            String newText = new String();
            try {
                // Capitalizes the first letter and lowercases the rest, as in the response path,
                // so "aCNE" becomes "Acne".
                char first = searchText.toUpperCase().charAt(0);
                try {
                    newText = first + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText = "" + first;
                }
            } catch (Exception e) {

            }
            // If the cached list is empty the loop does not run, and an empty filtered list is
            // shown without the placeholder row.
            for (int i=0;i<mSearchConditionsNameList.size();i++) {

            //Saving items for filter the search results
                if (mSearchConditionsNameList.get(i).startsWith(newText)) {
                    if (!mSearchConditionsFilteredNameList.contains(mSearchConditionsNameList.get(i))) {
                        mSearchConditionsFilteredNameList.add(mSearchConditionsNameList.get(i));
                        mSearchConditionsFilteredSlugList.add(mSearchConditonsSlugList.get(i));
                    }
                    }
                    else if (i == mSearchConditionsNameList.size() - 1 && mSearchConditionsFilteredNameList.size() == 0) {
                    mSearchConditionsFilteredNameList.add(mNoMatchFoundInSearch);
                    mSearchConditionsFilteredSlugList.add(mNoMatchFoundInSearch);
                    setVisibleNoDataFoundView();
                    }
                    else
                    setInVisibleNoDataFound();
            }

            // The filtered lists get a new adapter, leaving the cached search lists untouched for
            // later keystrokes.
            mSearchDataAdapter = new ConditionsSearchAdapter(ActivityConditions.this, mSearchConditionsFilteredNameList,
                    mSearchConditionsFilteredSlugList, mUserComeFrom);
            mSearchConditionsRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the suggested conditions shown before any search. Results replace the contents of the
     * lists the default adapter holds. The try again buttons call this again.
     */
    private void getSuggestedSearchesData() {
        //For full screen progress showing
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getConditionsSuggestedSearches = retrofit.create(SelfHelpApis.class);
        // This request sends no access token, unlike the search request.
        Call<List<AllConditionsModel>> call = getConditionsSuggestedSearches.getConditionsSuggestedSearches();
        // Connectivity is checked after the call is built; when offline, the call is never
        // enqueued.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {

            call.enqueue(new Callback<List<AllConditionsModel>>() {
                @Override
                public void onResponse(Call<List<AllConditionsModel>> call, Response<List<AllConditionsModel>> response) {
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    // On an OK status the screen switches back to the suggestion list, even if the
                    // search list was showing.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        mAllConditionsRecycler.setVisibility(View.VISIBLE);
                        mSearchConditionsRecycler.setVisibility(View.GONE);

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mSearchConditionsDataResponse = response.body();
                        // Cleared first so a retry replaces, rather than appends to, the earlier
                        // suggestions.
                        mConditionsNameList.clear();
                        mConditionsSlugList.clear();
                        for (int i = 0; i < mSearchConditionsDataResponse.size(); i++) {
                            mConditionsNameList.add(mSearchConditionsDataResponse.get(i).getName());
                            mConditionsSlugList.add(mSearchConditionsDataResponse.get(i).getSlug());
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<AllConditionsModel>> call, Throwable t) {
                    //For handling network errors
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // Offline: the no internet view is shown inside its container and the progress view is
            // hidden.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    //Back arrow hit on the top bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so items other than home are also reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCustomConditionBtn:
                // Blank or whitespace-only text does nothing; otherwise the trimmed text is passed
                // to ActivityUserNewSymptoms with an empty slug.
                if (mSearchConditionsET.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent(this, ActivityUserNewSymptoms.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mSearchConditionsET.getText().toString().trim());
                    bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The analytics description includes the stored age and gender values.
                    sendAnalytics(TAG, "Clicked Add Custom Conditions Button", "User has clicked Add Conditions button oepns ActivityUserNewSymptoms" + " " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                }
                break;
            case R.id.cross_icon:
                // Setting empty text fires the watcher's empty branch, which restores the
                // suggestion list.
                mSearchConditionsET.setText("");
                break;
            case R.id.try_again_button_internet:
                // Each try again hides its own error view and the container, then reloads the
                // suggestions.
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
        }
    }

    //Sends a click event to Firebase Analytics
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is made on each call, and the built helper is run on it off the
        // calling thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityConditions")
                .setContentDescription(contentDescription)
                .setCustomEvent("Conditions");

        // build() yields the task that the pool executes.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
