/*
 * Declares the Retrofit endpoints for a user's family members: listing them, reading one, adding,
 * updating, deleting and uploading a member's picture. Every call takes the Authorization header
 * value from the caller. Each method returns an unexecuted Call that the caller must enqueue or
 * execute.
 */
package com.torrolin.API.myfamilyapis;

import com.torrolin.Models.myfamilymodels.AddMemberRequestModel;
import com.torrolin.Models.myfamilymodels.FamilyMemberListModel;
import com.torrolin.Models.myfamilymodels.SingleMemberDetail;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyFamilyApi {
    @GET("client/app/patientfamily/")
    Call<FamilyMemberListModel> getFamilyMembers(@Header("Authorization")String token);

    @POST("client/app/patientfamily/")
    Call<SuccessMessageResponse> addNewFamilyMember(@Header("Authorization")String token, @Body AddMemberRequestModel patientRequest);

    /**
     * Sent as multipart form data: the file part carries the picture, and the part named id
     * carries the member identifier as a plain request body.
     */
    @Multipart
    @POST("client/app/familypic/")
    Call<SuccessMessageResponse> uploadMemberPicture(@Header("Authorization") String token, @Part MultipartBody.Part file, @Part("id") RequestBody name);

    /**
     * Same path as the list request, but the id query parameter selects one member's detail and
     * the response maps to a single-member model.
     */
    @GET("client/app/patientfamily/")
    Call<SingleMemberDetail> getMemberDetail(@Header("Authorization")String token, @Query("id")int id);

    @PUT("client/app/patientfamily/{path}/")
    Call<SuccessMessageResponse> updateFamilyMember(@Header("Authorization") String authToken, @Path("path") int path, @Body AddMemberRequestModel patientRequest);

    @DELETE("client/app/patientfamily/{path}/")
    Call<SuccessMessageResponse> deleteFamilyMember(@Header("Authorization") String authToken, @Path("path") int id);
}
