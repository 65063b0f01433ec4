/*
 * Gives every activity of the app a shared base: a locale setup through SettingsUtils on each
 * creation, click tracking tagged with the concrete class name, and an EventBus subscription that
 * lasts only from onResume to onPause.
 */
package com.dratenia.mobile.fleet.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dratenia.mobile.fleet.util.AnalyticsTracker;
import com.dratenia.mobile.fleet.util.SettingsUtils;

/**
 * Support for the following:
 * <p><ul>
 * <li>event tracking</li>
 * <li>locale</li>
 * <li>event bus</li>
 * </ul></p>
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void postEvent(Object event) {
        // postSticky keeps this event on the bus as the latest of its type, beyond delivering it
        // to current subscribers.
        de.greenrobot.event.EventBus.getDefault().postSticky(event);
    }

    public void trackEvent(String event) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(getApplication());
        analyticsTracker.trackClick(getClass().getName(), event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsUtils.init(getApplicationContext());
    }

    /**
     * EventBus finds handlers by the name onEvent, so this empty catch-all gives each subclass a
     * handler for the register call in onResume.
     */
    public void onEvent(Object event) {

    }

    @Override
    public void onPause() {
        // Pairs with the register call in onResume, so the activity gets events only while resumed
        // and is never registered twice.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onResume();
    }
}
