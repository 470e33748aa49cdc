/*
 * Declares token revocation: client id, secret and the token to revoke go as query parameters on a
 * bodyless POST, and the reply is parsed into the refresh-token response model.
 */
package com.torrolin.API.loginsignupapis;

import com.torrolin.Models.loginsignupmodels.refreshapimodels.RefreshTokenResponsePojo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public  interface LogoutTokenAPI {

    @POST("revoke_token/")
    Call<RefreshTokenResponsePojo > dologoutUser(@Query("client_id")String clientId ,@Query("client_secret") String clientSecret ,
                                                      @Query("token") String logoutToken  );
}
