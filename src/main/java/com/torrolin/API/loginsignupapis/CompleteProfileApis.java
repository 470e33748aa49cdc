/*
 * Retrofit declarations for reading and saving the user's personal profile; both calls send the
 * caller's Authorization string unchanged, so any scheme prefix must already be in it.
 */
package com.torrolin.API.loginsignupapis;

import com.torrolin.Models.completeprofilemodels.CompleteProfileModel;
import com.torrolin.Models.completeprofilemodels.CompleteProfileRequestBody;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CompleteProfileApis {

    @GET("client/app/patientPersonalProfile/")
    Call<CompleteProfileModel> getProfileDetail(@Header("Authorization") String token);


    /**
     * Serialises the body with the configured converter; the reply is parsed as a generic success
     * model rather than the saved profile.
     */
    @POST("client/app/personalProfile/")
    Call<SuccessResponse> saveUserProfile(@Header("Authorization") String token,
                                          @Body CompleteProfileRequestBody completeProfileRequestBody);
}
