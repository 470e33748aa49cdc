/*
 * Shows a list of first-aid topics loaded from a server API and lets the user narrow it with a
 * search box. onCreateView sets up the error layouts, both RecyclerViews and the text watcher,
 * then checkUserLoggedInRefreshToken renews an expired token if needed and loads either the full
 * list or the current search. Typing fetches results only for the first character and then filters
 * them locally by prefix as more characters arrive. mHitCounter, mHitChar and mLastHitChar tell
 * the callbacks whether the box is empty and which first letter the kept results belong to.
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
import com.torrolin.Adapters.RecyclerviewAdapters.FragmentAllAboutAidAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.FragmentAllAboutAidSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.FirstAidModels.Datum;
import com.torrolin.Models.FirstAidModels.FirstAidSuggestedListModel;
import com.torrolin.R;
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

@SuppressWarnings("ALL")
public class FragmentAllAboutFirstAid extends Fragment implements View.OnClickListener {

    private final String TAG = "FragmentAllAboutFstAid";
    /**
     * errorViews slots, fixed in onCreateView: 0 no internet, 1 slow internet, 2 server error, 3
     * no data found, 4 full-screen progress, 5 the container holding them; a layout is shown by
     * making both slot 5 and its own slot visible.
     */
    private View mView, errorViews[] = new View[6];

    /**
     * The name, slug and id lists of each group are kept index-aligned, so entry i of each
     * describes the same topic and every add or clear must touch all three. Suggested lists feed
     * the main list, search lists hold what the API returned for one first letter, and filtered
     * lists hold the prefix matches taken from the search lists.
     */
    private ArrayList<String> mSuggestedAllFirstAidNameList = new ArrayList<>();
    private ArrayList<String> mSearchAllFirstAidNameList = new ArrayList<>();
    private ArrayList<String> mSearchAllFirstAidFilteredNameList = new ArrayList<>();

    private ArrayList<Integer> mSuggestedAllFirstAidIdList = new ArrayList<>();
    private ArrayList<Integer> mSearchAllFirstAidIdList = new ArrayList<>();
    private ArrayList<Integer> mSearchAllFirstAidFilteredIdList = new ArrayList<>();

    private ArrayList<String> mSearchAllFirstAidSlugList = new ArrayList<>();
    private ArrayList<String> mSuggestedAllFirstAidSlugList = new ArrayList<>();
    private ArrayList<String> mSearchAllFirstAidFilteredSlugList = new ArrayList<>();

    /**
     * newText and mSearchString hold the latest text of the search box; mApiPath is passed to
     * every API call, with the first search letter as the third argument, or null for the full
     * list.
     */
    private String mResponseAccessToken, newText,mSearchString,mUserComeFrom="AllAboutFirstAid",mApiPath="getfirstaid";
    private RecyclerView mAllCommonFirstAidRecycler, mSearchCommonFirstAidRecycler;
    private LinearLayoutManager mLayoutManager, mSearchLayoutManager;
    private FragmentAllAboutAidAdapter mDataAdapter;
    private FragmentAllAboutAidSearchAdapter mSearchDataAdapter;
    private FirstAidSuggestedListModel mSuggestedAllAboutDataResponse = null, mSearchAllAboutDataResponse = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private CustomTextView mNoDataFoundErrorCTV;
    /**
     * 0 while the search box is empty and 1 once text is typed; checkUserLoggedInRefreshToken uses
     * it to choose between the full list and a search, and a search response arriving while it is
     * 0 is dropped.
     */
    private Integer mHitCounter=0;
    private EditText mSearchAllFirstAidET;
    public String next;
    /**
     * mHitChar is the first character of the current text, and mLastHitChar is the first character
     * whose results were requested and are being kept. Both start as the char value 0, so the
     * first typed letter always differs and causes a fetch; setting mLastHitChar back to 0 forces
     * the next edit to fetch again.
     */
    private char mHitChar, mLastHitChar;

    public int user = 0;
    /**
     * Filled from resources in onCreateView and used as both name and slug of the placeholder row
     * shown when nothing matches.
     */
    private String mNoMatchFoundInSearch = "";
    private MySharedPreferences mySharedPreferences;

    private ExecutorService executorService; //Firebase Analytics
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder; //Firebase Analytics


    //Inflate fragment_all_about_first_aid and get all instances... of view and implement methods on them..
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_all_about_first_aid, container, false);

        // getString needs the fragment attached to a context, so the placeholder text is read here
        // rather than in the field initializer.
        mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
        //-------------------View Initialization----------------------------------------------------
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayoutNew);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);//Try again button click listener of no internet errorlayout
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);//Try again button click listener of slow Network errorlayout
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);//Try again button click listener of server errorlayout
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);//Try again button click listener of No Data errorlayout
        mNoDataFoundErrorCTV = errorViews[3].findViewById(R.id.no_data_found_message_CTV); //Find view with Id for error NoDataFound String

        mSearchAllFirstAidET = mView.findViewById(R.id.first_aid_common_search_ET);

        //AddTextChangeListener for the EditText
        setTextWatcher();

        // The cross icon goes through onClick, which sets empty text and so runs the empty-text
        // branch of the watcher.
        mView.findViewById(R.id.cross_icon).setOnClickListener(this);

        mAllCommonFirstAidRecycler = mView.findViewById(R.id.all_first_aid_recycler);
        // Both adapters are built over the field lists before any data arrives. The main list is
        // later refreshed by clearing and refilling the suggested lists in place and calling
        // notifyDataSetChanged, so those list objects must not be replaced.
        mAllCommonFirstAidRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllCommonFirstAidRecycler.setLayoutManager(mLayoutManager);
        mDataAdapter = new FragmentAllAboutAidAdapter(getActivity(), mSuggestedAllFirstAidNameList,mSuggestedAllFirstAidSlugList, mSuggestedAllFirstAidIdList,mUserComeFrom);
        mAllCommonFirstAidRecycler.setAdapter(mDataAdapter);

        //RecyclerView instace for searched item list
        mSearchCommonFirstAidRecycler = mView.findViewById(R.id.all_first_aid_search_recycler);
        // The search adapter set here is replaced with a new adapter each time search results are
        // shown or filtered.
        mSearchCommonFirstAidRecycler.setHasFixedSize(true);
        mSearchLayoutManager = new LinearLayoutManager(getContext());
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchCommonFirstAidRecycler.setLayoutManager(mSearchLayoutManager);
        mSearchDataAdapter = new FragmentAllAboutAidSearchAdapter(getActivity(), mSearchAllFirstAidNameList,mSearchAllFirstAidSlugList, mSearchAllFirstAidIdList, mUserComeFrom);
        mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);

        // Runs after both adapters exist, since the first load writes into their lists; with
        // mHitCounter still 0 it loads the full list.
        checkUserLoggedInRefreshToken();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so the connection detector, API helper and
        // preferences exist by the time onCreateView starts the first request.
        super.onCreate(savedInstanceState);

        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // One open event is sent per activity creation; its detail text appends the stored "age"
        // and "gender" preference values.
        super.onActivityCreated(savedInstanceState);
        //analytics
        sendAnalytics("FragmentAllAboutFstAid", "Open FragmentAllAboutFirstAid", "User opens FragmentAllAboutFirstAid "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
    }

    //Set Margin to zero for No Data Found Layout
    private void setVisibleNoDataFoundView() {
        // Full-size params with zero margins are applied to both the container and the no-data
        // layout; setInVisibleNoDataFound only hides the two views and leaves these params in
        // place.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

    /**
     * Only afterTextChanged acts. Non-empty text other than a single space switches to the search
     * list and searches, and empty text returns to the main list. Text of exactly one space
     * matches neither branch, so the screen stays as it was.
     */
    private void setTextWatcher() {

        mSearchAllFirstAidET.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                //s is the text which needs to be compared with the Suggested List
                newText = s.toString();
                mSearchString=newText;
                if (newText != null && !newText.equals(" ") && newText.length() > 0) {
                    mHitCounter=1;
                    user = 0;

                    mView.findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
                    mAllCommonFirstAidRecycler.setVisibility(View.GONE);
                    mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);

                    // Example: typing "b" then "bu" gives 'b' both times; on the first call it
                    // differs from mLastHitChar and a fetch follows, on the second it matches and
                    // the kept results are only filtered.
                    mHitChar = newText.charAt(0);

                    // A new first letter invalidates the kept results; getUserSearchResultData
                    // clears all six search lists as well before fetching.
                    if (mHitChar != mLastHitChar) {
                        mSearchAllFirstAidNameList.clear();
                        mSearchAllFirstAidSlugList.clear();
                    }

                    mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);
                    getUserSearchResultData(newText);

                } else if (newText.length() == 0) {
                    // Back to 0 so a retry loads the full list and any search response still in
                    // flight is dropped.
                    mHitCounter=0;
                    //s is the empty ediit text,hide the suggested list if any as well as set the adapter
                    mView.findViewById(R.id.cross_icon).setVisibility(View.GONE);
                    if (mHitChar != mLastHitChar) {
                        try {
                            mSearchAllFirstAidNameList.clear();
                        } catch (Exception e) {

                        }
                    }

                    // Only the search adapter is notified; the main list is shown again without
                    // reloading and still holds the last full list.
                    mSearchDataAdapter.notifyDataSetChanged();
                    mAllCommonFirstAidRecycler.setVisibility(View.VISIBLE);
                    mSearchCommonFirstAidRecycler.setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[4].setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Runs the right load once the token is usable. For a logged-in user with an expired token it
     * waits for LoginTracker to post to a main-thread Handler and loads only if a refresh token
     * was received; otherwise it loads at once, logged out or not. Each call builds a new
     * ConnectionDetector and LoginTracker sharing errorViews, and every retry button calls it
     * again.
     */
    private void checkUserLoggedInRefreshToken()
    {
        mConnectionDetector = new ConnectionDetector(getActivity());
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector,errorViews,true);
        if(loginTracker.isUserLoggedIn()) {
            if(loginTracker.isTokenExpired())
            {
                // The Handler is bound to the main looper, so the load and the view changes it
                // makes run on the UI thread whichever thread posts the message.
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override public void handleMessage(Message mMessage) {
                        super.handleMessage(mMessage);
                        if(loginTracker.isRefTokenReceived())
                        {
                            // newText is the text last seen by the watcher, so a retry repeats the
                            // search for what is in the box now.
                            if(mHitCounter==0)
                                getSuggestedSearchesData();
                            else
                                getUserSearchResultData(newText);
                        }
                    }
                };
                loginTracker.getRefreshToken(mHandler);
            }else
            {
                if(mHitCounter==0)
                    getSuggestedSearchesData();
                else
                    getUserSearchResultData(newText);
            }
        }
        else
        {
            if(mHitCounter==0)
                getSuggestedSearchesData();
            else
                getUserSearchResultData(newText);
        }
    }

    //Get the suggested first aid list from the API and show it in the main list
    private void getSuggestedSearchesData() {
        // Container and progress are shown first; the success, failure and offline paths below
        // hide the progress layout again.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        FirstAidApi getFirstAidSuggestedData = retrofit.create(FirstAidApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // The search argument is null here, while getUserSearchResultData passes the first typed
        // letter to the same call.
        Call<FirstAidSuggestedListModel> call = getFirstAidSuggestedData.getSuugestedAndSearchAllFirstAid(mResponseAccessToken,mApiPath,null);
        // The call is built before the connectivity check; when offline it is never enqueued and
        // the no-internet layout is shown instead.
        Boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<FirstAidSuggestedListModel>() {
                @Override
                public void onResponse(Call<FirstAidSuggestedListModel> call, Response<FirstAidSuggestedListModel> response) {
                    // Stays 0 if reading the code throws; the value is cast to short for
                    // isResponseOK, which also receives errorViews.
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

                        // The lists are cleared and then refilled in response order, all three per
                        // item, so a retry does not duplicate rows.
                        mSuggestedAllAboutDataResponse = response.body();
                        mSuggestedAllFirstAidNameList.clear();
                        mSuggestedAllFirstAidSlugList.clear();
                        mSuggestedAllFirstAidIdList.clear();
                        for (int i = 0; i < mSuggestedAllAboutDataResponse.getData().size(); i++) {
                            mSuggestedAllFirstAidNameList.add(mSuggestedAllAboutDataResponse.getData().get(i).getName());
                            mSuggestedAllFirstAidSlugList.add(mSuggestedAllAboutDataResponse.getData().get(i).getSlug());
                            mSuggestedAllFirstAidIdList.add(mSuggestedAllAboutDataResponse.getData().get(i).getId());
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<FirstAidSuggestedListModel> call, Throwable t) {
                    // The Throwable is wrapped in a new Exception that carries only its message
                    // before going to handleFailure.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            //no internet layout
            errorViews[0].setVisibility(View.VISIBLE);
            //loading layout
            errorViews[4].setVisibility(View.GONE);
        }

    }


    //Fetch results from the API when the first letter changes, otherwise filter the already fetched list
    private void getUserSearchResultData(final String searchText) {
        // Two paths keyed on the first letter. If it differs from mLastHitChar, the search lists
        // are cleared and the API is asked for that letter, and the response is shown whole or
        // filtered by the text typed meanwhile. If it matches, no request is made and the kept
        // results are filtered by prefix at once. searchText must be non-empty, as substring(0, 1)
        // throws on an empty string.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);


        next = searchText.substring(0, 1);

        if (mHitChar != mLastHitChar) {
            mSearchAllFirstAidFilteredNameList.clear();
            mSearchAllFirstAidFilteredSlugList.clear();
            mSearchAllFirstAidFilteredIdList.clear();
            mSearchAllFirstAidNameList.clear();
            mSearchAllFirstAidSlugList.clear();
            mSearchAllFirstAidIdList.clear();
            mSearchDataAdapter.notifyDataSetChanged();

            // Set before the request goes out so the response can tell whether its letter is still
            // the current one.
            mLastHitChar = next.charAt(0);

            Retrofit retrofit = mHandleAPIUtility.getRetrofit();
            FirstAidApi getFirstAidSuggestedData = retrofit.create(FirstAidApi.class);
            mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
            // Only the first letter is sent; later letters are matched locally against this result
            // set.
            Call<FirstAidSuggestedListModel> call = getFirstAidSuggestedData.getSuugestedAndSearchAllFirstAid(mResponseAccessToken,mApiPath,next);

            Boolean connected = mConnectionDetector.isInternetConnected();

            if (connected) {
                call.enqueue(new Callback<FirstAidSuggestedListModel>() {
                    @Override
                    public void onResponse(Call<FirstAidSuggestedListModel> call, Response<FirstAidSuggestedListModel> response) {
                        // Drops the response if the first letter changed since this request was
                        // made, e.g. "b" was replaced by "c" and a newer fetch now owns the lists.
                        if (searchText.charAt(0) != mLastHitChar) return;
                        // The box was emptied while waiting: nothing is shown, and mLastHitChar is
                        // reset so retyping the same letter fetches again.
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

                        // The search list is made visible whatever the status code turns out to
                        // be.
                        mAllCommonFirstAidRecycler.setVisibility(View.GONE);
                        mSearchCommonFirstAidRecycler.setVisibility(View.VISIBLE);

                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);

                            mSearchAllAboutDataResponse = response.body();
                            // Results are appended to lists emptied when the request was made, so
                            // the lists end up holding just this letter's results.
                            for (int i= 0; i< mSearchAllAboutDataResponse.getData().size(); i++){
                                mSearchAllFirstAidNameList.add(mSearchAllAboutDataResponse.getData().get(i).getName());
                                mSearchAllFirstAidSlugList.add(mSearchAllAboutDataResponse.getData().get(i).getSlug());
                                mSearchAllFirstAidIdList.add(mSearchAllAboutDataResponse.getData().get(i).getId());
                            }

                            // An empty result is shown as a single row with the no-match message.
                            // All three lists receive this row, with id 0.
                            if(mSearchAllFirstAidNameList.size()==0) {
                                mSearchAllFirstAidNameList.add(mNoMatchFoundInSearch);
                                mSearchAllFirstAidSlugList.add(mNoMatchFoundInSearch);
                                mSearchAllFirstAidIdList.add(0);
                                setVisibleNoDataFoundView();
                            }
                            else setInVisibleNoDataFound();

                            if(mSearchString==next) {
                                mSearchDataAdapter = new FragmentAllAboutAidSearchAdapter(getActivity(), mSearchAllFirstAidNameList,
                                        mSearchAllFirstAidSlugList, mSearchAllFirstAidIdList, mUserComeFrom);
                                mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                            else {

                                try {
                                    // Here the kept results are filtered by mSearchString, the
                                    // text in the box now, which may be longer than the fetched
                                    // letter: typing "bu" before the "b" response arrives filters
                                    // that response by "Bu".
                                    mSearchAllFirstAidFilteredNameList.removeAll(mSearchAllFirstAidFilteredNameList);
                                    mSearchAllFirstAidFilteredSlugList.removeAll(mSearchAllFirstAidFilteredSlugList);
                                    mSearchAllFirstAidFilteredIdList.removeAll(mSearchAllFirstAidFilteredIdList);
                                }catch (Exception e){ }

                                // The text is normalised to a capital first letter and a
                                // lower-case rest, e.g. "bUrN" becomes "Burn", and names are
                                // matched with case-sensitive startsWith, so a name must begin
                                // with exactly that form to match.
                                String newText= new String();
                                if(mSearchString.length()>0) {
                                    try {
                                        char firstLetterUpperCase = mSearchString.toUpperCase().charAt(0);
                                        try {
                                            newText = firstLetterUpperCase + mSearchString.substring(1).toLowerCase();
                                        } catch (Exception e) {
                                            newText = "" + firstLetterUpperCase;
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                // A name already in the filtered list is skipped along with its
                                // slug and id, so duplicate names appear once. The placeholder row
                                // is added only when the last item fails to match and nothing
                                // matched before it; every other non-match hides the no-data view.
                                for(int i=0; i<mSearchAllFirstAidNameList.size(); i++){
                                    if(mSearchAllFirstAidNameList.get(i).startsWith(newText)){
                                        if(!mSearchAllFirstAidFilteredNameList.contains(mSearchAllFirstAidNameList.get(i))) {
                                            mSearchAllFirstAidFilteredNameList.add(mSearchAllFirstAidNameList.get(i));
                                            mSearchAllFirstAidFilteredSlugList.add(mSearchAllFirstAidSlugList.get(i));
                                            mSearchAllFirstAidFilteredIdList.add(mSearchAllFirstAidIdList.get(i));
                                        }
                                } else {
                                        if((i==mSearchAllFirstAidNameList.size()-1)&&(mSearchAllFirstAidFilteredNameList.size()==0)){

                                            mSearchAllFirstAidFilteredNameList.add(mNoMatchFoundInSearch);
                                            mSearchAllFirstAidFilteredSlugList.add(mNoMatchFoundInSearch);
                                            mSearchAllFirstAidFilteredIdList.add(0);
                                            setVisibleNoDataFoundView();
                                    }
                                        else {
                                            setInVisibleNoDataFound();
                                    }}
                                }

                                mSearchDataAdapter = new FragmentAllAboutAidSearchAdapter(getActivity(), mSearchAllFirstAidFilteredNameList,
                                        mSearchAllFirstAidFilteredSlugList, mSearchAllFirstAidFilteredIdList, mUserComeFrom);
                                mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
                                mSearchDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Status not OK: mLastHitChar is reset so the next edit or retry
                            // fetches again.
                            mLastHitChar = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<FirstAidSuggestedListModel> call, Throwable t) {
                        // Clears mLastHitChar only if no newer letter has been requested since
                        // this call was made.
                        if (searchText.charAt(0) == mLastHitChar) mLastHitChar = 0;
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        errorViews[4].setVisibility(View.GONE);
                    }
                });
            } else {
                //offline
                mLastHitChar = 0;
                // Offline: mLastHitChar was reset so the letter is fetched again once a later edit
                // or retry runs while connected.
                errorViews[5].setVisibility(View.VISIBLE);
                //no internet layout
                errorViews[0].setVisibility(View.VISIBLE);
                //loading layout
                errorViews[4].setVisibility(View.GONE);
            }
        } else {
            //Same first letter: filter the list already fetched from the API
            errorViews[5].setVisibility(View.GONE);
            // This path works only on results kept from the last fetch; if that fetch is still
            // pending the lists are empty, the loop does not run, and an empty adapter is shown
            // until the response filters them.
            errorViews[4].setVisibility(View.GONE);

            try {
                mSearchAllFirstAidFilteredNameList.clear();
                mSearchAllFirstAidFilteredSlugList.clear();
                mSearchAllFirstAidFilteredIdList.clear();
            }catch (Exception e){ }

            String newText= new String();
            try {
                // Same normalisation as in the response handler, e.g. "bu" becomes "Bu".
                char firstLetterUpperCase = searchText.toUpperCase().charAt(0);
                try {
                    newText = firstLetterUpperCase + searchText.substring(1).toLowerCase();
                } catch (Exception e) {
                    newText = "" + firstLetterUpperCase;
                }
            } catch (Exception e) {

            }

            // Matching and placeholder rules are the same as in the response handler, so the two
            // loops must be changed together.
            for(int i=0; i<mSearchAllFirstAidNameList.size(); i++){
                if(mSearchAllFirstAidNameList.get(i).startsWith(newText)){
                    if(!mSearchAllFirstAidFilteredNameList.contains(mSearchAllFirstAidNameList.get(i))) {
                        mSearchAllFirstAidFilteredNameList.add(mSearchAllFirstAidNameList.get(i));
                        mSearchAllFirstAidFilteredSlugList.add(mSearchAllFirstAidSlugList.get(i));
                        mSearchAllFirstAidFilteredIdList.add(mSearchAllFirstAidIdList.get(i));
                    }
                } else {
                    if((i==mSearchAllFirstAidNameList.size()-1)&&(mSearchAllFirstAidFilteredNameList.size()==0)){
                        mSearchAllFirstAidFilteredNameList.add(mNoMatchFoundInSearch);
                        mSearchAllFirstAidFilteredSlugList.add(mNoMatchFoundInSearch);
                        mSearchAllFirstAidFilteredIdList.add(0);
                        setVisibleNoDataFoundView();
                    }
                    else {
                        setInVisibleNoDataFound();
                    }
                }
            }

            // A new adapter over the filtered lists replaces the previous one on every keystroke
            // that reaches this path.
            mSearchDataAdapter = new FragmentAllAboutAidSearchAdapter(getActivity(), mSearchAllFirstAidFilteredNameList,
                    mSearchAllFirstAidFilteredSlugList, mSearchAllFirstAidFilteredIdList, mUserComeFrom);
            mSearchCommonFirstAidRecycler.setAdapter(mSearchDataAdapter);
            mSearchDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each try-again button hides its own error layout before retrying.
        int id = v.getId();
        // Every try-again button reruns checkUserLoggedInRefreshToken, which repeats the full-list
        // load or the current search according to mHitCounter.
        switch (id) {
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                //slow internet layout
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            case R.id.cross_icon:
                // Setting empty text runs the watcher's empty branch, which sets mHitCounter to 0
                // and shows the main list again.
                mSearchAllFirstAidET.setText("");
                break;
        }
    }

    //For Sending Firebase Analytics
    private void sendAnalytics(String itemName, String itemCotegory,String Detail) {
        // Each call creates a new cached thread pool and runs on it the Runnable built by the
        // Firebase helper builder; this fragment calls it once, from onActivityCreated.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType("FragmentAllAboutFirstAid")
                .setContentDescription(Detail)
                .setCustomEvent("FirstAid");

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
