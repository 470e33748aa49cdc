/*
 * Retrofit calls for the notification feed and push registration: a paged list fetch, marking
 * notifications read, and saving or deleting the device messaging token, all with an Authorization
 * token. Two token-free subscribe and unsubscribe posts sit on separate api paths.
 */
package com.torrolin.API.NotificationApis;

import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.notificationModels.DeleteFcmToken;
import com.torrolin.Models.notificationModels.NotificationListModel;
import com.torrolin.Models.notificationModels.SaveFcmTokenModel;
import com.torrolin.Models.notificationModels.SingleNotificationRequest;
import com.torrolin.Models.notificationModels.SubscribeFirebaseRequest;
import com.torrolin.Models.notificationModels.UnSubscribeModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NotifiationApis {
    /**
     * page is a primitive int, so it is always sent as a query parameter.
     */
    @GET("app/notification/seeNotification/")
    Call<NotificationListModel> getAllNotifications(
            @Header("Authorization") String token,
            @Query("page") int page);

    @HTTP(method = "DELETE", path = "app/notification/notify/", hasBody = true)
    Call<SuccessResponse> deleteFCMToken(@Header("Authorization") String token,
                                         @Body DeleteFcmToken body
    );

    @POST("app/notification/readNotification/")
    Call<SuccessResponse> readAllNotification(
            @Header("Authorization") String token,
            @Body SingleNotificationRequest body
    );

    /**
     * Same endpoint and body type as readAllNotification, so which notifications get marked
     * depends only on the body contents.
     */
    @POST("app/notification/readNotification/")
    Call<SuccessResponse> readSingleNotification(@Header("Authorization") String token,
                                                 @Body SingleNotificationRequest body);

    @POST("app/notification/notify/")
    Call<SuccessResponse> sendFCMTokenToServer(@Header("Authorization") String token,
                                               @Body SaveFcmTokenModel body);

    @POST("api/push/token/v/subscribe/")
    Call<SuccessResponse> subscribeToServer(@Body SubscribeFirebaseRequest body);

    @POST("api/notify/v/unsubscribe/")
    Call<SuccessResponse> unSubscribeToServer(@Body UnSubscribeModel body);

}
