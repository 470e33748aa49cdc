/*
 * Shows a medication picker: on creation it loads suggested and previously searched medications
 * into a default list, and as the user types it swaps that list for a second one that is filled by
 * a per-letter server search and narrowed locally. Each list is held as four index-aligned
 * ArrayLists (name, id, many-salt flag, type) that the Retrofit callbacks refill in place before
 * notifying or rebuilding the matching adapter. The text watcher drives getUserSearchResultData,
 * which shares mHitChar, mLastHitChar and mSearchString with the asynchronous response handler to
 * decide whether to query or filter, and to drop responses for a letter no longer typed. Seven
 * overlay views in errorViews carry the progress and error states, and every try-again button
 * reloads the default list. When the launching intent says the user came from saved medications, a
 * button passes the typed text to ActivityUserNewSymptoms as a custom entry.
 */
package com.torrolin.Activities.SelfHelpPak.MedicationsPak;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Adapters.RecyclerviewAdapters.AllMedicationsAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.MedicationsSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationFirstModel.SuggestedMedicationsModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets the user pick a medication from the suggested list or by searching,
 * and add a custom one when coming from the saved medications.
 */
public class ActivityMedications extends AppCompatActivity implements View.OnClickListener {


    //Firebase Analytics Instances
    private ExecutorService executorService;
    /**
     * Both analytics fields are reassigned on each sendAnalytics call, which creates a new cached
     * thread pool every time.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Created on each server search, just before the access token is read from it; it stays null
     * until the first search.
     */
    private MySharedPreferences mySharedPreferences;
    private Toolbar mToolbar;

    /**
     * Suggested medications for the default list, as four lists kept index-aligned so that entry i
     * of each describes the same item. These same objects are passed to mDataAdapter in onCreate
     * and are later cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsIdList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsIsManyList = new ArrayList<>();
    private ArrayList<String> mMedicationsTypeList = new ArrayList<>();

    /**
     * Previously searched medications from the same response, also index-aligned; only the name
     * list is passed to mDataAdapter.
     */
    private ArrayList<String> mMedicationsPreviousSearchNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsPreviousSearchIdList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsPreviousIsManyList = new ArrayList<>();
    private ArrayList<String> mMedicationsPreviousTypeList = new ArrayList<>();


    private LinearLayoutManager mLayoutManager;

    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Overlay views by index: 0 no internet, 1 slow internet, 2 server error, 3 no data found, 4
     * full-screen progress, 5 the error-views container, 6 the no-saved-info view. Index 5 is made
     * visible together with whichever of the others is shown, and the whole array is handed to
     * HandleAPIUtility.
     */
    private View[] errorViews = new View[7];
    private AllMedicationsAdapter mDataAdapter;
    private RecyclerView mAllMedicationsRecycler;
    /**
     * Body of the last suggested-searches response.
     */
    private SuggestedMedicationsModel data;
    private CustomEditText mSearchMedicationsET;

    /**
     * Raw server results for the current first letter, index-aligned. They are cleared whenever
     * the first letter changes and appended to by the search response, so they act as the cache
     * that later keystrokes filter.
     */
    private ArrayList<String> mSearchMedicationsNameList = new ArrayList<>();
    private ArrayList<Integer> mSearchMedicationsIdList = new ArrayList<>();
    private ArrayList<Boolean> mSearchMedicationsIsManyList = new ArrayList<>();
    private ArrayList<String> mSearchMedicationsTypeList = new ArrayList<>();

    private RecyclerView mSearchMedicationsRecycler;
    private MedicationsSearchAdapter mSearchDataAdapter;
    private LinearLayoutManager mSearchLayoutManager;
    /**
     * Latest text from the search box, set on every change including blanking; the search response
     * reads it to decide whether to discard its results or how to filter them.
     */
    private String mSearchString;
    /**
     * Subset of the raw results whose names start with the normalized query; a new
     * MedicationsSearchAdapter is built over these lists after each filter pass.
     */
    private ArrayList<String> mSearchMedicationsFilteredNameList = new ArrayList<>();
    private ArrayList<Integer> mSearchMedicationsFilteredIdList = new ArrayList<>();
    private ArrayList<Boolean> mSearchMedicationsFilteredIsManyList = new ArrayList<>();
    private ArrayList<String> mSearchMedicationsFilteredTypeList = new ArrayList<>();
    public int user = 0;
    /**
     * mHitChar is the first character of the current non-blank text. mLastHitChar is the letter
     * whose results are cached or being fetched, or 0 after an offline, failed or rejected search,
     * or after a response arrives for text that was cleared, so that the next keystroke fetches
     * again.
     */
    private char mHitChar;
    private char mLastHitChar;
    /**
     * The one-character string sent with the latest search call.
     */
    public String next;
    private CustomTextView mNoDataFoundErrorCTV;
    private CustomTextView mNoAddedInfoCTV;
    private CustomTextView mNoAddedInfoMsgCTV;
    private ImageView mNoAddedInfoIV;
    private LinearLayout mCustomSearchAddButton;
    /**
     * Name of the placeholder row put in a list when a search finds nothing; it is always paired
     * with id 0.
     */
    private String mNoMatchFoundInSearch = "";
    /**
     * Value of the M_COME_FROM_SAVED_INFO extra; it is passed to both adapters and forwarded to
     * ActivityUserNewSymptoms.
     */
    private String mUserComeFrom = "";
    private final String TAG;

    public ActivityMedications() {
        TAG = "ActivityMedications";
    }

    /**
     * Builds the screen in an order the callbacks rely on: the error views and their listeners are
     * looked up before the first load so the suggested-searches callback can toggle them, and
     * mDataAdapter is attached before getSuggestedSearchesData starts the request whose callback
     * notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medications);


        mToolbar = (Toolbar) findViewById(R.id.medicationsToolBar);
        setSupportActionBar(mToolbar);

        // Replaces the default 'Back' button with an icon
        final Drawable upArrow = ContextCompat.getDrawable(this,
                R.drawable.back_button_icon);
        getSupportActionBar()
                .setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayShowTitleEnabled(false); // hide title
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        mCustomSearchAddButton = (LinearLayout) findViewById(R.id.addMedicationLinear);
        findViewById(R.id.addCustomMedicationBtn).setOnClickListener(this);

        // The launching intent must carry extras with M_COME_FROM_SAVED_INFO. Only the value
        // "mymedications" reveals the custom-add button; any other value leaves its visibility
        // untouched.
        Bundle mReceivedBundle = getIntent().getExtras();
        mUserComeFrom = mReceivedBundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
        if (mUserComeFrom.equals("mymedications")) {
            mCustomSearchAddButton.setVisibility(View.VISIBLE);
        }
        mSearchMedicationsET = (CustomEditText) findViewById(R.id.all_medication_search_ET);

        findViewById(R.id.cross_icon).setOnClickListener(this);

        setTextWatcher();

        // get Instance  of Connection Detector Class
        mConnectionDetector = new ConnectionDetector(this);
        // get Instance of Handle Error Util Class
        mHandleAPIUtility = HandleAPIUtility.getInstance();


        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);

        // The no-saved-info view is filled with the medications image and the coming-soon text,
        // and its message line is hidden.
        mNoAddedInfoIV = (ImageView) errorViews[6].findViewById(R.id.savedInfoImage);
        mNoAddedInfoCTV = (CustomTextView) errorViews[6].findViewById(R.id.not_added_CTV);
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[6].findViewById(R.id.no_data_found_message_CTV);

        mNoAddedInfoIV.setImageResource(R.drawable.add_my_medications);
        mNoAddedInfoCTV.setText(getString(R.string.coming_soon_string));
        mNoAddedInfoMsgCTV.setVisibility(View.GONE);


        // Set try again button click listeners for error layouts
        errorViews[0].findViewById(R.id.try_again_button_internet).
                setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).
                setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).
                setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).
                setOnClickListener(this);


        // The no-data view's message is set once here, and the search paths reuse the view for
        // every no-match result.
        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);

        mNoDataFoundErrorCTV.setText(getString(R.string.no_medication_found_string));

        mAllMedicationsRecycler = (RecyclerView) findViewById(R.id.all_medications_recycler);
        mAllMedicationsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllMedicationsRecycler.setLayoutManager(mLayoutManager);
        // mDataAdapter receives the four suggested lists but only the name list of the previous
        // searches; getSuggestedSearchesData refills exactly these objects and then notifies this
        // adapter.
        mDataAdapter = new AllMedicationsAdapter(this, mMedicationsNameList,
                mMedicationsIdList, mMedicationsIsManyList, mMedicationsTypeList,
                mMedicationsPreviousSearchNameList, mUserComeFrom);
        mAllMedicationsRecycler.setAdapter(mDataAdapter);
        // Set Items to the Adapter
        getSuggestedSearchesData();

        // Search Handling
        mSearchMedicationsRecycler = (RecyclerView) findViewById(R.id.medications_search_recycler);
        mSearchMedicationsRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(this);
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchMedicationsRecycler.setLayoutManager(mSearchLayoutManager);
        // This first search adapter is built over the raw search lists. The search path later
        // replaces it with new adapters over either the raw or the filtered lists.
        mSearchDataAdapter = new MedicationsSearchAdapter(this, mSearchMedicationsNameList,
                mSearchMedicationsIdList, mSearchMedicationsIsManyList, mSearchMedicationsTypeList, mUserComeFrom);
        mSearchMedicationsRecycler.setAdapter(mSearchDataAdapter);


        // Logs one screen-open event per onCreate.
        sendAnalytics("ActivityMedications",
                "Open ActivityMedications",
                "User opens ActivityMedications");

    }

    /**
     * Stretches the error container and the no-data view to fill their parent with zero margins,
     * then shows both.
     */
    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(params);
        errorViews[3].setLayoutParams(params);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    private void setInVisibleNoDataFound() {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }


    /**
     * Every edit runs afterTextChanged, which switches between the suggested list and the search
     * list and hands non-blank text to getUserSearchResultData.
     */
    private void setTextWatcher() {

        mSearchMedicationsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Three cases: non-blank text searches, empty text returns to the suggested list, and
            // whitespace-only text (length above 0 but blank after trim) matches neither branch,
            // so the screen stays as it was.
            @Override
            public void afterTextChanged(Editable editable) {

                //get the text to be searched
                String newText = editable.toString();

                // Stored before any branch so that a pending search response sees the latest text,
                // including the empty text left after clearing the box.
                mSearchString = newText;

                if (newText != null && newText.trim().length() > 0) {
                    findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllMedicationsRecycler.setVisibility(View.GONE);

                    mSearchMedicationsRecycler.setVisibility(View.VISIBLE);
                    // Taken from the untrimmed text, so a leading space becomes the letter sent to
                    // the server; for example " para" queries with a space.
                    mHitChar = newText.charAt(0);
                    user = 0;

                    // check if user click is same as last time
                    if (mHitChar != mLastHitChar) {
                        //Refresh the adapter items for new result
                        mSearchMedicationsNameList.clear();
                        mSearchMedicationsIdList.clear();
                        mSearchMedicationsTypeList.clear();
                        mSearchMedicationsIsManyList.clear();
                    }
                    mSearchMedicationsRecycler.setVisibility(View.VISIBLE);
                    // The progress overlay shown by getUserSearchResultData stays up only on the
                    // fetch path; the local-filter path hides it again at once.
                    getUserSearchResultData(newText);

                }
                //if user hit cancel in search box--empty the EditText
                else if (newText.length() == 0) {

                    // Text is empty, for example after the cross icon clears it: the search list
                    // is hidden and the suggested list shown again. mLastHitChar is kept, so
                    // retyping the same first letter filters the cached results without a new
                    // request.
                    findViewById(R.id.cross_icon).setVisibility(View.GONE);

                    // The two letters differ here after a search reset mLastHitChar to 0; in that
                    // case only the name list is cleared.
                    if (mHitChar != mLastHitChar) {
                        try {
                            //Refresh the adapter items for new result
                            mSearchMedicationsNameList.clear();
                        } catch (Exception e) {

                        }
                    }
                    //----show Suggested Medicines List----
                    mSearchDataAdapter.notifyDataSetChanged();
                    mAllMedicationsRecycler.setVisibility(View.VISIBLE);
                    mSearchMedicationsRecycler.setVisibility(View.GONE);

                    // Hides the progress overlay and the container in case the text was cleared
                    // while a request was still pending.
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches or filters search results for the typed text. Only its first character decides which
     * path runs: when it differs from the letter last sent to the server, the cached results are
     * dropped and the server is queried with that letter. Otherwise the cached results are
     * filtered locally. Typing "p", "pa", "par" sends one request for "p"; "pa" and "par" only
     * filter what "p" returned.
     */
    private void getUserSearchResultData(String searchText) {
        //show the progress bar while fetching the data from server
        errorViews[5].setVisibility(View.VISIBLE);
        // The progress overlay is shown first on both paths; the local-filter branch hides it
        // again as its first step.
        errorViews[4].setVisibility(View.VISIBLE);

        // searchText is non-blank here, because the watcher calls this only when the trimmed
        // length is above 0, so it has at least one character.
        final String s = searchText.substring(0, 1);
        next = s;
        // check if user click is same as last time
        if (mHitChar != mLastHitChar) {
            mSearchMedicationsFilteredNameList.clear();
            mSearchMedicationsFilteredIdList.clear();
            //Refresh the adapter items for new result
            mSearchMedicationsNameList.clear();
            mSearchMedicationsIdList.clear();
            mSearchMedicationsTypeList.clear();
            mSearchMedicationsIsManyList.clear();
            mSearchDataAdapter.notifyDataSetChanged();
            // The letter is recorded before the request is sent, so later keystrokes with the same
            // first letter take the local-filter path even while this response is pending. The
            // letter is cleared when there is no connection or the call fails.
            mLastHitChar = next.charAt(0);

            // A new service proxy and a new preferences object are created for each request; the
            // access token read from preferences is sent together with the single letter.
            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            SelfHelpApis getMedicationsFromUserQuery = retrofit.create(SelfHelpApis.class);
            mySharedPreferences = new MySharedPreferences(this);
            String access_token = HandleAPIUtility.getAccesstoken(mySharedPreferences);

            Call<SuggestedMedicationsModel> call =
                    getMedicationsFromUserQuery.getMedicationsFromUserQuery(access_token, s);

            // The call object is built before the connectivity check. When offline it is never
            // enqueued: mLastHitChar is reset so the next keystroke retries, and the no-internet
            // view replaces the progress overlay.
            boolean bIsConnection = mConnectionDetector.isInternetConnected();
            if (bIsConnection) {

                call.enqueue(new Callback<SuggestedMedicationsModel>() {
                    // Runs when the request completes and works on the shared fields as they are
                    // at that moment, not as they were when the request was sent.
                    @Override
                    public void onResponse(Call<SuggestedMedicationsModel> call, Response<SuggestedMedicationsModel> response) {
                        // Discards a response for a letter that is no longer current: if the user
                        // has since changed the first letter, mLastHitChar holds the newer letter,
                        // and these results must not be appended to the newer cache.
                        if (s.charAt(0) != mLastHitChar) return;
                        // If the box was emptied while waiting, the results are dropped and the
                        // letter is forgotten, so typing the same letter again starts a fresh
                        // request instead of filtering a cache that was never filled.
                        if (mSearchString.length() == 0) {
                            mLastHitChar = 0;
                            return;
                        }

                        // Stays 0 if reading the code throws, and is then passed to isResponseOK
                        // as 0; real HTTP codes such as 200 fit in a short.
                        short mstatusCode = 0;

                        try {
                            mstatusCode = (short) response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mAllMedicationsRecycler.setVisibility(View.GONE);
                        mSearchMedicationsRecycler.setVisibility(View.VISIBLE);

                        // isResponseOK is given errorViews along with the code. On a rejected code
                        // this callback only resets mLastHitChar, so the next keystroke sends a
                        // new request.
                        if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            mSearchMedicationsDataResponse = response.body();

                            // Items are appended to the cache that was cleared when the request
                            // was sent. A null body or data list throws into the catch and keeps
                            // whatever was added before the throw; an empty result then takes the
                            // placeholder branch below.
                            try {
                                //Extract the required data
                                for (int k = 0; k < mSearchMedicationsDataResponse.getData().size(); k++) {
                                    mSearchMedicationsNameList.add(mSearchMedicationsDataResponse.getData().get(k).getName());
                                    mSearchMedicationsIdList.add(mSearchMedicationsDataResponse.getData().get(k).getSId());
                                    mSearchMedicationsIsManyList.add(mSearchMedicationsDataResponse.getData().get(k).getManySalt());
                                    mSearchMedicationsTypeList.add(mSearchMedicationsDataResponse.getData().get(k).getMedType());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // If nothing came back, add the "no match" placeholder entry
                            if (mSearchMedicationsNameList.size() == 0) {
                                // The placeholder row uses id 0, flag false and type "c", the same
                                // values onClick sends for a custom medication, and the no-data
                                // view is shown over the list.
                                mSearchMedicationsNameList.add(mNoMatchFoundInSearch);
                                mSearchMedicationsIdList.add(0);
                                mSearchMedicationsIsManyList.add(false);
                                mSearchMedicationsTypeList.add("c");
                                setVisibleNoDataFoundView();

                            } else {
                                setInVisibleNoDataFound();
                            }


                            if (mSearchString == next) {
                                mSearchDataAdapter = new MedicationsSearchAdapter(ActivityMedications.this,
                                        mSearchMedicationsNameList, mSearchMedicationsIdList,
                                        mSearchMedicationsIsManyList, mSearchMedicationsTypeList, mUserComeFrom);

                                mSearchMedicationsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();

                            } else {
                                // Otherwise the fresh results are narrowed by the text typed while
                                // the request was pending: the same capitalize-and-prefix filter
                                // as the local path runs over the cache, using mSearchString
                                // rather than the letter that was sent.
                                try {
                                    //Refresh the filtered items
                                    mSearchMedicationsFilteredNameList.removeAll(mSearchMedicationsFilteredNameList);
                                    mSearchMedicationsFilteredIdList.removeAll(mSearchMedicationsFilteredIdList);
                                    mSearchMedicationsFilteredIsManyList.removeAll(mSearchMedicationsFilteredIsManyList);
                                    mSearchMedicationsFilteredTypeList.removeAll(mSearchMedicationsFilteredTypeList);
                                } catch (Exception e) {

                                }


                                String query = new String();

                                //for getting first letter capitalized---start---
                                if (mSearchString.length() > 0) {
                                    try {
                                        char start = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            String beg = String.valueOf(start);
                                            query = beg + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            query = String.valueOf(start);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // Same prefix match, duplicate-name skipping and no-match rule as
                                // the local filter loop further down.
                                for (int k = 0; k < mSearchMedicationsNameList.size(); k++) {
                                    if (mSearchMedicationsNameList.get(k).startsWith(query)) {
                                        if (!mSearchMedicationsFilteredNameList.contains(mSearchMedicationsNameList.get(k))) {
                                            mSearchMedicationsFilteredNameList.add(mSearchMedicationsNameList.get(k));
                                            mSearchMedicationsFilteredIdList.add(mSearchMedicationsIdList.get(k));
                                            mSearchMedicationsFilteredIsManyList.add(mSearchMedicationsIsManyList.get(k));
                                            mSearchMedicationsFilteredTypeList.add(mSearchMedicationsTypeList.get(k));
                                        }
                                    } else {
                                        if (k == mSearchMedicationsNameList.size() - 1 && mSearchMedicationsFilteredNameList.size() == 0) {
                                            mSearchMedicationsFilteredNameList.add(mNoMatchFoundInSearch);
                                            mSearchMedicationsFilteredIdList.add(0);
                                            setVisibleNoDataFoundView();
                                        } else {
                                            setInVisibleNoDataFound();
                                        }
                                    }
                                }

                                mSearchDataAdapter = new MedicationsSearchAdapter(ActivityMedications.this,
                                        mSearchMedicationsFilteredNameList, mSearchMedicationsFilteredIdList,
                                        mSearchMedicationsFilteredIsManyList, mSearchMedicationsFilteredTypeList, mUserComeFrom);
                                mSearchMedicationsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();

                            }
                        } else {
                            mLastHitChar = 0;
                        }

                    }

                    // Clears mLastHitChar only when it still holds this request's letter, so a
                    // late failure for an older letter does not force a refetch of the newer one.
                    // handleFailure receives the error views, and the progress overlay is then
                    // hidden.
                    @Override
                    public void onFailure(Call<SuggestedMedicationsModel> call, Throwable t) {

                        if (s.charAt(0) == mLastHitChar) mLastHitChar = 0;
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });

            } else {
                mLastHitChar = 0;
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        } else {
            // Local-filter path: the filtered lists are rebuilt from scratch on each keystroke. If
            // the request for this letter is still pending, the cache is empty here, and the
            // response filters by mSearchString when it arrives.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            try {
                //Refresh the adapter items for new result
                mSearchMedicationsFilteredNameList.clear();
                mSearchMedicationsFilteredIdList.clear();
                mSearchMedicationsFilteredIsManyList.clear();
                mSearchMedicationsFilteredTypeList.clear();
            } catch (Exception e) {

            }

            String query = new String();

            //for getting first letter capitalized---start---
            try {
                // Builds a query with the first character upper-cased and the rest lower-cased,
                // for example "pARa" becomes "Para". The match below is a case-sensitive
                // startsWith, so "Paracetamol" matches and "PARACETAMOL" does not. For
                // one-character text, substring(1) is empty and the query is just the capital
                // letter.
                char start = searchText.toUpperCase().charAt(0);
                try {
                    String beg = String.valueOf(start);
                    query = beg + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    query = String.valueOf(start);
                }
            } catch (Exception e) {
            }


            // Keeps each cached entry whose name starts with the query and skips names already
            // taken, so entries that share a name show once, with the first one's id, flag and
            // type. For example, a cache of Paracetamol, Pantoprazole, Paracetamol with query
            // "Para" yields a single Paracetamol.
            for (int k = 0; k < mSearchMedicationsNameList.size(); k++) {
                if (mSearchMedicationsNameList.get(k).startsWith(query)) {
                    if (!mSearchMedicationsFilteredNameList.contains(mSearchMedicationsNameList.get(k))) {
                        mSearchMedicationsFilteredNameList.add(mSearchMedicationsNameList.get(k));
                        mSearchMedicationsFilteredIdList.add(mSearchMedicationsIdList.get(k));
                        mSearchMedicationsFilteredIsManyList.add(mSearchMedicationsIsManyList.get(k));
                        mSearchMedicationsFilteredTypeList.add(mSearchMedicationsTypeList.get(k));
                    }

                } else {

                    // The placeholder is added, to the name and id lists only, when the last
                    // cached entry fails to match and nothing earlier matched. Every other
                    // non-matching entry hides the no-data view, and an empty cache skips the
                    // loop, leaving the filtered lists empty and the view as it was.
                    if (k == mSearchMedicationsNameList.size() - 1 && mSearchMedicationsFilteredNameList.size() == 0) {
                        mSearchMedicationsFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchMedicationsFilteredIdList.add(0);
                        setVisibleNoDataFoundView();

                    } else {
                        setInVisibleNoDataFound();
                    }
                }
            }


            // A new adapter over the filtered lists replaces the previous one on every keystroke;
            // the raw lists stay untouched so later keystrokes can filter them again.
            mSearchDataAdapter = new MedicationsSearchAdapter(this,
                    mSearchMedicationsFilteredNameList, mSearchMedicationsFilteredIdList,
                    mSearchMedicationsFilteredIsManyList, mSearchMedicationsFilteredTypeList, mUserComeFrom);
            mSearchMedicationsRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Body of the latest accepted search response; it is read only inside the search callback.
     */
    private SuggestedMedicationsModel mSearchMedicationsDataResponse = null;

    /**
     * Loads suggested and previous searches for the default list. It is called from onCreate and
     * from every try-again button, and it replaces the lists' contents on each successful load.
     */
    private void getSuggestedSearchesData() {

        //show the progress bar while fetching the data from server
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getMedicationsSuggestedSearches = retrofit.create(SelfHelpApis.class);

        // Unlike the search call, this request carries no access token.
        Call<SuggestedMedicationsModel> call = getMedicationsSuggestedSearches.getMedicationsSuggestedSearches();

        // Offline: no request is made and the no-internet view is shown; its try-again button
        // calls this method again.
        boolean bIsConnection = mConnectionDetector.isInternetConnected();
        if (bIsConnection) {

            call.enqueue(new Callback<SuggestedMedicationsModel>() {
                @Override
                public void onResponse(Call<SuggestedMedicationsModel> call, Response<SuggestedMedicationsModel> response) {

                    short mstatusCode = 0;

                    try {
                        mstatusCode = (short) response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On a rejected code nothing else happens here, and the lists keep their
                    // earlier contents.
                    if (mHandleAPIUtility.isResponseOK(mstatusCode, errorViews)) {
                        mAllMedicationsRecycler.setVisibility(View.VISIBLE);

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        data = response.body();

                        int suggestedSearchDataSize = data.getSuggestedSearch().size();

                        // All eight lists are cleared before refilling, so a try-again after an
                        // earlier success does not duplicate entries.
                        mMedicationsNameList.clear();
                        mMedicationsIdList.clear();
                        mMedicationsIsManyList.clear();
                        mMedicationsTypeList.clear();
                        mMedicationsPreviousSearchNameList.clear();
                        mMedicationsPreviousSearchIdList.clear();
                        mMedicationsPreviousIsManyList.clear();
                        mMedicationsPreviousTypeList.clear();


                        for (int i = 0; i < suggestedSearchDataSize; i++) {
                            mMedicationsNameList.add(data.getSuggestedSearch().get(i).getName());
                            mMedicationsIdList.add(data.getSuggestedSearch().get(i).getSId());
                            mMedicationsIsManyList.add(data.getSuggestedSearch().get(i).getManySalt());
                            mMedicationsTypeList.add(data.getSuggestedSearch().get(i).getMedType());
                        }


                        // Previous searches are optional in the response; when they are absent,
                        // the previous lists stay empty after the clear above.
                        if (data.getPriviousSearch() != null) {

                            int previousSearchDataSize = data.getPriviousSearch().size();

                            for (int i = 0; i < previousSearchDataSize; i++) {
                                mMedicationsPreviousSearchNameList.add(data.getPriviousSearch().get(i).getName());
                                mMedicationsPreviousSearchIdList.add(data.getPriviousSearch().get(i).getSId());
                                mMedicationsPreviousIsManyList.add(data.getPriviousSearch().get(i).getManySalt());
                                mMedicationsPreviousTypeList.add(data.getPriviousSearch().get(i).getMedType());
                            }
                        }


                        // One notification covers both sets, since mDataAdapter was built over the
                        // suggested lists and the previous name list.
                        mDataAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onFailure(Call<SuggestedMedicationsModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });

        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Every menu item is reported as handled by returning true; only the home arrow acts, by going
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Dispatches the cross icon, the custom-add button and the four try-again buttons registered
     * in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cross_icon:
                // Clearing the text fires the watcher's empty branch, which restores the suggested
                // list.
                mSearchMedicationsET.setText("");

                break;

            case R.id.addCustomMedicationBtn:
                // Blank text is ignored. Otherwise the trimmed text is sent to
                // ActivityUserNewSymptoms as a custom medication with id 0, type "c" and flag
                // false, along with the same come-from value this screen received.
                if (mSearchMedicationsET.getText().toString().trim().length() > 0) {

                    Intent mAddSymptomsIntent = new Intent(this, ActivityUserNewSymptoms.class);

                    Bundle mBundle = new Bundle();
                    mBundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    mBundle.putString(Utilities.M_MEDICATIONS_NAME_KEY,
                            mSearchMedicationsET.getText().toString().trim());
                    mBundle.putInt(Utilities.M_MEDICATIONS_ID_KEY, 0);
                    mBundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY, "c");
                    mBundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, false);

                    mAddSymptomsIntent.putExtras(mBundle);
                    startActivity(mAddSymptomsIntent);
                }
                break;

            //for error layout
            case R.id.try_again_button_internet:
                // Every try-again button hides its own error view and the container, then reloads
                // the suggested list; none of them repeats a failed search.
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

    /**
     * Builds the event from the three strings, with the content type fixed to this screen's name,
     * and runs the built helper as a task on a newly created cached thread pool, off the calling
     * thread.
     */
    public void sendAnalytics(String mItemName, String mItemCategory, String mItemContent) {

        //Firebase
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.
                Builder().setContext(this)
                .setItemName(mItemName)
                .setItemCotegory(mItemCategory)
                .setContentType("ActivityMedications")
                .setContentDescription(mItemContent);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
