package com.ixdefen.mfmuser;

import android.location.Address;
import android.location.Geocoder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Geocoder for every test and run (robolectric.properties): Robolectric 4.18.1 serves
 * only the listener form of getFromLocationName on SDK 35, and the app calls the blocking one. It
 * finds the cities of the backend stand-in's data file (backend.data), by name, and nothing else.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String place, int maxResults) {
        List<Address> found = new ArrayList<>();
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"))),
                    StandardCharsets.UTF_8);
            JSONArray cities = new JSONObject(data).getJSONArray("cities");
            for (int i = 0; i < cities.length() && found.size() < maxResults; i++) {
                JSONObject city = cities.getJSONObject(i);
                if (city.getString("city_name").equalsIgnoreCase(place.trim())) {
                    Address a = new Address(Locale.US);
                    a.setLatitude(city.getDouble("latitude"));
                    a.setLongitude(city.getDouble("longitude"));
                    found.add(a);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in's cities", e);
        }
        return found;
    }
}
