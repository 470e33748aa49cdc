/*
 * Bundles feedback, city and comment strings for a request body; each may be null.
 */
package com.torrolin.Models.ProfileModels;

public class FeedbackNReachOutRequestBody {
    String feedback, city, comment;

    public FeedbackNReachOutRequestBody(String feedback, String city, String comment) {
        this.feedback = feedback;
        this.city = city;
        this.comment = comment;
    }
}
