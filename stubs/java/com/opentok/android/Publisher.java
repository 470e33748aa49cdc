/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A camera publisher, built with Publisher.Builder.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public enum CameraCaptureFrameRate {
        FPS_15
    }

    public enum CameraCaptureResolution {
        MEDIUM
    }

    public interface CameraListener {
        void onCameraChanged(Publisher publisher, int newCameraId);

        void onCameraError(Publisher publisher, OpentokError error);
    }

    private int mCameraId;

    private Publisher(Context context, boolean videoTrack) {
        super(context, videoTrack);
    }

    /** Starts the local camera preview (the capturer) of a video publisher. */
    public void startPreview() {
        if (getCapturer() != null && !getCapturer().isCaptureStarted()) {
            getCapturer().init();
            getCapturer().startCapture();
        }
    }

    /** Switches between the two cameras (0 and 1). */
    public void cycleCamera() {
        mCameraId = 1 - mCameraId;
    }

    public static class Builder {

        private final Context mContext;
        private boolean mVideoTrack = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder videoTrack(boolean videoTrack) {
            mVideoTrack = videoTrack;
            return this;
        }

        public Builder audioTrack(boolean audioTrack) {
            return this;
        }

        public Builder frameRate(CameraCaptureFrameRate frameRate) {
            return this;
        }

        public Builder resolution(CameraCaptureResolution resolution) {
            return this;
        }

        public Publisher build() {
            return new Publisher(mContext, mVideoTrack);
        }
    }
}
