/*
 * Runs as an Android service that keeps one WebSocket open for the logged-in patient. onCreate
 * registers a connectivity receiver, and networkAvailable opens the socket. onStartCommand reads
 * the patient id and access token, registers with EventBus, and on API 26 and above runs in the
 * foreground. Failures come back as EventBus events from EchoWebSocketListener. Depending on the
 * exception type, the service waits for the network, retries on a shared Timer, or reconnects at
 * once. Timer ticks hop to the main thread through toastHandler. "event_socket_connected" cancels
 * the retries, and onDestroy undoes the registrations and closes the socket.
 */
package com.torrolin.Global.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torrolin.Activities.homePak.FragmentProfile;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.WsConfig;
import com.torrolin.Global.helper.DatabaseHelper;
import com.torrolin.Global.receiver.NetworkStateReceiver;
import com.torrolin.MainActivity;
import com.torrolin.Models.EventModels;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.logging.HttpLoggingInterceptor;

public class WebSocketService extends Service implements NetworkStateReceiver.NetworkStateReceiverListener {
    private OkHttpClient client;
    /**
     * Set to toastHandler once the retry timer starts. It is used to drop queued retry messages
     * when a connection succeeds.
     */
    private Handler mHandler;
    private MySharedPreferences mySharedPreferences = new MySharedPreferences(WebSocketService.this);
    private CountDownTimer countdownTimer = null;
    private WsConfig wsConfig = new WsConfig();
    private DatabaseHelper databaseHelper = new DatabaseHelper(this);
    private EchoWebSocketListener listener;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * True while a retry task is scheduled. It keeps startTimer from stacking several periodic
     * tasks on the shared Timer.
     */
    private boolean isRunning;
    private Request request;

    private int patient_id;
    public String access_token;

    /**
     * Static so sendMessage works without an instance; each startSocket closes and replaces it.
     */
    private static WebSocket wss;
    private static String TAG = "WebSocket";
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Static, so one timer thread is shared by every instance of the service.
     */
    private static Timer timer = new Timer();
    private TimerTask retryTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both values are read here, so startSocket opens nothing while the token is still null.
        patient_id = mySharedPreferences.getInt(Utilities.PATIENT_ID, 0);
        access_token = mySharedPreferences.getString("access_token", null);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // if Build Version is greater and equal to 26
        if (Build.VERSION.SDK_INT >= 26) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification =
                    new NotificationCompat.Builder(this, FragmentProfile.CHANNEL_ID)
                            .setContentTitle("")
                            .setContentText("Carely Service")
                            .setSmallIcon(R.drawable.notification_small_icon)
                            .setContentIntent(pendingIntent).build();

            // Foreground id 1. The required ongoing notification opens MainActivity when tapped.
            startForeground(1, notification);
        }
        // START_NOT_STICKY means the system will not recreate the service after killing it, so the
        // app must start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: Service Destroyed");
        try {
            unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
        }
        if (wss != null) {
            wss.close(NORMAL_CLOSURE_STATUS, "Goodbye !");
        }
        if (retryTask != null) {
            retryTask.cancel();
        }
        // Drops any retry message that is already queued, so startSocket cannot run after the
        // service is destroyed.
        toastHandler.removeMessages(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    private void startSocket() {

        // Without a token the method does nothing. No socket is opened and no retry is scheduled
        // from here.
        if (access_token != null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            try {
                // The 10-second ping keeps the connection alive. A missed pong surfaces as an
                // onFailure call in the listener.
                client = new OkHttpClient.Builder()
                        .pingInterval(10000, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(true)
                        .build();

                // For patient 3 with token "abc", the URL ends in "ws/patientIni/3/abc".
                request = new Request.Builder().url(Urls.mBaseWSS + "ws/patientIni/" + patient_id + "/" + access_token).build();
                listener = new EchoWebSocketListener(this, patient_id);
                // The socket this one replaces is closed, so only one connection stays open.
                if (wss != null) {
                    wss.close(NORMAL_CLOSURE_STATUS, null);
                }
                wss = client.newWebSocket(request, listener);

                client.dispatcher().executorService().shutdown();
            } catch (Exception e) {
            }
        }
    }

    //send message to socket.
  public static void  sendMessage(String message) {
        Log.e(TAG, "sendInSocket " + message);
        if (wss != null) {
            wss.send(message);
        }
    }

    /**
     * Created on the service's main thread, so handleMessage runs startSocket there even when the
     * Timer thread sends the message.
     */
    private final Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startSocket();
        }
    };

    @Override
    public void networkAvailable() {
        // A network change opens a new socket at once, whether or not a retry is pending.
        if (countdownTimer != null)
            countdownTimer.cancel();

        startSocket();
    }

    @Override
    public void networkUnavailable() {

    }

    @Subscribe
    public void onEvent(EventModels event) {

        if (event.getEventtype().equals("event_socket_failure")) {

            // An unknown host (no network) waits for networkAvailable; a protocol error, a refused
            // connection or a timeout retries on the timer; any other failure reconnects at once.
            if (event.getThrowable() instanceof UnknownHostException) {

            } else if (event.getThrowable() instanceof ProtocolException || event.getThrowable() instanceof ConnectException
                    || event.getThrowable() instanceof SocketTimeoutException) {
                startTimer();
            } else {
                // Clearing the reference means startSocket does not call close on the failed
                // socket before replacing it.
                wss = null;
                startSocket();
            }

        } else if (event.getEventtype().equals("event_socket_connected")) {
            // Clearing the flag lets a later failure call startTimer again.
            if (isRunning) {
                // This event arrives on every text frame, so the flag check limits the cancelling
                // to the first frame after a retry period.
                isRunning = false;
                retryTask.cancel();

                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }

            }
        }
    }


    private void startTimer() {
        if (!isRunning) {
            // retry the socket connection after 3000ms, then every 5000ms
            mHandler = toastHandler;
            retryTask = new mainTask();
            timer.scheduleAtFixedRate(retryTask, 3000, 5000);
            isRunning = true;
        }
    }

    private class mainTask extends TimerTask
    {

        public void run()
        {
            // Message code 0 matches the removeMessages(0) calls, so pending retries can be
            // dropped.
            toastHandler.sendEmptyMessage(0);

        }
    }

}
