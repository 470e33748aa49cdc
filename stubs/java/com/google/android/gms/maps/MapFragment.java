/*
 * Stand-in for the Google Maps MapFragment (play-services-maps for the support library is not
 * served). A framework fragment whose view is an empty MapView (no map renderer).
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        return mMapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMapView == null) {
            mMapView = new MapView(getActivity());
        }
        mMapView.getMapAsync(callback);
    }
}
