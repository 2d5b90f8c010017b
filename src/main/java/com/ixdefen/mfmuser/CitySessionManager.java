package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds the selected city in its own preferences file, with IS_CITY_SET recording that a city was
 * stored.
 */
public class CitySessionManager {
    // Shared Preferences reference
    SharedPreferences pref;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "mfmastrolog";
    // All Shared Preferences Keys
    private static final String IS_CITY_SET = "IsCitySet";
    // City keys (public to access from outside)
    public static final String KEY_CITYID = "cityId";
    public static final String KEY_CITYNAME = "cityName";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LONG = "long";
    public static final String KEY_STATE = "state";

    // Constructor
    public CitySessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create city session
     * */
    public void createCitySession(HashMap<String, String> city){
        // Storing city flag as TRUE
        editor.putBoolean(IS_CITY_SET, true);

        // Storing city details in pref
        editor.putString(KEY_CITYID, city.get("cid").toString());
        // Each of "cid", "city_name", "latitude", "longitude" and "state" must be in the map. A
        // missing key makes get return null, and toString then throws before commit runs.
        editor.putString(KEY_CITYNAME, city.get("city_name").toString());
        editor.putString(KEY_LAT, city.get("latitude").toString());
        editor.putString(KEY_LONG, city.get("longitude").toString());
        editor.putString(KEY_STATE, city.get("state").toString());

        // commit changes
        editor.commit();
    }


    /**
     * Get stored Citysession data
     * */
    public HashMap<String, String> getCityDetails(){
        // The returned map uses the KEY_ constants as keys, not the input keys such as "cid".
        // Every value is null when no city was stored.
        HashMap<String, String> city = new HashMap<String, String>();
        // city details
        city.put(KEY_CITYID, pref.getString(KEY_CITYID, null));
        city.put(KEY_CITYNAME, pref.getString(KEY_CITYNAME, null));
        city.put(KEY_LAT, pref.getString(KEY_LAT, null));
        city.put(KEY_LONG, pref.getString(KEY_LONG, null));
        city.put(KEY_STATE, pref.getString(KEY_STATE, null));

        // return city
        return city;
    }
    /**
     * Clear session details
     * */
    public void clearCitySession(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear empties the whole file, including the IS_CITY_SET flag.
        editor.commit();
    }

    /**
     * Quick check for city
     * **/
    // Get City State
    public boolean isCitySet(){
        // Stays false until createCitySession has committed.
        return pref.getBoolean(IS_CITY_SET, false);
    }


}
