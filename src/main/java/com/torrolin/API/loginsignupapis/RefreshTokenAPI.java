/*
 * Declares the token-refresh call: grant type, client id, client secret and refresh token all go
 * as query parameters on a bodyless POST, and Retrofit drops any of them passed as null.
 */
package com.torrolin.API.loginsignupapis;

import com.torrolin.Models.loginsignupmodels.refreshapimodels.RefreshTokenResponsePojo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RefreshTokenAPI {

    @POST("token/")
    Call<RefreshTokenResponsePojo> getNewRefreshToken(@Query("grant_type") String grantType ,
                                        @Query("client_id")String clientId ,@Query("client_secret") String clientSecret ,
                                        @Query("refresh_token") String refreshToken  );
}
