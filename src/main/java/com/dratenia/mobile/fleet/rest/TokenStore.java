/*
 * Stores the session token and its expiration in a private SharedPreferences file named after this
 * class, and HeaderInterceptor reads the token for each request. Saving and clearing write both
 * keys together and commit synchronously, returning whether the write succeeded.
 */
package com.dratenia.mobile.fleet.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.util.AppLog;
import com.dratenia.mobile.fleet.util.DateFormats;

import java.util.Calendar;
import java.util.Date;

public class TokenStore {

    /**
     * Zapis i odczyt tokena przychodzącego z API.
     * Token jest przechowywany przy użyciu SharedPreferences.
     */

    public static final String TAG = TokenStore.class.getName();

    /**
     * Returns the empty string when no token is stored, which HeaderInterceptor treats as having
     * no token.
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString("com.dratenia.mobile.fleet.EXTRA_TOKEN", "");
    }

    public static boolean saveToken(Context context, String token, Date expirationDate) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_TOKEN", token);
        // A null expiration is replaced by the current time, so the stored expiration equals the
        // moment of saving.
        if (expirationDate == null) {
            expirationDate = Calendar.getInstance().getTime(); // FIXME: brak daty wygaśnienia sesji
        }
        // Stored as text in the DateFormats.API pattern, which getTokenExpirationDate uses to
        // parse it back.
        String expirationYmd = DateFormats.format(DateFormats.API, expirationDate);
        editor.putString("com.dratenia.mobile.fleet.EXTRA_TOKEN_EXPIRATION_DATE", expirationYmd);
        return editor.commit();
    }

    /**
     * Returns null when no expiration is stored, or when parsing throws a RuntimeException, which
     * is logged.
     */
    public static Date getTokenExpirationDate(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String expirationYmd = prefs.getString("com.dratenia.mobile.fleet.EXTRA_TOKEN_EXPIRATION_DATE", "");
        Date expirationDate = null;
        if (!TextUtils.isEmpty(expirationYmd)) {
            try {
                expirationDate = DateFormats.parse(DateFormats.API, expirationYmd);
            } catch (RuntimeException e) {
                AppLog.logError(TAG, "Data parse error: " + e.getMessage(), e);
            }
        }
        return expirationDate;
    }

    /**
     * Removes the token and its expiration in one commit, so afterwards getToken returns the empty
     * string and getTokenExpirationDate returns null.
     */
    public static boolean clearToken(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove("com.dratenia.mobile.fleet.EXTRA_TOKEN");
        editor.remove("com.dratenia.mobile.fleet.EXTRA_TOKEN_EXPIRATION_DATE");
        return editor.commit();
    }

    /**
     * Each call asks the Context for the same named file, and MODE_PRIVATE limits that file to
     * this app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TokenStore.class.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.edit();
    }

}
