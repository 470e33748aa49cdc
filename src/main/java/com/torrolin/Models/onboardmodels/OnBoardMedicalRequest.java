/*
 * Copies four stored onboarding answers out of MySharedPreferences into fields at construction;
 * any missing key becomes an empty string.
 */
package com.torrolin.Models.onboardmodels;

import com.torrolin.Utils.MySharedPreferences;

public class OnBoardMedicalRequest {

    /**
     * Field names differ from the stored keys: drink is read from "alcohol" and meat from
     * "eat_chicken".
     */
    public OnBoardMedicalRequest(MySharedPreferences mySharedPreferences) {
        smoke = mySharedPreferences.getString("smoke", "");
        exercise = mySharedPreferences.getString("exercise", "");
        drink = mySharedPreferences.getString("alcohol", "");
        meat = mySharedPreferences.getString("eat_chicken", "");
    }

    String smoke;
    String exercise;
    String drink;
    String meat;
}
