/*
 * Logging contract of ten int-returning methods under five single-letter names; each takes a tag
 * and a message, and an overload adds a Throwable.
 */
package com.torrolin.Utils.imageViewerUtil;

public interface Logger {

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

}
