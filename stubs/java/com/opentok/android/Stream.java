/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A stream published into a session by one publisher. No media flows; hasVideo tells whether the
 * publisher has a video track and is publishing video.
 */
package com.opentok.android;

import java.util.UUID;

public class Stream {

    private final String mStreamId = UUID.randomUUID().toString();
    final Connection connection;
    final PublisherKit publisher;

    Stream(Connection connection, PublisherKit publisher) {
        this.connection = connection;
        this.publisher = publisher;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public boolean hasVideo() {
        return publisher.hasVideoNow();
    }
}
