/*
 * Passes a tag and message straight to the platform log at debug or error level, adding nothing.
 */
package com.torrolin.Global.helper;

import android.util.Log;

/**
 * Static shortcuts to android.util.Log.
 */
public class LogHelper {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
