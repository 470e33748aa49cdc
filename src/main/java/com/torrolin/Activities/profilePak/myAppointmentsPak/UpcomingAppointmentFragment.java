/*
 * Loads the user's upcoming appointments and lists them, using the same layout and overlay scheme
 * as the past-appointments tab. onCreateView binds the views and calls
 * checkUserLoggedInRefreshToken, which fetches directly or waits for a token refresh delivered
 * through a main-looper Handler. getUpcomingAppointmentData then sends the "upcoming" query and
 * either fills an UpcomingAppointmentAdapter or switches overlay slots. The adapter receives this
 * fragment's helpers, its errorViews array and its RecyclerView, so both the list and the overlays
 * are reachable from it, and onResume puts the list back on screen if it was hidden.
 */
package com.torrolin.Activities.profilePak.myAppointmentsPak;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Adapters.RecyclerviewAdapters.UpcomingAppointmentAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.UpcomingPastAppointmentModel;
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
import retrofit2.Retrofit;

public class UpcomingAppointmentFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "UpAppointmentFragment";
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    /**
     * Slot order set in onCreateView: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * progress, 5 container. The array is shared with LoginTracker, HandleAPIUtility and the
     * adapter, so an index names the same slot everywhere it is passed.
     */
    private View[] errorViews = new View[6];
    private List<UpcomingPastAppointmentModel> mResponse;
    private UpcomingAppointmentAdapter mAdapter;
    private RecyclerView appointmentList;
    private ArrayList<String> mFacilityNameList = new ArrayList<>();
    private ImageView mNoAddedInfoIV;
    private CustomTextView mNoAddedInfoCTV;
    private CustomTextView mNoAddedInfoMsgCTV;

    // firebase
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Runs after onCreateView on every return to the fragment, so appointmentList is already
     * bound. Because the adapter holds this RecyclerView, its visibility is restored here if it
     * was left hidden.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (appointmentList.getVisibility() != View.VISIBLE){

            appointmentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the helpers used by onCreateView, onActivityCreated and the fetch, all of which run
        // after this.
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_upcoming_myappointment, container, false);

        appointmentList = (RecyclerView) mView.findViewById(R.id.recycler_appointmentlist);

        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1]= mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        // The no-data slot comes from the shared layout, so its image, heading and message are
        // replaced with the booking prompt.
        mNoAddedInfoIV = (ImageView) errorViews[3].findViewById(R.id.imageView);
        mNoAddedInfoCTV = (CustomTextView) errorViews[3].findViewById(R.id.sorry_CTV);
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_booked_appointment_icon));
        mNoAddedInfoCTV.setText(R.string.no_book_appointment_head_string);
        mNoAddedInfoMsgCTV.setText(R.string.book_appointment_msg_string);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        appointmentList.setLayoutManager(linearLayoutManager);
        // Loading begins during view creation. The request is asynchronous, so the returned view
        // first shows whatever overlay getUpcomingAppointmentData set.
        checkUserLoggedInRefreshToken();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Firebase CODE
        sendAnalytics("MyAppointmentActivity", "Screen UpcomingAppointmentFragment",
                "User on UpComingAppointmentFragment " + mySharedPreferences.getString("age")
                        + " " + mySharedPreferences.getString("gender"));
    }

    /**
     * An expired token goes through LoginTracker's refresh first, while a valid token or a
     * logged-out user goes straight to getUpcomingAppointmentData. The ConnectionDetector is
     * rebuilt on each call, and that instance is the one the fetch and the new adapter receive.
     */
    private void checkUserLoggedInRefreshToken(){

        mConnectionDetector = new ConnectionDetector(getActivity());
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, true);

        if (loginTracker.isUserLoggedIn()){

            if (loginTracker.isTokenExpired()){

                // Posted to the main looper so the fetch and its view changes run on the UI
                // thread. Without a received refresh token, nothing is fetched from this path.
                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if(loginTracker.isRefTokenReceived()) {

                            getUpcomingAppointmentData();
                        }
                    }
                };

                loginTracker.getRefreshToken(handler);
            }else {

                getUpcomingAppointmentData();
            }
        }else {

            getUpcomingAppointmentData();
        }
    }

    /**
     * Raises the container and progress slots, builds the "upcoming" call, and enqueues it only
     * when connected. When offline, progress gives way to the no-internet slot and the call is
     * dropped unsent.
     */
    private void getUpcomingAppointmentData(){

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi getUpComingAppointments = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<List<UpcomingPastAppointmentModel>> call = getUpComingAppointments.getMyAppointment(mResponseAccessToken, "upcoming");

        boolean connected = mConnectionDetector.isInternetConnected();

        if(connected) {

            call.enqueue(new Callback<List<UpcomingPastAppointmentModel>>() {
                @Override
                public void onResponse(Call<List<UpcomingPastAppointmentModel>> call, retrofit2.Response<List<UpcomingPastAppointmentModel>> response) {

                    // Defaults to 0 if reading the code throws. The value is narrowed to short for
                    // isResponseOK; for example, 404 stays 404.
                    int mstatusCode=0;
                    try{
                        mstatusCode=response.code();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(mHandleAPIUtility.isResponseOK((short) mstatusCode,errorViews)) {

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mResponse=response.body();
                        try {
                            // Zero appointments show the container with the no-data slot. A null
                            // body throws into the catch, which only prints it, so both overlays
                            // stay hidden and any earlier adapter remains.
                            if(mResponse.size()>0) {

                                // Rebuilt in response order on each non-empty load, so name i
                                // matches appointment i.
                                mFacilityNameList.clear();
                                for(int i=0; i<mResponse.size();i++){

                                    mFacilityNameList.add(mResponse.get(i).getFacilityName());
                                }

                                // A fresh adapter is built for each load. Besides the two lists,
                                // it gets the connection detector, the API helper, the
                                // preferences, the overlay array and the RecyclerView itself.
                                mAdapter = new UpcomingAppointmentAdapter(getActivity(), mFacilityNameList, mResponse, mConnectionDetector,
                                        mHandleAPIUtility, mySharedPreferences, errorViews, appointmentList);
                                appointmentList.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                            else{
                                errorViews[5].setVisibility(View.VISIBLE);
                                errorViews[3].setVisibility(View.VISIBLE);}
                        } catch (Exception e) { e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<UpcomingPastAppointmentModel>> call, Throwable t) {

                    // The throwable is reduced to its message for handleFailure, and progress is
                    // hidden afterwards whatever slot that call picked.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        }else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * A new cached pool on each call runs the built analytics helper off the main thread. build()
     * is invoked twice: the null check tests one result, and a second, separately built object is
     * executed.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {

        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("UpcomingAppointmentFragment")
                .setContentDescription(contentDescription)
                .setCustomEvent("MyAppointments");

        if (executorService != null && firebaseAnalyticsHelperBuilder != null && firebaseAnalyticsHelperBuilder.build() != null) {
            executorService.execute(firebaseAnalyticsHelperBuilder.build());
        }
    }



    @Override
    public void onClick(View v) {
        // Every retry clears the container and its own slot and restarts from the login check.
        // Once getUpcomingAppointmentData is reached, it shows the container and progress again
        // before the new request.
        switch (v.getId()){

            // Network is Not Available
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
}
