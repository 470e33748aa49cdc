/*
 * Shows a paged list of doctors for online consultation, filtered by a speciality taken from the
 * hosting activity's intent and by filter values kept in shared preferences. onActivityCreated
 * resets paging and goes through checkUserLoggedInRefreshToken, which refreshes an expired token
 * first. It then calls hitDocConsultApi for page 1, which builds the adapter, or hitDocConsultApi1
 * for later pages, which appends to it. The adapter's load-more callback re-enters the same path,
 * so both request methods share mHitCounter, mTotalPages and mViewTypeList, and these must stay in
 * step with the adapter's rows. Each outcome also raises an analytics event through sendAnalytics.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Adapters.RecyclerviewAdapters.DoctorsConsultAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.DoctorConsultAppointmentModel;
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

/**
 * Also acts as click listener for the filter view and the four retry buttons, so every tap on them
 * is handled by onClick below.
 */
public class FragmentDoctorConsult extends Fragment implements View.OnClickListener {

    private View mView;

    private DoctorConsultAppointmentModel mResponseBody;
    private String mResponseAccessToken;
    private RecyclerView mConsultDoctorRecycler;
    private DoctorsConsultAdapter mDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private CustomTextView mNoAddedInfoMsgCTV;
    /**
     * One entry per row the adapter shows. Value 1 marks a doctor row and 100 marks the loading
     * row added by onLoadMore. Its length must match the adapter's item count, because inserts and
     * removals are notified by index.
     */
    private ArrayList<Integer> mViewTypeList = new ArrayList<>();
    private String TAG = "FragDocConsult";
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Slot meanings are fixed in onCreateView: 0 no internet, 1 slow internet, 2 server error, 3
     * no data, 4 full-screen progress, 5 the container shown together with any of them.
     */
    private View[] errorViews = new View[6];
    private String mComeFrom;
    private String mSelectedSpecialityName = "";
    private Bundle bundle;
    private String mSelectedSpeciality = "";
    /**
     * The starting values of these filter fields are overwritten in onCreate by getFilterData,
     * which reads every filter from shared preferences.
     */
    private String mSelectedLat = "28.628454";
    private String mSelectedLongi = "77.376945";
    private String mSelectedDistanceNearby = "False";
    private String mIsAvailableForAudio = "True";
    private String mIsAvailableForVideo = "False";
    /**
     * Next page number to request. A value of 1 selects the first-page path and anything larger
     * selects the append path; each OK response adds one.
     */
    private Integer mHitCounter = 1;
    private Integer mMinFees = 0;
    private Integer mMaxFees = 1000;
    /**
     * Set from the first-page response. onLoadMore fetches only while mHitCounter <= mTotalPages;
     * with 3 pages the counter goes 2, 3, 4 and loading stops at 4.
     */
    private Integer mTotalPages = 1;
    private MySharedPreferences mySharedPreferences;
    private String mIsAvailableForText = "True";

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
        // Speciality name and slug come from the hosting activity's intent, under the same keys
        // onClick puts when it opens DoctorFilterActivity.
        bundle = getActivity().getIntent().getExtras();
        mComeFrom = bundle.getString(Utilities.M_COME_FROM_FILTER);
        mSelectedSpecialityName = bundle.getString(Utilities.SPECIALITY_NAME);
        mSelectedSpeciality = bundle.getString(Utilities.SPECIALITY_SLUG);
        // Must run after mySharedPreferences is created two lines up, since every filter value is
        // read from it.
        getFilterData();

    }//end onCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_doctor_consult, container, false);
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5]=mView.findViewById(R.id.error_views_layout);

        // Each retry button routes to onClick, which hides its own layout and the container, then
        // fetches again.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The no-data layout is shared, so its message is set here to the doctor-specific text.
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoAddedInfoMsgCTV.setText(R.string.doc_not_found_string);
        mView.findViewById(R.id.filterView).setOnClickListener(this);
        mConsultDoctorRecycler = (RecyclerView) mView.
                findViewById(R.id.doctor_consult_recycler);
        mConsultDoctorRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mConsultDoctorRecycler.setLayoutManager(mLayoutManager);

        return mView;
    }//end onCreateView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh list and page 1 make each activity creation rebuild the adapter through
        // hitDocConsultApi instead of appending to old rows.
        mViewTypeList = new ArrayList<>();
        mHitCounter = 1;
        checkUserLoggedInRefreshToken();
        sendAnalytics(TAG, "Calling consult doctor api", "User calling consult doctor api");
    }//end onActivityCreated();

    /**
     * Missing availability flags default to "True" and are written back, so later reads and the
     * filter screen see the same stored value. Latitude, longitude and the minimum fee keep
     * whatever the preferences return, with no fallback here.
     */
    private void getFilterData() {

        mSelectedLat = mySharedPreferences.getString("latitude");
        mSelectedLongi = mySharedPreferences.getString("longitude");
        mSelectedDistanceNearby = mySharedPreferences.getString(Utilities.SELECTED_NEAR_BY_LOCALITIES);
        mIsAvailableForText = mySharedPreferences.getString(Utilities.SELECTED_TEXT_CONSULT);
        mIsAvailableForAudio = mySharedPreferences.getString(Utilities.SELECTED_AUDIO_CONSULT);
        mIsAvailableForVideo = mySharedPreferences.getString(Utilities.SELECTED_Video_CONSULT);
        mMinFees = mySharedPreferences.getInt(Utilities.SELECTED_MIN_FEE);
        mMaxFees = mySharedPreferences.getInt(Utilities.SELECTED_MAX_FEE);

        if (mSelectedDistanceNearby == null) {
            mSelectedDistanceNearby = "True";
            mySharedPreferences.putString(Utilities.SELECTED_NEAR_BY_LOCALITIES, mSelectedDistanceNearby);
        }
        if (mIsAvailableForText == null) {
            mIsAvailableForText = "True";
            mySharedPreferences.putString(Utilities.SELECTED_TEXT_CONSULT, mIsAvailableForText);
        }
        if (mIsAvailableForAudio == null) {
            mIsAvailableForAudio = "True";
            mySharedPreferences.putString(Utilities.SELECTED_AUDIO_CONSULT, mIsAvailableForAudio);
        }
        if (mIsAvailableForVideo == null) {
            mIsAvailableForVideo = "True";
            mySharedPreferences.putString(Utilities.SELECTED_Video_CONSULT, mIsAvailableForVideo);
        }
        // A maximum fee of 0 counts as unset and becomes 1000, which is also saved, so a request
        // never carries a maximum of 0.
        if (mMaxFees == 0) {
            mMaxFees = 1000;
            mySharedPreferences.putInt(Utilities.SELECTED_MAX_FEE, mMaxFees);
        }

    }//end getFilterData();

    /**
     * Chooses the request by mHitCounter, 1 for a new list and otherwise an append, after making
     * sure the token is usable. A logged-in user with an expired token waits for the refresh,
     * whose result arrives as a message on the main looper; a guest or a valid token goes straight
     * on.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If no refreshed token was received, no request is made from here.
                        if (loginTracker.isRefTokenReceived()) {
                            if(mHitCounter==1) {
                                hitDocConsultApi();
                            } else {
                                hitDocConsultApi1();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if(mHitCounter==1) {
                    hitDocConsultApi();
                } else {
                    hitDocConsultApi1();
                }
            }
        } else {
            if(mHitCounter==1) {
                hitDocConsultApi();
            } else {
                hitDocConsultApi1();
            }
        }
    }

    /**
     * First-page request. The container and full-screen progress are shown before the call, and
     * each outcome below hides or replaces the progress view.
     */
    private void hitDocConsultApi() {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        // The token is read at call time so that a token refreshed moments earlier is the one
        // sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getDocData = retrofit.create(ConsultOnlineApi.class);
        Call<DoctorConsultAppointmentModel> call = getDocData.
                getConsultAppointmentData(mResponseAccessToken, mSelectedSpeciality,
                        mSelectedLat, mSelectedLongi, mSelectedDistanceNearby,
                        mHitCounter, mMinFees, mMaxFees, mIsAvailableForAudio, mIsAvailableForVideo, mIsAvailableForText);
        // Connectivity is checked after the call is built. When offline the call is never enqueued
        // and the no-internet view replaces the progress view.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<DoctorConsultAppointmentModel>() {
                @Override
                public void onResponse(Call<DoctorConsultAppointmentModel> call, Response<DoctorConsultAppointmentModel> response) {
                    // Stays 0 if reading the code throws. 451 records analytics, and the progress
                    // view gives way to the server error view and its retry.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mstatusCode == 451) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[2].setVisibility(View.VISIBLE);
                        sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                    } else {
                        // isResponseOK is handed errorViews along with the code. When it returns
                        // false, this method itself only records analytics.
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                            errorViews[4].setVisibility(View.GONE);
                            errorViews[5].setVisibility(View.GONE);
                            mResponseBody = response.body();
                            // A non-empty page advances the counter, stores the page total and
                            // adds one type-1 entry per doctor before the adapter is built over
                            // the same list.
                            if (mResponseBody.getData().size() > 0) {
                                mHitCounter = mHitCounter + 1;
                                mTotalPages = mResponseBody.getTotalPages();
                                for (int i = 0; i < mResponseBody.getData().size(); i++) {
                                    mViewTypeList.add(1);

                                }
                                // A new adapter replaces any earlier one each time page 1 loads,
                                // so it starts from the list reset in onActivityCreated.
                                mDataAdapter = new DoctorsConsultAdapter(mConsultDoctorRecycler, getActivity(),
                                        mViewTypeList, mResponseBody, mSelectedSpecialityName, mSelectedSpeciality);
                                mConsultDoctorRecycler.setAdapter(mDataAdapter);
                                mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // While pages remain, a type-100 loading row is appended
                                        // and shown at the last index, then the token check runs.
                                        // It takes the append path because mHitCounter is above 1
                                        // by now.
                                        if (mHitCounter <= mTotalPages) {
                                            mViewTypeList.add(100);
                                            mDataAdapter.notifyItemInserted(mDataAdapter.getItemCount() - 1);
                                            checkUserLoggedInRefreshToken();
                                        }
                                    }
                                });
                                mDataAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page shows the no-data view whatever the changeFilter
                                // and changeDirection flags say; the branches differ only in
                                // catching exceptions.
                                if (mResponseBody.getChangeFilter()) {
                                    try {
                                        errorViews[5].setVisibility(View.VISIBLE);
                                        errorViews[3].setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (mResponseBody.getChangeDirection()) {
                                    try {
                                        errorViews[5].setVisibility(View.VISIBLE);
                                        errorViews[3].setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    errorViews[5].setVisibility(View.VISIBLE);
                                    errorViews[3].setVisibility(View.VISIBLE);
                                }
                            }

                            sendAnalytics(TAG, "Call consult doctor api success", "User called consult doctor api success");
                        } else {
                            sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                        }
                    }
                }//end onResponse();

                @Override
                public void onFailure(Call<DoctorConsultAppointmentModel> call, Throwable t) {
                    // The failure is passed on with errorViews so handleFailure can choose what to
                    // show; the progress view is hidden afterwards.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                }
            });
        } else {
            // Offline: the container and no-internet view show, and its retry button runs the
            // token check again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }//end hitDocConsultApi

    /**
     * Append path for pages after the first. It shows no full-screen progress, since the loading
     * row added by onLoadMore stands in for it.
     */
    private void hitDocConsultApi1() {
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getDocData = retrofit.create(ConsultOnlineApi.class);
        Call<DoctorConsultAppointmentModel> call = getDocData.
                getConsultAppointmentData(mResponseAccessToken, mSelectedSpeciality,
                        mSelectedLat, mSelectedLongi, mSelectedDistanceNearby,
                        mHitCounter, mMinFees, mMaxFees, mIsAvailableForAudio, mIsAvailableForVideo, mIsAvailableForText);
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<DoctorConsultAppointmentModel>() {
                @Override
                public void onResponse(Call<DoctorConsultAppointmentModel> call, Response<DoctorConsultAppointmentModel> response) {
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the first-page path, a 451 here changes no view and only records
                    // analytics.
                    if (mstatusCode == 451) {
                        sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                    } else {
                        if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {

                            // The counter advances on every OK response, even an empty page, so
                            // the bound check in onLoadMore still ends paging.
                            mHitCounter = mHitCounter + 1;
                            // drop the loading row added by onLoadMore
                            if (mViewTypeList.size() > 0) {
                                mViewTypeList.remove(mViewTypeList.size() - 1);
                                // The list's size after removal equals the removed row's index.
                                // With 10 doctors plus the loading row, index 10 is removed and 10
                                // is notified.
                                mDataAdapter.notifyItemRemoved(mViewTypeList.size());
                            }
                            mResponseBody = response.body();
                            if (mResponseBody != null && mResponseBody.getData() != null
                                    && mResponseBody.getData().size() > 0) {

                                // New doctors go to the adapter through extractData, and one
                                // type-1 entry per doctor keeps mViewTypeList the same length.
                                mDataAdapter.extractData(mResponseBody);

                                for (int i = 0; i < mResponseBody.getData().size(); i++) {
                                    mViewTypeList.add(1);
                                }
                                mDataAdapter.notifyDataSetChanged();
                                // setLoaded is reached only when new doctors arrived; an empty or
                                // null page skips it.
                                mDataAdapter.setLoaded();
                            }

                            sendAnalytics(TAG, "Call consult doctor api success", "User called consult doctor api success");
                        } else {
                            sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                        }
                    }
                }//end onResponse();

                @Override
                public void onFailure(Call<DoctorConsultAppointmentModel> call, Throwable t) {
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Call consult doctor api failed", "User called consult doctor api failed");
                }
            });
        } else {
            // Offline during paging, the full-screen no-internet views appear over the list.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }//end hitDocConsultApi1

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterView:
                // Opens the filter screen with origin "consult" and the current speciality, the
                // same extras onCreate reads.
                Intent intent = new Intent(getActivity(), DoctorFilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(Utilities.M_COME_FROM_FILTER, "consult");
                bundle.putString(Utilities.SPECIALITY_NAME, mSelectedSpecialityName);
                bundle.putString(Utilities.SPECIALITY_SLUG, mSelectedSpeciality);
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG, "Clicked on filter view", "User clicked on filter view");
                break;
            // Each retry hides its own layout and the container, then reruns the fetch. A failed
            // first page leaves mHitCounter at 1, so the list is rebuilt; otherwise the next page
            // is appended.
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
            default:
                break;
        }
    }//end onClick();

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass; no fragment state is released here.
        super.onDestroyView();
    }//end onDestroyView();


    /**
     * Builds an event with a fixed content type and custom event name and runs it on a new cached
     * thread pool, so logging does not run on the caller's thread.
     */
    public void sendAnalytics(String itemName, String itemCategoty, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().
                setContext(getActivity()).
                setItemName(itemName).
                setItemCotegory(itemCategoty).
                setContentType("FragmentDoctorConsult").
                setContentDescription(contentDescription).
                setCustomEvent("ConsultTab");
        // execute takes a Runnable, so the object built by the builder must be one to be queued
        // here.
        if (executorService != null && firebaseAnalyticsHelperBuilder != null
                && firebaseAnalyticsHelperBuilder.build() != null) {
            executorService.execute(firebaseAnalyticsHelperBuilder.build());
        }

    }
}//end FragmentDoctorConsult
