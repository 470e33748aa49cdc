/*
 * Collects the keys Gson may fill from a JSON reply: is_mobile_unique, profile_percentage,
 * access_token, sid, file_size, image_url and success. Each field is a boxed type bound through
 * @SerializedName, so whichever keys a reply omits stay null and callers must check for null
 * before unboxing.
 */
package com.torrolin.Models.loginsignupmodels.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    @SerializedName("is_mobile_unique")
    @Expose
    private Boolean isMobileUnique;
    @SerializedName("profile_percentage")
    @Expose
    private Integer profilePercentage;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("sid")
    @Expose
    private String sid;
    @SerializedName("file_size")
    @Expose
    private Boolean fileSize;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * 
     * @return
     *     The success
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 
     * @param imageUrl
     *     The image_url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Gson can create instances through this empty constructor, so fields start null and hold only
     * what the JSON supplies.
     */
    public SuccessResponse() {
    }

    /**
     * 
     * @return
     *     The accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 
     * @param accessToken
     *     The access_token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     *
     * @return
     *     The fileSize
     */
    public Boolean getFileSize() {
        // file_size is parsed as a Boolean, so a numeric value under that key fails Gson parsing
        // with a JsonSyntaxException rather than being converted.
        return fileSize;
    }

    /**
     *
     * @param fileSize
     *     The file_size
     */
    public void setFileSize(Boolean fileSize) {
        this.fileSize = fileSize;
    }

    public Boolean getIsMobileUnique() {
        return isMobileUnique;
    }

    public void setIsMobileUnique(Boolean isMobileUnique) {
        this.isMobileUnique = isMobileUnique;
    }

    /**
     * Holds the whole number from profile_percentage; a fractional JSON value there fails parsing,
     * since Gson reads Integer fields as whole numbers only.
     */
    public Integer getProfilePercentage() {
        return profilePercentage;
    }

    public void setProfilePercentage(Integer profilePercentage) {
        this.profilePercentage = profilePercentage;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
