/*
 * Gson fills the whole reply in one pass: the top-level object holds a success flag and two nested
 * objects, Info and Token, each mapped key by key. Info and Token are static nested classes, so
 * Gson can build them without an enclosing SignUpResponsePojo instance. No class here has setters,
 * so values come only from deserialization. Every field is boxed, and when info or token is absent
 * the whole nested object is null, so chained getters need a null check first.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of sign-up, login and the social logins: a success flag, the user's "info" and the session
 * "token".
 */
public class SignUpResponsePojo {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("token")
    @Expose
    private Token token;

    /**
     * Returns Boolean, not boolean: a missing success key yields null, and testing that directly
     * in an if statement unboxes it and throws NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public Info getInfo() {
        return info;
    }

    public Token getToken() {
        return token;
    }

    /**
     * The "info" object: the signed-in patient's profile.
     */
    public static class Info {

        @SerializedName("patient_id")
        @Expose
        private Integer patientId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        /**
         * Age arrives as a string, not a number; any numeric use needs parsing by the caller.
         */
        @SerializedName("age")
        @Expose
        private String age;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("profile_pic")
        @Expose
        private String profilePic;
        @SerializedName("patient_profile_percentage")
        @Expose
        private Integer patientProfilePercentage;
        /**
         * Boolean like success: null when the key is absent, so Boolean.TRUE.equals works where
         * unboxing would throw.
         */
        @SerializedName("otp_verified")
        @Expose
        private Boolean otpVerified;
        /**
         * True for a user that has not finished onboarding yet.
         */
        @SerializedName("is_new")
        @Expose
        private Boolean isNew;
        /**
         * Null when the user has no saved location.
         */
        @SerializedName("latitude")
        @Expose
        private Double lati;
        /**
         * Paired with lati, but the two are read independently, so nothing here ensures both are
         * null or both are set.
         */
        @SerializedName("longitude")
        @Expose
        private Double longi;

        public Integer getPatientId() {
            return patientId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public Integer getPatientProfilePercentage() {
            return patientProfilePercentage;
        }

        public Boolean getOtpVerified() {
            return otpVerified;
        }

        public Boolean getIsNew() {
            return isNew;
        }

        public Double getLati() {
            return lati;
        }

        public Double getLongi() {
            return longi;
        }
    }

    /**
     * The "token" object: the OAuth credentials of the session.
     */
    public static class Token {

        /**
         * The access_token, refresh_token and expires_in keys match those of
         * RefreshTokenResponsePojo, so these three values are read the same way from both replies.
         */
        @SerializedName("token_type")
        @Expose
        private String tokenType;
        @SerializedName("client_id")
        @Expose
        private String clientId;
        @SerializedName("client_secret")
        @Expose
        private String clientSecret;
        @SerializedName("access_token")
        @Expose
        private String accessToken;
        /**
         * Lifetime of the access token in seconds.
         */
        @SerializedName("expires_in")
        @Expose
        private Integer expiresIn;
        @SerializedName("refresh_token")
        @Expose
        private String refreshToken;

        public String getTokenType() {
            return tokenType;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public Integer getExpiresIn() {
            return expiresIn;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
