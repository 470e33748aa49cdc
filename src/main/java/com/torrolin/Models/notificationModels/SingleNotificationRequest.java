/*
 * Wraps a single int id, set only through the constructor.
 */
package com.torrolin.Models.notificationModels;

public class SingleNotificationRequest {


    public SingleNotificationRequest(int id) {
        this.id = id;
    }

    private int id;
}
