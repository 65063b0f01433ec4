/*
 * Starts AccountService with account actions through the ServiceLauncher helpers. Log-out and
 * new-token requests start only while Session.isLoggedIn is true; log-in always starts, carrying
 * server URL, email and password as extras.
 */
package com.dratenia.mobile.fleet.services.launchers;

import android.content.Context;

import com.dratenia.mobile.fleet.services.AccountService;

public class AccountServiceLauncher extends ServiceLauncher {

    public AccountServiceLauncher(Context context) {
        super(context, AccountService.class);
    }

    public void logOut() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_LOG_OUT");
    }

    public void logIn(String serverUrl, String email, String password) {
        // Not gated by isOnline, which checks the login state, so a log-in request made while
        // logged out still reaches the service.
        startService(newIntent().setAction("com.dratenia.mobile.fleet.ACTION_LOG_IN")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_USER_URL", serverUrl)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_USER_NAME", email)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_USER_PASSWORD", password));
    }

    public void logInForNewToken() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_LOG_IN_FOR_NEW_TOKEN");
    }
}
