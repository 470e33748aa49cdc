/*
 * Retrofit call fetching a caller-given URL, streaming the response body rather than buffering it
 * whole.
 */
package com.torrolin.API.DownloadFileApis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface downloadFileApi {
    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
