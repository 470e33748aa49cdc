/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * The camera capturer of a video publisher. No camera is opened; it only keeps its state.
 */
package com.opentok.android;

public class BaseVideoCapturer {

    private boolean mCaptureStarted;

    BaseVideoCapturer() {
    }

    public void init() {
    }

    public int startCapture() {
        mCaptureStarted = true;
        return 0;
    }

    public int stopCapture() {
        mCaptureStarted = false;
        return 0;
    }

    public void destroy() {
        mCaptureStarted = false;
    }

    public boolean isCaptureStarted() {
        return mCaptureStarted;
    }
}
