package com.torrolin.Models.notificationModels;

/**
 * Body of the push-server subscribe call. Like SaveFcmTokenModel it has no annotations or
 * setters, so the field names are the JSON keys and the values are fixed at construction.
 */
public class SubscribeFirebaseRequest {

    private String app_key;
    private String device_type;
    private String random_number;
    private String fcm_token;
    private String user_id;
    private String email;
    private String mobile;

    public SubscribeFirebaseRequest(String app_key, String device_type, String random_number, String fcm_token,
                                    String user_id, String email, String mobile) {
        this.app_key = app_key;
        this.device_type = device_type;
        this.random_number = random_number;
        this.fcm_token = fcm_token;
        this.user_id = user_id;
        this.email = email;
        this.mobile = mobile;
    }
}
