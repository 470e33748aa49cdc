/*
 * Stand-in for the Google Maps MarkerOptions (play-services-maps for the support library is not
 * served). Holds the position and title of a marker to add to a GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }
}
