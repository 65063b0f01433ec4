package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics of Google Play services, which can't be had here: hands out
 * trackers that keep their hits on this device.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
