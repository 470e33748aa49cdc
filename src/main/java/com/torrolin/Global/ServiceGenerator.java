package com.torrolin.Global;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ServiceGenerator is an intermediate class which generates Retrofit client and Retrofit Interface to do network operations
 */
public class ServiceGenerator {
    /**
     * for making logs
     */
    static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    /**
     * base url of api
     */
    public static final String API_BASE_URL = Urls.mBaseUrl;

    /**
     * The Http client.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder().addInterceptor(logging);


    /**
     * The Builder.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * The Retrofit.
     */
    private static Retrofit retrofit = builder.build();

    /**
     * create api service
     *
     * @param serviceClass : the api interface
     * @param username     : the username
     * @param password     : the password
     * @param <S>          the type parameter
     * @return S : the S
     */
    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        // Credentials are used only when both are non-empty. Otherwise no authorization value is
        // added.
        if (!TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            String authToken = getEncryptUserNamePassword(username, password);

            return createService(serviceClass, authToken);
        }

        return createService(serviceClass, null);
    }

    /**
     * Builds a Basic authorization value from the base64 encoded user name and password
     *
     * @param username : the username
     * @param password : the password
     * @return the Basic authorization value
     */
    private static String getEncryptUserNamePassword(String username, String password) {
        try {
            // Example: "a" and "b" give "a:b", encoded as "Basic YTpi".
            byte[] byteArray = (username + ":" + password).getBytes("UTF-8");
            String base64Value = ByteString.of(byteArray).base64();
            return "Basic " + base64Value;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is never reached.
            throw new AssertionError();
        }
    }

    /**
     * create api service
     *
     * @param serviceClass : the api interface
     * @param authToken    : the authorization value
     * @param <S>          the type parameter
     * @return S : the S
     */
    public static <S> S createService(Class<S> serviceClass, String authToken) {
        // A null or empty token returns the current Retrofit, which may still carry interceptors
        // added by earlier calls.
        if ((!TextUtils.isEmpty(authToken))){
            AuthenticatorInterceptor interceptor = new AuthenticatorInterceptor(authToken);

            // The client builder is static, so an added interceptor stays for every later service.
            // Each one sets the header over those before it, so any earlier authorization
            // interceptors are removed and this one is added at the end; a value used before must
            // not stay behind a later one.
            for (Iterator<Interceptor> it = httpClient.interceptors().iterator(); it.hasNext(); ) {
                if (it.next() instanceof AuthenticatorInterceptor) {
                    it.remove();
                }
            }
            httpClient.addInterceptor(interceptor);

            // Retrofit is rebuilt so the new client takes effect. Services created earlier
            // keep the old client.
            builder.client(httpClient.build());
            retrofit = builder.build();
        }

        return retrofit.create(serviceClass);
    }
}
