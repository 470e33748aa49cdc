/*
 * Holds one sid string, assigned in the constructor and not changed afterwards within this class.
 */
package com.torrolin.Models.notificationModels;

public class UnSubscribeModel {
    public UnSubscribeModel(String sid) {
        this.sid = sid;
    }

    private String sid;
}
