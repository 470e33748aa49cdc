/*
 * Shows the signed-in user's notifications as a paged list, fetched with Retrofit, and marks them
 * read one at a time or all together. Every list or read-all request goes through
 * checkUserLoggedInRefreshToken. For a logged-in user, that method first refreshes an expired
 * token, then acts on hitApiNo: 1 fetches the page held in page, and 3 marks all as read.
 * notificationList is shared with LocalNotificationAdapter. Paging adds a null loading row to the
 * end of that list, and getAllNoitifiactions removes it. onResume clears the list and resets to
 * page 1, so the screen reloads from the first page each time it comes back. Each retry button on
 * an error layout sends again whatever request hitApiNo currently selects.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrolin.API.NotificationApis.NotifiationApis;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.Adapters.RecyclerviewAdapters.LocalNotificationAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.notificationModels.NotificationListModel;
import com.torrolin.Models.notificationModels.Result;
import com.torrolin.Models.notificationModels.SingleNotificationRequest;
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

public class FragmentNotification extends Fragment implements View.OnClickListener {
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility = null;
    private NotifiationApis apis;
    private ConnectionDetector mConnectionDetector = null;
    private View mView;
    /**
     * Indices 0 to 5 hold the no-internet, slow-internet, server-error, no-data, full-screen
     * progress and container layouts. The same array is handed to LoginTracker and
     * HandleAPIUtility.
     */
    private View[] errorViews = new View[6];
    private RecyclerView mAllNotificationRecycler;
    private LinearLayoutManager mLayoutManager;
    private LocalNotificationAdapter mDataAdapter;
    /**
     * True while a load-more is pending and a null loading row sits at the end of
     * notificationList. While it is set, further load-more triggers are ignored.
     */
    private boolean isScrolled;
    private final String TAG = "FragmentNotification";
    private LinearLayout mMarkAllReadLinear;
    /**
     * hitApiNo selects what checkUserLoggedInRefreshToken sends: 1 for a list page, 3 for
     * read-all. page is the 1-based page to request.
     */
    private int hitApiNo = 1,page = 1;
    private CustomTextView noNotificationMsgTV;
    private CustomTextView sorrymsgTV;
    private ImageView noNotificationIV;
    /**
     * Given to LocalNotificationAdapter. Each change here is followed by a notify call on
     * mDataAdapter so the list redraws.
     */
    private List<Result> notificationList = new ArrayList<>();
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionDetector = new ConnectionDetector(getActivity());
        mHandleAPIUtility = HandleAPIUtility.getInstance();

    }

    /**
     * Page count from the last successful list response. Load-more stops once page reaches it. It
     * starts at 1, so no paging happens before the first response arrives.
     */
    private int totalpage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification, container, false);
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4] = mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_layout);

        // The generic no-data layout is reused with a notification icon and notification-specific
        // texts.
        noNotificationIV = errorViews[3].findViewById(R.id.imageView);
        sorrymsgTV = errorViews[3].findViewById(R.id.sorry_CTV);

        noNotificationMsgTV = errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        noNotificationIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_notification));

        mMarkAllReadLinear = (LinearLayout) mView.findViewById(R.id.ll_mid);

        noNotificationMsgTV.setText(R.string.no_notification_msg);
        sorrymsgTV.setText(R.string.no_notification_string);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[5].setVisibility(View.VISIBLE);

        mySharedPreferences = new MySharedPreferences(getActivity());
        mAllNotificationRecycler = (RecyclerView) mView.findViewById(R.id.notificationRecycler);
        mAllNotificationRecycler.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllNotificationRecycler.setLayoutManager(mLayoutManager);
        mDataAdapter = new LocalNotificationAdapter(this, notificationList, mAllNotificationRecycler);
        mAllNotificationRecycler.setAdapter(mDataAdapter);

        // Runs when the adapter reports the end of the list. Example: page 1 and totalpage 3 moves
        // page to 2, adds the null row and fetches page 2. Another trigger while isScrolled is
        // true does nothing. Once page equals 3, nothing more is requested.
        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isScrolled) {
                    if (page < totalpage) {
                        try {
                            page = page + 1;
                            isScrolled = true;
                            // null entry acts as the loading row until the next page arrives
                            notificationList.add(null);
                            mDataAdapter.notifyItemInserted(notificationList.size() - 1);
                            // Forces the list request, since an earlier tap may have left hitApiNo
                            // at 2 or 3.
                            hitApiNo = 1;
                            checkUserLoggedInRefreshToken();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mView.findViewById(R.id.ll_readAllNotification).setOnClickListener(this);

        return mView;
    }

    /**
     * Sends an analytics event for this screen on a background thread. The builder's build()
     * result is run by the cached thread pool.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(TAG)
                .setContentType("ActivityHome")
                .setItemCotegory("Local Notification")
                .setCustomEvent("Local Notification")
                .setContentDescription(new MySharedPreferences(getActivity()).getString("user_name"));
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * The read-all row switches the pending request to 3. Each retry button hides its own error
     * layout and sends the request hitApiNo currently selects.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_readAllNotification:
                hitApiNo = 3;
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }


    /**
     * Runs on every resume. It starts from an empty list on page 1 and shows the full-screen
     * progress, which the list response handler hides.
     */
    @Override
    public void onResume() {
        notificationList.clear();
        mDataAdapter.notifyDataSetChanged();
        hitApiNo = 1;
        page = 1;
        errorViews[4].setVisibility(View.VISIBLE);
        Log.d(TAG, "onResume: " + page);
        checkUserLoggedInRefreshToken();
        super.onResume();
    }

    /**
     * Does nothing unless the user is logged in. If the access token has expired, LoginTracker
     * fetches a new one and posts to this main-thread Handler, which sends the request only if a
     * refresh token was received. Otherwise the request goes out at once. hitApiNo is read only at
     * that moment, so callers must set it before calling.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(getActivity(), mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handlerCheckRefreshToken = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (hitApiNo == 1) {
                                getAllNoitifiactions();
                            } else if (hitApiNo == 2) {

                            } else if (hitApiNo == 3) {
                                readAllNotification();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handlerCheckRefreshToken);
            } else {
                if (hitApiNo == 1) {
                    getAllNoitifiactions();
                } else if (hitApiNo == 2) {
                } else if (hitApiNo == 3) {
                    readAllNotification();
                }
            }
        }
    }

    /**
     * Requests the page held in page and appends its results to notificationList. The null loading
     * row is removed before the request is sent. So in onResponse, isScrolled is true only if a
     * new load-more began while this request was running.
     */
    private void getAllNoitifiactions() {
        if (isScrolled) {
            notificationList.remove(notificationList.size() - 1);
            // notifyItemRemoved takes the old last index, which equals the new size. Example: with
            // 11 entries and null at index 10, the size drops to 10 and index 10 is reported
            // removed.
            mDataAdapter.notifyItemRemoved(notificationList.size());
            isScrolled = false;
        }

        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(NotifiationApis.class);
        Call<NotificationListModel> call = apis.getAllNotifications(HandleAPIUtility.getAccesstoken(mySharedPreferences), page);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            call.enqueue(new Callback<NotificationListModel>() {
                @Override
                public void onResponse(Call<NotificationListModel> call, Response<NotificationListModel> response) {
                    if (isScrolled) {
                        notificationList.remove(notificationList.size() - 1);
                        isScrolled = false;
                    }

                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // statusCode stays 0 if reading the code throws, and the checks below then
                    // pass 0 to isResponseOK.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                    }
                    // 401 opens the login screen. 204 means there are no notifications, so the
                    // mark-all row is hidden and the no-data layout shown. Any other code goes to
                    // isResponseOK, which also gets errorViews.
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(getActivity());
                    } else if (statusCode == 204) {
                        mMarkAllReadLinear.setVisibility(View.GONE);
                        errorViews[3].setVisibility(View.VISIBLE);
                    } else  if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        errorViews[3].setVisibility(View.GONE);
                        mMarkAllReadLinear.setVisibility(View.VISIBLE);
                        // Updated from each page so load-more knows where to stop.
                        totalpage = response.body().getPageCount();
                        notificationList.addAll(response.body().getResult());
                    }
                    // Runs for every status code, so removals made above are always drawn before
                    // setLoaded is called.
                    mDataAdapter.notifyDataSetChanged();
                    mDataAdapter.setLoaded();
                }

                @Override
                public void onFailure(Call<NotificationListModel> call, Throwable t) {
                    // Network or conversion failures are passed to HandleAPIUtility along with
                    // errorViews.
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            // With no connection, the built request is never enqueued and only the no-internet
            // layout is shown.
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    private void enableDisableViews(boolean check) {

    }

    /**
     * Opens the screen that matches the notification type, then sends the server a read request
     * for id. position indexes notificationList and is used only for the two appointment types.
     * The "account" type and any unknown type open nothing, but the read request is still sent.
     */
    public void readSingleNotification(int position, int id, String type) {
        if (type.equals("appointment")) {
            Intent intent = new Intent(getActivity(), AppointmentDetailsActivity.class);
            // Booked appointments open as upcoming and cancelled ones as past. Both pass the
            // appointment number as appointment_id.
            intent.putExtra("past_or_upcoming_appointment", "upcoming_appointment");
            intent.putExtra("appointment_id", notificationList.get(position).getAppointmentNumber());
            startActivity(intent);
        } else if (type.equals("appointment_cancel")) {
            Intent intent = new Intent(getActivity(), AppointmentDetailsActivity.class);
            intent.putExtra("past_or_upcoming_appointment", "past_appointment");
            intent.putExtra("appointment_id", notificationList.get(position).getAppointmentNumber());
            startActivity(intent);
        } else if (type.equals("consult")) {
            mySharedPreferences.putString("backstack_chat", "old");
            Intent chatintent;
            chatintent = new Intent(getActivity(), ActivityOnlineConsultations.class);
            startActivity(chatintent);
        } else if (type.equals("family")) {
            Intent intent = new Intent(getActivity(), ActivityMyFamily.class);
            startActivity(intent);
        } else if (type.equals("account")) {
        }
        SingleNotificationRequest singleNotificationRequest = new SingleNotificationRequest(id);
        // With hitApiNo at 2, a later retry through checkUserLoggedInRefreshToken sends nothing
        // until something sets it back to 1 or 3.
        hitApiNo = 2;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(NotifiationApis.class);
        Call<SuccessResponse> call = apis.readSingleNotification(HandleAPIUtility.getAccesstoken(mySharedPreferences), singleNotificationRequest);
        if (mConnectionDetector.isInternetConnected()) {
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {

                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends id 0 to the read-all endpoint and shows the full-screen progress while waiting. On any
     * HTTP response, whatever its status, it clears the list, returns to page 1 and reloads, which
     * also sets hitApiNo back to 1.
     */
    private void readAllNotification() {
        SingleNotificationRequest singleNotificationRequest = new SingleNotificationRequest(0);
        hitApiNo = 3;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(NotifiationApis.class);
        Call<SuccessResponse> call = apis.readAllNotification(HandleAPIUtility.getAccesstoken(mySharedPreferences), singleNotificationRequest);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                    }
                    page = 1;
                    notificationList.clear();
                    mDataAdapter.notifyDataSetChanged();
                    getAllNoitifiactions();
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    for (int i = 0; i < notificationList.size(); i++) {
                        notificationList.get(i).setIsRead(true);
                    }
                    mDataAdapter.notifyDataSetChanged();
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }
}
