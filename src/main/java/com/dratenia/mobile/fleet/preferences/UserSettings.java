/*
 * Persists one login session in a private preferences file named after the Session class, separate
 * from the default preferences. saveUser writes the fields and getUser reads them into a new
 * Session. saveLastFeedback updates only the timestamp, and clearUser removes every key saveUser
 * writes.
 */
package com.dratenia.mobile.fleet.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.util.DateFormats;

import java.util.Date;

public class UserSettings {

    public static Session getUser(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Session session = new Session();
        // The keys must match saveUser.
        session.url = preferences.getString("com.dratenia.mobile.fleet.EXTRA_USER_URL", "");
        session.name = preferences.getString("com.dratenia.mobile.fleet.EXTRA_USER_NAME", "");
        session.password = preferences.getString("com.dratenia.mobile.fleet.EXTRA_USER_PASSWORD", "");
        // The date round-trips as text in the DateFormats.API format written by saveUser and
        // saveLastFeedback.
        session.lastRefresh = DateFormats.parse(DateFormats.API, preferences.getString("com.dratenia.mobile.fleet.EXTRA_LAST_FEEDBACK", ""));
        return session;
    }

    public static boolean saveUser(Context context, String url, String name, String password, Date lastFeedback) {
        SharedPreferences.Editor editor = getEditor(context);
        // Always stores id 1, whatever user is saved; clearUser removes it with the rest.
        editor.putInt("com.dratenia.mobile.fleet.EXTRA_USER_ID", 1);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_USER_URL", url);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_USER_NAME", name);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_USER_PASSWORD", password);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_LAST_FEEDBACK", DateFormats.format(DateFormats.API, lastFeedback));
        // All five values are committed together in one synchronous write.
        return editor.commit();
    }

    public static boolean saveLastFeedback(Context context, Date lastFeedback) {
        SharedPreferences.Editor editor = getEditor(context);
        // Changes only the timestamp, leaving the url, name and password as saved.
        editor.putString("com.dratenia.mobile.fleet.EXTRA_LAST_FEEDBACK", DateFormats.format(DateFormats.API, lastFeedback));
        return editor.commit();
    }

    public static boolean clearUser(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Removing the keys rather than blanking them makes getUser fall back to its empty-string
        // defaults.
        editor.remove("com.dratenia.mobile.fleet.EXTRA_USER_ID");
        editor.remove("com.dratenia.mobile.fleet.EXTRA_USER_URL");
        editor.remove("com.dratenia.mobile.fleet.EXTRA_USER_NAME");
        editor.remove("com.dratenia.mobile.fleet.EXTRA_USER_PASSWORD");
        editor.remove("com.dratenia.mobile.fleet.EXTRA_LAST_FEEDBACK");
        return editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                Session.class.getName(),
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
