package com.dratenia.mobile.fleet.services;

import a.a.a.c_2;

import android.app.IntentService;

import com.dratenia.mobile.fleet.app.MainApp;

public abstract class FleetIntentService extends IntentService {

    public FleetIntentService(String name) {
        super(name);
    }

    /**
     * Throws ClassCastException unless getApplication() returns a MainApp or a subclass of it.
     */
    public MainApp getMainApp() {
        return (MainApp) getApplication();
    };

    public void postEvent(Object event) {
        c_2.a().c(event);
    }

    public void postStickyEvent(Object event) {
        c_2.a().d(event);
    }
}
