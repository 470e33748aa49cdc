package com.torrolin.Activities.walkthrough;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.List;

/**
 * The geocoder for the tests: Robolectric's own answers only the listener form of
 * getFromLocationName, and per instance; this one answers the form LocationWalkActivity calls
 * with the addresses a test sets.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    static List<Address> results = Collections.emptyList();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return results.subList(0, Math.min(maxResults, results.size()));
    }

    @Resetter
    public static void reset() {
        results = Collections.emptyList();
    }
}
