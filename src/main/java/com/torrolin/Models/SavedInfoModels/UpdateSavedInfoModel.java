package com.torrolin.Models.SavedInfoModels;

/**
 * Reply of the saved-info update and delete calls. Callers only look at the HTTP status, so no
 * field is read.
 */
public class UpdateSavedInfoModel {

}
