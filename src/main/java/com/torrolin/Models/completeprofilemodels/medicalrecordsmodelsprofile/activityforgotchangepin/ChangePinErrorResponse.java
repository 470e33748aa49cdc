/*
 * Holds a message string from a response; with no setter, only reflective deserialization fills
 * it.
 */
package com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin;

public class ChangePinErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }

}
