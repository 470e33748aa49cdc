package com.torrolin.Global;

/**
 * Retrofit requires base URLs to end in a slash. mBaseUrl and mRefreshTokenBaseURL keep one.
 */
public class Urls {


    /**
     * The Constant mBaseUrl.
     */
    public static final String mBaseUrl = "https://api.example/";
    public static final String mBaseWSS = "wss://api.example/";
    /**
     * This has no trailing slash, so appended paths must start with one.
     */
    public static final String mImageBaseUrl = "https://api.example";
    public static final String mBaseApiPushUrl = "http://push.example/";
    public static final String BLOG_BASE_URL = "https://blog.example//wp-json/wp/v2/";

    /**
     * The Constant mRefreshTokenBaseURL.
     */
    public static final String mRefreshTokenBaseURL = "https://api.example/o/";

    /**
     * The Constant mRegisterDeviceUrl.
     */
    public static final String mRegisterDeviceUrl = "http://push.example/api/";


}
