/*
 * Posts a FirebaseNotification and chooses where a tap leads from the activity name.
 * fireNotification sets the message as the ticker and content text. For the recognised names
 * appointment, appointment_cancel, consult and family, it attaches a PendingIntent that opens the
 * matching screen with the extras that screen reads. Any other name, including account or null, is
 * posted with no content intent. Every post uses the notification ID taken from Utilities.
 */
package com.torrolin.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.Global.Utilities;

public class FirebaseNotificationFactory extends NotificationFactory {

    public enum NotificatioEnum { ActivityMain,ActivitySecond,ActivityThird }

    public final  String TAG = "FirebaseNotfctinFactory";

    @Override
    public void fireNotification(FirebaseNotification firebaseNotification, String activity_name, String id, String msg) {
        final Context _context = firebaseNotification.getContext();
        final NotificationCompat.Builder mNotificationCompatBuilder
                = firebaseNotification.getNotificationCompatBuilder();

        PendingIntent notifintent = null;

        mNotificationCompatBuilder.setTicker(msg);
        mNotificationCompatBuilder.setContentText(msg);

        // A null name becomes empty, so the case-insensitive comparisons below never see null;
        // "APPOINTMENT" matches just like "appointment".
        String activity_text = activity_name != null ? activity_name : "";

        if(activity_text.equalsIgnoreCase("appointment")){
            Intent notifyintent = new Intent(_context, AppointmentDetailsActivity.class);
            notifyintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags added on the previous line, leaving only
            // FLAG_ACTIVITY_NEW_TASK on this intent.
            notifyintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notifyintent.putExtra("past_or_upcoming_appointment", "upcoming_appointment");
            notifyintent.putExtra("appointment_id", id);
            notifyintent.putExtra("push_notification_key",true);
            // Every branch uses request code 100 with FLAG_UPDATE_CURRENT, so a pending intent for
            // the same activity is reused with its extras replaced by the newest ones;
            // FLAG_ONE_SHOT lets it fire only once.
            notifintent = PendingIntent.getActivity(_context, 100,
                    notifyintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            mNotificationCompatBuilder.setContentIntent(notifintent);
        }else if(activity_text.equalsIgnoreCase("appointment_cancel")){
            Intent notifyintent = new Intent(_context, AppointmentDetailsActivity.class);
            notifyintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the same details screen as the appointment branch, but marks it as a past
            // appointment.
            notifyintent.putExtra("past_or_upcoming_appointment", "past_appointment");
            notifyintent.putExtra("appointment_id", id);
            notifyintent.putExtra("push_notification_key",true);
            notifintent = PendingIntent.getActivity(_context, 100,
                    notifyintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            mNotificationCompatBuilder.setContentIntent(notifintent);
        }else if(activity_text.equalsIgnoreCase("consult")){
            Intent notifyintent = new Intent(_context, ActivityOnlineConsultations.class);
            notifyintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notifintent = PendingIntent.getActivity(_context, 100,
                    notifyintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            mNotificationCompatBuilder.setContentIntent(notifintent);
        }else if(activity_text.equalsIgnoreCase("family")){
            Intent notifyintent = new Intent(_context, ActivityMyFamily.class);
            notifyintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notifyintent.putExtra("push_notification_key", true);
            notifintent = PendingIntent.getActivity(_context, 100,
                    notifyintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            mNotificationCompatBuilder.setContentIntent(notifintent);
        }else if(activity_text.equalsIgnoreCase("account")){

        }

        NotificationManager mNotificationManager = (NotificationManager)
                _context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id comes from Utilities.NOTIFICATION_ID; while that keeps one value, each new post
        // replaces the notification posted before it.
        mNotificationManager.notify(Utilities.NOTIFICATION_ID, mNotificationCompatBuilder.build());

    }

}
