package com.dratenia.mobile.fleet.model;

import android.content.Context;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.preferences.UserSettings;
import com.dratenia.mobile.fleet.rest.TokenStore;

import java.util.Calendar;
import java.util.Date;

public final class Session {

    public String url;
    public String name;
    public String password;
    public Date lastRefresh;

    // -----------------------------------------------------------------------------------------------------------------
    // STATIC METHODS
    // -----------------------------------------------------------------------------------------------------------------

    public static Session load(Context context) {
        return UserSettings.getUser(context);
    }

    /**
     * Stores the credentials together with the current time.
     */
    public static boolean save(Context context, String url, String name, String password) {
        Date now = Calendar.getInstance().getTime();
        return UserSettings.saveUser(context, url, name, password, now);
    }

    public static boolean exists(Context context) {
        return !TextUtils.isEmpty(load(context).url);
    }

    /**
     * Logged in only when both the TokenStore token and the stored session url are non-empty.
     */
    public static boolean isLoggedIn(Context context) {
        Session s = load(context);
        return !TextUtils.isEmpty(TokenStore.getToken(context)) && !TextUtils.isEmpty(s.url);
    }

    public static boolean isLoggedOut(Context context) {
        return !isLoggedIn(context);
    }

    /**
     * True only while logged in, and then either when no lastRefresh is stored or when more than
     * 10 days have passed since lastRefresh.
     */
    public static boolean needsRefresh(Context context) {
        Session s = load(context);
        Date t = s.lastRefresh;
        return Session.isLoggedIn(context) && (t == null
                || Calendar.getInstance().getTime().after(org.apache.commons.lang3.time.DateUtils.addDays(t, 10)));
    }

    public static void markRefreshed(Context context) {
        Date now = Calendar.getInstance().getTime();
        UserSettings.saveLastFeedback(context, now);
    }

    /**
     * Joins name and url with a dot, e.g. "fleet1" and "xyz" give "fleet1.xyz". A null part
     * shows up as the text "null".
     */
    public static String getAccountKey(Context context) {
        Session s = load(context);
        return s.name + "." + s.url;
    }
}
