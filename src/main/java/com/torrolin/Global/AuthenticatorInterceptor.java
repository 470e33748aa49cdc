/*
 * An OkHttp interceptor that copies each outgoing request with one fixed Authorization value and
 * passes the copy down the chain.
 */
package com.torrolin.Global;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given Authorization value (e.g. "Basic YTpi" from ServiceGenerator) to every request.
 */
public class AuthenticatorInterceptor implements Interceptor {

    private final String authToken;

    public AuthenticatorInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() replaces any Authorization header already on the request rather than adding a
        // second.
        Request request = original.newBuilder()
                .header("Authorization", authToken)
                .build();
        return chain.proceed(request);
    }
}
