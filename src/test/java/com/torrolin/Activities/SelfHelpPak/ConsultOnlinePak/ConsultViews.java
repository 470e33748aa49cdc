package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** What the consult tests share: finding shown texts, and the geocoder the location search asks. */
public final class ConsultViews {

    private ConsultViews() {
    }

    /** The shown view whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device's geocoder (a map service): place names resolve to the coordinates a test gave
     * them through place().
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        static final Map<String, double[]> PLACES = new LinkedHashMap<>();

        public static void place(String name, double latitude, double longitude) {
            PLACES.put(name, new double[]{latitude, longitude});
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            double[] at = PLACES.get(name);
            if (at != null && maxResults > 0) {
                Address a = new Address(Locale.ENGLISH);
                a.setFeatureName(name);
                a.setLatitude(at[0]);
                a.setLongitude(at[1]);
                found.add(a);
            }
            return found;
        }
    }
}
