/*
 * Gson target for a preferences response: an id plus valume, vibrate and popup flags and a snooz
 * string, each with a getter and setter.
 */
package com.torrolin.Models.preferencesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreferencesResponsePojo {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The JSON key must stay spelled "valume"; any other spelling here would stop the value from
     * being parsed.
     */
    @SerializedName("valume")
    @Expose
    private Boolean valume;
    /**
     * The flags are boxed Booleans, so a key absent from the response leaves the field null rather
     * than false.
     */
    @SerializedName("vibrate")
    @Expose
    private Boolean vibrate;
    /**
     * snooz arrives as a string, not a number, and is kept unparsed.
     */
    @SerializedName("snooz")
    @Expose
    private String snooz;
    @SerializedName("popup")
    @Expose
    private Boolean popup;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getValume() {
        return valume;
    }

    public void setValume(Boolean valume) {
        this.valume = valume;
    }

    public Boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getSnooz() {
        return snooz;
    }

    public void setSnooz(String snooz) {
        this.snooz = snooz;
    }

    public Boolean getPopup() {
        return popup;
    }

    public void setPopup(Boolean popup) {
        this.popup = popup;
    }

}
