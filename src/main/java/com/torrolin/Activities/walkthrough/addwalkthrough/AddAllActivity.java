/*
 * Shows one catalogue of items fetched from a server (illness, allergy or surgery, chosen by the
 * "come_from" extra), lets the user search it, and returns the chosen names and slugs to the
 * caller. onCreate reads the access token and the caller's preselected lists. initViews then
 * builds two RecyclerViews that share those preselected lists, and initErrorViews starts the
 * full-list request. Typing swaps to the search list: a new first character asks the server again,
 * while later characters filter the cached results locally. Try-again buttons replay the last
 * request kind recorded in hitApiNo, and Done hands the full-list adapter's name and slug lists
 * back with RESULT_OK.
 */
package com.torrolin.Activities.walkthrough.addwalkthrough;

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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Adapters.AddSurgeryAdapter.AddSurgeryAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.onboardmodels.SurgeryModel;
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

public class AddAllActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private CustomTextView titleTV;
    private CustomEditText searchET;
    private RecyclerView mAllRecycler, mSearchRecycler;
    private LinearLayoutManager mLayoutManager, mSearchLayoutManager;
    private CustomTextView mNoDataFoundErrorCTV;
    private AddSurgeryAdapter mDataAdapter, mSearchDataAdapter;
    /**
     * Parallel lists filled by hitApi: index i of the names matches index i of the slugs. The
     * full-list adapter holds these same objects, so appending and notifying is enough to update
     * the screen.
     */
    private ArrayList<String> mNameList = new ArrayList<>();
    private ArrayList<String> mSlugList = new ArrayList<>();
    /**
     * Replaced in onCreate by the caller's extras before initViews runs, so both adapters receive
     * the caller's lists rather than these empty ones. The same two objects are handed to both
     * adapters.
     */
    private ArrayList<String> mSuggestionSlugList = new ArrayList<>();
    private ArrayList<String> mSuggestionNameList = new ArrayList<>();
    /**
     * Server results for the current first character, kept so that later keystrokes can be
     * filtered without a new request.
     */
    private ArrayList<String> mSearchNameList = new ArrayList<>();
    private ArrayList<String> mSearchSlugList = new ArrayList<>();
    /**
     * What the search adapter actually displays. This is either the matches from the cache or a
     * single no-match placeholder string.
     */
    private ArrayList<String> mSearchFilteredNameList = new ArrayList<>();
    private ArrayList<String> mSearchFilteredSlugList = new ArrayList<>();
    private List<SurgeryModel> mSearchDataResponse = null;
    private String comefrom = "";
    /**
     * Index meaning is fixed by initErrorViews: 0 no internet, 1 slow internet, 2 server error, 3
     * no data, 4 full-screen progress, 5 the container. The whole array is passed to
     * HandleAPIUtility.
     */
    private View[] errorViews = new View[6];
    private HandleAPIUtility handleAPIUtility;
    private OnBoardApis api = null;
    private TextView doneTV;
    private String TAG = "AddAllActivity", path = "";
    /**
     * 1 means the last request was the full list and 2 means it was a search; checkAndHitApi reads
     * this to decide what a try-again button replays.
     */
    private int hitApiNo;
    private ConnectionDetector mConnectionDetector;
    /**
     * Search results are cached per first character. mLastHitChar is set only after a successful
     * single-character search response, so a failed or unanswered request makes the next keystroke query again.
     */
    private char mLastHitChar,mCurrentHitChar;
    private MySharedPreferences mySharedPreferences;
    private String token;
    private String mNoMatchFoundInSearch = "";
    private  FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private  ExecutorService executorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_surgery);
        mySharedPreferences=new MySharedPreferences(this);
        token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
            // These must be read before initViews, because the adapters capture the list
            // references when they are constructed.
            mSuggestionSlugList= getIntent().getStringArrayListExtra("illness_id_list");
            mSuggestionNameList = getIntent().getStringArrayListExtra("illness_string_list");
        }
        initViews();

    }
    private void initViews() {
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
        mToolbar = (Toolbar) findViewById(R.id.medicationsToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_image);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleTV = (CustomTextView) findViewById(R.id.tv_title);
        // Must run before initErrorViews, since that method immediately calls hitApi, which sends
        // path as the endpoint.
        setTitleAndApiEndPoint();
        initErrorViews();

        searchET = (CustomEditText) findViewById(R.id.all_medication_search_ET);
        findViewById(R.id.cross_icon).setOnClickListener(this);

        mAllRecycler = (RecyclerView) findViewById(R.id.all_medications_recycler);
        mAllRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllRecycler.setLayoutManager(mLayoutManager);
        mDataAdapter = new AddSurgeryAdapter(this, mAllRecycler, mNameList, mSlugList,mSuggestionNameList,mSuggestionSlugList);
        mAllRecycler.setAdapter(mDataAdapter);
        // The watcher is attached before the search recycler and its adapter exist. This works
        // only because afterTextChanged fires on later edits, by which time initViews has
        // finished.
        setTextWatcher();

        mSearchRecycler = (RecyclerView) findViewById(R.id.medication_search_recycler);
        mSearchRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(this);
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchRecycler.setLayoutManager(mSearchLayoutManager);
        // Bound to the filtered lists, so it shows exactly what getUserSearchResultData leaves in
        // them.
        mSearchDataAdapter = new AddSurgeryAdapter(this, mSearchRecycler, mSearchFilteredNameList, mSearchFilteredSlugList,mSuggestionNameList,mSuggestionSlugList);
        mSearchRecycler.setAdapter(mSearchDataAdapter);
        doneTV = (TextView) findViewById(R.id.tv_done);
        doneTV.setOnClickListener(this);
    }


    private void setTextWatcher() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased so it can be compared with cached names, which the local filter also
                // lowercases.
                String newText = s.toString().toLowerCase();
                Log.d(TAG, "afterTextChanged: "+newText);
                // A text of exactly one space fails this test and also the empty test below, so it
                // neither searches nor restores the full list.
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllRecycler.setVisibility(View.GONE);
                    mSearchRecycler.setVisibility(View.VISIBLE);
                    mCurrentHitChar = newText.charAt(0);
                        // A different first character invalidates the cached results;
                        // getUserSearchResultData then clears all search lists and fetches again.
                        if (mCurrentHitChar != mLastHitChar) {
                            Log.d(TAG, "afterTextChanged: clear");
                            mSearchNameList.clear();
                            mSearchSlugList.clear();
                        }
                    getUserSearchResultData(newText);
                } else if (newText.length() == 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    // When the first character matches the last successful one, the cache is kept,
                    // so retyping that letter filters locally instead of querying.
                    if (mCurrentHitChar != mLastHitChar) {
                        try {
                            mSearchFilteredNameList.clear();
                            mSearchNameList.clear();
                        } catch (Exception e) {
                        }
                    }
                    setInVisibleNoDataFound();
                    mSearchDataAdapter.notifyDataSetChanged();
                    mAllRecycler.setVisibility(View.VISIBLE);
                    mDataAdapter.notifyDataSetChanged();
                    mSearchRecycler.setVisibility(View.GONE);
                    // Hides a progress overlay that a still-pending search may have shown.
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * If come_from matches none of the three constants, path stays empty and the title is left as
     * laid out.
     */
    private void setTitleAndApiEndPoint() {
        if (comefrom.equals(Utilities.ADD_ILLNESS)) {
            path = "illness";
            titleTV.setText(getResources().getString(R.string.add_illness_string));
        } else if (comefrom.equals(Utilities.ADD_ALLERY)) {
            path = "allergy";
            titleTV.setText(getResources().getString(R.string.add_allergy_string));
        } else if (comefrom.equals(Utilities.ADD_SURGERY)) {
            path = "surgery";
            titleTV.setText(getResources().getString(R.string.add_surgery_string));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu selection falls through to the superclass.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cross_icon:
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this icon.
                searchET.setText("");
                break;
            // Each try-again button hides only its own error panel and then replays the last
            // request.
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitApi();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkAndHitApi();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkAndHitApi();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkAndHitApi();
                break;
            case R.id.tv_done:
                Intent i = new Intent();
                i.putStringArrayListExtra("illness_string_list", mDataAdapter.getNameList());
                i.putStringArrayListExtra("illness_id_list", mDataAdapter.getSlugList());
                setResult(RESULT_OK, i);
                finish();
                // Still runs, because finish only schedules the activity's teardown and does not
                // stop this method.
                sendAnalytics(TAG,"CLicked Done Text", "User has clicked on done text finish this activity");

                break;

        }
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The container stays visible; the individual panels inside it are toggled by
        // HandleAPIUtility and the helpers below.
        errorViews[5].setVisibility(View.VISIBLE);

        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoDataFoundErrorCTV.setText(getString(R.string.no_data_found_string));
        handleAPIUtility = HandleAPIUtility.getInstance();
        mConnectionDetector = new ConnectionDetector(this);
        // Starts loading the full list as part of view setup.
        hitApi();
    }

    private void hitApi() {
        // Set before the connectivity check, so a try-again after the no-internet panel retries
        // this request.
        hitApiNo = 1;
        Retrofit retrofit = handleAPIUtility.getRetrofit();
        api = retrofit.create(OnBoardApis.class);
        Call<ArrayList<SurgeryModel>> call = api.getSurgery(token,path);
        if (mConnectionDetector.isInternetConnected()) {
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<ArrayList<SurgeryModel>>() {
                @Override
                public void onResponse(Call<ArrayList<SurgeryModel>> call, Response<ArrayList<SurgeryModel>> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short mresponsecode = (short) response.code();
                    // When isResponseOK returns false, nothing is added and only the failure event
                    // is logged.
                    if (handleAPIUtility.isResponseOK(mresponsecode, errorViews)) {

                        // Appends to the existing lists rather than replacing them, notifying the
                        // adapter once per item.
                        for (int i = 0; i < response.body().size(); i++) {
                            mNameList.add(response.body().get(i).getName());
                            mSlugList.add(response.body().get(i).getSlug());
                            mDataAdapter.notifyDataSetChanged();
                        }
                        sendAnalytics(TAG,"Called get surgery api success", "User called get surgery api success");

                    }else {
                        sendAnalytics(TAG,"Called get surgery api failed", "User called get surgery api failed");

                    }

                }

                @Override
                public void onFailure(Call<ArrayList<SurgeryModel>> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG,"Called get surgery api failed", "User called get surgery api failed");

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }

    }
    /**
     * Disables the search field while a query is in flight, so no keystrokes arrive until the
     * callback re-enables it.
     */
    private void enableDisableViews(boolean check) {
        searchET.setEnabled(check);

    }

    /**
     * Fetches when the first character differs from the last successful one; otherwise filters the
     * cached results. Example: "c" succeeds, so mLastHitChar is 'c'. Then "ca" filters the cache
     * locally, while "d" queries the server.
     */
    private void getUserSearchResultData(final String searchText) {
        errorViews[4].setVisibility(View.VISIBLE);
        // Set here as well because checkAndHitApi calls this method directly with a single
        // character.
        mCurrentHitChar = searchText.charAt(0);
        if (mCurrentHitChar != mLastHitChar) {
            mSearchNameList.clear();
            mSearchSlugList.clear();
            mSearchFilteredNameList.clear();
            mSearchFilteredSlugList.clear();
            // Zeroed before the request so the cache counts as valid only once the response
            // handler sets it again.
            mLastHitChar = 0;
            mSearchDataAdapter.notifyDataSetChanged();
            Retrofit retrofit = handleAPIUtility.getRetrofit();
            OnBoardApis onBoardApis = retrofit.create(OnBoardApis.class);
            // The whole typed text is sent, not just its first character. If the request starts
            // from longer text, for example after editing the first letter of "cat", mLastHitChar
            // stays 0 after the response, so the next keystroke queries again.
            Call<List<SurgeryModel>> surgeryCall = onBoardApis.getFromUserQuery(token, path, searchText);
            // A retry after a search failure therefore resends only the first character; see
            // checkAndHitApi.
            hitApiNo = 2;
            if (mConnectionDetector.isInternetConnected()) {
                enableDisableViews(false);
                surgeryCall.enqueue(new Callback<List<SurgeryModel>>() {
                    @Override
                    public void onResponse(Call<List<SurgeryModel>> call, Response<List<SurgeryModel>> response) {
                        enableDisableViews(true);
                        // If reading the code throws, 0 is passed on as the status.
                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (handleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            if (searchText.length() == 1) {
                                mLastHitChar = mCurrentHitChar;
                            }
                            errorViews[4].setVisibility(View.GONE);
                            mSearchDataResponse = response.body();
                            for (int i = 0; i < mSearchDataResponse.size(); i++) {
                                mSearchNameList.add(mSearchDataResponse.get(i).getName());
                                mSearchSlugList.add(mSearchDataResponse.get(i).getSlug());
                            }
                            // The server has already matched the text, so every result is shown
                            // without local filtering.
                            mSearchFilteredNameList.addAll(mSearchNameList);
                            mSearchFilteredSlugList.addAll(mSearchSlugList);
                            if (mSearchNameList.size() == 0) {
                                mSearchFilteredNameList.add(mNoMatchFoundInSearch);
                                setVisibleNoDataFoundView();
                            } else {
                                setInVisibleNoDataFound();
                            }
                            mSearchDataAdapter.notifyDataSetChanged();
                            sendAnalytics(TAG,"Called get from user query api success", "User called get from user query api success");


                        } else {
                            sendAnalytics(TAG,"Called get from user query api failed", "User called get from user query api failed");


                        }
                    }

                    @Override
                    public void onFailure(Call<List<SurgeryModel>> call, Throwable t) {
                        enableDisableViews(true);
                        handleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                        sendAnalytics(TAG,"Called get from user query api failed", "User called get from user query api failed");

                    }
                });
            } else {
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        } else {
            // Local filter path: the server results for this first character are already cached.
            HandleAPIUtility.showLog(TAG, "getUserSearchResultData: called within api else");
            errorViews[4].setVisibility(View.GONE);
            try {
                mSearchFilteredNameList.clear();
                mSearchFilteredSlugList.clear();
            } catch (Exception e) {
            }
            if (mSearchNameList.size() > 0 ) {
                for (int i = 0; i < mSearchNameList.size(); i++) {
                    // Substring match anywhere in the lowercased name, not only at the start.
                    if (mSearchNameList.get(i).toLowerCase().contains(searchText)) {
                        mSearchFilteredNameList.add(mSearchNameList.get(i));
                        mSearchFilteredSlugList.add(mSearchSlugList.get(i));
                        setInVisibleNoDataFound();
                    } else if (i == mSearchNameList.size() - 1 && mSearchFilteredNameList.size() == 0) {
                        mSearchFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchFilteredSlugList.add(mNoMatchFoundInSearch);
                        setVisibleNoDataFoundView();
                    } else {
                        // Because every iteration sets the panel's visibility, the final iteration
                        // decides it. With "cat" on the cache above, "Cardiac" fails at the last
                        // index, but one match exists, so the panel stays hidden.
                        setInVisibleNoDataFound();
                    }
                }
            } else {
                // An empty cache, such as a server reply with no results for this letter, goes
                // straight to the placeholder.
                mSearchFilteredNameList.add(mNoMatchFoundInSearch);
                mSearchFilteredSlugList.add(mNoMatchFoundInSearch);
                setVisibleNoDataFoundView();
            }
            mSearchDataAdapter.notifyDataSetChanged();
        }

    }

    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so the 150 offset below the top is not scaled for screen
        // density.
        layoutParams.setMargins(0, 150, 0, 0);
        // Fresh layout params are created on each call, replacing whatever the panel had.
        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);

    }

    private void setInVisibleNoDataFound() {
        errorViews[3].setVisibility(View.GONE);
    }

    private void checkAndHitApi() {
        if (hitApiNo == 1) {
            hitApi();
        } else if (hitApiNo == 2) {
            // Replays a search using only the remembered first character, not the full text that
            // was typed.
            getUserSearchResultData(String.valueOf(mCurrentHitChar));
        }
    }
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription){
        // A new cached thread pool is created on every call and overwrites the field. The built
        // helper is run on that pool as a Runnable, off the main thread.
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName)
                .setItemCotegory(itemCategory).setContentType("AddAllActivity").setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
