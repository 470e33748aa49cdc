/*
 * Bundles four strings (random number, FCM token, app type and device type), all set once in the
 * constructor, with no getters or setters.
 */
package com.torrolin.Models.notificationModels;

public class SaveFcmTokenModel {

    private String random_number;
    private String fcm_token;
    private String app_type;
    private String device_type;

    public SaveFcmTokenModel(String random_number, String fcm_token, String app_type, String device_type) {
        this.random_number = random_number;
        this.fcm_token = fcm_token;
        this.app_type = app_type;
        this.device_type = device_type;
    }
}
