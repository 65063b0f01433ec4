/*
 * Keeps a single one-way flag in the default shared preferences that says whether the accept
 * tutorial should still appear.
 */
package com.dratenia.mobile.fleet.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TutorialSettings {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }


    /**
     * True until dismissTutorialAccept has run, so the tutorial is shown until it has been seen.
     */
    public static boolean shouldShowTutorialAccept(Context context) {
        return getPreferences(context).getBoolean("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_SHOW_ACCEPT", true);
    }

    public static void dismissTutorialAccept(Context context) {
        // The flag is written with commit, so it is on disk when this returns; nothing here sets
        // it back to true.
        getEditor(context).putBoolean("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_SHOW_ACCEPT", false).commit();
    }
}
