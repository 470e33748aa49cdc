/*
 * Holds one random_number string, set only through the constructor.
 */
package com.torrolin.Models.notificationModels;

public class DeleteFcmToken {

    public DeleteFcmToken(String random_number) {
        this.random_number = random_number;
    }

    private String random_number;
}
