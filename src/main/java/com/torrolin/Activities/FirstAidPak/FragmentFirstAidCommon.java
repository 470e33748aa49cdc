/*
 * Shows a list of common first-aid topics and lets the user search it by name. On view creation it
 * checks login and token state, then loads either the suggested list or, when a search is in
 * progress, the search results. A search asks the server only when the first typed character
 * changes, caches the results in index-aligned name and id lists, and on later keystrokes filters
 * that cache locally by a capitalized prefix. The six shared views in errorViews carry the
 * progress, no-internet, slow-net, server-error and no-data states, and their retry buttons rerun
 * the login check.
 */
package com.torrolin.Activities.FirstAidPak;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.torrolin.API.FirstAidApi.FirstAidApi;
import com.torrolin.Adapters.RecyclerviewAdapters.FirstAidCommonSearchAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.FragmentAidCommonAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.FirstAidModels.FirstAidSuggestedListModel;
import com.torrolin.R;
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
 * Holds two recyclers in one layout, one for suggestions and one for search results, and switches
 * their visibility so that only one is shown; mHitCounter records which mode the last text change
 * selected.
 */
public class FragmentFirstAidCommon extends Fragment implements View.OnClickListener {

    private EditText mSearchFirstAidET;
    private RecyclerView mAllCommonFirstAidRecycler;
    private LinearLayoutManager mLayoutManager;
    private FragmentAidCommonAdapter mDataAdapter;
    private View mView;
    /**
     * Index-aligned with the id list below, so position i of each describes the same suggested
     * topic; both are cleared and refilled in place, so the adapter built in onCreateView keeps
     * working on the same list objects.
     */
    private ArrayList<String> mSuggestedCommonAidNameList = new ArrayList<>();
    private ArrayList<Integer> mSuggestedCommonAidIdList = new ArrayList<>();
    private FirstAidSuggestedListModel mSuggestedFirstAidResponse = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private String mResponseAccessToken;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the error views layout, which the code shows together with 0, 3 or 4 and hides
     * with them.
     */
    private View[] errorViews = new View[6];

    private MySharedPreferences mySharedPreferences;
    private RecyclerView mSearchCommonFirstAidRecycler;
    private LinearLayoutManager mSearchLayoutManager;
    private FirstAidCommonSearchAdapter mSearchDataAdapter;
    /**
     * Cache of the server's results for the current first character, index-aligned with the id
     * list; later keystrokes with the same first character filter this cache instead of calling
     * the server.
     */
    private ArrayList<String> mSearchFirstAidNameList = new ArrayList<>();
    private ArrayList<Integer> mSearchFirstAidIdList = new ArrayList<>();
    private FirstAidSuggestedListModel mSearchFirstAidDataResponse = null;
    /**
     * The most recent search request; a callback compares its own call against this field to tell
     * the latest request from older ones.
     */
    private Call<FirstAidSuggestedListModel> mSearchCall;
    /**
     * Filtered subset of the cache that is shown after the first keystroke, kept index-aligned
     * with its id list.
     */
    private ArrayList<String> mSearchFirstAidFilteredNameList = new ArrayList<>();
    private ArrayList<Integer> mSearchFirstAidFilteredIdList = new ArrayList<>();
    public int user = 0;

    /**
     * mHitChar is the first character of the current text, and mLastHitChar is the first character
     * whose results are cached. mLastHitChar is reset to 0 after a failed, refused, offline or
     * abandoned fetch, so the next keystroke fetches again; the comparison is case-sensitive, so
     * typing 'b' after 'B' fetches anew.
     */
    private char mHitChar, mLastHitChar;
    private String mSearchString;
    /**
     * Text of the placeholder row, which is added with id 0 when a search finds nothing.
     */
    private String mNoMatchFoundInSearch = "";
    public String next;
    private CustomTextView mNoDataFoundErrorCTV;

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    private final String TAG = "FragmentFirstAidCommon";
    private String mUserComeFrom = "CommonFirstAid";
    private String mApiPath = "common_Aid";
    /**
     * Latest field text, kept so that the search can be rerun from the token-refresh handler or
     * from a retry button.
     */
    private String newText;

    /**
     * 0 while the field is empty (suggestion mode) and 1 once it holds text (search mode);
     * checkUserLoggedInRefreshToken reads it to decide what to load.
     */
    private Integer mHitCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
    }

    /**
     * Inflates the layout, wires the error views, the search field and both recyclers, then starts
     * the first load; it returns before any response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_first_aid_common, container, false);
        // Resolved once for each view creation and reused for every placeholder row.
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayoutNew);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        // All four retry buttons share onClick, which tells them apart by view id.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);

        mSearchFirstAidET = (EditText) mView.findViewById(R.id.first_aid_common_search_ET);

        setTextWatcher();

        mView.findViewById(R.id.cross_icon).setOnClickListener(this);

        mAllCommonFirstAidRecycler = (RecyclerView) mView.findViewById(R.id.all_common_first_aid_recycler);
        mAllCommonFirstAidRecycler.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllCommonFirstAidRecycler.setLayoutManager(mLayoutManager);

        // specify an adapter
        mDataAdapter = new FragmentAidCommonAdapter(getActivity(), mSuggestedCommonAidNameList, mSuggestedCommonAidIdList, mUserComeFrom);
        mAllCommonFirstAidRecycler.setAdapter(mDataAdapter);

        mSearchCommonFirstAidRecycler = (RecyclerView) mView.findViewById(R.id.all_common_first_aid_search_recycler);
        mSearchCommonFirstAidRecycler.setHasFixedSize(true);

        // use a linear layout manager
        mSearchLayoutManager = new LinearLayoutManager(getContext());
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchCommonFirstAidRecycler.setLayoutManager(mSearchLayoutManager);

        // specify an adapter
        mSearchDataAdapter = new FirstAidCommonSearchAdapter(getActivity(), mSearchFirstAidNameList, mSearchFirstAidIdList, mUserComeFrom);
        mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);

        // The first load starts here, so each view creation loads data; mHitCounter decides
        // between the suggestions and a rerun of the last search text.
        checkUserLoggedInRefreshToken();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The event description joins the screen name with the stored age and gender preference
        // values.
        sendAnalytics(TAG,"Open " + TAG,"User opens " + TAG +" " + mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
    }

    /**
     * Only afterTextChanged acts. It switches between search and suggestion mode on every edit,
     * including edits made from code, such as the cross icon's setText.
     */
    private void setTextWatcher() {
        mSearchFirstAidET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newText = s.toString();
                mSearchString = newText;

                // A lone space is kept out of the search branch, and because its length is 1 it
                // also misses the empty branch, so typing only a space changes nothing on screen.
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {

                    mHitCounter = 1;

                    mView.findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllCommonFirstAidRecycler.setVisibility(View.GONE);
                    mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);

                    // Example: typing "bu" after "b" keeps mHitChar at 'b', which equals
                    // mLastHitChar, so the cache survives and is filtered; typing "c" instead
                    // clears the cache and fetches again.
                    mHitChar = newText.charAt(0);
                    user = 0;

                    if (mHitChar != mLastHitChar) {
                        mSearchFirstAidNameList.clear();
                        mSearchFirstAidIdList.clear();
                    }

                    mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);
                    getUserSearchResultData(newText);

                } else if (newText.length() == 0) {

                    // Clearing the field returns to the suggestions. mHitChar usually still equals
                    // mLastHitChar here, so the cache is kept, and typing the same first letter
                    // again filters it without a request.
                    mHitCounter = 0;

                    mView.findViewById(R.id.cross_icon).setVisibility(View.GONE);

                    if(mHitChar != mLastHitChar){
                        try {
                            mSearchFirstAidNameList.clear();
                            mSearchFirstAidIdList.clear();
                        }
                        catch (Exception e){

                        }
                    }
                    mSearchDataAdapter.notifyDataSetChanged();

                    mAllCommonFirstAidRecycler.setVisibility(View.VISIBLE);
                    mSearchCommonFirstAidRecycler.setVisibility(View.GONE);

                    // Hides the progress view and its container so that a pending search does not
                    // cover the suggestions; the pending response itself is dropped by its
                    // mHitCounter check.
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes sure the token can be used before loading. For a logged-in user with an expired token,
     * the token is refreshed first, and the load runs from the handler only when the refresh
     * delivered a token; in every other case the load runs at once. On each path, mHitCounter 0
     * loads the suggestions and any other value reruns the search for newText.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews,true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {

                // The handler is bound to the main looper, so the load and its view changes run on
                // the UI thread, whichever thread sends the message.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if(mHitCounter == 0) {
                                getSuggestedSearchesData();
                            }
                            else{
                                getUserSearchResultData(newText);
                            }
                        }

                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if(mHitCounter == 0){
                    getSuggestedSearchesData();
                }
                else{
                    getUserSearchResultData(newText);
                }
            }
        } else {
            if(mHitCounter == 0){
                getSuggestedSearchesData();
            }
            else{
                getUserSearchResultData(newText);
            }
        }
    }

    /**
     * Loads the suggested topics. It shows the progress view, builds a request with a null search
     * argument, and sends it only if a connection is detected; when offline it shows the
     * no-internet view at once. A successful response replaces both suggestion lists and switches
     * back to the suggestions recycler.
     */
    private void getSuggestedSearchesData() {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        FirstAidApi getFirstAidSuggestedData = retrofit.create(FirstAidApi.class);

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<FirstAidSuggestedListModel> call = getFirstAidSuggestedData.getSuugestedAndSearchAllFirstAid(mResponseAccessToken, mApiPath,null);

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {

            call.enqueue(new retrofit2.Callback<FirstAidSuggestedListModel>() {
                @Override
                public void onResponse(Call<FirstAidSuggestedListModel> call, Response<FirstAidSuggestedListModel> response) {

                    // Stays 0 if reading the code throws, and isResponseOK then receives that 0.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                        mAllCommonFirstAidRecycler.setVisibility(View.VISIBLE);
                        mSearchCommonFirstAidRecycler.setVisibility(View.GONE);

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mSuggestedFirstAidResponse = response.body();
                        // The lists are cleared first, so the rows replace any earlier load.
                        mSuggestedCommonAidNameList.clear();
                        mSuggestedCommonAidIdList.clear();
                        for (int i = 0; i < mSuggestedFirstAidResponse.getData().size(); i++) {
                            mSuggestedCommonAidNameList.add(mSuggestedFirstAidResponse.getData().get(i).getCommonName());
                            mSuggestedCommonAidIdList.add(mSuggestedFirstAidResponse.getData().get(i).getId());
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<FirstAidSuggestedListModel> call, Throwable t) {
                    // The Throwable's message is wrapped in a new Exception for handleFailure, and
                    // the progress view is hidden afterwards.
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
     * searchText must be non-empty, because its first character is read at once. On a new first
     * character, all four search lists are cleared before the request, so no earlier rows remain
     * while it is pending. In either branch the search recycler ends up with a new adapter over
     * the list it should show.
     */
    private void getUserSearchResultData(String searchText) {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        // Only the first character goes to the server; for example "burn" sends "b", and the rest
        // of the text is matched locally.
        next = searchText.substring(0, 1);

        // A new first letter fetches fresh results; otherwise the cached results are filtered locally
        if (mHitChar != mLastHitChar) {
            mSearchFirstAidFilteredNameList.clear();
            mSearchFirstAidFilteredIdList.clear();
            mSearchFirstAidNameList.clear();
            mSearchFirstAidIdList.clear();
            mSearchDataAdapter.notifyDataSetChanged();

            // Set before the request is sent, so further keystrokes with the same first letter
            // take the local branch while the response is pending (they filter a still-empty
            // cache); the callbacks reset it to 0 when the fetch does not complete.
            mLastHitChar = next.charAt(0);

            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            FirstAidApi getFirstAidSuggestedData = retrofit.create(FirstAidApi.class);

            mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            Call<FirstAidSuggestedListModel> call = getFirstAidSuggestedData.getSuugestedAndSearchAllFirstAid(mResponseAccessToken, mApiPath,next);

            boolean connected = mConnectionDetector.isInternetConnected();
            if (connected) {

                // Recorded before enqueue so that this call's callback can recognise itself as the
                // latest.
                mSearchCall = call;
                call.enqueue(new retrofit2.Callback<FirstAidSuggestedListModel>() {
                    @Override
                    public void onResponse(Call<FirstAidSuggestedListModel> call, Response<FirstAidSuggestedListModel> response) {
                        // Only the latest search request fills the cache.
                        if (call != mSearchCall) {
                            return;
                        }
                        // The field was cleared meanwhile, so the letter is fetched again later.
                        if (mHitCounter == 0) {
                            mLastHitChar = 0;
                            return;
                        }

                        int mstatusCode = 0;
                        try {
                            mstatusCode = response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAllCommonFirstAidRecycler.setVisibility(View.GONE);
                        mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);

                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);

                            // Appends to the cache. The lists were cleared when the request was
                            // made, and older responses return early, so only this response fills
                            // them.
                            mSearchFirstAidDataResponse = response.body();

                            for (int i = 0; i < mSearchFirstAidDataResponse.getData().size(); i++) {
                                mSearchFirstAidNameList.add(mSearchFirstAidDataResponse.getData().get(i).getCommonName());
                                mSearchFirstAidIdList.add(mSearchFirstAidDataResponse.getData().get(i).getId());
                            }

                            // An empty result still leaves one row, the placeholder with id 0, and
                            // shows the no-data view.
                            if (mSearchFirstAidNameList.size() == 0) {
                                mSearchFirstAidNameList.add(mNoMatchFoundInSearch);
                                mSearchFirstAidIdList.add(0);
                                 setVisibleNoDataFoundView();
                            } else {
                                setInVisibleNoDataFound();
                            }

                            // Compares references, not contents: the whole cache is shown only
                            // when next is the same String object as the current text. Otherwise
                            // the cache is filtered by the current text, which may have grown
                            // while the request was pending.
                            if (mSearchString == next) {
                                mSearchDataAdapter = new FirstAidCommonSearchAdapter(getActivity(), mSearchFirstAidNameList, mSearchFirstAidIdList, mUserComeFrom);
                                mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    mSearchFirstAidFilteredNameList.removeAll(mSearchFirstAidFilteredNameList);
                                    mSearchFirstAidFilteredIdList.removeAll(mSearchFirstAidFilteredIdList);
                                } catch (Exception e) {

                                }
                                // Builds the match prefix by upper-casing the first character and
                                // lower-casing the rest, so "bURN" becomes "Burn"; startsWith is
                                // case-sensitive, so only names spelled with that capitalization
                                // match.
                                String newText = new String();

                                if(mSearchString.length() > 0) {
                                    try {
                                        char mTexts = mSearchString.toUpperCase().charAt(0);

                                        try {
                                            newText = mTexts + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText = "" + mTexts;
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                // A duplicate name is kept only once, together with its first id.
                                for (int i = 0; i < mSearchFirstAidNameList.size(); i++) {
                                    if (mSearchFirstAidNameList.get(i).startsWith(newText)) {
                                        if (!mSearchFirstAidFilteredNameList.contains(mSearchFirstAidNameList.get(i))) {
                                            mSearchFirstAidFilteredNameList.add(mSearchFirstAidNameList.get(i));
                                            mSearchFirstAidFilteredIdList.add(mSearchFirstAidIdList.get(i));
                                        }
                                    } else {
                                        // The placeholder row and the no-data view appear only
                                        // when the final element misses and nothing has been kept.
                                        // Every other miss hides the no-data view, and when every
                                        // element matches, neither method is called.
                                        if (i == (mSearchFirstAidNameList.size() - 1) && mSearchFirstAidFilteredNameList.size() == 0) {
                                            mSearchFirstAidFilteredNameList.add(mNoMatchFoundInSearch);
                                            mSearchFirstAidFilteredIdList.add(0);
                                             setVisibleNoDataFoundView();
                                        } else {
                                            setInVisibleNoDataFound();
                                        }
                                    }
                                }

                                mSearchDataAdapter = new FirstAidCommonSearchAdapter(getActivity(), mSearchFirstAidFilteredNameList, mSearchFirstAidFilteredIdList, mUserComeFrom);
                                mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A refused status leaves nothing cached, so resetting mLastHitChar
                            // makes the next keystroke fetch again.
                            mLastHitChar = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<FirstAidSuggestedListModel> call, Throwable
                            t) {
                        // Only the latest call resets the cache key, but failure handling and
                        // hiding the progress view run for any failed call.
                        if (call == mSearchCall) {
                            mLastHitChar = 0;
                        }
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {
                // Offline, the request is never sent; resetting the key lets a later keystroke try
                // the fetch again.
                mLastHitChar = 0;
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        } else {

            // No request is made here, so the progress view and container shown at the top of the
            // method are hidden again at once.
            errorViews[5].setVisibility(View.GONE);
            errorViews[4].setVisibility(View.GONE);

            try {
                mSearchFirstAidFilteredNameList.clear();
                mSearchFirstAidFilteredIdList.clear();
            } catch (Exception e) {

            }

            // Same prefix rule as in the response path; for example "fIRE" becomes "Fire".
            String newText = new String();

            try {
                char mTexts = searchText.toUpperCase().charAt(0);

                try {
                    newText = mTexts + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText = "" + mTexts;
                }
            } catch (Exception e) {

            }

            // Example: a cache of ["Burn", "Bleeding", "Burn"] with prefix "Bu" keeps one "Burn"
            // with its first id. The last element matches, so the no-data view stays as the
            // "Bleeding" miss left it, which is hidden.
            for (int i = 0; i < mSearchFirstAidNameList.size(); i++) {
                if (mSearchFirstAidNameList.get(i).startsWith(newText)) {
                    if (!mSearchFirstAidFilteredNameList.contains(mSearchFirstAidNameList.get(i))) {
                        mSearchFirstAidFilteredNameList.add(mSearchFirstAidNameList.get(i));
                        mSearchFirstAidFilteredIdList.add(mSearchFirstAidIdList.get(i));
                    }
                } else {
                    if (i == (mSearchFirstAidNameList.size() - 1) && mSearchFirstAidFilteredNameList.size() == 0) {
                        mSearchFirstAidFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchFirstAidFilteredIdList.add(0);
                        setVisibleNoDataFoundView();
                    } else {
                        setInVisibleNoDataFound();
                    }
                }
            }

            // A new adapter over the filtered lists is built on every keystroke and replaces
            // whichever adapter was set before.
            mSearchDataAdapter = new FirstAidCommonSearchAdapter(getActivity(), mSearchFirstAidFilteredNameList, mSearchFirstAidFilteredIdList, mUserComeFrom);
            mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the no-data view at full size inside its container; both get parameters that match the
     * parent, with zero margins.
     */
    private void setVisibleNoDataFoundView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[5].setLayoutParams(layoutParams);

        errorViews[3].setLayoutParams(layoutParams);
        errorViews[3].setVisibility(View.VISIBLE);
    }

    private void setInVisibleNoDataFound() {
        errorViews[5].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Each retry hides the container and its own error view, then reruns the login check,
        // which reloads the suggestions or the search depending on mHitCounter.
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.cross_icon:
                // Clearing the text fires afterTextChanged with an empty string, which brings back
                // the suggestions list.
                mSearchFirstAidET.setText("");
                break;
        }
    }

    /**
     * Builds an analytics event and runs the built object on a newly created cached thread pool,
     * so every call creates its own pool; execute accepts the result because build returns a
     * Runnable.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent("FirstAid");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
