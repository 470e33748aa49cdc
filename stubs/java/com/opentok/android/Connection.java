/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * One client's connection to a session.
 */
package com.opentok.android;

import java.util.UUID;

public class Connection {

    private final String mConnectionId = UUID.randomUUID().toString();

    Connection() {
    }

    public String getConnectionId() {
        return mConnectionId;
    }
}
