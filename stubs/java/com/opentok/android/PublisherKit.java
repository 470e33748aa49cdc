/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A publisher: once a connected Session publishes it, its stream reaches the other clients of the
 * session (as onStreamReceived). No media is captured or sent.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final boolean mVideoTrack;
    private final BaseVideoRenderer mRenderer;
    private final BaseVideoCapturer mCapturer;
    private boolean mPublishVideo = true;
    PublisherListener listener;
    /** The session this publisher is published in, and its stream there; null when not published. */
    Session session;
    Stream stream;

    PublisherKit(Context context, boolean videoTrack) {
        mVideoTrack = videoTrack;
        mRenderer = new BaseVideoRenderer(context);
        mCapturer = videoTrack ? new BaseVideoCapturer() : null;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return mRenderer;
    }

    public View getView() {
        return mRenderer.getView();
    }

    /** The camera capturer, or null for a publisher without a video track. */
    public BaseVideoCapturer getCapturer() {
        return mCapturer;
    }

    /** Turns the video of the stream off or on; subscribers are told with onVideoDisabled/onVideoEnabled. */
    public void setPublishVideo(boolean publishVideo) {
        boolean had = hasVideoNow();
        mPublishVideo = publishVideo;
        if (session != null && had != hasVideoNow()) {
            session.videoChanged(stream, hasVideoNow());
        }
    }

    /** Unpublishes the stream if it is published, and stops capturing. */
    public void destroy() {
        if (session != null) {
            session.unpublish(this);
        }
        if (mCapturer != null) {
            mCapturer.destroy();
        }
    }

    boolean hasVideoNow() {
        return mVideoTrack && mPublishVideo;
    }
}
