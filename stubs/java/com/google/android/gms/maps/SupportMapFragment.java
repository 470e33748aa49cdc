/*
 * Stand-in for the Google Maps SupportMapFragment (play-services-maps for the support library is
 * not served). A support-library fragment whose view is an empty MapView (no map renderer); the app
 * only declares a field of this type.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext());
    }
}
