/*
 * Retrofit calls for the profile screen: changing the password, posting feedback or reach-out
 * messages, and listing bookmarked doctors, each carrying the caller's Authorization token.
 */
package com.torrolin.API.ProfileAPis;

import com.torrolin.Models.ProfileModels.ChangePassBody;
import com.torrolin.Models.ProfileModels.FeedbackNReachOutRequestBody;
import com.torrolin.Models.ProfileModels.FeedbackNReachOutResponseModel;
import com.torrolin.Models.ProfileModels.MyBookmarkedDocModel;
import com.torrolin.Models.ProfileModels.ProfileChangePassModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ProfileApis {

    @Headers("Content-Type:application/json")
    @POST("client/app/changePass/")
    Call<ProfileChangePassModel> changePass(@Header("Authorization") String token, @Body ChangePassBody body);


    /**
     * The path segment selects the account endpoint, so feedback and reach-out share this method.
     * The body comes first, which Retrofit allows because annotations, not parameter order, bind
     * each argument.
     */
    @Headers("Content-Type:application/json")
    @POST("account/{path}/")
    Call<FeedbackNReachOutResponseModel> feedbackAndReachout(
            @Body FeedbackNReachOutRequestBody feedbackNReachOutRequestBody,
            @Header("Authorization") String token,
            @Path("path") String path);

    /**
     * Returns a bare JSON array decoded straight into a list.
     */
    @GET("api/doctors/app/bookmarkDoctor/")
    @Headers("Content-Type:application/json")
    Call<List<MyBookmarkedDocModel>> getBookmarkedDocList(@Header("Authorization") String token);
}
