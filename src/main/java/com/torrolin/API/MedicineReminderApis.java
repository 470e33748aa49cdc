/*
 * Maps each reminder operation to one HTTP verb on the single client/app/medicineReminder/
 * resource: GET lists or reads, POST creates, PUT changes, and DELETE removes. Every call takes
 * the Authorization value from the caller, and the server tells the operations apart only by verb,
 * id placement and body type.
 */
package com.torrolin.API;

import com.torrolin.Models.completeprofilemodels.medicineremindermodels.ReminderMessageResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityaddmedicinereminder.GetRemindersResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ActivateDeactivateReminderPostPojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ReminderDetailResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder.CreateReminderResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder.CreateUpdateReminderPostPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Apis related to medicine reminders
 */

public interface MedicineReminderApis {
    @Headers("Content-Type:Application/Json")
    @GET("client/app/medicineReminder/")
    Call<List<GetRemindersResponsePojo>> fetchReminders(@Header("Authorization") String header);

    /**
     * Same URL as fetchReminders. Adding the id query switches the expected reply from a list to a
     * single detail object, so passing the wrong id type mixes up what gets parsed.
     */
    @Headers("Content-Type:Application/Json")
    @GET("client/app/medicineReminder/")
    Call<ReminderDetailResponsePojo> fetchReminderDetail(@Header("Authorization") String header, @Query("id") int reminderId);

    /**
     * Shares its PUT path with updateReminder. The two differ only in body type, so the body
     * decides whether the status or the full reminder changes.
     */
    @Headers("Content-Type:Application/Json")
    @PUT("client/app/medicineReminder/{reminderId}/")
    Call<ReminderMessageResponsePojo> activateDeactivateReminder(@Header("Authorization") String header, @Path("reminderId") int reminderId, @Body ActivateDeactivateReminderPostPojo body);

    /**
     * Posts to the collection path with no id. The create body type is reused by updateReminder.
     */
    @Headers("Content-Type:Application/Json")
    @POST("client/app/medicineReminder/")
    Call<CreateReminderResponsePojo> createReminder(@Header("Authorization") String header, @Body CreateUpdateReminderPostPojo body);

    @Headers("Content-Type:Application/Json")
    @PUT("client/app/medicineReminder/{reminderId}/")
    Call<ReminderMessageResponsePojo> updateReminder(@Header("Authorization") String header, @Path("reminderId") int reminderId, @Body CreateUpdateReminderPostPojo body);

    /**
     * The reminder is chosen only by the id in the path, and the request has no body.
     */
    @Headers("Content-Type:Application/Json")
    @DELETE("client/app/medicineReminder/{reminderId}/")
    Call<ReminderMessageResponsePojo> deleteReminder(@Header("Authorization") String header, @Path("reminderId") int reminderId);

}
