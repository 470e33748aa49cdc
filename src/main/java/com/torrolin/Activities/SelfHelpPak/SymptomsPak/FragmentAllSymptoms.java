/*
 * Shows a list of suggested symptoms loaded from the server, and lets the user search symptoms by
 * typing in a text field. Creating the view starts the suggestions request and installs a text
 * watcher. On each text change, the watcher either queries the server, when the first character
 * differs from the one last queried, or filters the results already held for that character by
 * prefix. Results are kept as parallel lists of name, slug and getMspEnabled value, which are
 * handed to the adapters. The six errorViews entries are toggled to show progress, error and
 * no-data states, and each try-again button reloads the suggestions.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentAllSymptoms extends Fragment implements View.OnClickListener {

    private View mView;
    private EditText mSearchSymptomsET;
    private RecyclerView mAllSymptomsRecycler;
    private RecyclerView mSearchSymptomsRecycler;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mSearchLayoutManager;
    private FragmentAllSymptomsAdpater mDataAdapter;
    private FragmentSymptomsSearchAdapter mSearchDataAdapter;
    /**
     * Parallel lists built from the suggestions response: index i of each holds the name, slug and
     * getMspEnabled value of the same item. These list objects are the ones passed to
     * mDataAdapter, so they are changed in place, never reassigned.
     */
    private ArrayList<String> mSuggestedSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSuggestedSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSuggestedSymptomsMspEnabledList = new ArrayList<>();
    private List<AllSymptomsModel> mSuggestedSymptomsDataResponse = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;

    /**
     * Indexes used throughout: 0 no internet, 1 slow internet, 2 server error, 3 no data found, 4
     * full-screen progress, 5 the error_views_layout, which the code shows together with each of
     * the others.
     */
    private View errorViews[] = new View[6];
    /**
     * Raw server results for the current first character, appended in response order. When the
     * response holds no items, each list holds one entry: the no-match text, with false as the
     * flag.
     */
    private ArrayList<String> mSearchSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSearchSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSearchSymptomsMspEnabledList = new ArrayList<>();
    private List<AllSymptomsModel> mSearchSymptomsDataResponse = null;

    /**
     * Subset of the raw search lists whose names start with the full typed text, ignoring case; a
     * name is added only once.
     */
    private ArrayList<String> mSearchSymptomsFilteredNameList = new ArrayList<>();
    private ArrayList<String> mSearchSymptomsFilteredSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSearchSymptomsFilteredMspList = new ArrayList<>();

    /**
     * Latest text from the watcher. The search callback reads it, so a response that arrives late
     * is filtered by what the user has typed since the request was sent.
     */
    private String mSearchString;
    /**
     * First character of the last query sent to the server. It is reset to '\0' after a failed,
     * rejected or offline query, so the next keystroke queries again even if the first character
     * is unchanged.
     */
    private char mLastHitChar;
    private char mHitChar;
    /**
     * Incremented for each server search. Each callback keeps the id it was created with and
     * returns early once a newer search has started, so only the latest response fills the lists.
     */
    private int mSearchRequestId;

    public int user = 0;
    private String mNoMatchFoundInSearch = "";
    private CustomTextView mNoDataFoundErrorCTV;
    private String mUserComeFrom = "";

    /**
     * First character of the text at the last search, held as a String.
     */
    public String next;
    private final String TAG = "FragmentAllSymptoms";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private MySharedPreferences mySharedPreferences;


    public FragmentAllSymptoms() {
        // Required empty public constructor
    }

    /**
     * getArguments() must be non-null here; the value stored under
     * Utilities.M_COME_FROM_SAVED_INFO is passed on to both adapters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        Bundle bundle = this.getArguments();
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_all_symptoms, container, false);
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        // All four try-again buttons and the cross icon route to onClick in this class.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoDataFoundErrorCTV.setText(getString(R.string.no_symptom_found_string));

        mSearchSymptomsET = (EditText) mView.findViewById(R.id.all_symptom_search_ET);
        mView.findViewById(R.id.cross_icon).setOnClickListener(this);

        mAllSymptomsRecycler = (RecyclerView) mView.findViewById(R.id.all_symptoms_recycler);
        mAllSymptomsRecycler.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        // set the vertical orientation

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllSymptomsRecycler.setLayoutManager(mLayoutManager);
        // Bound to the suggestion lists while they are still empty; getSuggestedSearchesData fills
        // them later and notifies this adapter.
        mDataAdapter = new FragmentAllSymptomsAdpater(getActivity(), mSuggestedSymptomsNameList, mSuggestedSymptomsSlugList, mSuggestedSymptomsMspEnabledList, mUserComeFrom);
        mAllSymptomsRecycler.setAdapter(mDataAdapter);

        //Get Symptoms from Server
        getSuggestedSearchesData();
        setTextWatcher();

        // Assigned after the suggestions request has been enqueued. Retrofit delivers callbacks on
        // the Android main thread, so they run after this method returns and find this field set.
        mSearchSymptomsRecycler = (RecyclerView) mView.findViewById(R.id.symptoms_search_recycler);
        mSearchSymptomsRecycler.setHasFixedSize(true);

        mSearchLayoutManager = new LinearLayoutManager(getContext());
        // set the vertical orientation

        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchSymptomsRecycler.setLayoutManager(mSearchLayoutManager);

        // Starts on the raw search lists. The search code later replaces it with new adapters
        // built over either the raw or the filtered lists.
        mSearchDataAdapter = new FragmentSymptomsSearchAdapter(getActivity(), mSearchSymptomsNameList, mSearchSymptomsSlugList, mSearchSymptomsMspEnabledList, mUserComeFrom);
        mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);

        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent once per activity creation, with TAG as the content type.
        sendAnalytics("FragmentAllSymptoms","Open FragmentAllSymptoms","User opens FragmentAllSymptoms");
    }


    /**
     * Fills the parent with a 120-pixel top margin (setMargins takes pixels), and shows the
     * container together with the no-data view.
     */
    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(0, 120, 0, 0);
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
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private void setTextWatcher() {
        mSearchSymptomsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //empty

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                mSearchString = newText;
                // Any non-empty text other than a single space takes the search path. A lone space
                // matches neither branch, so the screen stays as it was, while two spaces still
                // search.
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {
                    mView.findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllSymptomsRecycler.setVisibility(View.GONE);
                    mSearchSymptomsRecycler.setVisibility(View.VISIBLE);
                    mHitChar = newText.charAt(0);
                    user = 0;
                    // Here only the name and slug lists are cleared. getUserSearchResultData
                    // clears all six search lists under the same test, and the flag list is
                    // cleared only there.
                    if (mHitChar != mLastHitChar) {
                        try {
                            mSearchSymptomsNameList.clear();
                            mSearchSymptomsSlugList.clear();
                        } catch (Exception e) {

                        }
                    }

                    mSearchSymptomsRecycler.setVisibility(View.VISIBLE);

                    getUserSearchResultData(newText);

                } else if (newText.length() == 0) {
                    // Empty text, for example after the cross icon is tapped: the suggestions list
                    // is shown again and the progress view and error container are hidden.
                    // mHitChar is not updated in this branch, so the test below uses the first
                    // character of the last non-empty text.
                    mView.findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    if (mHitChar != mLastHitChar) {
                        try {
                            mSearchSymptomsNameList.clear();
                        } catch (Exception e) {

                        }
                    }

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
     * Shows the progress view, then requests the suggested symptoms. The call is only enqueued
     * when a connection is detected; otherwise the no-internet view is shown straight away.
     */
    private void getSuggestedSearchesData() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getSymptomsSuggestedSearches = retrofit.create(SelfHelpApis.class);
        Call<List<AllSymptomsModel>> call = getSymptomsSuggestedSearches.getSymptomsSuggestedSearches();
        boolean Connected = mConnectionDetector.isInternetConnected();
        if (Connected) {
            call.enqueue(new Callback<List<AllSymptomsModel>>() {
                @SuppressWarnings("deprecation")
                @Override
                public void onResponse(Call<List<AllSymptomsModel>> call, Response<List<AllSymptomsModel>> response) {
                    // Stays 0 if reading the code throws. The value is narrowed to short for
                    // isResponseOK, and only when that returns true are the lists touched.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        mAllSymptomsRecycler.setVisibility(View.VISIBLE);
                        mSearchSymptomsRecycler.setVisibility(View.GONE);
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // The lists are refilled from this response.
                        mSuggestedSymptomsNameList.clear();
                        mSuggestedSymptomsSlugList.clear();
                        mSuggestedSymptomsMspEnabledList.clear();
                        mSuggestedSymptomsDataResponse = response.body();
                        for (int i = 0; i < mSuggestedSymptomsDataResponse.size(); i++) {
                            mSuggestedSymptomsNameList.add(mSuggestedSymptomsDataResponse.get(i).getName());
                            mSuggestedSymptomsSlugList.add(mSuggestedSymptomsDataResponse.get(i).getSlug());
                            mSuggestedSymptomsMspEnabledList.add(mSuggestedSymptomsDataResponse.get(i).getMspEnabled());
                        }
                        // The adapter holds these same lists, so notifying is enough; no new
                        // adapter is needed.
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<AllSymptomsModel>> call, Throwable t) {
                    // The Throwable's message is wrapped in a new Exception for handleFailure,
                    // along with the error views. The progress view is hidden afterwards in every
                    // case.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // Offline: no request is sent, and the no-internet view replaces the progress view.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every non-empty text change. When the first character differs from the last one
     * queried, all search lists are cleared and the server is queried with the whole current text.
     * Otherwise the results already held are filtered locally. Example: typing "h" queries the
     * server, and typing "he" then "hea" only filters those results.
     */
    private void getUserSearchResultData(String newText) {
        // Progress is shown on entry; the local-filter branch hides it again at once.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        next = newText.substring(0, 1);
        if (mHitChar != mLastHitChar) {
            mSearchSymptomsFilteredNameList.clear();
            mSearchSymptomsFilteredSlugList.clear();
            mSearchSymptomsFilteredMspList.clear();
            mSearchSymptomsNameList.clear();
            mSearchSymptomsSlugList.clear();
            mSearchSymptomsMspEnabledList.clear();
            mSearchDataAdapter.notifyDataSetChanged();
            mLastHitChar = next.charAt(0);
            // Captured as final so the callbacks below can compare it with the current id.
            final int requestId = ++mSearchRequestId;
            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            SelfHelpApis getSymptomsFromUserQuery = retrofit.create(SelfHelpApis.class);
            mySharedPreferences = new MySharedPreferences(getActivity());
            String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            // Sends the full text as it is now. Later keystrokes with the same first character
            // only filter this query's results.
            Call<List<AllSymptomsModel>> call = getSymptomsFromUserQuery.getSymptomsFromUserQuery(token, newText);
            boolean Connected = mConnectionDetector.isInternetConnected();
            if (Connected) {
                call.enqueue(new Callback<List<AllSymptomsModel>>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResponse(Call<List<AllSymptomsModel>> call, Response<List<AllSymptomsModel>> response) {
                        // A newer search has started since this one, so this response is dropped
                        // and nothing is changed.
                        if (requestId != mSearchRequestId) {
                            return;
                        }
                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The search list is shown whether or not the status is accepted, so error
                        // views appear over the search screen.
                        mAllSymptomsRecycler.setVisibility(View.GONE);
                        mSearchSymptomsRecycler.setVisibility(View.VISIBLE);
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            mSearchSymptomsDataResponse = response.body();
                            for (int i = 0; i < mSearchSymptomsDataResponse.size(); i++) {
                                mSearchSymptomsNameList.add(mSearchSymptomsDataResponse.get(i).getName());
                                mSearchSymptomsSlugList.add(mSearchSymptomsDataResponse.get(i).getSlug());
                                mSearchSymptomsMspEnabledList.add(mSearchSymptomsDataResponse.get(i).getMspEnabled());
                            }
                            // With no results, the no-match text fills the name and slug lists and
                            // false fills the flag list, so the three lists stay the same length.
                            if (mSearchSymptomsNameList.size() == 0) {
                                mSearchSymptomsNameList.add(mNoMatchFoundInSearch);
                                mSearchSymptomsSlugList.add(mNoMatchFoundInSearch);
                                mSearchSymptomsMspEnabledList.add(false);
                                setVisibleNoDataFoundView();
                            } else {
                                setInVisibleNoDataFound();
                            }
                            // Compares references, not contents. When true, the adapter shows the
                            // raw results. Otherwise they are filtered by the text as it is now,
                            // which covers keystrokes typed while the request was pending.
                            if (mSearchString == next) {

                                mSearchDataAdapter = new FragmentSymptomsSearchAdapter(getActivity(), mSearchSymptomsNameList, mSearchSymptomsSlugList, mSearchSymptomsMspEnabledList, mUserComeFrom);
                                mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Calling removeAll with the list itself empties it.
                                    mSearchSymptomsFilteredNameList.removeAll(mSearchSymptomsFilteredNameList);
                                    mSearchSymptomsFilteredSlugList.removeAll(mSearchSymptomsFilteredSlugList);
                                    mSearchSymptomsFilteredMspList.removeAll(mSearchSymptomsFilteredMspList);
                                } catch (Exception e) {

                                }
                                String newText1 = new String();
                                char c;
                                // If mSearchString is empty, newText1 stays empty, and an empty
                                // prefix matches every name in regionMatches.
                                if (mSearchString.length() > 0) {
                                    try {
                                        // Normalises the text to an upper-case first letter and a
                                        // lower-case rest, so "hEAD" becomes "Head"; names are
                                        // matched ignoring case.
                                        c = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText1 = c + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText1 = "" + c;
                                        }
                                    } catch (Exception e) {

                                    }


                                }
                                // Keeps names that start with newText1, ignoring case: "hea" keeps
                                // "Headache" and "Heartburn" but not "Hiccups". The no-match entry
                                // is added only when the last name fails and nothing matched
                                // before it. Every other failing name hides the no-data view, so
                                // the view's final state is set by the last name that did not
                                // match.
                                for (int i = 0; i < mSearchSymptomsNameList.size(); i++) {
                                    if (mSearchSymptomsNameList.get(i).regionMatches(true, 0, newText1, 0, newText1.length())) {
                                        // Duplicate names keep only their first slug and flag.
                                        if (!mSearchSymptomsFilteredNameList.contains(mSearchSymptomsNameList.get(i))) {
                                            mSearchSymptomsFilteredNameList.add(mSearchSymptomsNameList.get(i));
                                            mSearchSymptomsFilteredSlugList.add(mSearchSymptomsSlugList.get(i));
                                            mSearchSymptomsFilteredMspList.add(mSearchSymptomsMspEnabledList.get(i));
                                        }
                                    } else if (i == mSearchSymptomsNameList.size() - 1
                                            && mSearchSymptomsFilteredNameList.size() == 0) {
                                        mSearchSymptomsFilteredNameList.add(mNoMatchFoundInSearch);
                                        mSearchSymptomsFilteredSlugList.add(mNoMatchFoundInSearch);
                                        mSearchSymptomsFilteredMspList.add(false);
                                        setVisibleNoDataFoundView();
                                    } else {
                                        setInVisibleNoDataFound();
                                    }
                                }
                                // A new adapter is built over the filtered lists rather than
                                // notifying the old one, which holds the raw lists.
                                mSearchDataAdapter = new FragmentSymptomsSearchAdapter(getActivity(), mSearchSymptomsFilteredNameList, mSearchSymptomsFilteredSlugList, mSearchSymptomsFilteredMspList, mUserComeFrom);
                                mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Status not accepted: resetting the character makes the next
                            // keystroke query again.
                            mLastHitChar = '\0';
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AllSymptomsModel>> call, Throwable t) {
                        if (requestId != mSearchRequestId) {
                            return;
                        }
                        // Resets the character so the next keystroke retries the query, then lets
                        // handleFailure set the error views.
                        mLastHitChar = '\0';
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {
                // Offline: no request is made; the reset lets a later keystroke retry once
                // connected.
                mLastHitChar = '\0';
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }

        } else {
            // Same first character as the last query: no request is made, and the results already
            // held are filtered by the full text. While that query is still pending, the held
            // lists are empty, so the adapter gets an empty list until the response filters by the
            // latest text.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);
            try {
                mSearchSymptomsFilteredNameList.clear();
                mSearchSymptomsFilteredSlugList.clear();
                mSearchSymptomsFilteredMspList.clear();
            } catch (Exception e) {

            }
            // Same normalisation as in the response callback, applied to newText. Because
            // regionMatches ignores case, it selects the same names.
            String newText1 = new String();
            char c;
            try {
                c = newText.toUpperCase().charAt(0);
                try {
                    newText1 = c + newText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText1 = "" + c;
                }
            } catch (Exception e) {

            }

            // Same prefix filter and no-match handling as in the response callback, run against
            // the raw lists kept from the last query.
            for (int i = 0; i < mSearchSymptomsNameList.size(); i++) {
                if (mSearchSymptomsNameList.get(i).regionMatches(true, 0, newText1, 0, newText1.length())) {
                    if (!mSearchSymptomsFilteredNameList.contains(mSearchSymptomsNameList.get(i))) {
                        mSearchSymptomsFilteredNameList.add(mSearchSymptomsNameList.get(i));
                        mSearchSymptomsFilteredSlugList.add(mSearchSymptomsSlugList.get(i));
                        mSearchSymptomsFilteredMspList.add(mSearchSymptomsMspEnabledList.get(i));
                    }
                } else if (i == mSearchSymptomsNameList.size() - 1
                        && mSearchSymptomsFilteredNameList.size() == 0) {
                    mSearchSymptomsFilteredNameList.add(mNoMatchFoundInSearch);
                    mSearchSymptomsFilteredSlugList.add(mNoMatchFoundInSearch);
                    mSearchSymptomsFilteredMspList.add(false);
                    setVisibleNoDataFoundView();
                } else {
                    setInVisibleNoDataFound();
                }
            }
            // Binds a fresh adapter to the filtered lists on each keystroke.
            mSearchDataAdapter = new FragmentSymptomsSearchAdapter(getActivity(), mSearchSymptomsFilteredNameList, mSearchSymptomsFilteredSlugList, mSearchSymptomsFilteredMspList, mUserComeFrom);
            mSearchSymptomsRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cross icon empties the field, which the text watcher handles by showing the suggestions
     * again. Each try-again button hides its own error view and the container, then reloads only
     * the suggestions. A failed search is retried by typing, since its failure reset mLastHitChar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cross_icon:
                mSearchSymptomsET.setText("");
                break;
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
        }
    }

    /**
     * Each call creates a new cached thread pool and runs the object built by the helper builder
     * on it, so the analytics work runs off the calling thread.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
