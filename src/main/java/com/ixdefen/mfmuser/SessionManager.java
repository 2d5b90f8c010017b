/*
 * Keeps the login flag and the logged-in user's profile strings in the private SharedPreferences
 * file "mfmastrolog". One editor is created in the constructor and shared by every write method,
 * and each write is made persistent with a synchronous commit. createLoginSession fills the store,
 * getUserDetails and isLoggedIn read it back, and logoutUser or clearSession wipe it. checkLogin
 * and logoutUser send the user to MainActivity through the stored Context.
 */
package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "mfmastrolog";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USERNAME = "userName";
    /**
     * Same key string as KEY_USERNAME, so the user name and the display name share a single stored
     * value.
     */
    public static final String KEY_DISPNAME = "userName";
    public static final String KEY_USERID = "userId";
    public static final String KEY_BDNAME = "bdName";
    public static final String KEY_BDDAY = "bdDay";
    public static final String KEY_BDMONTH = "bdMonth";
    public static final String KEY_BDYEAR = "bdYear";
    public static final String KEY_BDHOUR = "bdHour";
    public static final String KEY_BDMIN = "bdMin";
    public static final String KEY_BDTIMEZONE = "bdTimezone";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_USEREM = "userEmail";
    public static final String KEY_USERCON = "userCon";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BDSTATUS = "bdStatus";
    public static final String KEY_USERLAT = "userLat";
    public static final String KEY_USERLONG = "userLong";
    public static final String KEY_BDUID = "bduid";
    public static final String KEY_BDUSERNAME = "bdUserName";
    public static final String KEY_BDID = "bdId";
    public static final String KEY_CUSTCARTSES = "custCartSes";



    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Kept for the object's lifetime. Edits from all methods accumulate on this one editor
        // until its next commit.
        editor = pref.edit();
    }

    /**
     * Every map key read below must be present with a non-null value. Otherwise toString throws
     * NullPointerException before commit, and nothing from this call is persisted.
     */
    public void createLoginSession(HashMap<String, String> userMap){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USERID, userMap.get("uid").toString());
        editor.putString(KEY_USERNAME, userMap.get("user_name").toString());
        // Overwrites the value put on the previous line under the same key, so the stored userName
        // ends up as disp_name.
        editor.putString(KEY_USERNAME, userMap.get("disp_name").toString());
        editor.putString(KEY_PHOTO, userMap.get("photo").toString());
        editor.putString(KEY_USEREM, userMap.get("user_em").toString());
        editor.putString(KEY_USERCON, userMap.get("user_con").toString());
        editor.putString(KEY_STATUS, userMap.get("status").toString());
        editor.putString(KEY_BDSTATUS, userMap.get("bd_status").toString());
        editor.putString(KEY_BDNAME, userMap.get("bd_name").toString());
        editor.putString(KEY_BDDAY, userMap.get("bd_day").toString());
        editor.putString(KEY_BDMONTH, userMap.get("bd_month").toString());
        editor.putString(KEY_BDYEAR, userMap.get("bd_year").toString());
        editor.putString(KEY_BDHOUR, userMap.get("bd_hour").toString());
        editor.putString(KEY_BDMIN, userMap.get("bd_minute").toString());
        editor.putString(KEY_USERLAT, userMap.get("user_lat").toString());
        editor.putString(KEY_USERLONG, userMap.get("user_long").toString());
        editor.putString(KEY_BDTIMEZONE, userMap.get("bd_timezone").toString());
        editor.putString(KEY_BDUID, userMap.get("bd_uid").toString());
        editor.putString(KEY_BDUSERNAME, userMap.get("bd_username").toString());
        editor.putString(KEY_BDID, userMap.get("bd_id").toString());
        editor.putString(KEY_CUSTCARTSES, userMap.get("cust_cart_ses").toString());
        // commit writes synchronously, so isLoggedIn returns true as soon as this method returns.
        editor.commit();
    }

    public void checkLogin(){
        if(!this.isLoggedIn()){
            // user is not logged in, redirect to MainActivity
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is required for startActivity when _context is not an
            // Activity, for example an application context.
            _context.startActivity(i);
        }

    }

    /**
     * Keys that were never stored, or were removed by a clear, map to null. Because userName is
     * put twice, the map holds a single userName entry.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_PHOTO, pref.getString(KEY_PHOTO, null));
        user.put(KEY_USEREM, pref.getString(KEY_USEREM, null));
        user.put(KEY_USERCON, pref.getString(KEY_USERCON, null));
        user.put(KEY_STATUS, pref.getString(KEY_STATUS, null));
        user.put(KEY_BDSTATUS, pref.getString(KEY_BDSTATUS, null));
        user.put(KEY_BDNAME, pref.getString(KEY_BDNAME, null));
        user.put(KEY_BDDAY, pref.getString(KEY_BDDAY, null));
        user.put(KEY_BDMONTH, pref.getString(KEY_BDMONTH, null));
        user.put(KEY_BDYEAR, pref.getString(KEY_BDYEAR, null));
        user.put(KEY_BDHOUR, pref.getString(KEY_BDHOUR, null));
        user.put(KEY_BDMIN, pref.getString(KEY_BDMIN, null));
        user.put(KEY_USERLAT, pref.getString(KEY_USERLAT, null));
        user.put(KEY_USERLONG, pref.getString(KEY_USERLONG, null));
        user.put(KEY_BDTIMEZONE, pref.getString(KEY_BDTIMEZONE, null));
        user.put(KEY_BDUID, pref.getString(KEY_BDUID, null));
        user.put(KEY_BDUSERNAME, pref.getString(KEY_BDUSERNAME, null));
        user.put(KEY_BDID, pref.getString(KEY_BDID, null));
        user.put(KEY_CUSTCARTSES, pref.getString(KEY_CUSTCARTSES, null));
        // return user
        return user;
    }

    public void logoutUser(){
        // Removes every key in the file, including IsLoggedIn, so isLoggedIn returns false after
        // the commit.
        editor.clear();
        editor.commit();
        // After logout redirect user to MainActivity
        Intent i = new Intent(_context, MainActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    /**
     * Same wipe as logoutUser, but with no redirect, so the caller decides where to go next.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    public boolean isLoggedIn(){
        // False when the flag was never stored or has been cleared.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void upSessionEmail(String email){
        // An empty string leaves the stored email unchanged. A null email throws
        // NullPointerException.
        if(!email.isEmpty()) {
            editor.putString(KEY_USEREM, email);
            editor.commit();
        }
    }
}
