package com.ixdefen.mfmuser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records that the intro screen was seen, in its own preferences file so that logging out keeps it.
 */
public class IntroSessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "mfmuserintro";
    private static final String IS_INTRO = "IsIntroSeen";

    public IntroSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Marks the intro as seen
     * */
    public void createIntroSession(){
        editor.putBoolean(IS_INTRO, true);
        editor.commit();
    }

    // True once the intro has been seen
    public boolean isIntroSession(){
        return pref.getBoolean(IS_INTRO, false);
    }
}
