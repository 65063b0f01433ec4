/*
 * Base for the launchers: it holds a Context and an IntentService class, builds explicit intents
 * aimed at that class, and starts them either directly or only when Session.isLoggedIn is true for
 * the held context.
 */
package com.dratenia.mobile.fleet.services.launchers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dratenia.mobile.fleet.model.Session;

public abstract class ServiceLauncher {

    private Context context;
    /**
     * Raw Class, though the constructor only accepts IntentService subclasses; newIntent uses it
     * as the explicit target.
     */
    private Class serviceClass;

    public ServiceLauncher(Context context, Class<? extends IntentService> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void startService(Intent intent) {
        context.startService(intent);
    }

    public void startAction(String action) {
        context.startService(this.newIntent().setAction(action));
    }

    public void startIfOnline(Intent intent) {
        if (isOnline()) {
            startService(intent);
        }
    }

    /**
     * The login check runs on each call, so a launcher kept across a logout stops starting
     * actions.
     */
    public void startActionIfOnline(String action) {
        if (isOnline()) {
            startAction(action);
        }
    }

    public boolean isOnline() {
        return Session.isLoggedIn(getContext());
    }

    public Intent newIntent() {
        return new Intent(context, serviceClass);
    }

    public Context getContext() {
        return context;
    }

    public Class getServiceClass() {
        return serviceClass;
    }
}
