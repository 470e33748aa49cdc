/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * An error reported to a listener.
 */
package com.opentok.android;

public class OpentokError {

    public enum Domain {
        SessionErrorDomain,
        PublisherErrorDomain
    }

    /** Code used when an operation needs a connected session. */
    static final int NOT_CONNECTED = 1010;

    private final Domain mDomain;
    private final int mCode;
    private final String mMessage;

    OpentokError(Domain domain, int code, String message) {
        mDomain = domain;
        mCode = code;
        mMessage = message;
    }

    public Domain getErrorDomain() {
        return mDomain;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
