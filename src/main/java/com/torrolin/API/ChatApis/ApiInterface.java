/*
 * Declares the Retrofit endpoints for the chat side of online consultation: listing doctors,
 * patients and sessions, paging and syncing chat messages, uploading a file into a conversation,
 * and ending or deleting a consultation. Each method only builds a Call, and the caller decides
 * whether to execute or enqueue it. The base URL and converters come from whichever Retrofit
 * instance creates the proxy. Every path here starts with a slash, so Retrofit resolves it against
 * the host root and drops any path segment of the base URL.
 */
package com.torrolin.API.ChatApis;

import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.ConsultationModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.DeleteConsultationModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.ChatHistoryModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.OnlineDoctorModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.PatientModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.ServerResponse;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.SessionModel;
import com.torrolin.Models.ConsultOnlineModels.SpecialitiesModels.patientInfo.chatModel.SyncMessageModel;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("/job/getList/")
    Call<List<OnlineDoctorModel>> getUsersList();

    @GET("/session/")
    Call<SessionModel> getSessionDetails(@Query("id") int id);

    /**
     * Shares the /session/ path with getSessionDetails and differs only in sending a form query
     * instead of id.
     */
    @GET("/session/")
    Call<SessionModel> getDoctorSessionDetails(@Query("form") String form);

    @GET("/doc/")
    Call<List<OnlineDoctorModel>> getDoctorsList();


    @GET("/patient/")
    Call<List<PatientModel>> getPatientList();

    @GET("/docGetPatient/")
    Call<List<PatientModel>> getDoctorPatientList(@Query("doc_id") int doc_id);

    /**
     * The four values are sent as given, with page choosing which slice of the history the server
     * returns.
     */
    @GET("/api/chat/chatHistory/")
    Call<List<ChatHistoryModel>> getChatHistory(@Header("Authorization") String header,@Query("patient_id") int patient_id,@Query("doctor_id") int doctor_id,@Query("page") int page_number);

    @GET("/api/chat/getUpdatedMessage/")
    Call<SyncMessageModel> getSyncChat(@Header("Authorization") String header,@Query("patient_id") int patient_id,@Query("doctor_id") int doctor_id,@Query("id")int last_message_id,@Query("consultation_id")int session_id);

    @Multipart
    @POST("/api/chat/uploadFile/")
    Call<ServerResponse> upload(
        @Part("from") RequestBody Id,
        @Part("to") RequestBody to,
        @Part("time_stamp") RequestBody time,
        @Part MultipartBody.Part image,
        @Part("consultation_id") RequestBody session_id);

    @POST("/api/chat/cutCall/")
    Call<SuccessResponse>postBusyStatus(@Header("Authorization") String header,@Body ConsultationModel consultationModel);
    @POST("/api/chat/deleteConsultation/")
    Call<SuccessMessageResponse>deleteConsultation(@Header("Authorization") String header,@Body DeleteConsultationModel deleteConsultationModel);
}
