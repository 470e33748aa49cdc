package com.torrolin.Global;

import android.util.Log;

import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ChangePinErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * Reads the JSON error body of a failed response, e.g. {"message": "Wrong PIN"}, with the same
 * Gson converter the app's Retrofit uses.
 */
public class ApiErrorUtility {

    private static final String TAG = "ApiErrorUtility";

    public ChangePinErrorResponse parseSendOtpError(Response<?> response) {
        return parseError(response);
    }

    public ChangePinErrorResponse parseChangePinError(Response<?> response) {
        return parseError(response);
    }

    /**
     * An error body that cannot be read gives an empty error, whose message is null.
     */
    private ChangePinErrorResponse parseError(Response<?> response) {
        Converter<ResponseBody, ChangePinErrorResponse> converter = HandleAPIUtility.getInstance()
                .getRetrofit()
                .responseBodyConverter(ChangePinErrorResponse.class, new Annotation[0]);
        try {
            return converter.convert(response.errorBody());
        } catch (IOException e) {
            Log.e(TAG, "parseError: -->> IOException -->> " + e.getMessage());
            return new ChangePinErrorResponse();
        }
    }
}
