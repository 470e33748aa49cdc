/*
 * Reads and updates the user's reminder preferences through two Retrofit calls. Each call sends a
 * JSON content-type header and the Authorization value supplied as key.
 */
package com.torrolin.API.preferencesapis;

import com.torrolin.Models.preferencesmodels.PreferencesResponsePojo;
import com.torrolin.Models.preferencesmodels.PreferencesUpdatePojo;
import com.torrolin.Models.preferencesmodels.PreferencesUpdateResponsePojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PreferencesApis {

    @Headers("content-type:application/json")
    @GET("client/app/reminderPreference/")
    Call<PreferencesResponsePojo> fetchPreferences(@Header("Authorization") String key);

    /**
     * The preferenceId path segment names the preference record to replace, and jsonData is
     * serialized as the JSON request body.
     */
    @Headers("content-type:application/json")
    @PUT("client/app/reminderPreference/{preferenceId}/")
    Call<PreferencesUpdateResponsePojo> updatePreferences(@Header("Authorization") String key, @Path("preferenceId") int preferenceId, @Body PreferencesUpdatePojo jsonData);
}
