/*
 * Retrofit calls for search, each taking the Authorization token: one loads default history
 * entries, one returns a combined result for a free-text query, and one narrows a query to a given
 * search type.
 */
package com.torrolin.API.MainSearchApis;

import com.torrolin.Models.MainSearchModels.DefaultMainSearchModel;
import com.torrolin.Models.MainSearchModels.mainModels.MainSearchModel;
import com.torrolin.Models.MainSearchModels.specificSearchModel.SpecificSearchModels;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MainSearchApis {


    /**
     * A leading slash resolves against the host root, dropping any path on the base URL; the other
     * two calls here do the same.
     */
    @GET("/get_history_seg/v/")
    Call<List<DefaultMainSearchModel>> getDefaultData(@Header("Authorization") String token);

    @GET("/search_on_type/")

    Call<MainSearchModel> getQueryData(@Header("Authorization") String token, @Query("query") String query);

    @GET("/specific_search/")
    Call<ArrayList<SpecificSearchModels>> getSpecificData(@Header("Authorization") String token,
                                                          @Query("search_type") String search_type,
                                                          @Query("query") String query);
}
