/*
 * Retrofit endpoints for the profile completion percentage, a PIN-protected records locker (create
 * PIN, open with PIN), a document PIN flow (send OTP, verify OTP, reset PIN) and family-member
 * health documents (upload, list, fetch one, delete). Each call sends the caller's access token as
 * its authorization header; header names are case-insensitive, so the lower-case spelling matches
 * Authorization. All three PIN-flow calls and the upload share one reply model.
 */
package com.torrolin.API.medicalrecordsprofileapis;

import com.torrolin.Models.completeprofilemodels.ProfilePercentageResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitychangepin.ChangePinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin.CreatePinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitycreatepin.CreatePinResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.EnterLockerPinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.OpenLockerResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinPostOTPPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinPostPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile.DeleteHealthRecordResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile.HealthRecordResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitymedicalrecordfolder.FamilyMemberRecordsResponsePojo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MedicalRecordProfileApis {

    /**
     * Hits the same endpoint as OnBoardApis.getUserProfilePercentage but parses into a different
     * model; Retrofit still sends the static content-type header although this GET has no body.
     */
    @Headers("content-type:application/json")
    @GET("client/app/patientProfilePercentage/")
    Call<ProfilePercentageResponsePojo> fetchProfilePercentage(@Header("Authorization") String token);

    /**
     * Retrofit takes a Content-Type named in Headers as the body's media type, so the converter's
     * output is labelled application/json.
     */
    @POST("client/app/createpin/")
    @Headers("content-type:application/json")
    Call<CreatePinResponsePojo> postLockerPin(@Header("authorization") String accessToken,
                                              @Body CreatePinPostPojo createPinPostPojo);

    /**
     * The reply is parsed into a list rather than a single object, so the server must return an
     * array.
     */
    @POST("client/app/openLocker/")
    @Headers("content-type:application/json")
    Call<ArrayList<OpenLockerResponsePojo>> openLocker(@Header("authorization") String accessToken,
                                                       @Body EnterLockerPinPostPojo enterLockerPinPostPojo);


    /**
     * Mixed-case Application/Json names the same media type, since type and subtype names are
     * case-insensitive.
     */
    @POST("client/app/docOTP/")
    @Headers("Content-Type:Application/Json")
    Call<ForgotPinResponsePojo> postUserMobile(@Header("authorization") String accessToken,
                                               @Body ForgotPinPostPojo forgotPinPostPojo);


    @POST("client/app/verifyDocOTP/")
    @Headers("Content-Type:Application/Json")
    Call<ForgotPinResponsePojo> postVerifyOtp(@Header("authorization") String accessToken,
                                              @Body ForgotPinPostOTPPojo forgotPinPostOTPPojo);

    @POST("client/app/resetDocPIN/")
    @Headers("Content-Type:Application/Json")
    Call<ForgotPinResponsePojo> postChangePin(@Header("authorization") String accessToken,
                                              @Body ChangePinPostPojo changePinPostPojo);

    /**
     * Multipart upload: the file part carries its own form name, while the five text fields go as
     * parts named record_for, record_name, doctor_name, description and record_type, each with the
     * media type its RequestBody holds.
     */
    @Multipart
    @POST("client/app/familydocument/")
    Call<ForgotPinResponsePojo> uploadFile(@Header("authorization") String accessToken,
                                           @Part MultipartBody.Part filePart ,
                                           @Part("record_for") RequestBody userId,
                                           @Part("record_name") RequestBody records_name,
                                           @Part("doctor_name") RequestBody doctor_name,
                                           @Part("description") RequestBody description,
                                           @Part("record_type") RequestBody record_type);
    /**
     * member_id is a primitive int, so it is always sent and can never be dropped the way a null
     * query is.
     */
    @GET("client/app/familydocument/")
    @Headers("Content-Type:Application/Json")
    Call<List<FamilyMemberRecordsResponsePojo>> fetchFamilyMemberRecords(@Header("authorization") String accessToken,
                                                                         @Query("member_id") int member_id);


    /**
     * The record id fills the segment before the trailing slash, e.g. 42 gives
     * client/app/familydocument/42/.
     */
    @DELETE("client/app/familydocument/{recordId}/")
    @Headers("Content-Type:Application/Json")
    Call<DeleteHealthRecordResponsePojo> deleteFamilyMemberRecord(@Header("authorization") String accessToken,@Path("recordId") int recordId);


    /**
     * Shares the familydocument path with the upload and the member list, but an id query selects
     * one record, parsed into a single object instead of a list.
     */
    @GET("client/app/familydocument/")
    @Headers("Content-Type:Application/Json")
    Call<HealthRecordResponsePojo> fetchRecordDetails(@Header("authorization") String accessToken,@Query("id") int id);

}
