/*
 * Retrofit endpoints for local sign-up, a parameterless login GET, Facebook and Google login, OTP
 * verification and resend, forgot-password and its OTP check, password and mobile changes, email
 * and mobile existence checks, a request endpoint chosen by path, and picture upload. Calls that
 * take an Authorization argument send it unchanged; sign-up, login, both social logins,
 * forgotPassword, verifyForgotOtp and the existence checks send none from here.
 */
package com.torrolin.API.loginsignupapis;

import com.torrolin.Models.loginsignupmodels.signup.ChangePasswordRequest;
import com.torrolin.Models.loginsignupmodels.signup.EmailExist;
import com.torrolin.Models.loginsignupmodels.signup.EmailPojo;
import com.torrolin.Models.loginsignupmodels.signup.GetaCallModel;
import com.torrolin.Models.loginsignupmodels.signup.LocalSignUpPostPojo;
import com.torrolin.Models.loginsignupmodels.signup.MobileExist;
import com.torrolin.Models.loginsignupmodels.signup.MobilePojo;
import com.torrolin.Models.loginsignupmodels.signup.SendUidGetACall;
import com.torrolin.Models.loginsignupmodels.signup.SignUpResponsePojo;
import com.torrolin.Models.loginsignupmodels.signup.SocialSignUpRequestPojo;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.loginsignupmodels.signup.VerifyForgotRequest;
import com.torrolin.Models.loginsignupmodels.signup.VerifyOtpPostPojo;
import com.torrolin.Models.loginsignupmodels.signup.VerifyOtpResponsePojo;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface SignUpApis {

    @POST("client/app/sign_up/")
    Call<SignUpResponsePojo> postLocalSignUp(@Body LocalSignUpPostPojo accessTokenRequestFB);

    @GET("client/app/login/")
    Call<SignUpResponsePojo> login();

    /**
     * Shares its request model with postGoogleAccessToken but posts to fb_login instead of
     * google_login.
     */
    @POST("client/app/fb_login/")
    Call<SignUpResponsePojo> postFbGoogleAccessToken(@Body SocialSignUpRequestPojo accessTokenRequestFB);

    @POST("client/app/google_login/")
    Call<SignUpResponsePojo> postGoogleAccessToken(@Body SocialSignUpRequestPojo accessTokenRequestEmail);


    @POST("client/app/forgetPassOtp/")
    Call<SuccessResponse> forgotPassword(@Body MobilePojo forgotPasswordBody);

    @POST("client/app/otp_verify/")
    Call<VerifyOtpResponsePojo> verifyOtp(@Header("Authorization") String authorization,
                                          @Body VerifyOtpPostPojo accessToken);
    @POST("client/app/forgetPassVerify/")
    Call<SuccessResponse> verifyForgotOtp(@Body VerifyForgotRequest verifyForgotRequest);

    @POST("client/app/resend_otp/")
    Call<SuccessResponse> reSendOtp(@Header("Authorization") String token);

    @POST("client/app/change_mobile/")
    Call<SuccessResponse> changeMobileNo(@Header("Authorization") String token ,
                                         @Body MobilePojo changeMobileRequest);

    @POST("client/app/changePassApp/")
    Call<SuccessResponse> changePassword(@Header("Authorization") String token ,
                                         @Body ChangePasswordRequest changePasswordRequest);
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths above.
     */
    @POST("/api/facility/erp/v/email_exist/")
    Call<EmailExist> isExistEamil(@Body EmailPojo emailExistRequest);

    /**
     * Host-root path like isExistEamil; it posts the same mobile model as forgotPassword and
     * changeMobileNo.
     */
    @POST("/api/facility/erp/v/mobile_exist/")
    Call<MobileExist> isExistMobile(@Body MobilePojo mobileExistRequest);

    /**
     * The URL-encoded path value goes before the trailing slash, so the caller chooses which
     * endpoint under this prefix is hit; with no leading slash it stays relative to the base URL.
     */
    @POST("api/facility/app/v/{path}/")
    Call<GetaCallModel> postGetaCallApi(@Path("path") String URL,
                                     @Header("Authorization") String authorization,
                                     @Body SendUidGetACall sendGetACalluidrequest);

    /**
     * The file arrives as a prebuilt MultipartBody.Part carrying its own form name and content
     * type, which is why the Part annotation gives no name.
     */
    @Multipart
    @POST("client/app/image_upload/")
    Call<SuccessResponse> uploadPicture(@Header("Authorization") String token,
                                        @Part MultipartBody.Part image);

}
