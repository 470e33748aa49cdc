/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A subscriber built with Subscriber.Builder.
 */
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {

    private Subscriber(Context context, Stream stream) {
        super(context, stream);
    }

    public static class Builder {

        private final Context mContext;
        private final Stream mStream;

        public Builder(Context context, Stream stream) {
            mContext = context;
            mStream = stream;
        }

        public Subscriber build() {
            return new Subscriber(mContext, mStream);
        }
    }
}
