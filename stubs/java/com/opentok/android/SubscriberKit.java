/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A subscriber to another client's stream. Once a connected Session subscribes it, its video
 * listener hears onVideoDataReceived if the stream has video, and later onVideoDisabled /
 * onVideoEnabled (reason "publishVideo") when the publisher turns its video off or on. No media is
 * received or drawn.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    final Stream stream;
    private final BaseVideoRenderer mRenderer;
    VideoListener videoListener;

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        mRenderer = new BaseVideoRenderer(context);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setStyle(String key, String value) {
        mRenderer.setStyle(key, value);
    }

    public View getView() {
        return mRenderer.getView();
    }
}
