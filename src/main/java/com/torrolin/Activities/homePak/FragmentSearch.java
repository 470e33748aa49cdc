/*
 * Runs a search screen with two lists: a default list of suggestions and previous searches, loaded
 * once a logged-in user's token is valid, and a live result list filled as the user types. Each
 * text change restarts a 600 ms Timer, and only the last one fires. On the UI thread, text of two
 * or more characters starts a search request, and empty text brings back the default list. Search
 * results go into category-keyed maps plus an ordered list of category keys. These collections are
 * handed to MainSearchAdapter at creation and are afterwards only cleared and refilled, never
 * reassigned. hitApiNo records which request last ran, so retry buttons and token refresh re-issue
 * the same one.
 */
package com.torrolin.Activities.homePak;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrolin.API.MainSearchApis.MainSearchApis;
import com.torrolin.Adapters.RecyclerviewAdapters.MainSearchAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.MainSearchDefaultAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.MainSearchModels.DefaultMainSearchModel;
import com.torrolin.Models.MainSearchModels.mainModels.MainSearchModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentSearch extends Fragment implements View.OnClickListener {

    private final String TAG = "FragmentSearch";
    private RecyclerView mMainSearchRecycler, mMainDefaultRecycler;
    private ImageView crossIV;
    private CustomEditText searchET;
    private LinearLayoutManager mLayoutManager;
    private View mView;
    private MySharedPreferences mySharedPreferences;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private MainSearchApis apis;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Overlay views with fixed slots set in onCreateView: 0 no internet, 1 slow internet, 2 server
     * error, 3 no data, 4 progress bar, 5 the container of the error layouts. The whole array is
     * passed to HandleAPIUtility and LoginTracker, so the slot order must not change.
     */
    private View[] errorViews = new View[6];
    /**
     * Parallel lists filled by getDefaultData, where index i of the name, slug, type and MSP lists
     * describes the same suggestion. The doctor-speciality list grows only for doctors and the
     * fac-id list only for symptoms, so those two are not index-aligned with the names.
     */
    private ArrayList<String> mMedicationsDefaultNameList = new ArrayList<>();
    private ArrayList<String> mMedicationsDefaultSlugList = new ArrayList<>();
    private ArrayList<String> mMedicationsDefaultDoctorSpecialityList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationDefaultMspEnabled = new ArrayList<>();
    private ArrayList<String> mMedicationsDefaultTypeList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsDefaultFacIdList = new ArrayList<>();
    /**
     * Only the name list of previous searches is filled, from the history part of the default
     * response.
     */
    private ArrayList<String> mMedicationsPreviousSearchNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsPreviousSearchIdList = new ArrayList<>();
    private ArrayList<String> mMedicationsPreviousTypeList = new ArrayList<>();
    private MainSearchDefaultAdapter mDefaultDataAdapter;
    /**
     * Which request to re-run: 1 for default data, 2 for search. Each request method sets it, and
     * checkUserLoggedInRefreshToken reads it. It starts at 1, so the first load fetches the
     * defaults.
     */
    private int hitApiNo = 1;
    private MainSearchAdapter mainSearchAdapter;

    /**
     * Stays true until any category of the search response adds an item, and then decides whether
     * the no-data overlay shows.
     */
    private boolean is_all_empty = true;
    /**
     * Keyed by category label ("Conditions", "Doctors", "Symptoms", "Procedures", "Specialities").
     * The MSP map only ever receives a "Symptoms" entry.
     */
    private HashMap<String, ArrayList<String>> mMedicationsSearchedNameList = new HashMap<>();
    private HashMap<String, ArrayList<String>> mMedicationsSearchedSlugList = new HashMap<>();
    private HashMap<String, ArrayList<Boolean>> mMedicationsSearchedMspEnabled = new HashMap<>();
    /**
     * Holds the keys of the non-empty categories in the order they were parsed, which gives the
     * order of the result sections.
     */
    private ArrayList<String> mMedicationsSearchedTypeList = new ArrayList<>();
    /**
     * The query last sent to the search API, which getSearchedText exposes.
     */
    private String searchText;
    private String newText;
    /**
     * The pending debounce timer. onTextChanged cancels it, so only the timer from the latest edit
     * runs.
     */
    private Timer timer;

    /**
     * Scratch lists used per category while parsing. They are replaced with new lists before each
     * category, so every map entry keeps its own list instead of sharing one.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> slugList = new ArrayList<>();
    private ArrayList<Boolean> msp_enabled = new ArrayList<>();


    public FragmentSearch() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These helpers need the activity context, and both onCreateView and onActivityCreated use
        // them later in the lifecycle.
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_search, container, false);
        // The overlays are looked up first because the text watcher and the first load started
        // below both toggle them.
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.rl_progressBar);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[5].setVisibility(View.VISIBLE);

        /* initial search view here*/
        mMainSearchRecycler = (RecyclerView) mView.findViewById(R.id.main_search_recycler);
        mMainSearchRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMainSearchRecycler.setLayoutManager(mLayoutManager);
        // The adapter is built over the result collections, which later code only clears and
        // refills before calling notifyDataSetChanged.
        mainSearchAdapter = new MainSearchAdapter(this, mMedicationsSearchedNameList, mMedicationsSearchedSlugList, mMedicationsSearchedMspEnabled,
                mMedicationsSearchedTypeList);
        mMainSearchRecycler.setAdapter(mainSearchAdapter);

         /*initial default view here*/

        mMainDefaultRecycler = (RecyclerView) mView.findViewById(R.id.default_recycler);
        mMainDefaultRecycler.setHasFixedSize(true);
        // A fresh LinearLayoutManager is needed because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The default recycler has no adapter until a successful getDefaultData response creates
        // one.
        mMainDefaultRecycler.setLayoutManager(mLayoutManager);

        searchET = (CustomEditText) mView.findViewById(R.id.all_medication_search_ET);
        searchET.requestFocus();
        crossIV = (ImageView) mView.findViewById(R.id.cross_icon);
        crossIV.setOnClickListener(this);
        setTextWatcher();
        // hitApiNo is still 1 here, so this first check loads the default suggestions.
        checkUserLoggedInRefreshToken();


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //setting new list
        mMedicationsDefaultNameList = new ArrayList<>();
        mMedicationsPreviousSearchNameList = new ArrayList<>();

        String age = mySharedPreferences.getString("age", "");
        String gender = mySharedPreferences.getString("gender", "");
        // One-letter gender codes become words; any other stored value, including the empty
        // default, passes through unchanged.
        if (gender.equals("M")) {
            gender = "Male";
        } else if (gender.equals("F")) {
            gender = "Female";
        } else if (gender.equals("N")) {
            gender = "Neuter";
        }

        // A cached pool runs the built analytics task off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName("FragmentSearch")
                .setContentType("ActivityHome")
                .setItemCotegory("Search Doctor or Speciality")
                .setContentDescription("Main Search Age " + age + " Gender " + gender)
                .setCustomEvent("Main Search")
                .setContentDescription(new MySharedPreferences(getActivity()).getString("user_name"));
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void enableDisableViews(boolean check) {
    }

    /**
     * Returns the last query sent to the search API, or null before the first search runs.
     */
    public String getSearchedText() {
        return searchText;
    }

    /**
     * Debounces typing. Each edit cancels the previous timer and schedules a new 600 ms task, and
     * only the surviving task decides between searching and restoring the default list.
     */
    private void setTextWatcher() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling here means a quick series such as "ab" then "abc" within 600 ms
                // leaves only the "abc" task alive.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                newText = s.toString().toLowerCase().trim();
                // This local copy shadows the field, and the inner runnable reads the text
                // captured at this edit rather than a later one.
                final String newText = s.toString().toLowerCase().trim();
                // TimerTask runs on the Timer's own background thread, so all view work below is
                // posted to the UI thread.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                final FragmentActivity activity = getActivity();
                                // Once the fragment is detached there is no activity, and the task
                                // returns without touching views.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The trimmed text needs at least two characters: "ab"
                                        // searches, while a single "a" matches neither branch and
                                        // leaves the screen as it was.
                                        if (newText != null && newText != " " && newText.length() > 1) {
                                            crossIV.setVisibility(View.VISIBLE);
                                            mMainDefaultRecycler.setVisibility(View.GONE);
                                            mMainSearchRecycler.setVisibility(View.VISIBLE);

                                            mMedicationsSearchedNameList.clear();
                                            mMedicationsSearchedMspEnabled.clear();
                                            mMedicationsSearchedSlugList.clear();
                                            mMedicationsSearchedTypeList.clear();

                                            searchText = newText;
                                            getUserSearchResultData();
                                        } else if (newText.length() == 0) {
                                            crossIV.setVisibility(View.GONE);
                                            mMedicationsSearchedNameList.clear();
                                            mMedicationsSearchedMspEnabled.clear();
                                            mMedicationsSearchedSlugList.clear();
                                            mMedicationsSearchedTypeList.clear();
                                            mainSearchAdapter.notifyDataSetChanged();

                                            errorViews[3].setVisibility(View.GONE);
                                            errorViews[5].setVisibility(View.GONE);

                                            mMainDefaultRecycler.setVisibility(View.VISIBLE);
                                            mMainSearchRecycler.setVisibility(View.GONE);
                                            errorViews[4].setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }
                        },
                        600);
            }
        });

    }

    /**
     * Clears the previous results, shows the progress overlay and sends searchText with the access
     * token through a Retrofit service. The response is parsed into the category maps.
     */
    private void getUserSearchResultData() {
        is_all_empty = true;
        nameList.clear();
        slugList.clear();
        msp_enabled.clear();

        mMedicationsSearchedNameList.clear();
        mMedicationsSearchedMspEnabled.clear();
        mMedicationsSearchedSlugList.clear();
        mMedicationsSearchedTypeList.clear();
        // The container and progress overlay are shown, and notifying the adapter now removes the
        // old sections while the request is pending.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        mainSearchAdapter.notifyDataSetChanged();



        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MainSearchApis.class);
        // The call is always built, but it is enqueued only when a connection is detected.
        Call<MainSearchModel> call = this.apis.getQueryData(HandleAPIUtility.getAccesstoken(mySharedPreferences), searchText);
        // Set before the connectivity check, so a retry after a no-internet error runs the search
        // again rather than the default load.
        hitApiNo = 2;
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            call.enqueue(new Callback<MainSearchModel>() {
                @Override
                public void onResponse(Call<MainSearchModel> call, Response<MainSearchModel> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);

                    // If reading the code throws, it stays 0. isResponseOK then gets that value
                    // cast to short, together with the error views.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The body is parsed only when isResponseOK accepts the code; otherwise this
                    // callback does nothing more.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        // Parsing starts again from an empty state for this response.
                        is_all_empty = true;
                        nameList = new ArrayList<>();
                        slugList = new ArrayList<>();
                        msp_enabled = new ArrayList<>();
                        mMedicationsSearchedNameList.clear();
                        mMedicationsSearchedMspEnabled.clear();
                        mMedicationsSearchedSlugList.clear();
                        mMedicationsSearchedTypeList.clear();


                        // conditionlist

                        for (int i = 0; i < response.body().getConditions().size(); i++) {
                            is_all_empty = false;
                            nameList.add(response.body().getConditions().get(i).getName());
                            slugList.add(response.body().getConditions().get(i).getSlug());
                        }
                        if (nameList.size() > 0) {
                            mMedicationsSearchedNameList.put("Conditions", nameList);
                            mMedicationsSearchedSlugList.put("Conditions", slugList);
                            mMedicationsSearchedTypeList.add("Conditions");
                        }

                        // doctorlist
                        nameList = new ArrayList<>();
                        slugList = new ArrayList<>();

                        for (int i = 0; i < response.body().getDoctors().size(); i++) {
                            is_all_empty = false;
                            nameList.add(response.body().getDoctors().get(i).getName());
                            // For doctors the numeric doc id, turned into a string, takes the
                            // place of a slug.
                            slugList.add(String.valueOf(response.body().getDoctors().get(i).getDocId()));
                        }
                        if (nameList.size() > 0) {
                            mMedicationsSearchedNameList.put("Doctors", nameList);
                            mMedicationsSearchedSlugList.put("Doctors", slugList);
                            mMedicationsSearchedTypeList.add("Doctors");
                        }
                        // Symptoms

                        nameList = new ArrayList<>();
                        slugList = new ArrayList<>();

                        for (int i = 0; i < response.body().getSymptoms().size(); i++) {
                            is_all_empty = false;
                            nameList.add(response.body().getSymptoms().get(i).getName());
                            slugList.add(response.body().getSymptoms().get(i).getSlug());
                            // msp_enabled was reset at the start of parsing, and only symptoms add
                            // to it, so the Symptoms entry holds one flag per symptom name.
                            msp_enabled.add(response.body().getSymptoms().get(i).getMspEnabled());
                        }
                        if (nameList.size() > 0) {
                            mMedicationsSearchedNameList.put("Symptoms", nameList);
                            mMedicationsSearchedSlugList.put("Symptoms", slugList);
                            mMedicationsSearchedMspEnabled.put("Symptoms", msp_enabled);

                            mMedicationsSearchedTypeList.add("Symptoms");
                        }
                        // Procedures

                        nameList = new ArrayList<>();
                        slugList = new ArrayList<>();

                        // Procedures are read only when that list is present in the body.
                        if (response.body().getProcedures() != null) {
                            for (int i = 0; i < response.body().getProcedures().size(); i++) {
                                is_all_empty = false;
                                nameList.add(response.body().getProcedures().get(i).getName());
                                slugList.add(response.body().getProcedures().get(i).getSlug());
                            }
                            if (nameList.size() > 0) {
                                mMedicationsSearchedNameList.put("Procedures", nameList);
                                mMedicationsSearchedSlugList.put("Procedures", slugList);
                                mMedicationsSearchedTypeList.add("Procedures");
                            }
                        }
                        // facilities

                        if (response.body().getFacilities() != null) {
                            for (int i = 0; i < response.body().getFacilities().size(); i++) {
                            }
                        }

                        // Specialities
                        nameList = new ArrayList<>();
                        slugList = new ArrayList<>();


                        for (int i = 0; i < response.body().getSpecialities().size(); i++) {
                            is_all_empty = false;
                            nameList.add(response.body().getSpecialities().get(i).getName());
                            slugList.add(response.body().getSpecialities().get(i).getSlug());
                        }

                        if (nameList.size() > 0) {
                            mMedicationsSearchedNameList.put("Specialities", nameList);
                            mMedicationsSearchedSlugList.put("Specialities", slugList);
                            mMedicationsSearchedTypeList.add("Specialities");
                        }

                        // The no-data overlay and its container show only when no category added
                        // any item.
                        if(is_all_empty){
                            errorViews[5].setVisibility(View.VISIBLE);
                            errorViews[3].setVisibility(View.VISIBLE);
                        }
                        else {
                            errorViews[5].setVisibility(View.GONE);
                            errorViews[3].setVisibility(View.GONE);
                        }
                        // A single notify runs after every category has been stored.
                        mainSearchAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<MainSearchModel> call, Throwable t) {
                    enableDisableViews(true);
                    // The throwable's message is wrapped in a new Exception for handleFailure, and
                    // the progress overlay is then hidden.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);


                }
            });

        } else {
            // Offline, nothing is sent: the no-internet overlay with its retry button shows, and
            // the progress overlay is hidden.
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }

    /**
     * Acts only for a logged-in user. With a valid token it runs the request chosen by hitApiNo at
     * once. With an expired token it shows progress, asks LoginTracker for a refresh and runs the
     * same request when the handler is told the refresh token arrived. A user who is not logged in
     * gets nothing loaded.
     */
    private void checkUserLoggedInRefreshToken() {

        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                // The handler is bound to the main looper, so the follow-up request and view
                // changes run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            if (hitApiNo == 1) {
                                getDefaultData();
                            } else if (hitApiNo == 2) {
                                getUserSearchResultData();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {

                if (hitApiNo == 1) {
                    getDefaultData();
                } else if (hitApiNo == 2) {
                    getUserSearchResultData();
                }
            }

        }
    }

    /**
     * Loads the default suggestions and search history, sorts the first element's suggestions into
     * the default lists by model string and then attaches a new MainSearchDefaultAdapter over
     * those lists.
     */
    private void getDefaultData() {
        // Setting this to 1 makes any retry or token refresh reload the defaults.
        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MainSearchApis.class);
        Call<List<DefaultMainSearchModel>> call = this.apis.getDefaultData(HandleAPIUtility.getAccesstoken(mySharedPreferences));

        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<List<DefaultMainSearchModel>>() {


                @Override
                public void onResponse(Call<List<DefaultMainSearchModel>> call,
                                       Response<List<DefaultMainSearchModel>> response) {

                    enableDisableViews(true);
                    // INVISIBLE hides the progress bar but keeps its layout space, unlike the GONE
                    // used in the search path.
                    errorViews[4].setVisibility(View.INVISIBLE);

                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception ex) {

                    }
                    // A 401 code opens the login screen instead of going through the error
                    // overlays.
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(getActivity());
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // Only the first element of the returned list is read. Its suggestions are
                        // routed into the default lists by their model string, its history into the
                        // previous searches.
                        if (response.body().size() > 0) {
                            for (int i = 0; i < response.body().get(0).getSeggetion().size(); i++) {
                                // The overlays are hidden once per suggestion, so they go away
                                // only when at least one suggestion exists.
                                errorViews[5].setVisibility(View.GONE);
                                errorViews[3].setVisibility(View.GONE);
                                // Model strings are compared exactly, with the case used here
                                // ("symptom" but "Medication"). A suggestion with an unmatched
                                // model adds nothing.
                                if (response.body().get(0).getSeggetion().get(i).getModel().equals("symptom")) {
                                    mMedicationsDefaultTypeList.add("Symptoms");
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getName());
                                    mMedicationsDefaultSlugList.add(response.body().get(0).getSeggetion().get(i).getSlug());
                                    mMedicationDefaultMspEnabled.add(response.body().get(0).getSeggetion().get(i).getMsp_enabled());
                                    mMedicationsDefaultFacIdList.add(-12);

                                } else if (response.body().get(0).getSeggetion().get(i).getModel().equals("Medication")) {
                                    // Medications show the salt name and use the numeric id as the
                                    // slug.
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getSalt_name());
                                    mMedicationsDefaultSlugList.add(String.valueOf(response.body().get(0).getSeggetion().get(i).getId()));
                                    mMedicationsDefaultTypeList.add("Medications");

                                } else if (response.body().get(0).getSeggetion().get(i).getModel().equals("doctor")) {
                                    mMedicationsDefaultTypeList.add("Doctors");
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getName());
                                    mMedicationsDefaultSlugList.add(String.valueOf(response.body().get(0).getSeggetion().get(i).getDoc_id()));
                                    mMedicationsDefaultDoctorSpecialityList.add(response.body().get(0).getSeggetion().get(i).getSpeciality());
                                } else if (response.body().get(0).getSeggetion().get(i).getModel().equals("condition")) {
                                    mMedicationsDefaultTypeList.add("Conditions");
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getName());
                                    mMedicationsDefaultSlugList.add(response.body().get(0).getSeggetion().get(i).getSlug());

                                } else if (response.body().get(0).getSeggetion().get(i).getModel().equals("procedure")) {
                                    mMedicationsDefaultTypeList.add("Procedures");
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getName());
                                    mMedicationsDefaultSlugList.add(response.body().get(0).getSeggetion().get(i).getSlug());

                                } else if (response.body().get(0).getSeggetion().get(i).getModel().equals("specialities")) {
                                    mMedicationsDefaultTypeList.add("Specialities");
                                    mMedicationsDefaultNameList.add(response.body().get(0).getSeggetion().get(i).getName());
                                    mMedicationsDefaultSlugList.add(response.body().get(0).getSeggetion().get(i).getSlug());

                                }
                                // Keeps the MSP list index-aligned with the names, as the symptom rows read it by position.
                                while (mMedicationDefaultMspEnabled.size() < mMedicationsDefaultNameList.size()) mMedicationDefaultMspEnabled.add(false);

                            }
                            for (int i = 0; i < response.body().get(0).getHistory().size(); i++) {
                                // Each history item is stored through String.valueOf.
                                mMedicationsPreviousSearchNameList.add(String.valueOf(response.body().get(0).getHistory().get(i)));
                            }

                            // A new adapter is created for each successful response and replaces
                            // any earlier one on the default recycler.
                            mDefaultDataAdapter = new MainSearchDefaultAdapter(getActivity(),
                                    mMedicationsDefaultNameList, mMedicationsDefaultSlugList,
                                    mMedicationDefaultMspEnabled, mMedicationsDefaultTypeList, mMedicationsPreviousSearchNameList,mMedicationsDefaultDoctorSpecialityList,mMedicationsDefaultFacIdList);
                            mMainDefaultRecycler.setAdapter(mDefaultDataAdapter);
                        }


                    } else {
                        // Any code other than 401 that isResponseOK rejects shows the no-data
                        // overlay and its container.
                        errorViews[5].setVisibility(View.VISIBLE);
                        errorViews[3].setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<List<DefaultMainSearchModel>> call, Throwable t) {
                    // The value stays 1 on failure, so the retry buttons reload the defaults.
                    hitApiNo = 1;
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });

        } else {
            // Offline, no request is sent and only the no-internet overlay shows.
            errorViews[0].setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross_icon:
                // setText also notifies the text watcher, and its empty-text branch repeats this
                // reset once its timer fires.
                searchET.setText("");
                crossIV.setVisibility(View.GONE);
                mMedicationsSearchedNameList.clear();
                mMedicationsSearchedMspEnabled.clear();
                mMedicationsSearchedSlugList.clear();
                mMedicationsSearchedTypeList.clear();
                mainSearchAdapter.notifyDataSetChanged();
                errorViews[3].setVisibility(View.GONE);
                errorViews[5].setVisibility(View.GONE);
                mMainDefaultRecycler.setVisibility(View.VISIBLE);
                mMainSearchRecycler.setVisibility(View.GONE);

                errorViews[4].setVisibility(View.GONE);

                break;
            case R.id.try_again_button_internet:
                // Each retry button hides its own overlay and then re-runs the login and token
                // check, which re-issues whichever request hitApiNo names.
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

}
