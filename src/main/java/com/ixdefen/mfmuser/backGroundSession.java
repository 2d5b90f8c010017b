package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the chosen background image and color in the "mfmastrolog" preferences file.
 */
public class backGroundSession {
	// Shared Preferences
    SharedPreferences pref;
     
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
     
    // Context
    Context _context;
     
    // Shared pref mode
    int PRIVATE_MODE = 0;
     
    // Sharedpref file name
    private static final String PREF_NAME = "mfmastrolog";
     
    // All Shared Preferences Keys
    private static final String IS_BG_SET = "IsBgSet";
     
    // User bgImg (This is bgImg)
    public static final String KEY_BGIMG = "bg_img";
     
    public static final String KEY_BGCOLOR = "bg_color";
     
    
    // Constructor
    public backGroundSession(Context context){
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    
    /**
     * Create background session
     * */
    public void createBgSession(HashMap<String, String> bgMap){
        editor.putBoolean(IS_BG_SET, true);
        // Both keys must be present in bgMap. A missing one makes toString throw before commit is
        // reached.
        editor.putString(KEY_BGIMG, bgMap.get("bg_img").toString());
        editor.putString(KEY_BGCOLOR, bgMap.get("bg_color").toString());
        editor.commit();
    }
    
    /**
     * Get stored session data
     * */
    public HashMap<String, String> getBgDetails(){
        HashMap<String, String> bg = new HashMap<>();
        // A key that was never stored comes back as null.
        bg.put(KEY_BGIMG, pref.getString(KEY_BGIMG, null));
        bg.put(KEY_BGCOLOR, pref.getString(KEY_BGCOLOR, null));
        return bg;
    }
    
    /**
     * Clear session details
     * */
    public void clearBgSession(){
        // Removes every key in this preferences file, not only the three written here.
        editor.clear();
        editor.commit();
    }
     
    // Get Bg State
    public boolean isBgSet(){
        // Stays false until createBgSession has committed.
        return pref.getBoolean(IS_BG_SET, false);
    }
}
