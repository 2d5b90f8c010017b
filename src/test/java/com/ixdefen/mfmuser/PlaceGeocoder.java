package com.ixdefen.mfmuser;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Geocoder for every test and run (robolectric.properties): Robolectric 4.18.1 serves
 * only the listener form of getFromLocationName on SDK 35, and the app calls the blocking one. It
 * knows two places, Mumbai and Delhi, and finds nothing for any other name.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String place, int maxResults) {
        List<Address> found = new ArrayList<>();
        String name = place.trim();
        if (name.equalsIgnoreCase("Mumbai") || name.equalsIgnoreCase("Delhi")) {
            Address a = new Address(Locale.US);
            a.setLatitude(name.equalsIgnoreCase("Mumbai") ? 19.07 : 28.61);
            a.setLongitude(name.equalsIgnoreCase("Mumbai") ? 72.87 : 77.20);
            found.add(a);
        }
        return found;
    }
}
