package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds one cart session string in its own preferences file, with IS_CART recording that a session
 * was stored.
 */
public class CartSessionManager {
    // Shared Preferences reference
    SharedPreferences pref;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "mfmusercart";
    // All Shared Preferences Keys
    private static final String IS_CART = "IsCart";
    // Cart session key (public to access from outside)
    public static final String KEY_CART_SES = "cartSes";

    // Constructor
    public CartSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's lifetime, and every write method commits through it
        // synchronously.
        editor = pref.edit();
    }

    /**
     * Create cart session
     * */
    public void createCartSession(String ses){
        // Storing cart flag as TRUE
        editor.putBoolean(IS_CART, true);

        // Storing cart session in pref
        editor.putString(KEY_CART_SES, ses);

        // commit changes
        editor.commit();
    }



    /**
     * Get stored session data
     * */
    public HashMap<String, String> getCartSessionDetails(){
        // The map always contains KEY_CART_SES, with a null value when no session has been stored.
        HashMap<String, String> user = new HashMap<String, String>();
        // cart session
        user.put(KEY_CART_SES, pref.getString(KEY_CART_SES, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void clearCartSession(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key in this file, so isCartSession then returns false and the
        // session reads null.
        editor.commit();
    }

    /**
     * Quick check for cart session
     * **/
    // Get Cart State
    public boolean isCartSession(){
        // Returns false when nothing was stored yet or after clearCartSession.
        return pref.getBoolean(IS_CART, false);
    }


}
