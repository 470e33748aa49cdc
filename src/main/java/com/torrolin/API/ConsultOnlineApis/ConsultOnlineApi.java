/*
 * Declares the Retrofit endpoints behind finding doctors and booking consultations: speciality
 * search, filtered doctor lists, doctor detail and time slots, family-member patient data,
 * appointment booking, feedback and cancellation, bookmarks, payment hash and status, and place
 * autocomplete. Each method only builds a Call for the caller to run. Paths have no leading slash,
 * so they resolve relative to the Retrofit base URL. Most calls take the Authorization header
 * value straight from the caller, and most also set a JSON Content-Type through @Headers,
 * including GET requests that carry no body.
 */
package com.torrolin.API.ConsultOnlineApis;

import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookAppointmentPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookAppointmentResponseModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.BookOldDocAppointmentResponse;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.DocListAppointmentBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentDetailPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.BookedAppointmentDetailModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.UpcomingPastAppointmentModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.DoctorConsultAppointmentModel;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.ConsultDocModel;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DocBookMarkPostRequest;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DoctorDetailModel;
import com.torrolin.Models.ConsultOnlineModels.MyDocModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DoctorSpecialityModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.FamilyResponse;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.MemberResponsePojo;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PatientRequestPojo;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PersonalPojo;
import com.torrolin.Models.ConsultOnlineModels.paymentModel.HashCodePostBody;
import com.torrolin.Models.ConsultOnlineModels.paymentModel.HashCodeResponseModel;
import com.torrolin.Models.ConsultationIdModel;
import com.torrolin.Models.ProfileModels.DoctorIdModel;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.completeprofilemodels.BookAppointmentModels.TimeSlotModel;
import com.torrolin.Models.completeprofilemodels.BookAppointmentModels.TimeSlotRequestBody;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;
import com.torrolin.Models.placesapimodel.PlacePredictions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ConsultOnlineApi {


    @Headers("Content-Type:application/json")
    @GET("api/doctors/app/specialityDoctor/")
    Call<DoctorConsultAppointmentModel> getConsultAppointmentData(@Header("Authorization") String accesstoken,
                                                                  @Query("speciality") String specality,
                                                                  @Query("lat") String latitude,
                                                                  @Query("longi") String longituede,
                                                                  @Query("distance") String distance,
                                                                  @Query("page") Integer page,
                                                                  @Query("min") Integer minFee,
                                                                  @Query("max") Integer maxFee,
                                                                  @Query("is_available_for_audio") String audio,
                                                                  @Query("is_available_for_video") String video,
                                                                  @Query("is_available_for_text") String text);

    @Headers("Content-Type:application/json")
    @GET("api/doctors/app/familyOnConsult/")
    Call<List<FamilyResponse>> getFamilyMembers(@Header("Authorization") String accesstoken);

    /**
     * The member id fills the {id} segment, so memberId 42 requests
     * api/doctors/app/familyMemberOnConsult/42/.
     */
    @Headers("Content-Type:application/json")
    @GET("api/doctors/app/familyMemberOnConsult/{id}/")
    Call<MemberResponsePojo> getSingleMemberDetail(@Path("id") int memberId, @Header("Authorization") String accesstoken);

    /**
     * The patient form goes out as a JSON body, and the reply is read as HashCodeResponseModel,
     * the same type that saveMyInformation and generateHashCode return.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/familyConsultation/")
    Call<HashCodeResponseModel> savePatientInformation(@Body PatientRequestPojo patientInfoPostPojo,
                                                       @Header("Authorization") String accesstoken);

    /**
     * Sends no Authorization or Content-Type header. Every query parameter comes from the map, so
     * the caller must put in each key the autocomplete endpoint needs. The relative path resolves
     * against this interface's base URL.
     */
    @GET("maps/api/place/autocomplete/json")
    Call<PlacePredictions> getPlacesFromApi(@QueryMap HashMap<String, String> optionsMap);

    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/docComeOnline/")
    Call<SuccessResponse>requestDocForBeOnline(@Body DoctorIdModel doctorIdModel,@Header("Authorization") String accesstoken);

    /**
     * Posts the booking body with the token and reads the server's reply as
     * BookAppointmentResponseModel.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/generateAppointment/")
    Call<BookAppointmentResponseModel> bookAppointment(@Body BookAppointmentPostBody bookAppointmentPostBody, @Header("Authorization") String accesttoken);

    /**
     * Both ids are boxed Integers, so passing null for one of them leaves that key off the query
     * string.
     */
    @GET("api/doctors/app/getConsultDoc/")
    @Headers("Content-Type:application/json")
    Call<ConsultDocModel> getDoctorConsultData(@Header("Authorization") String access_token,
                                               @Query("doc_id") Integer doc_id,
                                               @Query("fac_id") Integer fac_id);


    /**
     * Uses the same request body type as savePatientInformation but posts to myConsultation
     * instead of familyConsultation.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/myConsultation/")
    Call<HashCodeResponseModel> saveMyInformation(@Body PatientRequestPojo patientInfoPostPojo,
                                                  @Header("Authorization") String accesstoken);

    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/bookmarkDoctor/")
    Call<BookMarkResponseModel> bookmarkrequest(@Header("Authorization") String accesstoken,
                                                @Body DocBookMarkPostRequest docBookMarkPostRequest);


    @Headers("Content-Type:application/json")
    @GET("api/doctors/app/consultDocList/")
    Call<ArrayList<MyDocModel>> getMyDoctorList(@Header("Authorization") String accesstoken);

    @Headers("Content-Type:application/json")
    @GET("api/doctors/app/getMyInfo/")
    Call<PersonalPojo> getMyDetail(@Header("Authorization") String accesstoken);

    @POST("api/doctors/app/get_hashcode")
    Call<HashCodeResponseModel>generateHashCode(@Body HashCodePostBody hashCodePostBody);

    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/doctorAppointment/")
    Call<DoctorConsultAppointmentModel>getDocAppointmentList(@Body DocListAppointmentBody docListAppointmentBody, @Header("Authorization") String accesttoken);

    /**
     * Feedback and cancellation share both the request and response types and differ only in the
     * endpoint they post to.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/appointmentFeedback/")
    Call<AppointmentFeedbackModel> feedbackApi(@Body AppointmentFeedbackPostBody appointmentFeedbackPostBody, @Header("Authorization") String accesstoken);

    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/appointmentCancel/")
    Call<AppointmentFeedbackModel> cancelAppointmentApi(@Body AppointmentFeedbackPostBody appointmentFeedbackPostBody, @Header("Authorization") String accesstoken);

    /**
     * The type value is passed through unchanged as the only query parameter.
     */
    @GET("api/doctors/app/appointmentlist/")
    @Headers("Content-Type:application/json")
    Call<List<UpcomingPastAppointmentModel>> getMyAppointment(@Header("Authorization") String access_token,
                                                              @Query("type") String query);

    /**
     * The whole relative path is supplied at call time. With encoded = true Retrofit inserts it
     * without percent-encoding, so slashes in the argument stay path separators. For example,
     * "api/doctors/app/docDetail/" is used as given. The four queries follow the null-omission
     * rule.
     */
    @GET("{path}")
    @Headers("Content-Type:application/json")
    Call<DoctorDetailModel> getDoctorDetailData(@Path(value = "path", encoded = true) String path,
                                                @Header("Authorization") String accesstoken,
                                                @Query("doc_id") Integer doc_id,
                                                @Query("fac_id") Integer fac_id,
                                                @Query("lat") String latitude,
                                                @Query("longi") String longitude);

    /**
     * Time slots are fetched with a POST body rather than query parameters, and the reply is read
     * as TimeSlotModel.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/doctorDetailForAppointment/")
    Call<TimeSlotModel> getDocAppointmentTimeSlot(@Body TimeSlotRequestBody timeSlotRequestBody, @Header("Authorization") String accesttoken);

    @Headers("Content-Type:application/json")
    @POST("api/doctors/app/appointmentDetail/")
    Call<BookedAppointmentDetailModel> bookedAppointmentDetail(@Body AppointmentDetailPostBody appointmentDetailPostBody, @Header("Authorization") String accesttoken);

    /**
     * This path sits under api/doctors/ directly, without the app/ segment that the other doctor
     * endpoints use.
     */
    @Headers("Content-Type:application/json")
    @POST("api/doctors/set_doctor_patient_map/")
    Call<BookOldDocAppointmentResponse>hitOldDocAppointment(@Header("Authorization") String accesttoken,
   @Body BookOldDocAppointmentBody bookOldDocAppointmentBody);

   /**
    * Sends the search text as the value query. A null value drops the key from the request.
    */
   @GET("api/doctors/app/searchSpeciality/")
    @Headers("Content-Type:application/json")
    Call<DoctorSpecialityModel>getSpecialityData(@Header("Authorization") String accesstoken,
                                                 @Query("value") String value);
   /**
    * Posts a consultation id body and reads the answer as SuccessMessageResponse.
    */
   @Headers("Content-Type:application/json")
   @POST("api/doctors/app/getConsultData/")
    Call<SuccessMessageResponse>getPaymentStatus(@Header("Authorization") String accesstoken,@Body ConsultationIdModel consultationIdModel);
}
