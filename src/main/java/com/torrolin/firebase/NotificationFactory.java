/*
 * Abstract contract for firing a FirebaseNotification with an activity name, id and message text.
 */
package com.torrolin.firebase;

public abstract class NotificationFactory {

    public abstract void fireNotification(FirebaseNotification firebaseNotification, String activity_name, String id, String msg);

}
