/*
 * Lists doctors for a chosen speciality, loads them page by page, and lets the user send an
 * appointment request for a listed doctor. On creation the saved filter is read from shared
 * preferences: the distance flag, location, fee range, days and time slots. Every list load goes
 * through checkUserLoggedInRefreshToken, which refreshes an expired token when needed. It then
 * calls hitDocAppointmentApi for page 1 or hitDocAppointmentApi1 for later pages. The first page
 * builds the adapter, whose load-more callback drives later pages through the shared page,
 * mTotalPages and mViewTypeList state. A row's appointment request runs a separate token check,
 * gated by mHitCounter, before posting the doctor id; all request paths toggle the overlay views
 * held in errorViews.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Adapters.RecyclerviewAdapters.DoctorsAppointmentAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.AlreadyRegisterDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentResponse;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.DocListAppointmentBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.DoctorConsultAppointmentModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the adapter's OldAppointmentRequest listener, so a row's request reaches
 * onAppointmentRequested, and as click listener for the filter entry and the four retry buttons.
 */
public class FragmentDoctorAppointment extends Fragment implements View.OnClickListener, DoctorsAppointmentAdapter.OldAppointmentRequest {

    private RecyclerView mAppointmentDoctorRecycler;

    private LinearLayoutManager mLayoutManager;

    private DoctorsAppointmentAdapter mDataAdapter;

    /**
     * One entry per adapter row: 1 marks a doctor row and null marks the temporary placeholder
     * added by the load-more callback, removed again when the next page arrives; its size must
     * track the rows the adapter shows.
     */
    private ArrayList<Integer> mViewTypeList = new ArrayList<>();

    private Bundle bundle;

    private String mComeFrom;

    private View mView;

    /**
     * Latest page response, replaced on every accepted load; the first one is handed to the
     * adapter constructor.
     */
    private DoctorConsultAppointmentModel mResponseBody = null;

    private String TAG = "FragDocAppointment";


    private HandleAPIUtility mHandleAPIUtility = null;

    private ConnectionDetector mConnectionDetector = null;

    /**
     * Index meaning set in onCreateView: 0 no internet, 1 slow internet, 2 server error, 3 no data
     * found, 4 full-screen progress, 5 the container holding the overlays; every request path
     * shows or hides these by index.
     */
    private View[] errorViews = new View[6];

    private String speciality = "", mSelectedSpecialityName = "";

    private String start_time = "08:00:00", end_time = "20:00:00";

    private String mResponseAccessToken = "";

    private String mSavedDaysString = "";

    private ExecutorService executorService;

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Distance flag sent as text; it starts as "True" and is overwritten from preferences in
     * getFilterData.
     */
    private String distance = "True";

    /**
     * Fallback coordinates, kept when the saved latitude or longitude cannot be parsed.
     */
    private Double lat = 28.628454, longi = 77.376945;

    /**
     * page is the next page to request and starts at 1; min and max are the fee bounds;
     * mTotalPages comes from the first response and caps paging.
     */
    private Integer page = 1, min = 0, max = 1000, mTotalPages = 1;

    private MySharedPreferences mySharedPreferences;

    /**
     * Weekday names sent in the request; all seven unless a saved selection exists.
     */
    private ArrayList<String> day = new ArrayList<>();

    /**
     * Time slot codes sent in the request; 1 to 4 unless a saved selection exists.
     */
    private ArrayList<Integer> timing = new ArrayList<>();

    private CustomTextView mNoAddedInfoMsgCTV;

    private String mSavedTimeRangeInt;

    /**
     * Raw parse of the saved time slots: Gson yields Double elements for an untyped list, so they
     * are converted one by one into timing.
     */
    private ArrayList<Double> mSavedTimeRangeList = new ArrayList<>();

    /**
     * Gate for the booking request: set to 1 while a request is pending and cleared to 0 only
     * after a successful booking, so the token check sends the request only while it is 1.
     */
    private Integer mHitCounter = 0;

    /**
     * Doctor id received from the adapter and sent in the booking body.
     */
    private Integer mDocId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
        // Reads the host activity's intent extras, so that intent must carry them; the speciality
        // name and slug taken here are forwarded to the adapter, the request body and the filter
        // screen.
        bundle = getActivity().getIntent().getExtras();
        mComeFrom = bundle.getString(Utilities.M_COME_FROM_FILTER);
        mSelectedSpecialityName = bundle.getString(Utilities.SPECIALITY_NAME);
        speciality = bundle.getString(Utilities.SPECIALITY_SLUG);
        distance = "True";
        // Loads the saved filter before onActivityCreated issues the first request, so the first
        // request body already carries it.
        getFilterData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_doctor_appointment, container, false);

        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        // The shared no-data view gets the doctor-specific message here.
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoAddedInfoMsgCTV.setText(R.string.doc_not_found_string);
        mAppointmentDoctorRecycler = (RecyclerView) mView.findViewById(R.id.doctor_appointment_recycler);
        mAppointmentDoctorRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAppointmentDoctorRecycler.setLayoutManager(mLayoutManager);
        mView.findViewById(R.id.filterViewAppointment).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the row list and the page counter on every activity creation.
        mViewTypeList = new ArrayList<>();
        page = 1;
        // With page back at 1 this routes to hitDocAppointmentApi, which builds a fresh adapter.
        checkUserLoggedInRefreshToken();
    }

    /**
     * Copies the saved filter from shared preferences into the request fields; it is called once,
     * from onCreate.
     */
    private void getFilterData() {
        distance = mySharedPreferences.getString(Utilities.SELECTED_NEAR_BY_LOCALITIES);
        Log.d(TAG, "distance default value saved: " + distance);

        // A missing distance setting becomes "True" and is saved back, so later reads find it.
        if (distance == null) {
            distance = "True";
            mySharedPreferences.putString(Utilities.SELECTED_NEAR_BY_LOCALITIES, distance);
        }

        // A missing or non-numeric coordinate throws from Double.valueOf and the catch keeps the
        // earlier values; if only the longitude fails, lat is already updated while longi keeps
        // its fallback.
        try {
            lat = Double.valueOf(mySharedPreferences.getString("latitude"));
            longi = Double.valueOf(mySharedPreferences.getString("longitude"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        min = mySharedPreferences.getInt(Utilities.SELECTED_MIN_FEE);
        max = mySharedPreferences.getInt(Utilities.SELECTED_MAX_FEE);

        Gson mgson = new Gson();
        // Saved days are a JSON array; null or empty means no selection, so every weekday is sent.
        mSavedDaysString = mySharedPreferences.getString("selected_days_list");

        if (mSavedDaysString == null || mSavedDaysString.equals("")) {
            day = new ArrayList<>(Arrays.asList(new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
                    "Saturday", "Sunday"}));
        } else {
            day.clear();
            day = mgson.fromJson(mSavedDaysString, ArrayList.class);
        }

        mSavedTimeRangeInt = mySharedPreferences.getString("selected_time_range");
        if (mSavedTimeRangeInt == null || mSavedTimeRangeInt.equals("")) {
            timing = new ArrayList<>(Arrays.asList(new Integer[]{1, 2, 3, 4}));
        } else {
            // For a saved value of [1,3], Gson returns 1.0 and 3.0, and the loop puts 1 and 3 into
            // timing.
            mSavedTimeRangeList = mgson.fromJson(mSavedTimeRangeInt, ArrayList.class);
            timing.clear();
            for (int i = 0; i < mSavedTimeRangeList.size(); i++) {
                Double value = mSavedTimeRangeList.get(i);
                Integer intVAlue = value.intValue();
                Log.d(TAG, "getFilterData: Int Value " + intVAlue);
                timing.add(intVAlue);
            }
        }
    }

    /**
     * Loads page 1: it shows the full-screen progress and posts the filter body with the current
     * token; on success it builds the adapter and wires its load-more callback.
     */
    private void hitDocAppointmentApi() {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();

        ConsultOnlineApi getDocData = retrofit.create(ConsultOnlineApi.class);

        // The body carries the current page, so the value of page at call time decides which page
        // is fetched.
        Call<DoctorConsultAppointmentModel> call = getDocData.getDocAppointmentList(
                new DocListAppointmentBody(speciality, lat, longi, page, distance, min, day, max, timing),
                mResponseAccessToken);


        // Connectivity is checked only after the call is built; when offline, the call is never
        // enqueued.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<DoctorConsultAppointmentModel>() {
                @Override
                public void onResponse(Call<DoctorConsultAppointmentModel> call,
                                       Response<DoctorConsultAppointmentModel> response) {

                    int mstatusCode = 0;
                    try {
                        // If reading the code throws, the status stays 0 and is passed on as is.
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 451 bypasses isResponseOK and records analytics; the progress view
                    // gives way to the server error view and its retry.
                    if (mstatusCode == 451) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[2].setVisibility(View.VISIBLE);
                        sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment List api failed");
                    } else {
                        // The status is narrowed to short and given with errorViews to
                        // isResponseOK; the false branch here records analytics only and changes
                        // no view itself.
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);

                            mResponseBody = response.body();

                            try {
                                // A null body or null data list throws inside this try and ends in
                                // the catch, which shows the no-data view.
                                if (mResponseBody.getData().size() > 0) {
                                    // After page 1 succeeds, page becomes 2, so the next token
                                    // check routes to hitDocAppointmentApi1.
                                    page = page + 1;
                                    mTotalPages = mResponseBody.getTotalPages();

                                    for (int i = 0; i < mResponseBody.getData().size(); ++i) {
                                        mViewTypeList.add(1);
                                    }

                                    // The adapter is rebuilt from this first response with this
                                    // fragment as its appointment listener; later pages reach it
                                    // through extractData instead.
                                    mDataAdapter = new DoctorsAppointmentAdapter(mAppointmentDoctorRecycler, getActivity(),
                                            mViewTypeList, mResponseBody, mSelectedSpecialityName, speciality, FragmentDoctorAppointment.this);
                                    mAppointmentDoctorRecycler.setAdapter(mDataAdapter);
                                    mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // Paging example: with mTotalPages at 3, pages 2 and 3
                                            // are fetched; page then reaches 4 and this check
                                            // stops further loads.
                                            if (page <= mTotalPages) {
                                                // The null entry adds the placeholder row at the
                                                // end. hitDocAppointmentApi1 removes the last entry
                                                // before adding new rows, so this order must hold.
                                                mViewTypeList.add(null);
                                                mDataAdapter.notifyItemInserted(mViewTypeList.size() - 1);
                                                checkUserLoggedInRefreshToken();
                                            }
                                        }
                                    });
                                    mDataAdapter.notifyDataSetChanged();
                                } else {
                                    // With no rows, the no-data view is shown only when
                                    // getChangeFilter is false, whichever way getChangeDirection
                                    // goes; when getChangeFilter is true, no overlay is shown
                                    // after the progress was hidden above.
                                    if (!mResponseBody.getChangeFilter()) {
                                        if (mResponseBody.getChangeDirection()) {
                                            errorViews[5].setVisibility(View.VISIBLE);
                                            errorViews[3].setVisibility(View.VISIBLE);
                                        } else {
                                            // Show no doctor data found
                                            errorViews[5].setVisibility(View.VISIBLE);
                                            errorViews[3].setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorViews[5].setVisibility(View.VISIBLE);
                                errorViews[3].setVisibility(View.VISIBLE);
                            }

                            sendAnalytics(TAG, "Call Doctor Appointment List Api Success", "User called doctor appointment list api success");

                        } else {
                            sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment list api failed");
                        }
                    }
                }

                @Override
                public void onFailure(Call<DoctorConsultAppointmentModel> call, Throwable t) {
                    // The throwable's message is wrapped in a new Exception for handleFailure;
                    // afterwards only the progress view is hidden here.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment list api failed");
                }
            });

        } else {
            // Offline: the container and the no-internet view are shown and the progress is
            // hidden, so the retry button on that view restarts the load.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Loads a later page for the load-more callback. Unlike hitDocAppointmentApi it shows no
     * progress overlay and appends to the adapter the first page created, so it must run only
     * after that adapter exists.
     */
    private void hitDocAppointmentApi1() {

        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();

        ConsultOnlineApi getDocData = retrofit.create(ConsultOnlineApi.class);

        Call<DoctorConsultAppointmentModel> call = getDocData.getDocAppointmentList(
                new DocListAppointmentBody(speciality, lat, longi, page, distance, min, day, max, timing),
                mResponseAccessToken);

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<DoctorConsultAppointmentModel>() {
                @Override
                public void onResponse(Call<DoctorConsultAppointmentModel> call,
                                       Response<DoctorConsultAppointmentModel> response) {

                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Here status 451 records analytics only; no view changes and the placeholder
                    // row stays in the list.
                    if (mstatusCode == 451) {
                        sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment list api failed");
                    } else {
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            mResponseBody = response.body();

                            // page advances on every accepted response, even one with no rows.
                            page = page + 1;

                            // Drops the last entry, the null placeholder added by onLoadMore. With
                            // 10 doctor rows plus the placeholder, the size goes from 11 to 10 and
                            // item 10 is reported removed.
                            if (mViewTypeList.size() > 0) {
                                mViewTypeList.remove(mViewTypeList.size() - 1);
                                mDataAdapter.notifyItemRemoved(mViewTypeList.size());
                            }
                            if (mResponseBody != null && mResponseBody.getData() != null
                                    && mResponseBody.getData().size() > 0) {
                                // New doctors go to the existing adapter; the loop then adds one
                                // type entry per doctor, keeping mViewTypeList aligned with the
                                // rows.
                                mDataAdapter.extractData(mResponseBody);

                                for (int i = 0; i < mResponseBody.getData().size(); ++i) {
                                    mViewTypeList.add(1);
                                }

                                mDataAdapter.notifyDataSetChanged();
                                // setLoaded is reached only when rows were added; an empty page
                                // skips it.
                                mDataAdapter.setLoaded();
                            }
                            sendAnalytics(TAG, "Call Doctor Appointment List Api Success", "User called doctor appointment list api succes");
                        } else {
                            sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment list api failed");
                        }
                    }
                }

                @Override
                public void onFailure(Call<DoctorConsultAppointmentModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Call Doctor Appointment List Api Failed", "User called doctor appointment list api failed");
                }
            });

        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Routes every list load. For a logged-in user with an expired token it waits for the refresh
     * before loading; otherwise it loads at once. page == 1 selects the first-page load, and any
     * other value selects the next-page load.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        // A new ConnectionDetector and LoginTracker are built on each call, and errorViews is
        // passed to the tracker.
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The handler runs on the main looper, so the load methods, which touch views,
                // start on the UI thread; if the refresh token was not received, nothing is
                // loaded.
                Handler handler = new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {

                            if (page == 1) {
                                hitDocAppointmentApi();
                            } else {
                                hitDocAppointmentApi1();
                            }

                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (page == 1) {
                    hitDocAppointmentApi();
                } else {
                    hitDocAppointmentApi1();
                }

            }
        } else {
            if (page == 1) {
                hitDocAppointmentApi();
            } else {
                hitDocAppointmentApi1();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the filter screen or retries a failed load. Each retry hides its own overlay and
        // the container, then reloads through the token check, which picks the page path from the
        // current page.
        switch (v.getId()) {

            // Filter The Doctor Data From End User
            case R.id.filterViewAppointment:

                // The filter screen gets the speciality name and slug plus the appointmentFilter
                // marker, the same extras this fragment reads in onCreate.
                Intent intent = new Intent(getActivity(), ActivityAppointmentFilter.class);
                Bundle bundle = new Bundle();
                bundle.putString(Utilities.M_COME_FROM_FILTER, "appointmentFilter");
                bundle.putString(Utilities.SPECIALITY_NAME, mSelectedSpecialityName);
                bundle.putString(Utilities.SPECIALITY_SLUG, speciality);
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG, "Clicked Filter View Appointment", "User clicked on filter view appointment button to open ActivityAppointmentFilter");
                break;

            // Try Again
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
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

    // Sending Analytics for Each event occurring in Each Fragment
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created on each call, and the built helper runs on it as a
        // Runnable, off the UI thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("FragmentDoctorAppointment")
                .setContentDescription(contentDescription)
                .setCustomEvent("AppointmentTab");

        if (executorService != null && firebaseAnalyticsHelperBuilder != null &&
                firebaseAnalyticsHelperBuilder.build() != null) {
            executorService.execute(firebaseAnalyticsHelperBuilder.build());
        }
    }

    /**
     * Called from the adapter when a row requests an appointment; it marks the request as pending
     * and keeps the doctor id for the booking body.
     */
    @Override
    public void onAppointmentRequested(Integer mDocId) {
        mHitCounter = 1;
        this.mDocId = mDocId;
        checkUserLoggedInRefreshTokenAppointment();
    }

    /**
     * Same token flow as checkUserLoggedInRefreshToken, but it sends the booking request. It does
     * so only while mHitCounter is 1, which is checked again when the refresh handler fires.
     */
    private void checkUserLoggedInRefreshTokenAppointment() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handler = new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived() && mHitCounter == 1) {
                            hitDocAppointmentRequestApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 1) {
                    hitDocAppointmentRequestApi();
                }
            }
        } else {
            if (mHitCounter == 1) {
                hitDocAppointmentRequestApi();
            }
        }

    }

    /**
     * Posts the booking for mDocId with the current token while the progress overlay is shown,
     * then reports the outcome in a dialog.
     */
    private void hitDocAppointmentRequestApi() {

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit = mHandleAPIUtility.getRetrofit();

        ConsultOnlineApi hitapi = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Call<BookOldDocAppointmentResponse> call = hitapi.hitOldDocAppointment(mResponseAccessToken
                , new
                        BookOldDocAppointmentBody(
                        mDocId
                ));

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<BookOldDocAppointmentResponse>() {

                // Held on the callback so each OK listener can dismiss the dialog it belongs to.
                public AlreadyRegisterDialog alreadyRegisterDialog;

                @Override
                public void onResponse(Call<BookOldDocAppointmentResponse> call,
                                       Response<BookOldDocAppointmentResponse> response) {

                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        try {
                            // A null body throws here and is caught below; success analytics is
                            // still recorded after the catch.
                            if (response.body().getSuccess()) {
                                // A successful booking clears the pending flag, so a later refresh
                                // handler will not resend it.
                                mHitCounter = 0;
                                alreadyRegisterDialog = new AlreadyRegisterDialog(getActivity(),
                                        "We have recieved your request. Our representative will contact you soon.");
                                alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {

                                    @Override
                                    public void onYesClicked() {
                                        alreadyRegisterDialog.dismiss();
                                    }
                                });
                                alreadyRegisterDialog.show();
                            } else {
                                // Only the exact message "already exist" shows a dialog; any other
                                // failure message shows nothing and leaves mHitCounter unchanged.
                                if (response.body().getMessage().equals("already exist")){
                                    mHitCounter = 1;
                                    alreadyRegisterDialog = new AlreadyRegisterDialog(getActivity(),
                                            "Your have already requested for appointment. We will soon contact you.");
                                    alreadyRegisterDialog.setonOkListener(new AlreadyRegisterDialog.OkListerner() {

                                        @Override
                                        public void onYesClicked() {
                                            alreadyRegisterDialog.dismiss();
                                        }
                                    });
                                    alreadyRegisterDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendAnalytics(TAG, "Calling Old Doctor Appointment Api Success", "User calling Old Doctor Appointment Api success");
                    } else {
                        sendAnalytics(TAG, "Calling Old Doctor Appointment Api Failed", "User calling Old Doctor Appointment Api failed");
                    }
                }

                @Override
                public void onFailure(Call<BookOldDocAppointmentResponse> call, Throwable t) {
                    // A transport failure leaves the request pending, so a later token check can
                    // send it again.
                    mHitCounter = 1;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "alling Old Doctor Appointment Api Failed", "User calling Old Doctor Appointment Api failed");
                }
            });
        } else {
            // Offline: the booking is not sent and mHitCounter stays as onAppointmentRequested set
            // it.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }
}
