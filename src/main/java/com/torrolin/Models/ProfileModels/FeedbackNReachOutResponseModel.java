package com.torrolin.Models.ProfileModels;

/**
 * Reply of the feedback and reach-out calls. Callers only look at the HTTP status, so no field is
 * read.
 */
public class FeedbackNReachOutResponseModel {

}
