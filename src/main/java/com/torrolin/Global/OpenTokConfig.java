/*
 * Three mutable static strings (key, session ID, token), empty until assigned.
 */
package com.torrolin.Global;

public class OpenTokConfig {

    public static String API_KEY = "";
    public static String SESSION_ID = "";
    public static String TOKEN = "";

}
