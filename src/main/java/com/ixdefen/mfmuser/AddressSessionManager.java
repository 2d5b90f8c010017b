/*
 * Stores one address record in a private preference file and reads it back. The constructor opens
 * the file and one editor that every method shares. createBAddrSession writes five strings and a
 * set flag, getBAddrDetails returns them, and clearBAddrSession wipes the file.
 */
package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AddressSessionManager {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "mfmastrolog";

    private static final String IS_BADDR_SET = "IsBAddrSet";

    public static final String KEY_BUDLID = "budlId";
    public static final String KEY_BADDRSTR = "baddrStreet";
    public static final String KEY_BADDRCITY = "baddrCity";
    public static final String KEY_BADDRPIN = "baddrPin";
    public static final String KEY_BADDRCNT = "baddrCnt";

    public AddressSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The map must hold the lowercase keys budlid, baddrstreet, baddrcity, baddrpin and baddrcnt;
     * a missing key makes toString throw before commit.
     */
    public void createBAddrSession(HashMap<String, String> baddrmap){
        editor.putBoolean(IS_BADDR_SET, true);
        editor.putString(KEY_BUDLID,baddrmap.get("budlid").toString());
        editor.putString(KEY_BADDRSTR,baddrmap.get("baddrstreet").toString());
        editor.putString(KEY_BADDRCITY,baddrmap.get("baddrcity").toString());
        editor.putString(KEY_BADDRPIN,baddrmap.get("baddrpin").toString());
        editor.putString(KEY_BADDRCNT,baddrmap.get("baddrcnt").toString());
        // commit writes synchronously, so a following read on this instance sees the new values.
        editor.commit();
    }

    /**
     * The returned map uses the KEY_ constants, not the input's lowercase keys; values never
     * written come back as null.
     */
    public HashMap<String,String> getBAddrDetails(){
        HashMap<String , String> baddr = new HashMap<String,String>();
        baddr.put(KEY_BUDLID,pref.getString(KEY_BUDLID,null));
        baddr.put(KEY_BADDRSTR,pref.getString(KEY_BADDRSTR,null));
        baddr.put(KEY_BADDRCITY,pref.getString(KEY_BADDRCITY,null));
        baddr.put(KEY_BADDRPIN,pref.getString(KEY_BADDRPIN,null));
        baddr.put(KEY_BADDRCNT,pref.getString(KEY_BADDRCNT,null));
        return baddr;
    }

    // Clears the whole preference file, not only the address entries.
    public void clearBAddrSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * False until createBAddrSession succeeds, and again after clearBAddrSession.
     */
    public boolean isBAddrSet(){
        return pref.getBoolean(IS_BADDR_SET, false);
    }
}
