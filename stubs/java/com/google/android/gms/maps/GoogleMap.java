/*
 * Stand-in for the Google Maps GoogleMap (play-services-maps for the support library is not
 * served). Keeps the markers added and the camera position; nothing is drawn (no map renderer).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;
    private float mCameraZoom;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.target;
        mCameraZoom = update.zoom;
    }
}
