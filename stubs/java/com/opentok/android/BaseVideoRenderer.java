/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * The renderer of a publisher or subscriber: an empty view (no frames are drawn) that keeps the
 * style values set on it.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    private final View mView;
    private final Map<String, String> mStyles = new HashMap<>();

    BaseVideoRenderer(Context context) {
        mView = new View(context);
    }

    public void setStyle(String key, String value) {
        mStyles.put(key, value);
    }

    View getView() {
        return mView;
    }
}
