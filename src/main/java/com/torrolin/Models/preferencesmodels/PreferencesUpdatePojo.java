/*
 * Carries the same settings as PreferencesResponsePojo under the same JSON keys, but without the
 * id.
 */
package com.torrolin.Models.preferencesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreferencesUpdatePojo {

    /**
     * A Gson instance built without serializeNulls leaves out any field still null, so only the
     * values that were set are written.
     */
    @SerializedName("valume")
    @Expose
    private Boolean valume;
    @SerializedName("vibrate")
    @Expose
    private Boolean vibrate;
    @SerializedName("snooz")
    @Expose
    private String snooz;
    @SerializedName("popup")
    @Expose
    private Boolean popup;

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
