/*
 * Sends UI events to Google Analytics through the Tracker held by the application object. Each
 * event first sets the screen name on that tracker and then sends an event in category "UI". The
 * event label is prefixed with the account key (when logged in) and the device serial. The click,
 * select, scroll and drag methods only fix the action name.
 */
package com.dratenia.mobile.fleet.util;

import android.app.Application;

import com.dratenia.mobile.fleet.app.MainApp;
import com.dratenia.mobile.fleet.model.Session;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private MainApp app;

    public AnalyticsTracker(Application application){
        // The cast requires the Application to be a MainApp; any other Application throws
        // ClassCastException here.
        this.app = (MainApp) application;
    }

    private Tracker getTracker(){
        return app.getTracker();
    }

    private String getTrackingPrefix(){
        // Example: logged in with account key "k7" on serial "X1" gives "[k7:X1]". Logged out, it
        // gives "[X1]".
        StringBuilder labelBuilder = new StringBuilder("[");
        if(Session.isLoggedIn(app)){
            labelBuilder.append(Session.getAccountKey(app)).append(":");
        }
        labelBuilder.append(DeviceInfo.getDeviceSerial(app))
                .append("]");

        return labelBuilder.toString();
    }

    private HitBuilders.EventBuilder buildEvent(String action, String label){
        return new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction(action)
                .setLabel(new StringBuilder(getTrackingPrefix())
                        .append("/")
                        .append(label)
                        .toString());
    }

    public void trackClick(String screen, String label){
        trackEvent(screen, "click", label);
    }

    public void trackEvent(String screen, String action, String label){
        Tracker tracker = getTracker();
        // The screen name is set on the shared tracker, so it stays in place for later hits sent
        // through it.
        tracker.setScreenName(screen);
        tracker.send(buildEvent(action, label).build());
    }

    public void trackSelect(String screen, String label){
        trackEvent(screen, "select", label);
    }

    public void trackScroll(String screen, String label){
        trackEvent(screen, "scroll", label);
    }

    public void trackDrag(String screen, String label){
        trackEvent(screen, "drag", label);
    }
}
