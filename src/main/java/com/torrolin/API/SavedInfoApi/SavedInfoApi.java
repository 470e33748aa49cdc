/*
 * Retrofit calls to create, read, update and delete saved information records under one client
 * template, where the caller's path segment picks the record kind. Listing and detail reads share
 * a GET template and differ only by the id query, while update and delete put the id in the path
 * instead.
 */
package com.torrolin.API.SavedInfoApi;

import com.torrolin.Models.SavedInfoModels.AddNewInfoBody;
import com.torrolin.Models.SavedInfoModels.AddNewInfoModel;
import com.torrolin.Models.SavedInfoModels.SavedInfoListModel;
import com.torrolin.Models.SavedInfoModels.UpdateSavedInfoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SavedInfoApi {
    @Headers("Content-Type:application/json")
    @GET("client/app/{path}/")
    Call<List<SavedInfoListModel>> getSavedInfoList(
            @Header("Authorization") String token,
            @Path("path") String path
    );

    @Headers("Content-Type:application/json")
    @POST("client/app/{path}/")
    Call<AddNewInfoModel> addNewSaveInfo(
            @Header("Authorization") String token,
            @Path("path") String path,
            @Body AddNewInfoBody body
    );

    /**
     * A null infoId drops the id query parameter, giving the same URL as the list call while
     * expecting a single object.
     */
    @Headers("Content-Type:application/json")
    @GET("client/app/{path}/")
    Call<SavedInfoListModel> getSavedInfoDetails(
            @Header("Authorization") String token,
            @Path("path") String path,
            @Query("id") Integer infoId
    );

    @Headers("Content-Type:application/json")
    @PUT("client/app/{path}/{id}/")
    Call<UpdateSavedInfoModel> updateSavedInfoDetails(
            @Header("Authorization") String token,
            @Path("path") String path,
            @Path("id") Integer infoId,
                @Body AddNewInfoBody body
    );

    @Headers("Content-Type:application/json")
    @DELETE("client/app/{path}/{id}/")
    Call<UpdateSavedInfoModel> deleteSavedInfoDetails(@Header("Authorization") String token,
                                                      @Path("path") String path,
                                                        @Path("id") Integer infoId

    );
}
