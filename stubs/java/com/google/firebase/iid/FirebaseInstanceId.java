/*
 * Stand-in for Firebase Instance ID (the served Firebase artifacts are AndroidX-only and have no
 * instance id service). A process-wide instance id and registration token, made locally on first
 * use; there is no push server.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private String mId;
    private String mToken;
    private long mCreationTime;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The id of this app instance; made on first call and kept for the process. */
    public synchronized String getId() {
        if (mId == null) {
            mId = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            mCreationTime = System.currentTimeMillis();
        }
        return mId;
    }

    /** Time the instance id was made, in ms since the epoch, or 0 before that. */
    public synchronized long getCreationTime() {
        return mCreationTime;
    }

    /** The registration token for this instance; made on first call and kept for the process. */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        return mToken;
    }
}
