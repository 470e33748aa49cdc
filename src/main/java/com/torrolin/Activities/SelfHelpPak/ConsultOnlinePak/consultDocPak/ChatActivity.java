/*
 * Runs one text chat between the signed-in patient and a doctor for one consultation, keeping a
 * local database, the in-memory list shown by the RecyclerView and the server in step. Stored
 * history is loaded first on a worker thread. Live traffic arrives through the web socket listener
 * into parseMessage, and for existing consultations syncChatApi pulls messages after the last
 * stored server id and merges them in processResponse. Outgoing texts are stored as unsent, sent
 * over the socket with their row id, and marked sent when the server echoes that id back, with a
 * timer resending unsent ones every 30 seconds. Files from the camera or a picker are checked,
 * stored as rows and uploaded over HTTP, and received files are downloaded when asked for.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.API.ChatApis.ApiInterface;
import com.torrolin.API.DownloadFileApis.downloadFileApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Adapters.RecyclerviewAdapters.ChatListAdapter;
import com.torrolin.Global.CompressImage;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.VideoMessageDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.Utils;
import com.torrolin.Global.WsConfig;
import com.torrolin.Global.helper.DatabaseHelper;
import com.torrolin.Global.listener.EndlessRecyclerViewScrollListener;
import com.torrolin.Global.service.EchoWebSocketListener;
import com.torrolin.Global.service.WebSocketService;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.ServerResponse;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.chatModel.SyncMessageModel;
import com.torrolin.Models.SelfHelpModels.consultonlineModel.Message;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the click listener for every tappable view and MyListener, so the web socket service
 * reports connection changes and incoming frames here once onCreate registers this instance with
 * setonMyWebSocketListener.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, EchoWebSocketListener.MyListener {


    private static final String TAG = "ChatActivity";
    /**
     * Identifier for the permission request.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Separate code for the gallery flow, whose request asks for both entries of
     * PERMISSIONS_STORAGE and opens the picker at most once when the results come back.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 2;


    private RecyclerView chatList;
    private ChatListAdapter mAdapter;
    private int total_page = 1;
    private boolean isOpenCamera;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows currently shown, oldest first. List positions are what uploadFile and downloadFile
     * receive as index, while getId holds the database row id used to find a row again through
     * getindexFromList.
     */
    private ArrayList<Message> listMessages = new ArrayList<>();
    /**
     * Static, so the toolbar title view is shared by every instance of this screen; after onCreate
     * it is written only through notiftyMessage.
     */
    private static CustomTextView  titleTV;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * True while the user is away in the camera, the file picker or a file viewer; onResume skips
     * syncChatApi while it is set. The upload callbacks and the rejecting branches of
     * onActivityResult set it back to false.
     */
    private boolean gone_background_camera;
    private boolean isPhotoClicked;
    /**
     * Path of the file being sent: set by createImageFile for a capture or by the picker branch of
     * onActivityResult, then replaced by saveImage and compressImage as the image is processed.
     */
    private String resultPath;
    private int doc_id;
    private int patient_id;
    private int consultation_id;
    private boolean mEnterFromSetting;
    private DatabaseHelper databaseHelper;
    private String doc_name;
    private static final int SELECT_PICTURE = 102;
    private static final int REQUEST_IMAGE_CAPTURE = 103;
    private static final int REQUEST_CODE_SETTINGS = 168;
    private Utils utils = new Utils(this);
    private ConnectionDetector connectionDetector;
    private ImageView cameraIV, attachmentIV, sendIV;
    private CustomEditText msgEt;
    private HandleAPIUtility handleAPIUtility;
    private ImageView crossIV;
    private String mcomefrom;
    /**
     * Time stamp of the last doctor message accepted from the socket; a frame carrying the same
     * value is dropped as a repeat. It starts at -1, so the first doctor frame passes unless its
     * own time_stamp is -1.
     */
    private String other_time_stamp = "-1";
    private CustomTextView timerTV;
    private RelativeLayout videoViewRL;
    private CustomTextView tapTV;
    private String expire_message;
    /**
     * Whether the consultation can no longer take messages. It starts from the intent extra and is
     * set later by an EXPIRE timer signal or by a socket frame whose time_to_live is zero or less.
     */
    private boolean is_expired;
    private LinearLayout bottomLL;
    private CircleImageView docPicIV;
    private ImageView videoAudioIV;
    private boolean comeFromVideo;
    /**
     * Body of the last successful sync response; processResponse reads only this field, so it has
     * to be set before ChatSynAsync runs or processResponse is called.
     */
    private SyncMessageModel syncResponse;
    private CompressImage compressImage;
    View rootView;
    private WsConfig wsConf = new WsConfig();
    /**
     * Handler and runnable of the 30 second resend loop built in prepareHandler; onDestroy removes
     * the pending run.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Opening text for a new consultation, built in onCreate and sent when the server answers with
     * a chat action; while it is empty nothing is sent.
     */
    private String firstmessage = "";
    /**
     * Read and write storage, requested together by verifyStoragePermissions.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private MySharedPreferences mySharedPreferences;
    /**
     * Overlay shown while history loads; ReadHistoryFromDB and ChatSynAsync hide it when they
     * finish.
     */
    private RelativeLayout progressDialog;
    /**
     * Replaced on every sendAnalytics call, which creates a new pool for each event.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    /**
     * Reads the consultation from the intent extras, wires the views, starts reading stored
     * history and registers for socket events. For a new consultation it also asks the server to
     * connect patient and doctor and prepares the opening message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.REFRESH_CONSULTATION_LIST = true;
        setContentView(R.layout.activity_chat);
        rootView = findViewById(R.id.activity_chat);
        compressImage = new CompressImage();
        connectionDetector = new ConnectionDetector(this);
        chatList = (RecyclerView) findViewById(R.id.recyclar_chat_list);
        crossIV = (ImageView) findViewById(R.id.iv_close_img);
        mySharedPreferences = new MySharedPreferences(this);
        crossIV.setOnClickListener(this);
        databaseHelper = new DatabaseHelper(this);
        // The extras bundle must be present: doctor id, name, consultation id, come_from and the
        // expired flag are read from it with no check.
        doc_id = getIntent().getExtras().getInt(Utilities.DOC_U_ID);
        doc_name = getIntent().getExtras().getString(Utilities.DOC_NAME);
        patient_id = mySharedPreferences.getInt(Utilities.PATIENT_ID);
        consultation_id = getIntent().getExtras().getInt(Utilities.CONSULTATION_ID);
        // Only the value new is tested anywhere below; any other value is treated as an existing
        // consultation.
        mcomefrom = getIntent().getExtras().getString("come_from");
        is_expired = getIntent().getExtras().getBoolean(Utilities.IS_EXPIRED);
        progressDialog = (RelativeLayout) findViewById(R.id.rl_progressBar);
        try {
            comeFromVideo = getIntent().getExtras().getBoolean("is_come_from_video");
        } catch (Exception e) {
            comeFromVideo = false;
        }
        try {
            expire_message = getIntent().getExtras().getString("expire_message");
        } catch (Exception e) {
        }

        // Keeps the open doctor id in preferences for as long as this screen is open;
        // onBackPressed and onDestroy remove it.
        mySharedPreferences.putInt(Utilities.DOC_ID, doc_id);
        titleTV = (CustomTextView) findViewById(R.id.toolbarTitleChat);
        // The title reads Dr. plus the name until onConnect replaces it with the bare name or a
        // disconnect shows the connecting text.
        notiftyMessage("Dr. " + doc_name);

        handleAPIUtility = HandleAPIUtility.getInstance();

        linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(linearLayoutManager);

        mAdapter = new ChatListAdapter(listMessages, this, is_expired, chatList);

        chatList.setAdapter(mAdapter);

        sendIV = (ImageView) findViewById(R.id.iv_send);
        sendIV.setOnClickListener(this);

        msgEt = (CustomEditText) findViewById(R.id.et_text);
        cameraIV = (ImageView) findViewById(R.id.iv_camera);
        attachmentIV = (ImageView) findViewById(R.id.iv_attachment);
        timerTV = (CustomTextView) findViewById(R.id.tv_timer);
        videoViewRL = (RelativeLayout) findViewById(R.id.video_chat_bar);
        bottomLL = (LinearLayout) findViewById(R.id.ll_bottom);
        tapTV = (CustomTextView) findViewById(R.id.tv_tap);
        docPicIV = (CircleImageView) findViewById(R.id.iv_patientPic);
        videoAudioIV = (ImageView) findViewById(R.id.iv_videoAudio);
        videoAudioIV.setOnClickListener(this);
        // The doctor photo path stored in preferences is appended to the image base URL; the
        // profile icon shows while it loads.
        Glide.with(this)
                .load(Urls.mImageBaseUrl + mySharedPreferences.getString(Utilities.DOC_PIC))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.drawable.ic_profile)
                .into(docPicIV);

        // Applies the expired state, hooks the call timer and starts the resend loop, so it needs
        // msgEt, the buttons and the call bar views found above.
        prepareActivity();



        cameraIV.setOnClickListener(this);
        attachmentIV.setOnClickListener(this);
        // Layout change listeners exist from API 11 on.
        if (Build.VERSION.SDK_INT >= 11) {

            chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // keyboard opened: keep the last message visible
                    if (bottom < oldBottom) {
                        // The 50 ms delay lets the shrunken list finish its new layout before it
                        // scrolls to the last row.
                        chatList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }
                }
            });
        }
        // The overlay stays up until ReadHistoryFromDB finishes, except for a new consultation,
        // where getChatHistoryFromDB hides it straight away.
        progressDialog.setVisibility(View.VISIBLE);

        getChatHistoryFromDB(1);

        // From here on, onConnect, onMessage and the other listener callbacks are delivered to
        // this instance.
        EchoWebSocketListener.setonMyWebSocketListener(this);

        // Only a new consultation sends the connect request and builds firstmessage; an existing
        // one is brought up to date by syncChatApi from onResume.
        if (mcomefrom.equals("new")) {
            sendAnalytics("ChatActivity", "New Consult For TextChat", "User Taken New Consult with " + doc_name + " And started Chat");
            //request to consult here
            WebSocketService.sendMessage(wsConf.getRequestToConnectJson(doc_id, patient_id, consultation_id));
            // These extras are read only for a new consultation; gender must be present, since
            // equals is called on it.
            String age = getIntent().getExtras().getString("age");
            String problem = getIntent().getExtras().getString("problem", "");
            String gender = getIntent().getExtras().getString("gender");
            String myName = getIntent().getExtras().getString("name");
            // The single-letter codes F, M and N are spelled out; any other value goes into the
            // message unchanged.
            if (gender.equals("F")) {
                gender = "Female";
            } else if (gender.equals("M")) {
                gender = "Male";
            } else if (gender.equals("N")) {
                gender = "Neuter";
            }
            // With a problem, the opening text lists the details on separate lines, for example
            // Name : <name>, Age : 30, Gender : Male and Problem : fever. each on its own line;
            // without one, a short greeting naming the patient is used.
            if (!problem.equals("")) {
                firstmessage = "Name : " + myName + "\nAge : " + age + " \nGender : " + gender + " \nProblem : " + problem + ".";
            } else {
                firstmessage = "Hello Doctor, My name is " + myName + " I want your medical assistance.";
            }
        }else {
            sendAnalytics("ChatActivity", "Call Sync Chat api", "User calling sync chat api");

        }
        sendAnalytics("ChatActivity", "Open ChatActivity", "User started Chat with Dr. " + doc_name);


    }

    /**
     * Only logs an analytics event; the actual sync on return runs from onResume.
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: ");
        super.onRestart();
        sendAnalytics("ChatActivity", "Call Sync Chat api", "User calling sync chat api");

    }

    /**
     * Records in preferences whether this chat is new or old, and for an old one pulls missed
     * messages unless the user is just coming back from the camera, the picker or a file viewer.
     */
    @Override
    protected void onResume() {
        if (mcomefrom.equals("new")) {
            mySharedPreferences.putString("backstack_chat", "new");
        } else {
            mySharedPreferences.putString("backstack_chat", "old");
            if (!gone_background_camera) {
                syncChatApi();
            }
        }
        super.onResume();
    }

    /**
     * Switches the input bar between the expired and open states from is_expired and
     * expire_message, so it must run again whenever either changes, as notifyExpiredView and the
     * EXPIRE timer signal do.
     */
    private void checkExpired() {
        if (is_expired) {
            videoViewRL.setVisibility(View.VISIBLE);
            videoViewRL.setBackgroundColor(ContextCompat.getColor(this, R.color.red_color_notification_bg));
            tapTV.setText(expire_message);
            // The text box is disabled but left clickable and routed to onClick, where a tap on it
            // shows expire_message in a dialog.
            msgEt.setOnClickListener(this);
            sendIV.setEnabled(false);
            msgEt.setEnabled(false);
            msgEt.setClickable(true);
            cameraIV.setEnabled(false);
            attachmentIV.setEnabled(false);
            // The call button icon follows the is_audio preference saved for the last call.
            boolean audioCheck = mySharedPreferences.getBoolean("is_audio", false);
            if (audioCheck) {
                videoAudioIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_large));
            } else {
                videoAudioIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_large));
            }

            // The call button is shown only when the expiry text mentions a call in progress;
            // tapping it reopens the call screen from onClick.
            if (expire_message.contains("during call")) {
                videoAudioIV.setVisibility(View.VISIBLE);
            } else {
                videoAudioIV.setVisibility(View.GONE);
            }
        } else {
            sendIV.setEnabled(true);
            msgEt.setEnabled(true);
            cameraIV.setEnabled(true);
            attachmentIV.setEnabled(true);
        }
    }

    /**
     * Runs at start and again whenever expiry changes. When opened from a call it shows the call
     * bar and listens to the call timer, whose values END, REJECT and EXPIRE are handled specially
     * while any other value is shown as the elapsed time.
     */
    private void prepareActivity() {
        checkExpired();
        if (comeFromVideo) {
            videoViewRL.setVisibility(View.VISIBLE);
            videoViewRL.setOnClickListener(this);
            // Registered through a static setter on the call screen.
            VideoAudioChatActivity.setOnTimerListener(new VideoAudioChatActivity.VideoTimerListener() {
                @Override
                public void onTimerChanged(String time) {
                    if (time.equals("END")) {
                        videoViewRL.setVisibility(View.GONE);
                    } else if (time.equals("REJECT")) {
                        //doctor busy on another call
                        tapTV.setText(getString(R.string.doctor_busy_string));
                        timerTV.setVisibility(View.GONE);
                    } else if (time.equals("EXPIRE")) {
                        // EXPIRE sets the expired state itself and reruns checkExpired, which
                        // disables the inputs and shows the new text.
                        expire_message = getString(R.string.pack_expired_msg_string);
                        is_expired = true;
                        tapTV.setText(getString(R.string.pack_expired_msg_string));
                        timerTV.setVisibility(View.GONE);
                        checkExpired();
                    } else {
                        timerTV.setText(time);
                    }
                }

                @Override
                public void onDoctorCallSignal(String signal) {

                }
            });
        }

        // Builds a new handler and runnable, then sendAgain runs the runnable at once; it reposts
        // itself every 30 seconds from then on.
        prepareHandler();
        sendAgain();
    }


    /**
     * Starts the background read of stored messages. For a new consultation the overlay is hidden
     * straight away instead of when the read finishes.
     */
    private void getChatHistoryFromDB(int page) {
        ReadHistoryFromDB task = new ReadHistoryFromDB();
        task.execute();
        if (mcomefrom.equals("new"))
            progressDialog.setVisibility(View.GONE);
    }

    /**
     * Shown when the user denied but the system would still show a rationale: the button labelled
     * with the yes string asks again, the one labelled no only closes the dialog.
     */
    private void openPermissionDailogDetail() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getResources().getString(R.string.permission));
        alert.setMessage(getResources().getString(R.string.permissionneededtotakeyoupicture));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermission();
            }
        });
        alert.show();
    }

    /**
     * Asks for camera and storage write together under REQUEST_CODE_PERMISSION, so
     * onRequestPermissionsResult receives them in that order.
     */
    private void requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);

    }

    /**
     * Used once the system no longer shows the permission prompt: yes opens this app's settings
     * page, whose result comes back under REQUEST_CODE_SETTINGS.
     */
    public void openAppPermissionDailog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.grantpermission));
        alert.setMessage(getResources().getString(R.string.opensettingsforopencamera));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myAppSettings, REQUEST_CODE_SETTINGS);
            }
        });
        alert.show();
    }

    /**
     * Single handler for every tappable view, switched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_img:
                onBackPressed();
                break;

            case R.id.iv_camera:
                isOpenCamera = true;
                // Keeps onResume from syncing when the user comes back from the camera. The upload
                // callbacks clear it, or onActivityResult when nothing is uploaded.
                gone_background_camera = true;
                // From Android 6.0 permissions are granted at run time, so they are checked before
                // the camera opens; older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        verifyCameraPermissions();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case R.id.iv_attachment:
                gone_background_camera = true;
                isOpenCamera = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions();
                } else {
                    openGallery();
                }
                break;

            case R.id.iv_send:
                // Blank or whitespace-only input is not sent, but the box is still cleared. The
                // trimmed text is stored first so its row id can go out with the socket message;
                // parseMessage later matches the server's echo of that id to mark this row sent.
                if (!msgEt.getText().toString().trim().equals("")) {
                    int inserted_id = addTexttoDB(msgEt.getText().toString().trim(), 0, databaseHelper.getDateTime(), false);
                    WebSocketService.sendMessage(wsConf.getSendMessageJSON(msgEt.getText().toString().trim(), doc_id, patient_id, inserted_id, consultation_id));

                }
                msgEt.setText("");
                sendAnalytics("ChatActivity", "ChatActivity", "User Sending Message to " + doc_name);

                break;

            // Tapping the call bar closes the chat screen.
            case R.id.video_chat_bar:
                finish();
                break;

            // Reacts only when expired: a dialog that cannot be cancelled shows expire_message
            // until OK is tapped.
            case R.id.et_text:
                final VideoMessageDialog videoMessageDialog = new VideoMessageDialog(this, expire_message);
                if (is_expired) {
                    videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
                        @Override
                        public void onOkClicked() {
                            videoMessageDialog.dismiss();
                        }
                    });
                    videoMessageDialog.show();
                    videoMessageDialog.setCancelable(false);
                }
                break;

            // Reopens the call screen as an existing, unexpired consultation with the saved audio
            // flag and call time, then closes this screen.
            case R.id.iv_videoAudio:
                boolean audioCheck = mySharedPreferences.getBoolean("is_audio", false);
                int callTimeCheck = mySharedPreferences.getInt("call_time", 0);
                Intent videoIntent = new Intent(this, VideoAudioChatActivity.class);
                videoIntent.putExtra(Utilities.DOC_U_ID, doc_id);
                videoIntent.putExtra(Utilities.DOC_NAME, doc_name);
                videoIntent.putExtra(Utilities.CONSULTATION_ID, consultation_id);
                videoIntent.putExtra("come_from", "old");
                videoIntent.putExtra(Utilities.IS_EXPIRED, false);
                videoIntent.putExtra("is_audio", audioCheck);
                videoIntent.putExtra("total_time_call", callTimeCheck);
                startActivity(videoIntent);
                finish();

                break;
        }
    }

    /**
     * Opens the camera at once when both camera and storage write are granted; otherwise asks for
     * both, and onRequestPermissionsResult opens the camera if both come back granted.
     */
    public void verifyCameraPermissions() throws IOException {
        // Check if we have camera and write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Launches the system camera writing into a new file under DCIM/Camera, shared through
     * FileProvider. Nothing happens when no app handles the capture intent or the file cannot be
     * created; the result is handled in onActivityResult under REQUEST_IMAGE_CAPTURE, using
     * resultPath set by createImageFile.
     */
    private void openCamera() throws IOException {

        isPhotoClicked = false;
        resultPath = "";

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                return;
            }

            // The camera app receives a content URI from FileProvider rather than a file path.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.myswaasth.provider",
                    createImageFile());

            // Every activity that can handle the capture intent gets read and write access to the
            // URI, because any of them may be the one that runs.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                // place where to store camera taken picture
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * createTempFile adds a random number between the prefix and .jpg, giving names like
     * JPEG_<timestamp>_<digits>.jpg, so two captures in the same second still get separate files;
     * the path is kept in resultPath. If DCIM/Camera is missing it throws and openCamera returns.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        resultPath = image.getAbsolutePath();
        return image;

    }

    /**
     * Stores a text sent by this patient as type 3, the type the resend loop scans, appends it to
     * the list and returns the new row id. sendstatus false keeps it unsent until the server
     * echoes it; server_id is 0 until the server assigns one.
     */
    private int addTexttoDB(String msg, int server_id, String time, boolean sendstatus) {
        Message m = new Message();
        m.setName(doc_name);
        m.setPatient_id(patient_id);
        m.setDoc_id(doc_id);
        m.setMessage(msg);
        m.setType(3);
        m.setTime(time);
        m.setSuccess(sendstatus);
        m.setServer_msg_id(server_id);
        m.setConsultation_id(consultation_id);
        int inserted_row_id = databaseHelper.addNewMyMessage(m);
        m.setId(inserted_row_id);
        appendMessage(m);
        return inserted_row_id;
    }


    //in this function , we are taking the msg in parameter and parsing into JSONObject
    // and got the type of the action in action variable

    private void parseMessage(String msg) {
        // Handles one socket frame: message frames add or update rows, chat frames trigger the
        // opening message of a new consultation, and frames without an action or with malformed
        // JSON are ignored.
        try {
            JSONObject jObj = new JSONObject(msg);
            String action = "";
            int id = 0, u_id = 0, consult_id = 0;
            boolean is_file = false, is_read = false;
            String filename = "", message = "", time = "";
            try {
                action = jObj.getString("action");
            } catch (JSONException e) {
                return;
            }


            // A message frame must carry consultation_id, id, u_id, is_file, is_read, file,
            // message, date_time, time_to_live and is_direction; if any is missing the outer catch
            // drops the whole frame.
            if (action.equals("message")) {
                consult_id = jObj.getInt("consultation_id");
                JSONObject jObj1 = new JSONObject(msg);
                {
                    id = Integer.parseInt(jObj1.getString("id"));
                    u_id = Integer.parseInt(jObj1.getString("u_id"));
                    is_file = jObj1.getBoolean("is_file");
                    is_read = jObj1.getBoolean("is_read");
                    filename = jObj1.getString("file");
                    message = jObj1.getString("message");
                    time = jObj1.getString("date_time");
                    int msgcount = jObj1.getInt("time_to_live");
                    boolean is_direction = jObj1.getBoolean("is_direction");
                    // Coordinates are optional and stay 0.0 when absent or not numeric.
                    Double latitude = 0.0;
                    try{
                        latitude=jObj1.getDouble("latitude");
                    }catch (Exception e){}
                    Double longitude = 0.0;
                    try{
                        longitude=jObj1.getDouble("longitude");
                    }catch (Exception e){}
                    // A time_to_live of zero or less means no messages remain; notifyExpiredView
                    // applies the expired state on the main thread.
                    if (msgcount <= 0) {
                        is_expired = true;
                        expire_message = "Your Message limit has been exceeded";
                        notifyExpiredView();
                    }

                    //check if message is of same consultation
                    if (consult_id == consultation_id) {
                        // Saves this server id as the sync point for the consultation, so the next
                        // syncChatApi asks only for messages after it.
                        mySharedPreferences.putInt(Utilities.LAST_SYNC_MSG_ID+consultation_id,id);
                        // A frame whose sender is this patient is the server's echo of a message
                        // sent from here.
                        if (u_id == patient_id) {
                            //its sent by this patient only which gets success now
                            int position = -1;
                            // time_stamp is read as the local row id sent with the message; that
                            // row is marked sent and not failed, and given its server id and the
                            // time part of date_time.
                            int db_id = jObj1.getInt("time_stamp");
                            databaseHelper.updateStatus(db_id, 1);
                            databaseHelper.updateFailureStatus(db_id, 0);
                            databaseHelper.updateServerMessageId(db_id, id);
                            // Keeps the text after the first space; with no space, indexOf returns
                            // -1 and the whole string is kept.
                            databaseHelper.updateTime(db_id, time.substring(time.indexOf(" ") + 1));
                            // Searched from the end, where recent own messages sit.
                            for (int i = listMessages.size() - 1; i >= 0; i--) {
                                if (listMessages.get(i).getId() == db_id) {
                                    position = i;
                                    break;
                                }
                            }

                            // No list item carries this row id. A text is then stored and shown as
                            // already delivered, with the server id and the shortened time; a file
                            // has no item to update.
                            if(position==-1){
                                Log.d(TAG, "parseMessage: not found");
                                if(!is_file) {
                                    int inserted_id = addTexttoDB(message, id,time.substring(time.indexOf(" ") + 1), true);
                                    listMessages.get(listMessages.size() - 1).setId(inserted_id);
                                    position=listMessages.size() - 1;
                                } else {
                                    return;
                                }
                            }
                            // The matched row takes the read state, time and sent state;
                            // notifyItem redraws on the main thread.
                            listMessages.get(position).setIs_read(is_read);
                            listMessages.get(position).setTime(time.substring(time.indexOf(" ") + 1));
                            listMessages.get(position).setSuccess(true);
                            notifyItem(position);
                        } else {
                            //message from doc
                            final String current_time_stamp = jObj1.getString("time_stamp");
                            // Repeats are detected only against the previous doctor frame's
                            // time_stamp, so an older repeat is stored again. A new frame's id is
                            // also saved under LAST_ID plus the consultation id.
                            if (!other_time_stamp.equals(current_time_stamp)) {
                                //its not duplicate message
                                mySharedPreferences.putInt(Utilities.LAST_ID + consultation_id, id);
                                //setting is_read true here of doc id
                                WebSocketService.sendMessage(wsConf.getReadStatusRequest(id, u_id, patient_id, doc_id, consultation_id, -1));
                                Message m = new Message();
                                m.setName(doc_name);
                                m.setPatient_id(patient_id);
                                m.setDoc_id(doc_id);
                                m.setConsultation_id(consultation_id);
                                m.setTime(time.substring(time.indexOf(" ") + 1));
                                // A doctor file is stored as type 2 with is_file_exist false until
                                // downloadFile writes it locally; a direction frame becomes a type
                                // 8 location row with its coordinates; anything else is a type 0
                                // text.
                                if (is_file) {
                                    m.setFile(filename);
                                    m.setIs_failure(false);
                                    m.setSuccess(true);
                                    m.setIs_file_exist(false);
                                    m.setType(2);
                                    int inserted_row_id = databaseHelper.addNewOtherFile(m);
                                    m.setId(inserted_row_id);
                                    appendMessage(m);
                                }else if(is_direction){
                                    m.setMessage(message);
                                    m.setType(8);
                                    m.setLongitude(longitude);
                                    m.setLatitude(latitude);
                                    int inserted_row_id = databaseHelper.addNewLocationMessage(m);
                                    m.setId(inserted_row_id);
                                    appendMessage(m);
                                }else {
                                    m.setMessage(message);
                                    m.setType(0);
                                    int inserted_row_id = databaseHelper.addNewOtherMessage(m);
                                    m.setId(inserted_row_id);
                                    appendMessage(m);
                                }
                                m.setServer_msg_id(id);
                                // Recorded only after the row is added, so the next frame with the
                                // same stamp is skipped.
                                other_time_stamp = jObj1.getString("time_stamp");
                            }
                        }
                    }
                }
                return;
            }
            // initialized frames need no handling; any action not tested here falls through and is
            // ignored.
            if (action.equals("initialized")) {
                return;
            }
            // On a new consultation a chat frame sends firstmessage as the patient's first text,
            // through the same store-then-send path as the send button.
            if (action.equals("chat")) {
// this is request to consult message when we are NEw
                if (mcomefrom.equals("new")) {
                    if (!firstmessage.equals("")) {
                        int inserted_id = addTexttoDB(firstmessage, 0, databaseHelper.getDateTime(), false);
                        WebSocketService.sendMessage(wsConf.getSendMessageJSON(firstmessage, doc_id, patient_id, inserted_id, consultation_id));

                    }
                }
            }

        } catch (JSONException e) {

        }
    }

    /**
     * The list is only changed on the main thread; off it, the add is run there and this returns
     * once it is done, so callers can read the last item right after this call.
     */
    private void appendMessage(final Message m) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listMessages.add(m);
            mAdapter.notifyDataSetChanged();
            chatList.smoothScrollToPosition(mAdapter.getItemCount());
        } else {
            runOnMainAndWait(new Runnable() {
                public void run() {
                    listMessages.add(m);
                    mAdapter.notifyDataSetChanged();
                    chatList.smoothScrollToPosition(mAdapter.getItemCount());
                }
            });
        }

    }

    /**
     * Called from a worker thread: runs the change on the main thread and waits for it, so the
     * list is only changed there while the worker reads it in order.
     */
    private void runOnMainAndWait(Runnable change) {
        // FutureTask lets the worker block on get until the posted change has run; called on the
        // main thread it would wait on itself forever, so callers check the looper first or run on
        // a worker. An exception thrown by the change comes back wrapped in ExecutionException and
        // is only logged, so the worker carries on.
        FutureTask<Void> task = new FutureTask<>(change, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "runOnMainAndWait: " + e);
        }
    }

    /**
     * Refreshes every row and jumps to the newest without animation; off the main thread it only
     * posts and returns at once. If the refresh throws, the catch still scrolls.
     */
    private void notifyRecycler() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                mAdapter.notifyDataSetChanged();
                if (listMessages.size() > 0) {
                    chatList.scrollToPosition(listMessages.size() - 1);
                }
            } catch (Exception e) {
                if (listMessages.size() > 0) {
                    chatList.scrollToPosition(listMessages.size() - 1);
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        mAdapter.notifyDataSetChanged();
                        if (listMessages.size() > 0) {
                            chatList.scrollToPosition(listMessages.size() - 1);
                        }
                    } catch (Exception e) {
                        if (listMessages.size() > 0) {
                            chatList.scrollToPosition(listMessages.size() - 1);
                        }
                    }
                }
            });
        }

    }

    /**
     * Reruns prepareActivity on the main thread so the new expired state reaches the views; this
     * also rebuilds the resend handler and runs it again.
     */
    private void notifyExpiredView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            prepareActivity();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    prepareActivity();
                }
            });
        }
    }

    /**
     * Redraws every row; position is accepted, but the whole data set is refreshed, posted to the
     * main thread when called from elsewhere.
     */
    private void notifyItem(final int position) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mAdapter.notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets the toolbar title, posting to the main thread when a socket callback calls from another
     * thread.
     */
    private void notiftyMessage(final String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            titleTV.setText(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    titleTV.setText(message);
                }
            });
        }
    }

    /**
     * Opens the picker when storage write is already granted; otherwise asks for both storage
     * permissions and the picker opens from onRequestPermissionsResult.
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_CODE_PERMISSION_STORAGE
            );
        } else {
            openGallery();
        }
    }

    /**
     * Asks for any openable file of any type through a chooser; the result returns under
     * SELECT_PICTURE, and with no app to handle it nothing happens.
     */
    private void openGallery() {
        isPhotoClicked = false;
        resultPath = "";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), SELECT_PICTURE);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Turns a capture or picked file into a sent file row: resolve the path, turn captures
     * upright, compress images, check extension and size, then store and upload. A result other
     * than RESULT_OK only clears gone_background_camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                isPhotoClicked = true;

                if (requestCode == SELECT_PICTURE) {
                    Uri selectedFileURI = data.getData();
                    // content URIs are resolved through utils.getDriveFileAbsolutePath, other
                    // schemes through Utils.getPath.
                    if (selectedFileURI.getScheme().equals("content")) {
                        try {
                            resultPath = utils.getDriveFileAbsolutePath(selectedFileURI);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        resultPath = Utils.getPath(this, selectedFileURI);
                    }
                    resultPath = compressImage.compressImage(resultPath);
                }
                // For a capture resultPath already names the file given to the camera; a JPEG or
                // PNG is rewritten upright by handleImageRotation, which points resultPath at the
                // new copy.
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    Uri imageUri = null;
                    try {
                        imageUri = Uri.parse(resultPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (resultPath.endsWith(".PNG") || resultPath.endsWith(".png") ||
                            resultPath.endsWith(".jpg") || resultPath.endsWith(".JPG") ||
                            resultPath.endsWith(".png") || resultPath.endsWith(".PNG") ||
                            resultPath.endsWith(".JPEG") || resultPath.endsWith(".jpeg")) {
                       handleImageRotation();
                    }

                    // The readability check and the media scan use imageUri, parsed before
                    // rotation, so they apply to the file the camera wrote; if it cannot be opened
                    // the result is dropped.
                    File file = new File(imageUri.getPath());
                    try {
                        new FileInputStream(file).close();

                    } catch (IOException e) {
                        return;
                    }
                    // Adds the file to the media store so galleries list it; the completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }

                if (requestCode == REQUEST_CODE_SETTINGS) {
                    mEnterFromSetting = true;
                }
            }


            // Only these extensions are sent, and the document ones are compared in lower case
            // only, so report.pdf passes while report.PDF gets the unsupported-format toast.
            // Images are compressed before the size check.
            if (resultPath.endsWith(".PNG") || resultPath.endsWith(".png") || resultPath.endsWith(".jpg") ||
                    resultPath.endsWith(".JPG") || resultPath.endsWith(".png") || resultPath.endsWith(".PNG") ||
                    resultPath.endsWith(".JPEG") || resultPath.endsWith(".jpeg") ||
                    resultPath.endsWith(".doc") || resultPath.endsWith(".docx") || resultPath.endsWith(".txt") ||
                    resultPath.endsWith(".pdf")) {
                //compressing image for avoid OOM exception
                if (resultPath.endsWith(".PNG") || resultPath.endsWith(".png") || resultPath.endsWith(".jpg") ||
                        resultPath.endsWith(".JPG") || resultPath.endsWith(".png") || resultPath.endsWith(".PNG") ||
                        resultPath.endsWith(".JPEG") || resultPath.endsWith(".jpeg")) {
                    resultPath = compressImage.compressImage(resultPath);

                }

                //size of file not more then 5.2 MB
                File file = new File(resultPath);

                // Integer division comes first: 5,500,000 bytes gives 5371 KB, then 5371 / 1024 is
                // about 5.245 MB, over 5.2 and rejected. Files up to 5,452,799 bytes pass.
                float file_size_kb = file.length() / 1024;
                float file_size_mb = file_size_kb / 1024;
                if (Float.parseFloat(String.valueOf(file_size_mb)) <= 5.2F) {
                    // The row is stored and shown first, then its list position is found from the
                    // row id and handed to uploadFile, which updates that position.
                    int index = appendFIletoDB(resultPath, 0, databaseHelper.getDateTime());
                    int position = getindexFromList(index);
                    uploadFile(position, resultPath);
                } else {
                    // A rejected file clears the flag here, since no upload callback will run.
                    gone_background_camera = false;
                    HandleAPIUtility.showReleaseToast(this, getResources().getString(R.string.sizegreaterthanfive_string));
                }

            } else {
                gone_background_camera = false;
                Toast.makeText(this, "File format not supported", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is uploaded, so no upload callback clears the flag.
            gone_background_camera = false;
        }
    }

    /**
     * Reads the EXIF orientation of resultPath, rotates the decoded bitmap by 90, 180 or 270
     * degrees, or by 0 for any other tag including the default 1, and saves it as a new JPEG. A
     * 4000x3000 photo tagged ROTATE_90 is saved as 3000x4000. IO errors and running out of memory
     * are logged and leave resultPath unchanged.
     */
    private void handleImageRotation() {
        {
            try {
                File f = new File(resultPath);
                int orientation = new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                int angle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    angle = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                }
                Matrix mat = new Matrix();
                mat.postRotate(angle);
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(f), null, null);
                Bitmap correctBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                saveImage(correctBmp);
            } catch (IOException e) {
                Log.d(TAG, "-- Error in setting image");
            } catch (OutOfMemoryError oom) {
                Log.d(TAG, "-- OOM Error in setting image");
            }

        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into DCIM/Camera under a name built from the
     * current second, replacing any file of that name, and points resultPath at it.
     */
    private void saveImage(Bitmap finalBitmap) {
        // Create an image file name

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_.jpg";

        File file = new File(storageDir, imageFileName);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultPath = file.getAbsolutePath();

    }

    /**
     * Stores a file sent by this patient as type 5, read but not yet sent, appends it and returns
     * the row id. New uploads pass a local path; sync passes a server URL for an own file with no
     * local row.
     */
    private int appendFIletoDB(String path, int server_id, String time) {
        Message m = new Message();
        m.is_read = true;
        m.setName(doc_name);
        m.setPatient_id(patient_id);
        m.setDoc_id(doc_id);
        m.setFile(path);
        m.setTime(time);
        m.setType(5);
        m.setIs_failure(false);
        m.setSuccess(false);
        m.setServer_msg_id(server_id);
        m.setConsultation_id(consultation_id);
        int inserted_row_id = databaseHelper.addNewMyFile(m);
        m.setId(inserted_row_id);
        appendMessage(m);
        return inserted_row_id;
    }

    /**
     * index is a position in listMessages, not a row id. The row's failure flag is written as 1
     * before the request and set back to 0 only on a 200 response, so an upload that never
     * finishes reloads as failed. Retrofit runs the callbacks on the main thread, where the row is
     * settled and gone_background_camera cleared.
     */
    public void uploadFile(final int index, String path) {
        sendAnalytics("ChatActivity", "File Sending ChatActivity", "User Sending File to Dr. " + doc_name);
        if (connectionDetector.isInternetConnected()) {
            Retrofit retrofit = handleAPIUtility.getChatRetrofit();
            ApiInterface service = retrofit.create(ApiInterface.class);
            File file = new File(path);
            databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 1);
            listMessages.get(index).setIs_failure(false);
            listMessages.get(index).setSuccess(false);
            listMessages.get(index).setIs_progress_bar_showing(true);
            mAdapter.notifyItemChanged(index);

            // Multipart parts: the file under the field name file, plus the patient, doctor and
            // consultation ids and the list position as plain text.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            RequestBody patientidRB = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(patient_id));
            RequestBody doctoridRB = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(doc_id));
            RequestBody consulationRB = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(consultation_id));
            RequestBody dbindexRB = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(index));
            Call<ServerResponse> call = service.upload(patientidRB, doctoridRB, dbindexRB, imageFileBody, consulationRB);

            call.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    gone_background_camera = false;
                    try {
                        // Only status 200 counts as sent, and the server id from the body is
                        // stored; any other status marks the row failed. Exceptions while updating
                        // are swallowed.
                        if (response.code() == 200) {
                            listMessages.get(index).setIs_failure(false);
                            listMessages.get(index).setSuccess(true);
                            listMessages.get(index).setIs_progress_bar_showing(false);
                            databaseHelper.updateStatus(listMessages.get(index).getId(), 1);
                            databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 0);
                            databaseHelper.updateServerMessageId(listMessages.get(index).getId(),
                                    response.body().getId());
                        } else {
                            databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 1);
                            listMessages.get(index).setIs_failure(true);
                        }
                        mAdapter.notifyItemChanged(index);
                        chatList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                    }
                    Log.v("Upload", "success");
                    sendAnalytics("ChatActivity", "File Sending Success", "User Successfull Sent File to Dr. " + doc_name);
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    sendAnalytics("ChatActivity", "File Sending Failure", "User Could Not Sent File to Dr. " + doc_name);
                    gone_background_camera = false;
                    try {
                        listMessages.get(index).setIs_failure(true);
                        listMessages.get(index).setIs_progress_bar_showing(false);
                        databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 1);
                        mAdapter.notifyItemChanged(index);
                        chatList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                    }
                    Log.e("Upload error:", String.valueOf(t.getMessage()));
                }
            });
        } else {
            // Offline, the row is marked failed straight away without a request.
            gone_background_camera = false;
            listMessages.get(index).setIs_failure(true);
            listMessages.get(index).setIs_progress_bar_showing(false);
            databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 1);
            mAdapter.notifyItemChanged(index);
        }
    }


    /**
     * Loads stored history on a worker thread and inserts it on the main thread. Each row is
     * inserted at index 0, so the list ends up in the reverse of the order getAllMessages returns.
     */
    private class ReadHistoryFromDB extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread after doInBackground and only hides the overlay.
         */
        protected void onPostExecute(Void voi) {
            if (progressDialog.getVisibility() == View.VISIBLE)
                progressDialog.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Rows are read on the worker; the list is touched only inside runOnMainAndWait, and
            // the refresh is posted after that insertion has finished.
            final List<Message> fromdbList = databaseHelper.getAllMessages(1, 0, patient_id, doc_id, consultation_id);
            runOnMainAndWait(new Runnable() {
                public void run() {
                    for (int i = 0; i < fromdbList.size(); i++) {
                        listMessages.add(0, fromdbList.get(i));
                    }
                }
            });
            notifyRecycler();
            return null;
        }

    }

    /**
     * Maps a database row id to a list position by scanning from the newest end; returns -1 when
     * no item has that id.
     */
    private int getindexFromList(int index) {
        int position = -1;
        for (int i = listMessages.size() - 1; i >= 0; i--) {
            if (listMessages.get(i).getId() == index) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Asks the server for messages after the stored sync point of this consultation; offline it
     * does nothing. With no stored point (0) the full result is merged on a worker by ChatSynAsync
     * behind the overlay; otherwise it is merged directly on the main thread in the callback.
     */
    private void syncChatApi() {
        if (connectionDetector.isInternetConnected()) {
            final int last_msg_id = mySharedPreferences.getInt(Utilities.LAST_SYNC_MSG_ID + consultation_id, 0);
            ApiInterface apiService = handleAPIUtility.getRetrofit().create(ApiInterface.class);
            Call<SyncMessageModel> call = apiService.getSyncChat(mySharedPreferences.getString("access_token"), patient_id,
                    doc_id, last_msg_id, consultation_id);

            call.enqueue(new Callback<SyncMessageModel>() {
                             @Override
                             public void onResponse(Call<SyncMessageModel> call, Response<SyncMessageModel> response) {
                                 // Status 500 and 502 show a toast; any other status that is not
                                 // 200 is ignored.
                                 if (response.code() == 502 || response.code() == 500) {
                                     Toast.makeText(ChatActivity.this, "server error", Toast.LENGTH_SHORT).show();
                                     sendAnalytics("ChatActivity", "Call Sync Chat Api Failed", "User called sync chat api failed");
                                 } else if (response.code() == 200) {
                                     syncResponse = response.body();
                                     if (last_msg_id == 0) {
                                         ChatSynAsync asycTask = new ChatSynAsync();
                                         asycTask.execute();
                                     } else {
                                         processResponse();
                                         mAdapter.notifyDataSetChanged();
                                         chatList.scrollToPosition(listMessages.size() - 1);
                                     }
                                     sendAnalytics("ChatActivity", "Call Sync Chat Api Success", "User called sync chat api success");
                                 }
                               }

                             @Override
                             public void onFailure(Call<SyncMessageModel> call, Throwable t) {
                                 sendAnalytics("ChatActivity", "Call Sync Chat Api Failed", "User called sync chat api failed");
                             }
                         }
            );
        }
    }


    /**
     * For the camera request, results arrive in the order asked, camera then storage, and both
     * granted opens the camera. A denial the system will no longer explain leads to the settings
     * dialog; otherwise the explanation dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            String camerapermission = permissions[0];
            String storagepermission = permissions[1];
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (!showRationale) {
                    mEnterFromSetting = false;
                    openAppPermissionDailog();
                } else if (Manifest.permission.CAMERA.equals(camerapermission)) {
                    openPermissionDailogDetail();
                }
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRationale) {
                    mEnterFromSetting = false;
                    openAppPermissionDailog();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(storagepermission)) {
                    openPermissionDailogDetail();
                }
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // For storage, the first granted entry opens the picker once even when both are
            // granted; a denied write permission leads to the same two dialogs as the camera case.
            boolean galleryOpened = false;
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (!galleryOpened) {
                        galleryOpened = true;
                        openGallery();
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        mEnterFromSetting = false;
                        openAppPermissionDailog();
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        openPermissionDailogDetail();
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the last dot as the extension, so report.final.pdf gives pdf and
     * application/pdf. A name with no dot passes the whole path, and an unknown extension yields
     * null.
     */
    public String getMimeType(String url) {
        String[] parts = url.split("\\.");
        String extension = parts[parts.length - 1];
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Opens a copy already saved in the app folder on external storage, matched by file name, with
     * ACTION_VIEW; otherwise fetches path relative to the image base URL and writes it there on a
     * worker. index is the list position of the file row.
     */
    public void downloadFile(final String path, final int index) {
        sendAnalytics("ChatActivity", "File Downloading", "User Downloading File ");

        final String filename = path.substring(path.lastIndexOf("/") + 1);
        final File storageDir = new File(Environment.getExternalStorageDirectory().toString(), "myswaasth");
        final File outputFile = new File(storageDir, filename);
        if (outputFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(outputFile), getMimeType(outputFile.getAbsolutePath()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No handler for this type of file.", Toast.LENGTH_LONG).show();
            }
        } else {
            if (connectionDetector.isInternetConnected()) {
                // While downloading, the row shows neither sent nor failed.
                listMessages.get(index).setSuccess(false);
                listMessages.get(index).setIs_failure(false);
                mAdapter.notifyItemChanged(index);
                Retrofit retrofit = handleAPIUtility.getDownloadFileRetrofit();
                downloadFileApi downloadService =
                        retrofit.create(downloadFileApi.class);
                Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(Urls.mImageBaseUrl + path);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "server contacted and has file");
                            // The row is marked present before the bytes are written;
                            // writeResponseBodyToDisk then stores the local path in the database
                            // and the item, and onPostExecute redraws.
                            databaseHelper.updateStatus(listMessages.get(index).getId(), 1);
                            databaseHelper.updateFailureStatus(listMessages.get(index).getId(), 0);
                            listMessages.get(index).setSuccess(true);
                            listMessages.get(index).setIs_failure(false);
                            listMessages.get(index).setIs_file_exist(true);
                            mAdapter.notifyItemChanged(index);
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), path.substring(path.lastIndexOf("/") + 1), index);
                                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    mAdapter.notifyDataSetChanged();
                                    super.onPostExecute(aVoid);

                                }
                            }.execute();

                        } else {
                            Log.d(TAG, "server contact failed");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listMessages.get(index).setIs_failure(true);
                    }
                });
            } else {
                // Offline, the row is shown as failed without a request.
                listMessages.get(index).setSuccess(true);
                listMessages.get(index).setIs_failure(true);
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Streams the body in 4096-byte chunks into the app folder on external storage, creating the
     * folder when missing, then saves the new path for the row at index. Returns false on any IO
     * error; both streams are closed in finally.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filename, int index) {
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory().toString(), "myswaasth");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File outputFile = new File(storageDir, filename);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                }
                // save the file path in database here
                databaseHelper.saveFIleUrl(outputFile.getAbsolutePath(), listMessages.get(index).getId());
                listMessages.get(index).setFile(outputFile.getAbsolutePath());
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Replaces the Dr. title set in onCreate with the bare doctor name once the socket connects.
     */
    @Override
    public void onConnect() {
        notiftyMessage(doc_name);
        Log.d(TAG, String.format("Connected"));
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, String.format("Got string message! %s", message));
        parseMessage(message);
    }

    /**
     * Disconnect, error and network loss all show the connecting text as the title until onConnect
     * runs again.
     */
    @Override
    public void onDisconnect(int code, String reason) {
        notiftyMessage(getString(R.string.connecting_sec_string));
        String message = String.format(Locale.US, "Disconnected! Code: %d Reason: %s",
                code, reason);

        Log.d(TAG, "onDisconnect: " + message);
    }

    @Override
    public void onError(String error) {
        try {
            notiftyMessage(getString(R.string.connecting_sec_string));
        } catch (Exception e) {
        }
        Log.e(TAG, "\nError! : " + error);
    }

    @Override
    public void onNetworkAvailable() {
        Log.d(TAG, "onNetworkAvailable: ");
    }

    @Override
    public void onNetworkUnAvailable() {
        Log.d(TAG, "onNetworkUnAvailable: ");
        notiftyMessage(getString(R.string.connecting_sec_string));
    }

    /**
     * Removes the open doctor id from preferences and the pending resend run.
     */
    @Override
    protected void onDestroy() {
        mySharedPreferences.deleteSingleKey(Utilities.DOC_ID);
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * A chat opened from a call simply closes; a new consultation replaces the whole task with the
     * consultations list through finishAffinity; an existing one just closes.
     */
    @Override
    public void onBackPressed() {
        sendAnalytics("ChatActivity", "Closing ChatActivity", "User Closing Chat with " + doc_name);
        mySharedPreferences.deleteSingleKey(Utilities.DOC_ID);
        if (comeFromVideo) {
            finish();
        } else {
            if (mcomefrom.equals("new")) {
                startActivity(new Intent(this, ActivityOnlineConsultations.class));
                finishAffinity();
            } else {
                finish();
            }
        }
    }

    /**
     * Runs the resend runnable immediately on the calling thread, so prepareHandler must have
     * built it first; the runnable schedules the following runs itself.
     */
    private void sendAgain() {
        runnable.run();
    }

    /**
     * Views a local file with ACTION_VIEW through a file URI and the type from getMimeType.
     * startActivity returns at once, so gone_background_camera is already false again when
     * onResume runs on return.
     */
    public void openFile(String path) {
        sendAnalytics("ChatActivity", "File Opening", "User Opening File");
        gone_background_camera = true;
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getAbsolutePath()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
        gone_background_camera = false;
    }

    /**
     * Each run resends every list item of type 3 whose sent flag is false, with its row id so the
     * echo can be matched, then reposts itself after 30000 ms.
     */
    private void prepareHandler() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                //here we are going to resend messages if its not sent succesfull
                if (listMessages.size() > 0) {
                    for (int i = 0; i < listMessages.size(); i++) {
                        if (listMessages.get(i).getType() == 3) {
                            boolean issuccess = listMessages.get(i).getSuccess();
                            if (!issuccess) {
                                Log.d(TAG, "run: resending");
                                WebSocketService.sendMessage(wsConf.getSendMessageJSON(listMessages.get(i).getMessage(), doc_id, patient_id, listMessages.get(i).getId(), consultation_id));
                            }
                        }
                    }
                }
                handler.postDelayed(runnable, 30000);
            }
        };
    }

    /**
     * Builds an analytics event with the given name, category and description under the
     * TextChatPatient custom event and runs it on a newly created thread pool, so the caller does
     * not wait for it.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDiscription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ChatActivity.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ChatActivity")
                .setContentDescription(contentDiscription)
                .setCustomEvent("TextChatPatient");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Merges syncResponse into the DB and the list. It runs on a worker thread from ChatSynAsync
     * and on the main thread for later deltas, so list additions go through appendMessage, which
     * makes them on the main thread before it returns, and notifyRecycler, which posts there.
     */
    private void processResponse() {
        int other_id=0;
        int other_uid=0;
        // Any exception stops the loop, so the remaining items and the read request after it are
        // skipped.
        try {
            // Items are applied in the order received, so the stored sync point ends as the id of
            // the last item handled.
            for (int i = 0; i < syncResponse.getData().size(); i++) {
                final int id = syncResponse.getData().get(i).getId();
                final int u_id = syncResponse.getData().get(i).getUId();
                final boolean is_file = syncResponse.getData().get(i).getIsFile();
                boolean is_read = syncResponse.getData().get(i).getIsRead();
                final String filename = syncResponse.getData().get(i).getFile();
                final String message = syncResponse.getData().get(i).getMessage();
                final String time = syncResponse.getData().get(i).getDateTime();
                boolean is_direction = syncResponse.getData().get(i).getDirection();
                Double latitude = syncResponse.getData().get(i).getLatitude();
                Double longitude = syncResponse.getData().get(i).getLonggitude();
                mySharedPreferences.putInt(Utilities.LAST_SYNC_MSG_ID + consultation_id, id);
                // isExist looks up a row by server id and returns -1 when there is none, which
                // decides between adding and updating.
                int db_id = databaseHelper.isExist(id);
                // Own messages: a missing file is added pointing at its server URL, a missing text
                // is added as sent, and an existing one is only marked sent.
                if (u_id == patient_id) {
                    int position=-1;
                    int inserted_id = -1;
                    if (is_file) {
                        if (db_id == -1) {
                            // The file row gets the server URL and the time part of date_time.
                            inserted_id = appendFIletoDB(Urls.mImageBaseUrl + "/" + filename, id, time.substring(time.indexOf(" ") + 1));
                            position=getindexFromList(inserted_id);
                            listMessages.get(position).setId(inserted_id);
                            listMessages.get(position).setSuccess(true);
                            listMessages.get(position).setIs_failure(false);
                            listMessages.get(position).setServer_msg_id(id);
                        } else {
                            position=getindexFromList(db_id);
                            listMessages.get(position).setSuccess(true);
                            databaseHelper.updateStatus(db_id, 1);
                            databaseHelper.updateFailureStatus(db_id, 0);
                        }
                    } else {
                        if (db_id == -1) {
                            inserted_id = addTexttoDB(message, id,time.substring(time.indexOf(" ") + 1), true);
                            listMessages.get(listMessages.size() - 1).setId(inserted_id);
                            listMessages.get(listMessages.size() - 1).setSuccess(true);
                            listMessages.get(listMessages.size() - 1).setServer_msg_id(id);
                            position=listMessages.size() - 1;
                        } else {
                            position=getindexFromList(db_id);
                            listMessages.get(position).setSuccess(true);
                            listMessages.get(position).setServer_msg_id(id);
                        }
                    }
                    databaseHelper.updateStatus(inserted_id, 1);
                    databaseHelper.updateFailureStatus(inserted_id, 0);
                    listMessages.get(position).setIs_read(is_read);
                    listMessages.get(position).setSuccess(true);
                    notifyRecycler();
                } else {
                    // Doctor messages: missing ones are stored and appended as types 2, 8 or 0
                    // like live frames; ones already stored but not in the list are shown again
                    // under their existing row id.
                    other_id=id;
                    other_uid=u_id;
                    Message m = new Message();
                    m.setName(doc_name);
                    m.setPatient_id(patient_id);
                    m.setDoc_id(doc_id);
                    m.setConsultation_id(consultation_id);
                    m.setTime(time.substring(time.indexOf(" ") + 1));
                    if (is_file) {
                        if (db_id == -1) {
                            m.setFile(filename);
                            m.setIs_failure(false);
                            m.setSuccess(true);
                            m.setIs_file_exist(false);
                            m.setType(2);
                            m.setServer_msg_id(id);
                            int inserted_row_id = databaseHelper.addNewOtherFile(m);
                            m.setId(inserted_row_id);
                            appendMessage(m);
                        } else {
                            int position=getindexFromList(db_id);
                            listMessages.get(position).setSuccess(true);
                        }
                    } else if (is_direction) {
                        if (db_id == -1) {
                            m.setMessage(message);
                            m.setType(8);
                            m.setServer_msg_id(id);
                            m.setLatitude(latitude);
                            m.setLongitude(longitude);
                            int inserted_row_id = databaseHelper.addNewLocationMessage(m);
                            m.setId(inserted_row_id);
                            appendMessage(m);
                        } else {
                            int position = getindexFromList(db_id);
                            if(position==-1) {
                                m.setMessage(message);
                                m.setType(0);
                                m.setServer_msg_id(id);
                                databaseHelper.updateServerMessageId(db_id, id);
                                m.setId(db_id);
                                appendMessage(m);
                            }
                        }
                    } else {
                        if (db_id == -1) {
                            m.setMessage(message);
                            m.setType(0);
                            m.setServer_msg_id(id);
                            int inserted_row_id = databaseHelper.addNewOtherMessage(m);
                            m.setId(inserted_row_id);
                            appendMessage(m);
                        } else {
                            int position = getindexFromList(db_id);
                            if(position==-1) {
                                m.setMessage(message);
                                m.setType(0);
                                m.setServer_msg_id(id);
                                databaseHelper.updateServerMessageId(db_id, id);
                                m.setId(db_id);
                                appendMessage(m);
                            }
                        }
                    }
                }
            }
            // Only the last doctor message id in the response gets a read request, sent once after
            // the loop.
            if(other_id!=0) {
                WebSocketService.sendMessage(wsConf.getReadStatusRequest(other_id, other_uid, patient_id, doc_id, consultation_id, -1));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the first full merge off the main thread: the overlay shows before, processResponse
     * runs on the worker, and afterwards the list is refreshed and scrolled to the end.
     */
    class ChatSynAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            processResponse();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                chatList.scrollToPosition(listMessages.size() - 1);
            } catch (Exception e) {
            }
        }
    }

}
