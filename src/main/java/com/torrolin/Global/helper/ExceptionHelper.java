package com.torrolin.Global.helper;

import android.util.Log;

/**
 * Reports a caught exception: its message and stack trace go to the error log under the tag.
 */
public class ExceptionHelper {

    public static void handleException(String tag, Exception exception) {
        Log.e(tag, "handleException: -->> " + exception.getMessage(), exception);
    }
}
