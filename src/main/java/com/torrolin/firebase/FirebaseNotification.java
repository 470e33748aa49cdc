/*
 * Immutable carrier for what a notification factory needs: a Context, a prepared
 * NotificationCompat.Builder, and two optional string values. Instances come from the nested
 * Builder. Its build returns null instead of an object when the context or the compat builder is
 * missing, so callers receive null in that case.
 */
package com.torrolin.firebase;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class FirebaseNotification {

    private final Context mContext;
    private final NotificationCompat.Builder notificationCompatBuilder;
    private final String cidValue;
    private final String cridValue;

    /**
     * Copies the builder's fields once, so later setter calls on the Builder do not change this
     * object; the NotificationCompat.Builder reference itself is shared, not copied.
     */
    public FirebaseNotification(Builder builder) {
        mContext = builder.mContext;
        notificationCompatBuilder = builder.mNotificationCompatBuilder;
        cidValue = builder.mCidValue;
        cridValue = builder.mCridValue;
    }

    public Context getContext() {
        return mContext;
    }

    public String getCidValue() {
        return cidValue;
    }

    public String getCridValue() {
        return cridValue;
    }

    public NotificationCompat.Builder getNotificationCompatBuilder() {
        return notificationCompatBuilder;
    }


    /**
     * Fluent builder whose setters return this so calls can chain; build succeeds only when both
     * the constructor's Context and setNotificationCompatBuilder are non-null.
     */
    public static class Builder {

        private final String TAG = "MyNotfctionBldr.Builder";

        private NotificationCompat.Builder mNotificationCompatBuilder = null;
        private Context mContext = null;
        private String mCidValue = null;
        private String mCridValue = null;

        public Builder(Context context){
            this.mContext = context;
        }

        public Builder setCidValue(String cidVal){
            this.mCidValue = cidVal;
            return this;
        }

        public Builder setCridValue(String cridValue){
            this.mCridValue = cridValue;
            return this;
        }

        public Builder setNotificationCompatBuilder(
                NotificationCompat.Builder builder){
            mNotificationCompatBuilder = builder;
            return this;
        }

        public FirebaseNotification build(){
            FirebaseNotification firebaseNotification = null;
            if(validateBuildInstance()){
                firebaseNotification = new FirebaseNotification(this);
            }
            return firebaseNotification;
        }

        /**
         * Checks only the two required fields; cid and crid may stay null.
         */
        private boolean validateBuildInstance() {

            if(mContext == null ||
                    mNotificationCompatBuilder == null){
                return false;
            }

            return true;
        }

    }

}
