/*
 * Single Retrofit GET, taking no arguments, that fetches the home count model.
 */
package com.torrolin.API.HomeApis;

import com.torrolin.Models.homeModels.HomeCountModels;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HomeApis {
    @GET("api/doctors/homedata/")
    Call<HomeCountModels> getHomeCountData();
}
