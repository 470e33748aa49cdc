/*
 * Runs the patient side of a voice or video call with a doctor, using a websocket server to set
 * the call up and the OpenTok SDK to carry the media. Start-up binds views, then sends either a
 * connect request (for a "new" consultation) or a token request, and starts a 45-second ringing
 * timeout. Websocket replies arrive in onMessage and go to parseMessage, which can lead to
 * requestPermissions, then initializeSession, then onConnected. An ACCEPT signal publishes the
 * local stream and starts the duration countdown. EXPIRE, REJECT and END signals, lost
 * connections, timeouts, the end buttons and back-press all tear down the shared mSession and
 * mPublisher, so most paths null-check them. Call status is also pushed to any listener set
 * through the static setOnTimerListener.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrolin.API.ChatApis.ApiInterface;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Dailog.VideoMessageDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.OpenTokConfig;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.WsConfig;
import com.torrolin.Global.helper.DatabaseHelper;
import com.torrolin.Global.service.EchoWebSocketListener;
import com.torrolin.Global.service.WebSocketService;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.ConsultationModel;
import com.torrolin.Models.SelfHelpModels.consultonlineModel.Message;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.BaseVideoCapturer;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoAudioChatActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.VideoListener, Session.SignalListener, EchoWebSocketListener.MyListener, Session.ConnectionListener, View.OnClickListener, Publisher.CameraListener, Session.ReconnectionListener {

    /**
     * Request code given to the app-settings dialog shown when a camera or microphone permission
     * has been permanently denied.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    private String TAG = "VideoAudioChat";
    private LinearLayout subscriberviewLL, publisherviewLL,topheaderLL;
    private RelativeLayout endcallVideoIV, endcallAudioIV, speakerRL, cameraRL, textchatAudioRL, textchatvideoRL;
    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    /**
     * callCountDownTImer limits the call length and drives the elapsed-time display after ACCEPT.
     * ringtoneCoundownTImer ends an unanswered call after 45 seconds.
     */
    private CountDownTimer callCountDownTImer, ringtoneCoundownTImer;
    private CustomTextView timeCallTV, docNameTV, statuscallTV, callTpeTV, countVideo, countAudio;
    /**
     * totalseconds counts call-timer ticks; minutes and seconds are derived from it on every tick
     * for the m:ss display.
     */
    private int seconds = 0, minutes = 0, totalseconds = 0, totalRingtonePlaytime = 0;
    private RelativeLayout videocallViewRL, voiceCallViewRL;
    /**
     * is_audio picks the voice-only layout and publisher. is_come_from_chat tells onResume to
     * restart camera capture after the video chat button. is_doc_busy, set from the server's busy
     * flag, stops the end buttons from posting busy status.
     */
    private boolean is_speaker_open = true, is_call_accepted, is_audio, is_expired, is_come_from_chat,is_doc_busy;
    private AudioManager m_amAudioManager;
    /**
     * Created when the field is initialised and used only once: stopRingtone or a failed load
     * releases it and sets it to null, and after that startRingtone does nothing.
     */
    public MediaPlayer m_mpSpeakerPlayer = new MediaPlayer();
    private String docName, comeFrom, previous_time_stamp;
    private MySharedPreferences mySharedPreferences;
    /**
     * totalCallDurationTime is in seconds and comes from the "total_time_call" extra. The call
     * timer multiplies it by 1000 to get its length.
     */
    private int totalCallDurationTime, doc_id, consultation_id, patient_id;
    /**
     * Gates both chat buttons. It is true at once for "new" consultations, otherwise only after
     * the getPatientToken reply.
     */
    private boolean got_response;
    private WsConfig wsConfig;
    /**
     * time_stamp and previous_time_stamp stop a repeated doctor message from being counted twice.
     * publisherConnectionId is the connection that sent ACCEPT. firstmessage is the intro text
     * sent when the server reports the "chat" action.
     */
    private String time_stamp, publisherConnectionId, firstmessage = "";
    /**
     * One result dialog shared by showAlert. After its OK button is pressed it is set to null, so
     * later showAlert calls show nothing.
     */
    private VideoMessageDialog videoMessageDialog;
    private String msg;
    private ImageView cameraIB, textchatAudioIB, textChatVIdeoIB, volumeIB;
    private boolean is_front_camera;
    /**
     * Static, so the listener can be set without a reference to this activity. onDestroy clears
     * it.
     */
    private static VideoTimerListener videoTimerListener;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility handleAPIUtility;
    /**
     * Count of unread doctor messages, shown as a badge on the audio or video chat button.
     */
    private int counttext = 0;
    private BroadcastReceiver receiver;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, API helper and shutdown filter are set up before initViews, because initViews
        // starts the call flow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio_chat);
        handleAPIUtility = HandleAPIUtility.getInstance();
        // Matches the standard shutdown broadcast and a vendor quick-power-off action, so the call
        // session is closed before the device powers down.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");


        // The dialog starts with an empty message; showAlert fills in the text just before showing
        // it.
        videoMessageDialog = new VideoMessageDialog(this, "");
        videoMessageDialog.setCanceledOnTouchOutside(false);
        videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
            @Override
            public void onOkClicked() {
                // Teardown is wrapped so that leaving the screen still happens if destroying the
                // publisher or disconnecting throws.
                try {
                    if (mSession != null) {
                        mPublisher.destroy();
                        mSession.disconnect();
                        mSession = null;
                    }
                    startConsultationActivity();
                } catch (Exception e) {
                    startConsultationActivity();
                }
                // Dismissing and nulling the shared dialog makes later showAlert calls do nothing
                // while the activity finishes.
                videoMessageDialog.dismiss();
                videoMessageDialog = null;
            }
        });

        // Closes the publisher and session when a shutdown broadcast arrives. It does not navigate
        // anywhere.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mSession != null) {
                    if (mPublisher != null) {
                        mPublisher.destroy();
                    }
                    mSession.disconnect();
                    mSession = null;
                }
            }
        };
        // Registered here and unregistered in onDestroy, where a failed unregister is ignored.
        registerReceiver(receiver, filter);
        // Assigned before initViews because that path registers the websocket listener, and its
        // message handling writes to this database.
        databaseHelper=new DatabaseHelper(this);
        initViews();


    }

    /**
     * Binds every view and click listener before prepareActivity, which writes to these views
     * straight away. The ringing timeout is then started last.
     */
    private void initViews() {
        //----------------CALL TYPE-----------------------------------
        callTpeTV = findViewById(R.id.tv_callType);
        docNameTV = findViewById(R.id.tv_docName);
        statuscallTV = findViewById(R.id.tv_callStatus);
        timeCallTV = findViewById(R.id.tv_callTimer);

        //----------------TEXT CHAT AUDIO-------------------------------------
        textchatAudioIB = findViewById(R.id.ib_chat);

        //----------------CALL CHAT VIDEO------------------------------------
        textChatVIdeoIB = findViewById(R.id.ib_textchat_video);

        //-----------------CAMERA---------------------------------------
        cameraIB = findViewById(R.id.ib_camera);

        //-------------------VOLUME-------------------------------------------
        volumeIB = findViewById(R.id.ib_speaker);

        //------------------TEXT CHAT LAYOUT VIDEO-------------------------------------
        textchatvideoRL = findViewById(R.id.rl_textchat_video);

        //------------------CALL CAMERA LAYOUT VIDEO-------------------------------------
        cameraRL = findViewById(R.id.rl_camera);


        //-----------------TEXT CHAT LAYOUT  OF AUDIO---------------------------------------
        textchatAudioRL = findViewById(R.id.rl_chat);

        //------------------SPEAKER LAYOUT OF  AUDIO & VIDEO------------------------------------------
        speakerRL = findViewById(R.id.rl_speaker);

        //-------------------------CHAT COUNT-----------------------------------
        countAudio = findViewById(R.id.tv_ChatCountAudio);
        countVideo = findViewById(R.id.tv_ChatCountVideo);

        endcallAudioIV = findViewById(R.id.rl_endCall);
        endcallVideoIV = findViewById(R.id.rl_endVideoCall);

        subscriberviewLL = findViewById(R.id.ll_subscriberView);
        publisherviewLL = findViewById(R.id.ll_publisherView);

        voiceCallViewRL = findViewById(R.id.rl_voiceCallView);

        videocallViewRL = findViewById(R.id.rl_videoCallView);

        topheaderLL=findViewById(R.id.ll_top);


        // The preferences object must exist before prepareActivity reads PATIENT_ID from it.
        mConnectionDetector = new ConnectionDetector(this);
        mySharedPreferences = new MySharedPreferences(this);


        endcallVideoIV.setOnClickListener(this);
        endcallAudioIV.setOnClickListener(this);
        textchatAudioRL.setOnClickListener(this);
        textchatvideoRL.setOnClickListener(this);
        cameraRL.setOnClickListener(this);
        speakerRL.setOnClickListener(this);


        // Sends the first websocket request and sets up audio and the ringtone.
        prepareActivity();


        // The 45-second limit starts here, even before the session connects; it is cancelled only
        // through stopRingtone.
        startRingtoneTImer();
    }

    /**
     * Registers this activity for websocket callbacks, reads the call parameters, picks the voice
     * or video layout, sends the opening websocket request and prepares in-call audio and the
     * ringtone.
     */
    private void prepareActivity() {

        EchoWebSocketListener.setonMyWebSocketListener(this);
        wsConfig = new WsConfig();
        // All extras are read in one try. If any read throws, the fields not yet read keep their
        // defaults (0, false or null).
        try {
            docName = getIntent().getExtras().getString(Utilities.DOC_NAME);
            doc_id = getIntent().getExtras().getInt(Utilities.DOC_U_ID);
            consultation_id = getIntent().getExtras().getInt(Utilities.CONSULTATION_ID);
            patient_id = mySharedPreferences.getInt(Utilities.PATIENT_ID);
            comeFrom = getIntent().getExtras().getString("come_from");
            is_audio = getIntent().getExtras().getBoolean("is_audio");
            is_expired = getIntent().getExtras().getBoolean(Utilities.IS_EXPIRED);
            totalCallDurationTime = getIntent().getExtras().getInt("total_time_call");


        } catch (Exception e) {

        }


        docNameTV.setText("Dr. " + docName);

        // Only one of the two call layouts is made visible; the other keeps its layout visibility.
        if (is_audio) {
            voiceCallViewRL.setVisibility(View.VISIBLE);
            callTpeTV.setText(R.string.voice_call_string);
            timeCallTV.setText(R.string.calling_string);
        } else {
            // Dims the header so it sits lighter over the video views.
            topheaderLL.setAlpha(0.3f);
            videocallViewRL.setVisibility(View.VISIBLE);
            callTpeTV.setText(R.string.video_call_string);
            timeCallTV.setText(R.string.calling_string);

        }
        // "new" path. got_response is set at once so chat is available, a connect request goes
        // out, and permissions are requested right away. That starts the session with whatever
        // values OpenTokConfig already holds.
        if (comeFrom.equals("new")) {
            got_response = true;
            mySharedPreferences.putString("backstack_chat", "new");

            WebSocketService.sendMessage(wsConfig.getRequestToConnectJson(doc_id, patient_id, consultation_id));
            requestPermissions();
            String age = getIntent().getExtras().getString("age");
            String problem = getIntent().getExtras().getString("problem", "");
            String gender = getIntent().getExtras().getString("gender");
            String myName = getIntent().getExtras().getString("name");
            // Maps the one-letter gender code to a word, for example "M" becomes "Male"; any other
            // code is kept as it is.
            if (gender.equals("F")) {
                gender = "Female";
            } else if (gender.equals("M")) {
                gender = "Male";
            } else if (gender.equals("N")) {
                gender = "Neuter";
            }
            // With a problem the intro is a field list, for example "Name : A\nAge : 30 \nGender :
            // Male \nProblem : cough."; without one a short greeting is used.
            if (!problem.equals("")) {
                firstmessage = "Name : " + myName + "\n" + "Age : " + age + " \n" + "Gender : " + gender + " \n" + "Problem : " + problem + ".";
            } else
                firstmessage = "Hello Doctor, My name is " + myName + " I want your medical assistance.";


            sendAnalytics(TAG,"New Video Consult","User Taken New Video Consult with Dr. "+docName);


        } else {
            // "old" path. Only a token is requested here; the session starts later, when
            // parseMessage handles the getPatientToken reply.
            mySharedPreferences.putString("backstack_chat", "old");
            WebSocketService.sendMessage(wsConfig.getPatientToken(patient_id, doc_id, consultation_id));
            sendAnalytics(TAG,"Video Consult","User Comes From List For Video Call with Dr. "+docName);
        }

        // Puts the device in call mode with the speakerphone off. Call audio and the ringtone,
        // which uses the same voice-call stream, then play through call routing rather than the
        // media stream.
        m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
        m_amAudioManager.setSpeakerphoneOn(false);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        m_mpSpeakerPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        // Looks up the raw resource named "ringtone" by name; its id is used to build the resource
        // URI below.
        int resID = getResources().getIdentifier("ringtone", "raw", getPackageName());
        // Loads the ringtone into the player created at field initialisation, so the stream type
        // set above applies. When the resource cannot be played the player is released and
        // nulled, which is why startRingtone and stopRingtone check for null.
        try {
            m_mpSpeakerPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + resID));
            m_mpSpeakerPlayer.prepare();
        } catch (Exception e) {
            m_mpSpeakerPlayer.release();
            m_mpSpeakerPlayer = null;
        }

    }


    /**
     * Saves a message as a type-3 row marked successful and returns the new row id. The "chat"
     * branch of parseMessage sends that id with the outgoing message. When the patient's own
     * message comes back, its time_stamp field is used as the local row id to update.
     */
    private int addTexttoDB(String msg, int server_id, String time) {
        Message m = new Message();
        m.setName(docName);
        m.setPatient_id(patient_id);
        m.setDoc_id(doc_id);
        m.setMessage(msg);
        m.setType(3);
        m.setTime(time);
        m.setSuccess(true);
        m.setServer_msg_id(server_id);
        m.setConsultation_id(consultation_id);
        int inserted_row_id = databaseHelper.addNewMyMessage(m);
        m.setId(inserted_row_id);
        return inserted_row_id;
    }


    /**
     * Counts elapsed seconds upward while the CountDownTimer runs down the allowed call length,
     * ticking about once a second. For example, 75 ticks give minutes 1 and seconds 15, shown as
     * "1:15"; 7 ticks show "0:07". A duration of 0 finishes right away.
     */
    private void startTimer() {
        callCountDownTImer = new CountDownTimer(totalCallDurationTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                totalseconds = totalseconds + 1;
                if (totalseconds < 60) {
                    seconds = totalseconds;
                    minutes = 0;

                } else {
                    minutes = totalseconds / 60;
                    seconds = totalseconds % 60;
                }
                if (seconds < 10) {
                    String s = minutes + ":" + "0" + seconds;
                    timeCallTV.setText(s);
                } else {
                    String s = minutes + ":" + seconds;
                    timeCallTV.setText(s);
                }

                // The listener is called inside a try, so a null listener is skipped without
                // stopping the display update.
                try {
                    msg = timeCallTV.getText().toString();
                    videoTimerListener.onTimerChanged(msg);
                } catch (Exception e) {

                }
            }

            // When the allowed time runs out, the session is torn down and the pack-expired alert
            // is shown. This happens only if a session still exists, so a call already ended
            // elsewhere gets no second alert.
            @Override
            public void onFinish() {
                sendAnalytics(TAG,"Video Consult Expired","Video Consult has been expired with Dr. "+docName);
                if (mSession != null) {
                    mPublisher.destroy();
                    mSession.disconnect();
                    mSession.sendSignal("EXPIRE", "expire");
                    mSession = null;
                    showAlert(getString(R.string.pack_expired_string));
                }
            }
        }.start();
    }


    /**
     * Playback starts only when the ringtone loaded and has not been released yet.
     */
    private void startRingtone() {
        if (m_mpSpeakerPlayer != null) {
            m_mpSpeakerPlayer.start();
            m_mpSpeakerPlayer.setLooping(true);
        }
    }

    /**
     * Gives the doctor 45 seconds to accept. Ticks only log. If nothing cancels it, onFinish tears
     * the call down, reports "Not Responding" to the listener and shows the not-responding alert.
     */
    private void startRingtoneTImer() {

        ringtoneCoundownTImer = new CountDownTimer((45 * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                HandleAPIUtility.showLog(TAG, "onTick: ringtomeTimer" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendAnalytics(TAG,"Video Consult","Dr. "+docName+" not responding");
                stopRingtone();
                if (mPublisher != null) {
                    mPublisher.destroy();
                }
                if (mSession != null) {
                    mSession.disconnect();
                    mSession = null;
                }
                if (videoTimerListener != null)
                    videoTimerListener.onTimerChanged("Not Responding");
                showAlert(getString(R.string.doctor_not_responding_string));
            }
        }.start();


    }

    /**
     * Null-safe because stopRingtone may run before the timer exists.
     */
    private void stopRingtoneTImer() {
        if (ringtoneCoundownTImer != null)
            ringtoneCoundownTImer.cancel();
    }

    /**
     * Also disarms the 45-second timeout, so every path that stops ringing, including ACCEPT,
     * cancels the not-responding teardown. The player is released and nulled, so ringing cannot
     * start again. Errors from stopping the player are ignored.
     */
    public void stopRingtone() {
        try {
            stopRingtoneTImer();
            if (m_mpSpeakerPlayer != null) {
                m_mpSpeakerPlayer.setLooping(false);
                m_mpSpeakerPlayer.stop();
                m_mpSpeakerPlayer.release();
                m_mpSpeakerPlayer = null;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {


        super.onPause();
    }

    /**
     * Registers this activity again for websocket messages on every resume, so they come back here
     * after another screen has been in front. It also resets the chat button highlights set when
     * chat was opened.
     */
    @Override
    protected void onResume() {
        EchoWebSocketListener.setonMyWebSocketListener(this);
        textchatAudioRL.setBackground(ContextCompat.getDrawable(this, R.drawable.circular_transparent));
        textchatvideoRL.setBackground(ContextCompat.getDrawable(this, R.drawable.circular_transparent));


        // After returning from the video chat button, camera capture is started again. That button
        // stopped and destroyed the capturer, so it has to be initialised before capture restarts.
        if (is_come_from_chat) {
            if (mPublisher != null)
                if (!is_audio) {
                    try {
                        if (mPublisher != null) {
                            BaseVideoCapturer bvc = mPublisher.getCapturer();
                            if (bvc != null) {
                                if (!bvc.isCaptureStarted()) {
                                    bvc.init();
                                    bvc.startCapture();
                                    mPublisher.setPublishVideo(true);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            // The unread counter is set to zero here, so after returning from chat both badges are
            // hidden.
            is_come_from_chat = false;
            counttext = 0;

            if (counttext != 0) {

                if (is_audio) {
                    counttext = ++counttext;
                    countAudio.setVisibility(View.VISIBLE);
                    countAudio.setText(String.valueOf(counttext));
                } else {
                    counttext = ++counttext;
                    countVideo.setVisibility(View.VISIBLE);
                    countVideo.setText(String.valueOf(counttext));
                }

            } else {
                countAudio.setVisibility(View.GONE);
                countVideo.setVisibility(View.GONE);
            }

        }
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        HandleAPIUtility.showLog(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * When a permission is permanently denied the system prompt can no longer appear, so the user
     * is sent to the app settings screen instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        HandleAPIUtility.showLog(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setRationale(getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }


    /**
     * Starts the session only when internet, camera and microphone permissions are all held;
     * otherwise it prompts. The annotation calls this method again after a granted prompt. The
     * session uses the static OpenTokConfig values, which the getPatientToken reply fills in.
     */
    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {

            initializeSession(OpenTokConfig.API_KEY, OpenTokConfig.SESSION_ID, OpenTokConfig.TOKEN);

        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_video_app),
                    RC_VIDEO_APP_PERM,
                    perms);
        }
    }

    /**
     * All four listeners are attached before connect, so connection, signal and reconnection
     * events reach this activity from the start.
     */
    private void initializeSession(String apiKey, String sessionId, String token) {
        mSession = new Session.Builder(this, apiKey, sessionId).build();
        mSession.setSessionListener(this);
        mSession.setConnectionListener(this);
        mSession.setSignalListener(this);
        mSession.setReconnectionListener(this);
        mSession.connect(token);
    }

    /**
     * Starts the ringtone and builds the publisher: audio only in voice mode; in video mode, 15
     * fps medium-resolution camera shown as a filled local preview. The publisher is not published
     * yet; that waits for the ACCEPT signal.
     */
    @Override
    public void onConnected(Session session) {
        HandleAPIUtility.showLog(TAG, "onConnected: Connected to session: " + session.getSessionId());
        startRingtone();
        try {
            if (is_audio) {

                sendAnalytics(TAG,"Audio Chat Initiation","User making Audio Call to Dr. "+docName);
                mPublisher = new Publisher.Builder(this)
                        .videoTrack(false)
                        .build();
                mPublisher.setPublisherListener(this);
            } else {

                sendAnalytics(TAG,"Video Chat Initiation","User making Video Call to Dr. "+docName);
                timeCallTV.setText("Ringing...");
                mPublisher = new Publisher.Builder(this).videoTrack(true)
                        .audioTrack(true).frameRate(Publisher.CameraCaptureFrameRate.FPS_15)
                        .resolution(Publisher.CameraCaptureResolution.MEDIUM).build();

                mPublisher.setPublisherListener(this);


                mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                publisherviewLL.addView(mPublisher.getView());
                mPublisher.startPreview();

            }
        } catch (Exception e) {
            Log.e(TAG, "onConnected: " + e.getMessage());
        }
    }

    /**
     * Stops ringing and the duration timer. The teardown and "disconnected" alert run only while
     * mSession is still non-null; the ending paths in this class set it to null after
     * disconnecting.
     */
    @Override
    public void onDisconnected(Session session) {
        HandleAPIUtility.showLog(TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
        try {
            stopRingtone();
            stopTImer();
            if (mSession != null) {
                mPublisher.destroy();
                mSession.disconnect();
                showAlert(getString(R.string.call_disconnected_string));
            }
        } catch (Exception e) {

        }
    }

    /**
     * The doctor's stream arrived. A subscriber is built for it, but its view is added only in
     * onVideoDataReceived, and the video listener is attached only when the stream has video.
     * Subscribing is skipped if the session has already been cleared.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        if (is_audio) {
            statuscallTV.setText(R.string.call_connected_string);
            if (videoTimerListener != null) {
                msg = getString(R.string.call_connected_string);
                videoTimerListener.onTimerChanged(msg);
            }
        }
        HandleAPIUtility.showLog(TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

        mSubscriber = new Subscriber.Builder(this, stream).build();
        if (stream.hasVideo()) {
            mSubscriber.setVideoListener(this);
        }
        if (mSession != null)
            mSession.subscribe(mSubscriber);
    }

    /**
     * Drops the subscriber reference and clears its view container, so a new stream can be shown
     * again later.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        HandleAPIUtility.showLog(TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());

        if (mSubscriber != null) {
            mSubscriber = null;
            subscriberviewLL.removeAllViews();
        }

    }

    /**
     * Session errors are logged and then handled like publisher errors: the publisher is
     * destroyed.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(TAG, "onError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());


        showOpenTokError(opentokError);
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {

        HandleAPIUtility.showLog(TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
    }

    /**
     * Once the local stream is gone, the duration timer stops as well.
     */
    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        stopTImer();
        HandleAPIUtility.showLog(TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(TAG, "onError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());

        showOpenTokError(opentokError);

    }


    /**
     * Destroys the publisher after an SDK error. Any exception, including one from a publisher
     * that was never built, is ignored.
     */
    private void showOpenTokError(OpentokError opentokError) {


        try {
            mPublisher.destroy();

        } catch (Exception e) {

        }


    }

    /**
     * Handles call-control signals from the doctor's side. ACCEPT with non-empty data records the
     * sender's connection, stops ringing and its timeout, starts the duration timer and publishes;
     * ACCEPT with empty data is ignored. EXPIRE and REJECT stop the timers and show an alert. END
     * also tears the session down.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        HandleAPIUtility.showLog(TAG, "onSignalReceived: " + type);
        if (type.equals("ACCEPT")) {
            if (!data.equals("")) {
                sendAnalytics(TAG,"Video Chat Connected","Dr. "+docName+" received Call");
                is_call_accepted = true;
                publisherConnectionId = connection.getConnectionId();
                stopRingtone();
                startTimer();
                timeCallTV.setText(getString(R.string.connecting_string));
                if (videoTimerListener != null) {
                    msg = getString(R.string.call_connected_string);
                    videoTimerListener.onTimerChanged(msg);
                }
                if (mSession != null) {
                    // Publishing happens only here, so the doctor gets the local audio and video
                    // only after accepting.
                    mSession.publish(mPublisher);
                }
                subscriberviewLL.removeAllViews();

            }


        } else if (type.equals("EXPIRE")) {
            sendAnalytics(TAG,"Video Chat","Pack Expired with Dr. "+docName);
            stopRingtone();
            stopTImer();
            if (videoTimerListener != null)
                videoTimerListener.onTimerChanged("EXPIRE");
            showAlert(getString(R.string.pack_expired_msg_string));
        } else if (type.equals("REJECT")) {
            sendAnalytics(TAG,"Video Chat","Dr. "+docName+" is busy on Another Call");
            stopRingtone();
            stopTImer();
            if (videoTimerListener != null)
                videoTimerListener.onTimerChanged("REJECT");
            showAlert(getString(R.string.doctor_busy_string));
        } else if (type.equals("END")) {
            sendAnalytics(TAG,"Video Chat End","Call Ended with Dr. "+docName+" with duration "+totalseconds);
            stopRingtone();
            stopTImer();
            // finish is called only when a listener is registered; otherwise the alert's OK button
            // leaves the screen.
            if (videoTimerListener != null) {
                videoTimerListener.onTimerChanged("END");
                finish();
            }
            showAlert(getString(R.string.call_ended_string));

            if (mSession != null) {
                if (mPublisher != null) {
                    mPublisher.destroy();
                }
                mSession.disconnect();
                mSession = null;

            }
        }


    }

    /**
     * Sets the text on the shared dialog and shows it only if it is not already showing. The show
     * call is guarded because showing a dialog can throw once the window is no longer valid.
     */
    private void showAlert(String msg) {
        if (videoMessageDialog != null)
            videoMessageDialog.setMessage(msg);

        try {
            if (videoMessageDialog != null && videoMessageDialog.isShowing() == false) {
                videoMessageDialog.show();
            }
        } catch (Exception e) {

        }


    }

    /**
     * Adds the subscriber's view once the first video frames arrive, scaled to fill the container.
     */
    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {
        HandleAPIUtility.showLog(TAG, "onVideoDataReceived: ");
        if (mSubscriber != null) {
            mSubscriber.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL);
            subscriberviewLL.addView(mSubscriber.getView());
        }
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String s) {
        HandleAPIUtility.showLog(TAG, "onVideoDisabled: ");

    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String s) {
        HandleAPIUtility.showLog(TAG, "onVideoEnabled: ");

    }


    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        HandleAPIUtility.showLog(TAG, "onVideoDisableWarning: ");
    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        HandleAPIUtility.showLog(TAG, "onVideoDisableWarningLifted: ");
    }

    @Override
    public void onMessage(String message) {
        // the payload may carry session tokens, so only its size is logged
        HandleAPIUtility.showLog(TAG, "onMessage: " + (message == null ? 0 : message.length()) + " chars");
        parseMessage(message);
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect(int code, String reason) {

    }

    @Override
    public void onError(String error) {

    }

    /**
     * Network events come from the websocket listener. The status text and listener are updated
     * only in voice mode.
     */
    @Override
    public void onNetworkAvailable() {
        if (is_audio) {
            statuscallTV.setText(R.string.call_connected_string);
            if (videoTimerListener != null) {
                msg = getString(R.string.call_connected_string);
                videoTimerListener.onTimerChanged(msg);
            }
        }
    }

    /**
     * In voice mode, the status line and listener get the network-problem text. In both modes the
     * timer label shows reconnecting, and the listener is told again inside a try, so a null
     * listener is skipped.
     */
    @Override
    public void onNetworkUnAvailable() throws InterruptedException {
        if (is_audio) {
            statuscallTV.setText(R.string.network_problem_string);
            if (videoTimerListener != null) {
                msg = getString(R.string.network_problem_string);
                videoTimerListener.onTimerChanged(getString(R.string.network_problem_string));
            }
        }
        timeCallTV.setText(R.string.reconnecting_string);
        try {
            msg = getString(R.string.network_problem_string);
            videoTimerListener.onTimerChanged(msg);
        } catch (Exception e) {

        }


    }

    /**
     * Another client has joined the session. Ringing is shown, and a signal of type "AUDIO" or
     * "VIDEO" is sent to name the call type.
     */
    @Override
    public void onConnectionCreated(Session session, Connection connection) {
        timeCallTV.setText(R.string.ringing_string);
        if (videoTimerListener != null) {
            msg = getString(R.string.ringing_string);
            videoTimerListener.onTimerChanged(msg);
        }

        HandleAPIUtility.showLog(TAG, "onConnectionCreated: ");
        if (mSession != null) {
            if (is_audio) {
                mSession.sendSignal("AUDIO", "");
            } else {
                mSession.sendSignal("VIDEO", "");
            }
        }

    }

    /**
     * Reads the top activity of the most recent running task, logs its class name and returns
     * whether that name ends with the given suffix.
     */
    private boolean isVideoChatActivity() {
        ActivityManager am = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        Log.d(TAG, "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getClassName());

        ComponentName componentInfo = taskInfo.get(0).topActivity;
        componentInfo.getPackageName();
        if (taskInfo.get(0).topActivity.getClassName().endsWith("VideoAudioChat"))
            return true;
        else
            return false;
    }

    /**
     * Reacts only when the connection that sent ACCEPT leaves; other connections leaving are
     * ignored. Before any ACCEPT, publisherConnectionId is null, so equals is false and nothing
     * happens.
     */
    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
        HandleAPIUtility.showLog(TAG, "onConnectionDestroyed: ");
        if (connection.getConnectionId().equals(publisherConnectionId)) {
            stopRingtone();
            stopTImer();
            if (mSession != null) {
                mSession.disconnect();
                if (mPublisher != null) {
                    mPublisher.destroy();
                }
                mSession = null;
                if (videoTimerListener != null)
                    videoTimerListener.onTimerChanged("END");
                showAlert(getString(R.string.call_disconnected_string));
            }

        }


    }

    /**
     * Dispatches the six clickable controls by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches the camera and flips the highlight to match is_front_camera, which starts
            // false. Nothing happens before the publisher exists.
            case R.id.rl_camera:
                if (mPublisher != null) {
                    if (is_front_camera) {
                        cameraRL.setBackground(ContextCompat.getDrawable(this, R.drawable.circular_transparent));
                        is_front_camera = false;
                    } else {
                        cameraRL.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_background_videochat));

                        is_front_camera = true;
                    }
                    mPublisher.cycleCamera();
                }
                break;
            // Opens the text chat for this consultation as an existing one, marked as coming from
            // the call and not expired. Before got_response is set, a short toast is shown
            // instead.
            case R.id.rl_chat:
                if (got_response) {
                    textchatAudioRL.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_background_videochat));
                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra(Utilities.DOC_U_ID, doc_id);
                    chatIntent.putExtra(Utilities.DOC_NAME, docName);
                    chatIntent.putExtra(Utilities.CONSULTATION_ID, consultation_id);
                    chatIntent.putExtra("come_from", "old");
                    chatIntent.putExtra("is_come_from_video", true);
                    chatIntent.putExtra(Utilities.IS_EXPIRED, false);
                    startActivity(chatIntent);
                } else {
                    Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();
                }
                sendAnalytics(TAG,"Clicked on chat button","User clicked on chat button to open ChatActivity");
                break;
            // Ends a voice call. "END" goes over the websocket and as a session signal, everything
            // is torn down, and busy status is posted unless the server had reported the doctor
            // busy. Then the screen is left.
            case R.id.rl_endCall:
                WebSocketService.sendMessage(wsConfig.sendRequestToEndCall("END"));
                stopRingtone();
                stopTImer();
                if (mSession != null) {
                    mSession.sendSignal("END", "");
                    if (mPublisher != null) {
                        mPublisher.destroy();
                    }
                    mSession.disconnect();
                }
                mSession = null;
                if(!is_doc_busy) {
                    postForBusyStatus();
                }
                startConsultationActivity();
                sendAnalytics(TAG,"Clicked on end  call","Clicked on end call to open ActivityOnlineConsultations");
                break;
            // Same as ending a voice call, but the duration timer is not cancelled here; onDestroy
            // cancels it when the screen finishes.
            case R.id.rl_endVideoCall:
                WebSocketService.sendMessage(wsConfig.sendRequestToEndCall("END"));
                stopRingtone();
                if (mSession != null) {
                    mSession.sendSignal("END", "");
                    if (mPublisher != null) {
                        mPublisher.destroy();
                    }
                    mSession.disconnect();
                }
                mSession = null;
                if(!is_doc_busy) {
                    postForBusyStatus();
                }
                startConsultationActivity();
                sendAnalytics(TAG,"Clicked on end video call","Clicked on end video call to open ActivityOnlineConsultations");
                break;
            // Toggles output between handset and speakerphone. is_speaker_open starts true, so the
            // first tap selects the handset.
            case R.id.rl_speaker:
                if (is_speaker_open) {
                    AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
                    speakerRL.setBackground(ContextCompat.getDrawable(this, R.drawable.circular_transparent));
                    is_speaker_open = false;
                } else {
                    AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
                    is_speaker_open = true;
                    speakerRL.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_background_videochat));
                }
                break;
            // Before text chat opens in video mode, the video stops being published and the
            // capturer is stopped and destroyed. is_come_from_chat makes onResume set capture up
            // again on return.
            case R.id.rl_textchat_video:
                if (got_response) {
                    is_come_from_chat = true;
                    if (mPublisher != null)
                        if (!is_audio) {
                            mPublisher.setPublishVideo(false);
                            mPublisher.setPublishVideo(false);
                            BaseVideoCapturer bvc = mPublisher.getCapturer();
                            if (bvc != null) {
                                bvc.stopCapture();
                                bvc.destroy();
                            }
                        }
                    textchatvideoRL.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_background_videochat));
                    Intent chatIntentforVideo = new Intent(this, ChatActivity.class);
                    chatIntentforVideo.putExtra(Utilities.DOC_U_ID, doc_id);
                    chatIntentforVideo.putExtra(Utilities.DOC_NAME, docName);
                    chatIntentforVideo.putExtra(Utilities.CONSULTATION_ID, consultation_id);
                    chatIntentforVideo.putExtra("come_from", "old");
                    chatIntentforVideo.putExtra("is_come_from_video", true);
                    chatIntentforVideo.putExtra(Utilities.IS_EXPIRED, false);
                    startActivity(chatIntentforVideo);
                } else {
                    Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();
                }
                sendAnalytics(TAG,"Clicked on video chat button","User clicked on video chat button to open ChatActivity");
                break;
        }
    }

    /**
     * For a "new" consultation, the whole task stack is cleared and the consultations list is
     * opened. Otherwise the screen just finishes, back to the screen that opened it.
     */
    private void startConsultationActivity() {

        if (comeFrom.equals("new")) {
            finishAffinity();
            startActivity(new Intent(this, ActivityOnlineConsultations.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCameraChanged(Publisher publisher, int i) {


    }

    @Override
    public void onCameraError(Publisher publisher, OpentokError opentokError) {

    }

    /**
     * Handles websocket replies by their "action" field. Any JSONException at this level, such as
     * a missing required key, ends handling silently.
     */
    private void parseMessage(String msg) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(msg);
            String action = jObj.getString("action");
            if (action.equals("getPatientToken")) {
                // Stored in the static OpenTokConfig, which requestPermissions reads when the
                // session is built.
                OpenTokConfig.TOKEN = jObj.getString("token");
                OpenTokConfig.SESSION_ID = jObj.getString("session_id");
                OpenTokConfig.API_KEY = jObj.getString("api_key");
                // The value is not kept, but getBoolean throws if the key is missing or not a
                // boolean, which ends handling with no dialog and no session.
                jObj.getBoolean("session_expired");
                boolean is_busy = jObj.getBoolean("is_busy");
                // is_offline is optional and defaults to false. Offline is checked before busy,
                // and only when neither is set does the call go ahead.
                boolean is_offline = false;
                try {
                    is_offline = jObj.getBoolean("is_offline");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                got_response = true;
                if (is_offline) {
                    sendAnalytics(TAG,"Video Chat","Dr. "+docName+" is offline");
                    showDialog("Dr. " + docName + " is offline");

                } else if (is_busy) {
                    sendAnalytics(TAG,"Video Chat","Dr. "+docName+" is Busy with another call");
                    is_doc_busy=true;
                    showDialog(getString(R.string.doctor_is_busy));

                } else {
                    requestPermissions();
                }

            } else if (action.equals("message")) {

                // Only messages for this consultation are handled. The patient's own echoed
                // message updates its local row; a doctor message increases the unread badge.
                int consult_id = jObj.getInt("consultation_id");
                JSONObject jObj1 = new JSONObject(msg);
                try {
                    int id = Integer.parseInt(jObj1.getString("id"));
                    int u_id = Integer.parseInt(jObj1.getString("u_id"));
                    String time = jObj1.getString("date_time");
                    if (consult_id == consultation_id) {
                        if (u_id == patient_id) {
                            // Records the last server message id synced for this consultation,
                            // under a key made of LAST_SYNC_MSG_ID plus the consultation id.
                            mySharedPreferences.putInt(Utilities.LAST_SYNC_MSG_ID+consultation_id,id);
                            int db_id = jObj1.getInt("time_stamp");
                            databaseHelper.updateStatus(db_id, 1);
                            databaseHelper.updateFailureStatus(db_id, 0);
                            databaseHelper.updateServerMessageId(db_id, id);
                            // Keeps the text after the first space, for example the time part of a
                            // "date time" string. With no space, indexOf returns -1 and the whole
                            // string is kept.
                            databaseHelper.updateTime(db_id, time.substring(time.indexOf(" ") + 1));
                        } else if (u_id == doc_id) {

                            time_stamp = jObj1.getString("time_stamp");
                            // A time_stamp equal to the previous one is not counted again, but the
                            // badge is still refreshed.
                            if (!time_stamp.equals(previous_time_stamp)) {
                                previous_time_stamp = time_stamp;
                                counttext = ++counttext;


                            }
                            // View updates must run on the main thread. When the websocket
                            // callback arrives on another thread, the update is posted there
                            // instead.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (is_audio) {
                                    countAudio.setVisibility(View.VISIBLE);
                                    countAudio.setText(String.valueOf(counttext));
                                } else {
                                    countVideo.setVisibility(View.VISIBLE);
                                    countVideo.setText(String.valueOf(counttext));
                                }
                            } else {

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (is_audio) {
                                            countAudio.setVisibility(View.VISIBLE);
                                            countAudio.setText(String.valueOf(counttext));
                                        } else {
                                            countVideo.setVisibility(View.VISIBLE);
                                            countVideo.setText(String.valueOf(counttext));
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // After any "message" action, whatever its consultation, all of this app's
                    // notifications are cancelled. This is skipped if a JSON field failed to read
                    // above.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (JSONException e) {

                }

            } else if (action.equals("chat")) {
                // For a "new" consultation, the intro text is saved locally first, and its row id
                // goes out with the message.
                if (comeFrom.equals("new")) {
                    if (!firstmessage.equals("")) {
                        int inserted_id = addTexttoDB(firstmessage, 0, databaseHelper.getDateTime());
                        WebSocketService.sendMessage(wsConfig.getSendMessageJSON(firstmessage, doc_id, patient_id, inserted_id, consultation_id));
                    }
                }
            }

        } catch (JSONException e) {

        }

    }


    /**
     * Clears the static listener, unregisters the receiver (ignoring failure), stops ringing and
     * both timers, closes the session and puts the audio mode back to normal. This is the final
     * cleanup for every exit path.
     */
    @Override
    protected void onDestroy() {
        sendAnalytics(TAG,"Video Chat closing","Video Call is closing");
        videoTimerListener = null;
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        stopRingtone();
        stopTImer();
        if (mSession != null) {
            if (mPublisher != null) {
                mPublisher.destroy();
            }
            mSession.disconnect();
            mSession = null;
        }
        if (m_amAudioManager != null) {
            m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

        super.onDestroy();
    }

    /**
     * Back-press asks for confirmation. Yes ends the call and leaves the screen the same way as
     * the end buttons, but without the websocket END or session signal; No only dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(this, "Are you sure want to disconnect call");
        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
            @Override
            public void onYesClicked() {
                try {
                    stopRingtone();
                    stopTImer();
                    if (mSession != null) {
                        mPublisher.destroy();
                        mSession.disconnect();
                        mSession = null;

                    }
                } catch (Exception e) {

                }
                startConsultationActivity();
            }

            @Override
            public void onNoClicked() {
                confirmationDialog.dismiss();

            }
        });

        confirmationDialog.show();

    }

    /**
     * The SDK is trying to restore a dropped session, and the timer label shows this. The next
     * duration tick overwrites it.
     */
    @Override
    public void onReconnecting(Session session) {
        sendAnalytics(TAG,"Video Chat Reconnecting","Call Reconnecting with Dr. "+docName);
        HandleAPIUtility.showLog(TAG, "onReconnecting: ");
        timeCallTV.setText("Reconnecting..");
    }

    @Override
    public void onReconnected(Session session) {
        sendAnalytics(TAG,"Video Chat Reconnected","Call Reconnected with Dr. "+docName);
        HandleAPIUtility.showLog(TAG, "onReconnected: ");
        timeCallTV.setText("Connected..");
    }

    /**
     * onTimerChanged receives either the elapsed time as m:ss or a status: a ringing, connected or
     * network-problem string, "Not Responding", "END", "EXPIRE" or "REJECT".
     */
    public interface VideoTimerListener {
        void onTimerChanged(String status);

        void onDoctorCallSignal(String signal);
    }

    /**
     * Stores the listener in the static field, where it stays until onDestroy sets it to null.
     */
    public static void setOnTimerListener(VideoTimerListener mListener) {
        videoTimerListener = mListener;
    }


    /**
     * Builds a separate, non-cancelable dialog each time, whose OK button leaves the screen.
     * Called from another thread, it posts the work to the main thread, since dialogs must be
     * built there.
     */
    private void showDialog(final String msg) {
        if(Looper.getMainLooper()==Looper.myLooper()){
            final VideoMessageDialog videoMessageDialog=new VideoMessageDialog(this,msg);
            videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
                @Override
                public void onOkClicked() {
                    startConsultationActivity();

                }
            });
            videoMessageDialog.show();
            videoMessageDialog.setCancelable(false);
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final VideoMessageDialog videoMessageDialog=new VideoMessageDialog(VideoAudioChatActivity.this,msg);
                    videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
                        @Override
                        public void onOkClicked() {
                            startConsultationActivity();

                        }
                    });
                    videoMessageDialog.show();
                    videoMessageDialog.setCancelable(false);
                }
            });

        }

    }

    /**
     * Builds an analytics event from the three texts plus fixed content type and event names, then
     * runs it on a new cached thread pool so the calling thread is not blocked.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("VideoAudioChatActivity")
                .setCustomEvent("VideoChat")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
    /**
     * Null-safe because the duration timer exists only after an ACCEPT signal.
     */
    private void stopTImer() {
        if (callCountDownTImer != null)
            callCountDownTImer.cancel();

    }

    /**
     * Posts this consultation's id with the stored access token, and only when the connection
     * detector reports connectivity. The response is ignored; a failure is only logged.
     */
    private void postForBusyStatus() {
        sendAnalytics(TAG, "Call Doc Busy Api", "Call Busy Api with " + docName);
        Retrofit retrofit;
        ConsultationModel consultationModel = new ConsultationModel(consultation_id);
        retrofit = handleAPIUtility.getRetrofit();
        ApiInterface apis = retrofit.create(ApiInterface.class);
        Call<SuccessResponse> call = apis.postBusyStatus(HandleAPIUtility.getAccesstoken(mySharedPreferences), consultationModel);
        if (mConnectionDetector.isConnectingToInternet()) {
            call.enqueue(new retrofit2.Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: -->> Exception -->> " + t.getMessage());
                }
            });
        }
    }

}
