/*
 * Base class for the app's IntentService subclasses: it gives them the application object cast to
 * MainApp and posts events to the default EventBus, as plain or sticky events.
 */
package com.dratenia.mobile.fleet.services;

import de.greenrobot.event.EventBus;

import android.app.IntentService;

import com.dratenia.mobile.fleet.app.MainApp;

public abstract class FleetIntentService extends IntentService {

    public FleetIntentService(String name) {
        super(name);
    }

    public MainApp getMainApp() {
        return (MainApp) getApplication();
    };

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
