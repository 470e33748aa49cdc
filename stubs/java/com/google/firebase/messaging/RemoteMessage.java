/*
 * Stand-in for a Firebase Cloud Messaging message (the served Firebase artifacts are AndroidX-only).
 * Made from the extras of the intent that delivered the push: every string extra that is not a
 * transport key ("from", "message_type", "collapse_key", "google.*", "gcm.*") is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.equals("from") || key.equals("message_type") || key.equals("collapse_key")
                        || key.startsWith("google.") || key.startsWith("gcm.")) {
                    continue;
                }
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        mData = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return mData;
    }
}
