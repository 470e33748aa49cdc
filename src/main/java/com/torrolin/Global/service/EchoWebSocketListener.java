/*
 * Handles events from an OkHttp WebSocket opened for one patient. Each text frame is parsed on the
 * main thread. A "notification" action saves a count in shared preferences, and "message" actions
 * are routed by sender id to a system notification and on to the app. Forwarding goes to EventBus
 * as "socket_response" and to one static MyListener that is shared by every instance. Open,
 * closing and failure callbacks are passed to that listener. Text frames and failures also post
 * "event_socket_connected" and "event_socket_failure", which WebSocketService uses to drive its
 * reconnect logic.
 */
package com.torrolin.Global.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.receiver.NetworkStateReceiver;
import com.torrolin.Models.EventModels;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoWebSocketListener extends WebSocketListener implements NetworkStateReceiver.NetworkStateReceiverListener {
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private String TAG = "WebSocket";
    private Context context;
    private MySharedPreferences mySharedPreferences;
    private int patient_id;
    /**
     * Static, so the setter replaces the listener for all instances and the previous one stops
     * getting callbacks. Every forward below checks it for null.
     */
    private static MyListener okListerner;
    private Handler mHandler;
    private String textMsg;

    public EchoWebSocketListener(Context context, int patient_id) {
        this.context = context;
        this.patient_id = patient_id;
        mySharedPreferences = new MySharedPreferences(context);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (okListerner != null) {
            okListerner.onConnect();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, final String message) {
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObj = new JSONObject(message);
                    String action = jObj.getString("action");
                    if (action.equals("notification")) {
                        // A missing action or count throws, and the empty catch skips only this
                        // step, so the routing below still runs for the same frame.
                        mySharedPreferences.putInt("total_notification_count", jObj.getInt("count"));
                    }
                } catch (JSONException e) {

                }
                try {

                    // Either way, "message" frames go to parseOtherDoctorMessage. Other frames are
                    // forwarded to EventBus and the listener only while a listener is set.
                    if (isChatActivity()) {

                        if (isMessage(message)) {
                            parseOtherDoctorMessage(message);

                        } else {

                            if (okListerner != null) {
                                EventBus.getDefault().post(new EventModels("socket_response", message));
                                okListerner.onMessage(message);
                            }

                        }

                    } else {

                        if (isMessage(message)) {
                            parseOtherDoctorMessage(message);
                        } else {
                            if (okListerner != null) {
                                EventBus.getDefault().post(new EventModels("socket_response", message));
                                okListerner.onMessage(message);
                            }

                        }
                    }

                } catch (Exception e) {

                }
            }
        });


        // This is posted from the socket thread on every text frame, not only the first one. The
        // service treats it as proof the connection works and stops its retry timer.
        EventBus.getDefault().post(new EventModels("event_socket_connected", ""));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Replying with code 1000 completes the close handshake that the server started.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        if (okListerner != null) {
            okListerner.onDisconnect(code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (okListerner != null) {
            okListerner.onError(t.getMessage());
        }

        // The Throwable is carried in the event so the service can choose a retry strategy from
        // its type.
        EventBus.getDefault().post(new EventModels("event_socket_failure", t));

    }


    //Interface for  EchoWebSocket connection.
    public interface MyListener {
        void onConnect();

        void onMessage(String message);

        void onDisconnect(int code, String reason);

        void onError(String errorMessage);

        void onNetworkAvailable();

        void onNetworkUnAvailable() throws InterruptedException;
    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {
    }

    /**
     * Passing null stops all listener forwarding. EventBus posts that are not behind a listener
     * check continue.
     */
    public static void setonMyWebSocketListener(MyListener listener) {
        okListerner = listener;
    }

    /**
     * True only when the text parses as JSON and its "action" is exactly "message". Invalid JSON
     * or a missing action gives false.
     */
    private boolean isMessage(String msg) {
        boolean check = false;
        try {
            JSONObject jObj = new JSONObject(msg);
            String action = jObj.getString("action");

            if (action.equals("message")) {
                check = true;
            } else {
                check = false;
            }

        } catch (Exception e) {
            return check;

        }
        return check;
    }

    /**
     * doc_id comes from preferences with a default of -1, so when none is stored no sender counts
     * as the assigned doctor. Any missing field throws a JSONException, which this method
     * swallows. A non-numeric "id" or "u_id" throws a NumberFormatException instead, which reaches
     * the catch in onMessage.
     */
    private void parseOtherDoctorMessage(String msg) {

        JSONObject jObj;
        int doc_id = mySharedPreferences.getInt(Utilities.DOC_ID, -1);
        try {
            jObj = new JSONObject(msg);

            String action;
            try {
                action = jObj.getString("action");
                if (action.equals("message")) {
                    jObj = new JSONObject(msg);
                } else {
                    return;
                }
            } catch (JSONException e) {
                return;
            }
            int id = Integer.parseInt(jObj.getString("id"));
            int u_id = Integer.parseInt(jObj.getString("u_id"));
            boolean is_file = jObj.getBoolean("is_file");
            boolean is_read = jObj.getBoolean("is_read");
            String file = jObj.getString("file");
            String message = jObj.getString("message");
            String date_time = jObj.getString("date_time");
            String date = jObj.getString("date_time");
            String name = jObj.getString("doctor_name");
            int consultation_id = jObj.getInt("consultation_id");
            // The keys are made per consultation by appending its id. For consultation 42, the
            // values are stored under LAST_ID + "42" and LAST_U_ID + "42".
            mySharedPreferences.putInt(Utilities.LAST_ID + consultation_id, id);
            mySharedPreferences.putInt(Utilities.LAST_U_ID + consultation_id, u_id);
            name = "Dr. " + name;

            // Example with doc_id 7 and patient_id 3. When u_id is 7, a notification appears only
            // if no chat screen is in front, and the message is forwarded either way. When u_id is
            // 9, a notification always appears. When u_id is 3, the message is only forwarded, and
            // only while a listener is set.
            if (u_id == doc_id && u_id != patient_id) { //from Doctor.
                if (!isChatActivity()) {
                    showMyNotification(name, message,"");
                    EventBus.getDefault().post(new EventModels("socket_response", msg));
                    if (okListerner != null) {
                        okListerner.onMessage(msg);
                    }
                } else {
                    EventBus.getDefault().post(new EventModels("socket_response", msg));
                    if (okListerner != null) {
                        okListerner.onMessage(msg);
                    }
                }

            } else if (u_id != doc_id && u_id != patient_id) { // from other Doctor.

                if (is_file){
                    // File messages from another doctor show this fixed text instead of their
                    // message body.
                    message = "shared a file";
                }
                        showMyNotification(name, message,"");
                EventBus.getDefault().post(new EventModels("socket_response", msg));
                if (okListerner != null) {
                    okListerner.onMessage(msg);
                }

            } else if (u_id == patient_id) { //from patient.
                if (okListerner != null) {
                    EventBus.getDefault().post(new EventModels("socket_response", msg));
                    okListerner.onMessage(msg);
                }

            }

        } catch (JSONException e1) {

        }
    }

    private void showMyNotification(String name, String msg, String imgUrl) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        Intent intent = new Intent(context, ActivityOnlineConsultations.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
        // activity before making a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        showSmallNotification(mBuilder, R.drawable.notification_small_icon, name, msg, "", resultPendingIntent);
    }

    /**
     * The first setWhen(0) is overridden by the later setWhen with the current time.
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification;
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true).setContentTitle(title)
                .setContentIntent(resultPendingIntent).setStyle(inboxStyle).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(message).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses the same fixed id, so a new message replaces the previous
        // notification instead of stacking beside it.
        notificationManager.notify(Utilities.NOTIFICATION_ID, notification);

    }

    /**
     * True when the top activity of the most recent task has a class name ending in
     * "ChatActivity". With no task of the app running, no chat is open.
     */
    private boolean isChatActivity() {

        boolean isActivityFound = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the most recent task is requested, so only its top activity is checked.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.isEmpty()) {
            return false;
        }

        ComponentName componentInfo = taskInfo.get(0).topActivity;
        componentInfo.getPackageName();
        String topActivityName = taskInfo.get(0).topActivity.getClassName();

        if (topActivityName.endsWith("ChatActivity")) {
            isActivityFound = true;
        } else {
            isActivityFound = false;
        }

        return isActivityFound;
    }

    /**
     * Parses text like "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds. Text in any other format prints the stack trace and returns 0.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
