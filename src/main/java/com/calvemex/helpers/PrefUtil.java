/*
 * Keeps the first-launch flag in the private "GeneralPref" preferences file, which the constructor
 * opens once along with a single editor that every write reuses.
 */
package com.calvemex.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {


    public final static String DEVICE = "device";
    public final static String DBVERSION = "dbVersion";
    // Shared pref file name
    private static final String PREF_NAME = "GeneralPref";
    public static final String FIRST_TIME_LAUNCH = "first_time_launch";
    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public PrefUtil(Context context) {

        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();

    }

    public boolean isFirstTimeAppLaunched() {

        // A missing key reads as true, so a fresh install counts as a first launch until the flag
        // is stored as false.
        return pref.getBoolean(FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeAppLaunched(boolean isFirstTime) {

        editor.putBoolean(FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the flag is on disk when this returns; its boolean
        // result is ignored.
        editor.commit();
    }
}
