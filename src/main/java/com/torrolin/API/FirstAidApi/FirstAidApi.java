/*
 * Declares two Retrofit GET calls on one template, where the caller's path segment picks the
 * server resource. One sends a search key and returns a suggested list, and the other sends a
 * numeric id and returns a detail model.
 */
package com.torrolin.API.FirstAidApi;

import com.torrolin.Models.FirstAidModels.AllAboutFirstAidDetailModel;
import com.torrolin.Models.FirstAidModels.FirstAidSuggestedListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FirstAidApi {

    @GET("app/{path}/")
    @Headers("Content-Type:application/json")
    Call<FirstAidSuggestedListModel> getSuugestedAndSearchAllFirstAid(
            @Header("Authorization") String token,
            @Path("path") String path,
            @Query("key") String key);

    /**
     * A null id leaves the id query parameter out of the request.
     */
    @GET("app/{path}/")
    @Headers("Content-Type:application/json")
    Call<AllAboutFirstAidDetailModel> getAllFirstAidDetail(
            @Header("Authorization") String token,
            @Path("path") String path,
            @Query("id") Integer id);


}
