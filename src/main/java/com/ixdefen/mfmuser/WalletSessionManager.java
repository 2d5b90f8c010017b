package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the wallet amount in the "mfmastrolog" preferences file. One editor is created in the
 * constructor and reused for every write.
 */
public class WalletSessionManager {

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
    private static final String IS_WALLET_SET = "IsWalletSet";
    // Wallet Amount
    public static final String KEY_WALAMT = "wal_amt";

    // Constructor
    public WalletSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create wallet session
     * */
    public void createWalletSession(HashMap<String, String> walletMap){
        // Storing wallet flag as TRUE
        editor.putBoolean(IS_WALLET_SET, true);
        // Storing wallet amount in pref
        editor.putString(KEY_WALAMT, walletMap.get(KEY_WALAMT).toString());
        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getWalletDetails(){
        HashMap<String, String> walamt = new HashMap<String, String>();
        // wallet amount
        walamt.put(KEY_WALAMT, pref.getString(KEY_WALAMT, null));
        return walamt;
    }


    /**
     * Clear wallet session details
     * */
    public void clearWalletSession(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear removes every key in the file, not only the wallet keys. Commit writes
        // synchronously.
        editor.commit();
    }

    /**
     * Quick check for wallet
     * **/
    public boolean isWalletSet(){
        // This stays false until createWalletSession runs.
        return pref.getBoolean(IS_WALLET_SET, false);
    }
}
