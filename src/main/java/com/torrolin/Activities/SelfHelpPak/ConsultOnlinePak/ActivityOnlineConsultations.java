/*
 * Shows the patient's online consultations as a paged list of doctor rows that arrives over a
 * WebSocket, not from a REST reply. Requests go out through WebSocketService.sendMessage with JSON
 * built by WsConfig for the stored patient id and the current page. Replies come back as EventBus
 * EventModels of type "socket_response"; they are moved to the main thread and merged into
 * consultationDoctorLists by parseMessage, and the adapter shows that list. Scrolling to the end
 * requests the next page behind a placeholder row, and a confirmed left swipe deletes a
 * consultation through a Retrofit call before the row is removed. The fields page, isScrolled and
 * totalpage are shared between the load-more listener and parseMessage.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrolin.API.ChatApis.ApiInterface;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Adapters.RecyclerviewAdapters.OnlineConsultationAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.WsConfig;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Global.receiver.NetworkStateReceiver;
import com.torrolin.Global.service.EchoWebSocketListener;
import com.torrolin.Global.service.WebSocketService;
import com.torrolin.Models.ConsultOnlineModels.ProfileConsultOnline.ConsultationDoctorList;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DeleteConsultationModel;
import com.torrolin.Models.EventModels;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.library.websocketlib.WebSocketClient;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens to three sources: view clicks, network state callbacks, and the socket connection
 * callbacks from EchoWebSocketListener. Those callbacks only change the toolbar title text and the
 * progress overlay, while list data comes only through onEvent.
 */
public class ActivityOnlineConsultations extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, EchoWebSocketListener.MyListener {
    private Toolbar mToolbar;
    private LinearLayout mConsultOnlineButton;
    private RecyclerView mAllConsultationsRecycler;
    private OnlineConsultationAdapter mDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<String> mConsultationForSelfOtherList = new ArrayList<>();
    private ArrayList<String> mConsultationTypeList = new ArrayList<>();
    private MySharedPreferences mySharedPreferences;
    private int patient_id;
    private View no_consultation;
    private WsConfig wsConf = new WsConfig();
    private WebSocketClient client;

    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Fixed slots: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container holding them. The whole array goes to HandleAPIUtility, which
     * chooses among the slots by their index.
     */
    private View errorViews[] = new View[6];
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String TAG = "OnlineConsultations";
    /**
     * The same list instance is handed to the adapter, so every change made here must be followed
     * by a notify call before the screen shows it.
     */
    private ArrayList<ConsultationDoctorList> consultationDoctorLists = new ArrayList<>();
    private CustomTextView titleTV;
    private ApiInterface apis;
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Page requested most recently, counted from 1. The load-more listener advances it, and
     * onCreate, onResume and the "initialized" reply all send it.
     */
    private int page = 1;
    /**
     * True from the moment a next-page request is sent until its reply arrives. While it is true a
     * placeholder row sits at the end of the list, and further load-more calls are ignored.
     */
    private boolean isScrolled;
    /**
     * Page count taken from the "total_pages" field of every doctor_list reply. It is 0 before the
     * first reply, so paging cannot start until a reply has arrived.
     */
    private int totalpage;
    private Handler handler;
    private Runnable r;
    /**
     * Set by onDisconnect and onError. It is cleared at the end of every parseMessage call,
     * whether or not the message parsed.
     */
    private boolean is_socket_reconnecting;
    private View view;
    /**
     * A single Paint reused for every frame of the swipe drawing in onChildDraw.
     */
    private Paint p = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consultations);

        // The isRegistered guard is needed because registering the same subscriber twice with
        // EventBus throws.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mySharedPreferences = new MySharedPreferences(this);
        // Read once here and sent in every doc-list request this screen makes.
        patient_id = mySharedPreferences.getInt(Utilities.PATIENT_ID);
        mToolbar = (Toolbar) findViewById(R.id.consultationsToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar arrow goes through onBackPressed, so it also lands on ActivityHome instead
        // of the previous screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mConsultOnlineButton = (LinearLayout) findViewById(R.id.consultWithDocLinear);
        mConsultOnlineButton.setOnClickListener(this);

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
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
        // The container is made visible so that its children, mainly the progress overlay in slot
        // 4, can be shown by showProgressBar and HandleAPIUtility.
        errorViews[5].setVisibility(View.VISIBLE);

        titleTV = (CustomTextView) findViewById(R.id.toolbarTitle);
        no_consultation = findViewById(R.id.no_consultation_found);
        mAllConsultationsRecycler = (RecyclerView) findViewById(R.id.all_consultations_recycler);
        mAllConsultationsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllConsultationsRecycler.setLayoutManager(mLayoutManager);

        mDataAdapter = new OnlineConsultationAdapter(this, consultationDoctorLists, mAllConsultationsRecycler);
        mAllConsultationsRecycler.setAdapter(mDataAdapter);
        // The two checks stop a second request while one is pending and stop requests past the
        // last page. Example: with totalpage 3 and page 1, one call moves page to 2 and sends;
        // once page is 3, page < totalpage fails and nothing more is sent.
        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isScrolled && page < totalpage) {
                    try {
                        page += 1;
                        isScrolled = true;
                        // Placeholder item shown as the loading row
                        ConsultationDoctorList consultationDoctorList = new ConsultationDoctorList();
                        consultationDoctorList.setDoc_name(null);
                        consultationDoctorLists.add(consultationDoctorList);
                        notifyItemInsertedRecycler();
                    } catch (Exception e) {

                    }
                    // This send runs after the try block even if that block threw, so the page
                    // counter has already moved forward by then.
                    WebSocketService.sendMessage(wsConf.getRequestDocListJson(patient_id, page));
                }
            }
        });
        // The title text doubles as connection status: it reads "connecting" until onConnect or
        // the first parsed message changes it.
        notiftyMessage(getString(R.string.connecting_sec_string));
        // The setter is static, so only one socket listener is held at a time. onResume sets it
        // again so that this activity receives the callbacks once it is in front.
        EchoWebSocketListener.setonMyWebSocketListener(this);
        showProgressBar(true);
        page = 1;
        // The first page is requested at once. If the socket is not ready yet, the "initialized"
        // reply handled in parseMessage sends the request again for the current page.
        WebSocketService.sendMessage(wsConf.getRequestDocListJson(patient_id, page));
        initSwipe();
    }


    @Override
    protected void onResume() {
        EchoWebSocketListener.setonMyWebSocketListener(this);
        // A static flag raised outside this activity. When it is set, the list is emptied, paging
        // restarts at 1 and the flag is lowered, so later resumes keep the rows already loaded.
        if (Utilities.REFRESH_CONSULTATION_LIST) {
            consultationDoctorLists.clear();
            notifyRecycler();
            showProgressBar(true);
            Utilities.REFRESH_CONSULTATION_LIST = false;
            page = 1;
            WebSocketService.sendMessage(wsConf.getRequestDocListJson(patient_id, page));
        }
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Only the consult button's id is handled. Any other view routed to this listener falls
        // through the switch.
        switch (v.getId()) {
            case R.id.consultWithDocLinear:
                Intent searchSpeciality = new Intent(this, ActivitySearchSpeciality.class);
                startActivity(searchSpeciality);
                sendAnalytics(TAG, "Clicked Consult With Doctor",
                        "User has clicked on Consult with doctor button opens ActivitySearchSpeciality");
                break;
        }
    }


    @Override
    public void onConnect() {
        // A live connection switches the title to the list heading and clears the overlay even
        // before any list data arrives.
        notiftyMessage(getString(R.string.online_consultations_string));
        showProgressBar(false);
        Log.d(TAG, String.format("Connected"));
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, String.format("Got string message! %s", message));
    }

    @Override
    public void onDisconnect(int code, String reason) {
        notiftyMessage(getString(R.string.connecting_sec_string));
        // The overlay is hidden rather than shown while the connection is down, so the user can
        // still see and use the rows already loaded.
        showProgressBar(false);

        is_socket_reconnecting = true;
        String message = String.format(Locale.US, "Disconnected! Code: %d Reason: %s", code,
                reason);

        Log.d(TAG, "onDisconnect: " + message);
    }

    @Override
    public void onError(String error) {
        Log.e(TAG, "\nError! : " + error);
        notiftyMessage(getString(R.string.connecting_sec_string));
        showProgressBar(false);

        is_socket_reconnecting = true;
    }


    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onNetworkUnAvailable() {
        // Only the title reflects the loss. The list and the paging state are left as they are.
        notiftyMessage(getString(R.string.connecting_sec_string));
    }

    @Override
    public void networkAvailable() {
        Log.d(TAG, "networkAvailable: ");
        // initiateChat only turns on the progress overlay. It stays on until onConnect or the next
        // parsed message hides it.
        initiateChat();
    }


    @Override
    public void networkUnavailable() {

        Log.d(TAG, "networkUnavailable: ");
        if (client != null && client.isConnected()) {
            client.disconnect();
            handler.removeCallbacks(r);
        }
    }

    @Subscribe
    public void onEvent(EventModels event) {
        Log.d(TAG, "onEvent: message" + event.getMessage());
        // Events of any other type are ignored. The message is moved to the UI thread with
        // runOnUiThread because parseMessage changes views and the adapter's list, and the event
        // may be delivered on another thread.
        if (event.getEventtype().equals("socket_response")) {
            final String message = event.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseMessage(message);
                }
            });
        }
    }

    private void initiateChat() {
        showProgressBar(true);
    }


    /**
     * Handles every "socket_response" payload. onEvent posts it to the main thread, so the list and
     * the views are changed there. A JSONException from any missing required field drops
     * the whole message, and the list is left unchanged.
     */
    private void parseMessage(String msg) {

        // The overlay and title are reset for every message, including one that later fails to
        // parse or carries an unknown action.
        showProgressBar(false);
        notiftyMessage(getString(R.string.online_consultations_string));
        try {
            JSONObject jObj = new JSONObject(msg);
            String action = jObj.getString("action");
            if (action.equals("doctor_list")) {
                boolean is_refresh = jObj.getBoolean("is_refresh");
                boolean is_call_refresh = jObj.getBoolean("is_call_refresh");
                totalpage = jObj.getInt("total_pages");
                JSONArray jsonArray = jObj.getJSONArray("data");
                // Neither flag set means a page reply, which is appended. Either flag set means a
                // refresh push, which updates and reorders existing rows.
                if (!is_refresh && !is_call_refresh) {
                    if (jsonArray.length() > 0) {
                        // Drops the placeholder that the load-more listener added at the end.
                        // Example: 10 rows plus the placeholder make size 11, so index 10 is
                        // removed before the new rows are appended.
                        if (isScrolled) {
                            consultationDoctorLists.remove(consultationDoctorLists.size() - 1);
                            isScrolled = false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int id = jsonArray.getJSONObject(i).getInt("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            String profile_pic = jsonArray.getJSONObject(i).getString("profile_pic");
                            String speciality = jsonArray.getJSONObject(i).getString("speciality");
                            String consultation_type = jsonArray.getJSONObject(i).getString("consultation_type");
                            String started_at = jsonArray.getJSONObject(i).getString("started_at");
                            String patient_name = jsonArray.getJSONObject(i).getString("patient_name");
                            boolean is_self = jsonArray.getJSONObject(i).getBoolean("is_self");
                            int time_to_up = jsonArray.getJSONObject(i).getInt("time_to_up");
                            int time_to_live = jsonArray.getJSONObject(i).getInt("time_to_live");
                            int consultation_id = jsonArray.getJSONObject(i).getInt("consultation_id");
                            boolean is_available_for_audio = jsonArray.getJSONObject(i).getBoolean("is_available_for_audio");
                            boolean is_available_for_video = jsonArray.getJSONObject(i).getBoolean("is_available_for_video");
                            boolean is_available_for_text = jsonArray.getJSONObject(i).getBoolean("is_available_for_textChat");
                            int count = jsonArray.getJSONObject(i).getInt("count");
                            boolean is_offline = jsonArray.getJSONObject(i).getBoolean("is_offline");
                            String doctor_profile_pic = jsonArray.getJSONObject(i).getString("doctor_profile_pic");
                            // Rows are matched by consultation_id, so a page sent twice, for
                            // example after an "initialized" reply, adds no duplicates.
                            boolean isexistconsultation = false;
                            for (int k = 0; k < consultationDoctorLists.size(); k++) {
                                if (consultationDoctorLists.get(k).getConsultation_id() == consultation_id) {
                                    isexistconsultation = true;
                                    break;
                                }
                            }
                            if (!isexistconsultation) {
                                ConsultationDoctorList newdata = new ConsultationDoctorList();
                                newdata.setDoc_id(id);
                                newdata.setConsultation_type(consultation_type);
                                newdata.setDoc_name(name);
                                newdata.setProfile_pic(profile_pic);
                                newdata.setSpeciality(speciality);
                                newdata.setStarted_at(started_at);
                                newdata.setPatient_name(patient_name);
                                newdata.setIs_self(is_self);
                                newdata.setConsultation_id(consultation_id);
                                newdata.setAvailable_for_audio(is_available_for_audio);
                                newdata.setAvailable_for_video(is_available_for_video);
                                newdata.setAvailable_for_chat(is_available_for_text);
                                newdata.setTime_to_up(time_to_up);
                                newdata.setTime_to_live(time_to_live);
                                newdata.setUnreaded_msg_count(count);
                                newdata.setDoctor_profile_pic(doctor_profile_pic);
                                newdata.setIs_offline(is_offline);
                                consultationDoctorLists.add(newdata);
                            }
                        }
                    } else {
                        // An empty page reply swaps the list for the empty-state view. The
                        // visibility check at the end of this method only swaps back when a reply
                        // has rows.
                        setViewsVisibility();
                    }
                    notifyRecycler();
                    mDataAdapter.setLoaded();
                } else if (is_refresh || is_call_refresh) {
                    // Unlike page replies, refresh entries may omit "time_to_live" and
                    // "is_offline"; those fields fall back to 0 and false instead of dropping the
                    // whole message.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int id = jsonArray.getJSONObject(i).getInt("id");
                        String name = jsonArray.getJSONObject(i).getString("name");
                        String profile_pic = jsonArray.getJSONObject(i).getString("profile_pic");
                        String speciality = jsonArray.getJSONObject(i).getString("speciality");
                        String consultation_type = jsonArray.getJSONObject(i).getString("consultation_type");
                        String started_at = jsonArray.getJSONObject(i).getString("started_at");
                        String patient_name = jsonArray.getJSONObject(i).getString("patient_name");
                        boolean is_self = jsonArray.getJSONObject(i).getBoolean("is_self");
                        int time_to_up = jsonArray.getJSONObject(i).getInt("time_to_up");
                        int time_to_live = 0;
                        try {
                            time_to_live = jsonArray.getJSONObject(i).getInt("time_to_live");
                        } catch (Exception e) {

                        }
                        int consultation_id = jsonArray.getJSONObject(i).getInt("consultation_id");
                        boolean is_available_for_audio = jsonArray.getJSONObject(i).getBoolean("is_available_for_audio");
                        boolean is_available_for_video = jsonArray.getJSONObject(i).getBoolean("is_available_for_video");
                        boolean is_available_for_text = jsonArray.getJSONObject(i).getBoolean("is_available_for_textChat");
                        int count = jsonArray.getJSONObject(i).getInt("count");
                        String doctor_profile_pic = jsonArray.getJSONObject(i).getString("doctor_profile_pic");
                        boolean is_offline = false;
                        try {

                            is_offline = jsonArray.getJSONObject(i).getBoolean("is_offline");
                        } catch (Exception e) {

                        }
                        int position = -1;
                        // The loop has no break, so if two rows shared an id the last match would
                        // be used.
                        for (int j = 0; j < consultationDoctorLists.size(); j++) {
                            if (consultationDoctorLists.get(j).getConsultation_id() == consultation_id)
                                position = j;
                        }
                        if (position != -1) {

                            // For a known consultation only the unread count and time_to_up are
                            // updated; every other field keeps the value from the first page
                            // reply.
                            ConsultationDoctorList consultationDoctorList = consultationDoctorLists.get(position);
                            consultationDoctorList.setUnreaded_msg_count(count);
                            consultationDoctorLists.get(position).setTime_to_up(time_to_up);
                            consultationDoctorLists.remove(position);
                            // Audio and video consultations always move to the top. Text
                            // consultations move to the top only when they have unread messages,
                            // otherwise to the end. Example: a text row at index 4 with count 0 is
                            // removed and appended last.
                            if (consultation_type.equals("video") || consultation_type.equals("audio"))
                                consultationDoctorLists.add(0, consultationDoctorList);
                            else {

                                if (count > 0)
                                    consultationDoctorLists.add(0, consultationDoctorList);
                                else
                                    consultationDoctorLists.add(consultationDoctorList);
                            }
                        } else {
                            ConsultationDoctorList newdata = new ConsultationDoctorList();
                            newdata.setDoc_id(id);
                            newdata.setConsultation_type(consultation_type);
                            newdata.setDoc_name(name);
                            newdata.setProfile_pic(profile_pic);
                            newdata.setSpeciality(speciality);
                            newdata.setStarted_at(started_at);
                            newdata.setPatient_name(patient_name);
                            newdata.setIs_self(is_self);
                            newdata.setTime_to_up(time_to_up);
                            newdata.setTime_to_live(time_to_live);
                            newdata.setConsultation_id(consultation_id);
                            newdata.setAvailable_for_audio(is_available_for_audio);
                            newdata.setAvailable_for_video(is_available_for_video);
                            newdata.setAvailable_for_chat(is_available_for_text);
                            newdata.setUnreaded_msg_count(count);
                            newdata.setDoctor_profile_pic(doctor_profile_pic);
                            newdata.setIs_offline(is_offline);
                            // A consultation not yet in the list is inserted at the top if it has
                            // unread messages, otherwise appended.
                            if(count>0)
                                consultationDoctorLists.add(0, newdata);
                            else
                            consultationDoctorLists.add(newdata);
                        }
                    }
                    notifyRecycler();
                }
                // In either branch, a reply with rows undoes an earlier empty state.
                if (jsonArray.length() > 0) {
                    no_consultation.setVisibility(View.GONE);
                    mAllConsultationsRecycler.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("initialized")) {
                // The server announced that the socket session is ready, so the current page is
                // requested again. The dedupe by consultation_id then keeps rows that were already
                // shown from being doubled.
                WebSocketService.sendMessage(wsConf.getRequestDocListJson(patient_id, page));
            }
        } catch (JSONException e) {

            Log.d(TAG, "parseMessage: " + e.getMessage());
        }
        // Cleared even when a JSONException was caught above, because any message arriving shows
        // the socket is working.
        is_socket_reconnecting = false;
    }

    /**
     * RecyclerView adapter notifications must run on the main thread, so calls from any other
     * thread are posted to the main looper.
     */
    private void notifyRecycler() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mDataAdapter.notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mDataAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows the empty-state view in place of the list, on the main thread by the same looper check
     * as notifyRecycler.
     */
    private void setViewsVisibility() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            no_consultation.setVisibility(View.VISIBLE);
            mAllConsultationsRecycler.setVisibility(View.GONE);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    no_consultation.setVisibility(View.VISIBLE);
                    mAllConsultationsRecycler.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Defers the insert notice to a later turn of the caller's looper, after the current callback
     * returns. The index is read at run time as the last adapter position, which is where the
     * placeholder was appended.
     */
    private void notifyItemInsertedRecycler() {
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                mDataAdapter.notifyItemInserted(mDataAdapter.getItemCount() - 1);
            }
        };

        handler.post(r);
    }


    /**
     * Always goes through runOnUiThread, so the socket callbacks can call it from any thread. Slot
     * 4 is the full-screen progress layout.
     */
    private void showProgressBar(final boolean check) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (check)
                    errorViews[4].setVisibility(View.VISIBLE);
                else
                    errorViews[4].setVisibility(View.GONE);
            }

        });
    }

    /**
     * Only left swipes are enabled and drag is off: the drag flags are 0 and onMove returns false,
     * so rows cannot be reordered.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // The adapter position is captured when the swipe finishes and is passed
                        // on to the dialog and then to deleteConsultation.
                        final int position = viewHolder.getAdapterPosition();
                        if (direction == ItemTouchHelper.LEFT) {
                            openConfirmationDailog(position);

                        } else {
                            removeView();
                        }
                    }

                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                        int position = holder.getAdapterPosition();
                        // Rows with a positive time_to_up are locked against swiping by returning
                        // no directions. Example: a row with time_to_up 120 cannot be swiped,
                        // while one with 0 gets the default left direction.
                        if (consultationDoctorLists.get(position).getTime_to_up() > 0)
                            return 0;
                        return super.getSwipeDirs(recyclerView, holder);
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {


                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View itemView = viewHolder.itemView;
                            // The unit is one third of the row height. Example: a 300px row gives
                            // 100, so the icon occupies the square from right-200 to right-100
                            // horizontally and top+100 to bottom-100 vertically, centred in the
                            // row.
                            float height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                            if (!(dX > 0)) {
                                // Draw the delete background and icon behind a left swipe
                                p.setColor(Color.parseColor("#ffffff"));
                                // dX is negative for a left swipe, so right + dX is the left edge
                                // of the exposed area, and the background grows as the row slides
                                // further.
                                RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                                c.drawRect(background, p);
                                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_del);
                                RectF icon_dest = new RectF((float) itemView.getRight() - 2 * height, (float) itemView.getTop() + height, (float) itemView.getRight() - height, (float) itemView.getBottom() - height);
                                c.drawBitmap(icon, null, icon_dest, p);
                            }
                        }
                        // The super call moves the row itself by dX. The background and icon are
                        // drawn first so that they stay behind it.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mAllConsultationsRecycler);
    }

    private void removeView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    /**
     * The button set with setPositiveButton carries the "no" label and only dismisses the dialog.
     * The negative button carries the "yes" label and starts the delete.
     */
    private void openConfirmationDailog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.permission));
        alert.setMessage(R.string.delete_confirmation_string);
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A full redraw rebinds the swiped row. Without it the row stays slid out of view
                // even though nothing was deleted.
                mDataAdapter.notifyDataSetChanged();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteConsultation(position);
            }
        });
        alert.show();
    }

    /**
     * Reads the doctor and consultation ids at the swiped position before the request is sent. The
     * row with that consultation id is removed from the adapter once the server accepts the delete.
     */
    private void deleteConsultation(final int position) {
        // A fresh ApiInterface is created from the shared Retrofit instance on each delete.
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(ApiInterface.class);
        int doc_id = consultationDoctorLists.get(position).getDoc_id();
        final int consultation_id = consultationDoctorLists.get(position).getConsultation_id();
        int patient_id = mySharedPreferences.getInt(Utilities.PATIENT_ID);
        DeleteConsultationModel deleteConsultationModel = new DeleteConsultationModel(consultation_id, patient_id, doc_id);
        Call<SuccessMessageResponse> call = apis.deleteConsultation(HandleAPIUtility.getAccesstoken(mySharedPreferences), deleteConsultationModel);
        // Connectivity is checked only after the call is built. When offline, the call is never
        // enqueued and only the no-internet view is shown.
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    // A 401 reply sends the user to the login screen. Any other code is judged by
                    // isResponseOK, which also receives errorViews.
                    if (statusCode == 401)
                        mHandleAPIUtility.startLoginActivity(ActivityOnlineConsultations.this);
                    else {
                        boolean success = mHandleAPIUtility.isResponseOK(statusCode, errorViews);
                        if (success) {
                            // The row is found again by consultation_id rather than by the saved
                            // position, because refresh messages may reorder the list while the
                            // request is pending.
                            for (int k = 0; k < consultationDoctorLists.size(); k++) {
                                if (consultationDoctorLists.get(k).getConsultation_id() == consultation_id) {
                                    mDataAdapter.removeItem(k);
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // On a transport failure the overlay is hidden and HandleAPIUtility handles
                    // the failure using errorViews.
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }


    private void enableDisableViews(boolean check) {

    }


    @Override
    public void onBackPressed() {
        // Instead of the default back navigation, this brings ActivityHome to the front and
        // finishes this activity, so this screen is not returned to by back.
        startActivity(new Intent(ActivityOnlineConsultations.this, ActivityHome.class).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        finish();
    }

    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call creates a new cached thread pool and runs the built analytics task on it,
        // which keeps the work off the UI thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityOnlineConsultations")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * Sets the toolbar title, which serves as the connection status. Calls from other threads are
     * posted to the main looper, as in notifyRecycler.
     */
    private void notiftyMessage(final String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            titleTV.setText(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    titleTV.setText(message);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters so that socket events stop reaching the destroyed activity and the bus does
        // not keep holding it.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
