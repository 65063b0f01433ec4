package com.dratenia.mobile.fleet.app;

import android.app.Application;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.database.DatabaseHelper;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

/**
 * The application: hands itself to the REST client and keeps the database of the stored account
 * open.
 */
public class MainApp extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.setApplication(this);
        DatabaseHelper.reset(this);
    }

    /**
     * Reopens the database, whose name depends on the stored session.
     */
    public void reset() {
        DatabaseHelper.reset(this);
    }

    /**
     * The chosen language, or the system's while "system" is chosen.
     */
    public String getLanguageCode() {
        Locale locale = SyncSettings.getLocale(this);
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_tracking_id));
        }
        return tracker;
    }
}
