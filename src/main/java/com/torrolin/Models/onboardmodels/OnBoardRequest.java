/*
 * Snapshots profile values from MySharedPreferences when constructed, turning the stored weight
 * and height strings into numbers and setting height and unit to empty strings.
 */
package com.torrolin.Models.onboardmodels;

import com.torrolin.Utils.MySharedPreferences;

public class OnBoardRequest {

    public OnBoardRequest(MySharedPreferences mySharedPreferences) {
        gender = mySharedPreferences.getString("gender", "");
        dob = mySharedPreferences.getString("date_of_birth", "");
        // Weight must be stored as an integer string: a stored "70.5" or "" makes parseInt throw
        // NumberFormatException, while a missing key parses the default "0" to 0.
        weight = Integer.parseInt(mySharedPreferences.getString("weight", "0"));
        // The parsed height lands in value, not in height; Float.parseFloat accepts the trailing
        // f, so a missing key gives 0.0.
        value = Float.parseFloat(mySharedPreferences.getString("height", "0.0f"));
        blood_group = mySharedPreferences.getString("blood_type", "");
        height = "";
        unit = "";
    }

    String gender;
    String dob;
    int weight;
    Float value;
    String height;
    String unit;
    String String;
    String blood_group;
}
