package com.torrolin.Global;

/**
 * Retrofit requires base URLs to end in a slash. mBaseUrl and mRefreshTokenBaseURL keep one.
 */
public class Urls {

    /**
     * The one setting that points every address below at another server: the system property
     * torrolin.server, a base address such as http://127.0.0.1:8080/ (the stub server in stubs/
     * on this machine). Unset, the app's own hosts are used.
     */
    private static final String SERVER = System.getProperty("torrolin.server");

    private static String at(String own, String path) {
        return SERVER == null ? own : SERVER + path;
    }


    /**
     * The Constant mBaseUrl.
     */
    public static final String mBaseUrl = at("https://api.example/", "");
    public static final String mBaseWSS = at("wss://api.example/", "").replaceFirst("^http", "ws");
    /**
     * This has no trailing slash, so appended paths must start with one.
     */
    public static final String mImageBaseUrl = at("https://api.example/", "").replaceFirst("/$", "");
    public static final String mBaseApiPushUrl = at("http://push.example/", "push/");
    public static final String BLOG_BASE_URL = at("https://blog.example//wp-json/wp/v2/", "blog//wp-json/wp/v2/");

    /**
     * The Constant mRefreshTokenBaseURL.
     */
    public static final String mRefreshTokenBaseURL = at("https://api.example/o/", "o/");

    /**
     * The Constant mRegisterDeviceUrl.
     */
    public static final String mRegisterDeviceUrl = at("http://push.example/api/", "push/api/");

    /**
     * Google's Places host, which the location screens ask for place suggestions, and the Play
     * Store host, on whose app page GoogleChecker reads the store's version.
     */
    public static final String mPlacesBaseUrl = at("https://maps.googleapis.com/", "");
    public static final String mPlayStoreUrl = at("https://play.google.com/", "");

    /**
     * PayU's payment pages for live and test transactions, which PaymentsActivity posts the
     * payment to; under the setting both are the payu/ path.
     */
    public static final String mPayuProductionPaymentUrl = at("https://secure.payu.in/_payment", "payu/_payment");
    public static final String mPayuTestPaymentUrl = at("https://test.payu.in/_payment", "payu/_payment");


}
