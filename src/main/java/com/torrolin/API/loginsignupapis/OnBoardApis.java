/*
 * Retrofit endpoints for onboarding: saving surgery, illness, allergy, medical-history and profile
 * data, fetching the profile completion percentage, and two generic lookups whose endpoint name
 * the caller passes in. Every call carries the caller's Authorization string unchanged, and each
 * save call serialises a request model with the configured converter and shares the same success
 * reply model.
 */
package com.torrolin.API.loginsignupapis;

import com.torrolin.Models.completeprofilemodels.CompleteProfileRequestBody;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.AllergyRequest;
import com.torrolin.Models.onboardmodels.IllnessRequest;
import com.torrolin.Models.onboardmodels.OnBoardMedicalRequest;
import com.torrolin.Models.onboardmodels.ProfilePercentageResponseModel;
import com.torrolin.Models.onboardmodels.SurgeryModel;
import com.torrolin.Models.onboardmodels.SurgeryRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OnBoardApis {

    @POST("client/app/patientSurgery/")
    Call<SuccessResponse> saveUserSurgery(@Header("Authorization") String token,
                                          @Body SurgeryRequest surgeryRequest);

    @GET("client/app/patientProfilePercentage/")
    Call<ProfilePercentageResponseModel> getUserProfilePercentage(@Header("Authorization") String token);


    /**
     * Posts the same request model that CompleteProfileApis.saveUserProfile posts, but to the
     * on_board endpoint.
     */
    @POST("client/app/on_board/")
    Call<SuccessResponse> saveOnBoardData(@Header("Authorization") String token,
                                          @Body CompleteProfileRequestBody completeProfileRequestBody);


    @POST("client/app/patientIllness/")
    Call<SuccessResponse> saveUserDisease(@Header("Authorization") String token,
                                          @Body IllnessRequest illnessRequest);

    @POST("client/app/medicalHistory/")
    Call<SuccessResponse> saveOnBoardMedicalData(@Header("Authorization") String token,
                                                 @Body OnBoardMedicalRequest onBoardMedicalRequest);

    /**
     * The template has no trailing slash, unlike getFromUserQuery, and Retrofit URL-encodes the
     * path value, so a slash inside it is sent encoded rather than as a separator.
     */
    @GET("client/app/{path}")
    Call<ArrayList<SurgeryModel>> getSurgery(@Header("Authorization") String token, @Path("path") String path);

    /**
     * Uses the same item model as getSurgery but adds a value query parameter; Retrofit leaves a
     * null query out of the URL.
     */
    @GET("client/app/{path}/")
    Call<List<SurgeryModel>> getFromUserQuery(@Header("Authorization") String token,
                                              @Path("path") String path,
                                              @Query("value") String query);

    @POST("client/app/patientAllergy/")
    Call<SuccessResponse> saveUserAllergy(@Header("Authorization") String token,
                                          @Body AllergyRequest allergyRequest);

}
