/*
 * Retrofit calls behind the self-help sections for conditions, symptoms, medications, procedures
 * and allergies. Most sections follow one pattern: an argument-free suggested list, a search or
 * filter on the user's text, a brief detail fetch by slug or id, and a bookmark POST returning a
 * shared response model. Conditions, procedures and allergies all decode into the same list model,
 * and the suggested-list calls take no Authorization parameter.
 */
package com.torrolin.API.SelfHelpApi;

import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkPostBody;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.SymptomBookMarkPostBody;
import com.torrolin.Models.SelfHelpModels.ConditionsModel.AllConditionsModel;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationBriefModel.MedicationBriefModel;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.medicationFirstModel.SuggestedMedicationsModel;
import com.torrolin.Models.SelfHelpModels.MedicationsModel.multipleMedicationModel.MultipleMedicationsModel;
import com.torrolin.Models.SelfHelpModels.ProceduresModel.ProcedureBriefModel;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.AllSymptomsModel;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.AvatarSymptomsModel;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.InnerSymptomsModel.SymptomsInnerConditionModel;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels.SymptomBriefModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SelfHelpApis {

    @GET("api/conditions/app/")
    Call<List<AllConditionsModel>> getConditionsSuggestedSearches();

    /**
     * The template has no trailing slash, and the path value is URL-encoded, so a slash in the
     * user's text becomes %2F rather than a new segment.
     */
    @GET("api/conditions/app/filter/{path}")
    Call<List<AllConditionsModel>> getConditionsFromUserQuery(@Header("Authorization") String token,
                                                              @Path("path") String path);

////        SYMPTOMS APIS

    @GET("api/app/get_conditions/{url}/")
    @Headers("Content-Type:application/json")
    Call<SymptomsInnerConditionModel> getSymptomsInnerConditionsData(
            @Header("Authorization") String token,
            @Path("url") String url);


    /**
     * The slug fills the conditions detail path, so symptom briefs are read from the conditions
     * endpoint.
     */
    @GET("api/conditions/app/{slug}/")
    @Headers("Content-Type:application/json")
    Call<SymptomBriefModel> getSymptomsBriefData(@Header("Authorization") String token
            , @Path("slug") String path);

    /**
     * Takes a symptom-specific body, unlike the other bookmark calls, which share
     * BookMarkPostBody.
     */
    @POST("client/app/patientsymptoms/")
    @Headers("Content-Type:application/json")
    Call<BookMarkResponseModel> symptombookmarkrequest(@Header("Authorization") String token, @Body SymptomBookMarkPostBody body);


    @GET("api/app/symptoms_list/")
    Call<List<AllSymptomsModel>> getSymptomsSuggestedSearches();

    /**
     * The path segment goes under symptoms_list with a trailing slash, unlike the filter call
     * below, which has none.
     */
    @GET("api/app/symptoms_list/{path}/")
    Call<List<AvatarSymptomsModel>> getAvatarBodyPartSymptomsList(@Header("Authorization") String token, @Path("path") String path);

    @GET("api/app/symptoms_list/filter/{path}")
    Call<List<AllSymptomsModel>> getSymptomsFromUserQuery(@Header("Authorization") String token, @Path("path") String path);


    /////////MEDICATIONS

    @GET("api/medications/app/medicine/")
    Call<SuggestedMedicationsModel> getMedicationsSuggestedSearches();

    /**
     * Four medication calls share this URL and differ only in query parameters and expected
     * response type; a null id, type or many_salt is left out of the query string.
     */
    @GET("api/medications/app/medicine/")
    @Headers("Content-Type:application/json")
    Call<MedicationBriefModel> getMedicationsBriefData(
            @Header("Authorization") String token,
            @Query("id") Integer id,
            @Query("type") String type,
            @Query("many_salt") Boolean many_salt
    );
    /**
     * Same URL as getMedicationsBriefData but sends only id.
     */
    @GET("api/medications/app/medicine/")
    Call<MultipleMedicationsModel> getMedicationsMultipleSaltData(
            @Header("Authorization") String token,
            @Query("id") Integer id
    );

    @POST("client/app/bookmark_medication_salt/")
    @Headers("Content-Type:application/json")
    Call<BookMarkResponseModel> medicationbookmarkrequest(@Header("Authorization") String token, @Body BookMarkPostBody body);


    /**
     * Search sends search_key instead of id and expects the suggested-list model.
     */
    @GET("api/medications/app/medicine/")
    Call<SuggestedMedicationsModel> getMedicationsFromUserQuery(@Header("Authorization") String token,
                                                                @Query("search_key") String searchKey);


    /**
     * No trailing slash after the slug, unlike the conditions brief path.
     */
    @GET("api/procedures/app/{slug}")
    @Headers("Content-Type:application/json")
    Call<ProcedureBriefModel> getProceduresBriefData(@Header("Authorization") String token
            , @Path("slug") String path);

    @POST("client/app/patientprocedure/")
    @Headers("Content-Type:application/json")
    Call<BookMarkResponseModel> procedureBookmarkrequest(@Header("Authorization") String token, @Body BookMarkPostBody body);


    /**
     * Procedure suggestions decode into the conditions list model, as the allergy calls do.
     */
    @GET("api/procedures/app/")
    Call<List<AllConditionsModel>> getProceduresSuggestedSearches();

    @GET("api/procedures/app/filter/{path}")
    Call<List<AllConditionsModel>> getProceduresFromUserQuery(@Header("Authorization") String token,
                                                              @Path("path") String path);


    /**
     * Suggested and full allergy searches share a URL, and the full search adds the value query,
     * filled from the parameter named path.
     */
    @GET("client/app/allergy/")
    @Headers("Content-Type:application/json")
    Call<List<AllConditionsModel>> allergySuggestedSearchRequest();

    @GET("client/app/allergy/")
    Call<List<AllConditionsModel>> allergyAllSearchRequest(
            @Header("Authorization") String token,
            @Query("value") String path);


    /**
     * Condition bookmarks use the same body type as medication and procedure bookmarks but post to
     * their own endpoint.
     */
    @POST("client/app/patientcondition/")
    @Headers("Content-Type:application/json")
    Call<BookMarkResponseModel> bookmarkrequest(@Header("Authorization") String token, @Body BookMarkPostBody body);

}
