/*
 * Tests the account jobs started through AccountServiceLauncher and SyncServiceLauncher, with
 * host.runServices running the work against the host's server. Log in stores a session and a
 * token, registers for pushes under the device serial, takes the configuration the server keeps
 * for the device and starts a full sync. A wrong password leaves no session and an empty token.
 * Log out sends the local configuration back and clears both. A sync with an expired token logs in
 * again to get a fresh one.
 */
package com.dratenia.mobile.fleet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.bus.account.LoginFailureEvent;
import com.dratenia.mobile.fleet.bus.account.LoginSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncCompletedEvent;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.preferences.RegistrationStore;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.rest.TokenStore;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;
import com.dratenia.mobile.fleet.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in, log out and token renewal, each started by its launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final FleetHost host = new FleetHost();

    /**
     * Starts a log in with the given password and runs the service it starts, so the results are
     * in place when this returns.
     */
    private void logIn(String password) throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", password);
        host.runServices();
    }

    @Test
    public void logInStoresTheSessionRegistersAndSyncs() throws Exception {
        Context app = host.app();
        logIn("anna-secret");

        // asking whether a session is stored keeps it
        assertTrue(Session.exists(app) && Session.isLoggedIn(app));
        assertEquals(1, host.events(LoginSuccessEvent.class).size());
        // The registration id must be non-empty, and the server must hold the same id under this
        // device's serial.
        String registration = RegistrationStore.getRegistrationId(app);
        assertFalse(registration.isEmpty());
        assertEquals(registration, host.server.getRegistration(DeviceInfo.getDeviceSerial(app)));
        // the configuration the server keeps for this device
        assertEquals(60, SyncSettings.getSyncFrequency(app));
        assertEquals("pl", SyncSettings.getLanguage(app));
        assertFalse(SyncSettings.isDeviceNotificationEnabled(app, 2));
        // the sync it started
        assertEquals(4, new DeviceDao().queryAll(null, null).size());
        assertEquals(1, host.events(StatusSyncCompletedEvent.class).size());
    }

    @Test
    public void wrongPasswordFailsAndStoresNoSession() throws Exception {
        logIn("wrong");

        assertEquals(1, host.events(LoginFailureEvent.class).size());
        assertTrue(host.events(LoginSuccessEvent.class).isEmpty());
        assertFalse(Session.isLoggedIn(host.app()));
        // After a failed log in the stored token is an empty string.
        assertEquals("", TokenStore.getToken(host.app()));
    }

    @Test
    public void logOutPostsTheConfigurationAndClearsTheSession() throws Exception {
        logIn("anna-secret");
        // Changed after log in, so the configuration sent on log out can be told apart by the
        // value 300.
        SyncSettings.setSyncFrequency(host.app(), 300);
        new AccountServiceLauncher(host.app()).logOut();
        host.runServices();
        String sent = "";
        // The configuration can reach the server after runServices returns, so this polls up to
        // 100 times at 50 ms, about five seconds in all, until the sent text contains 300.
        for (int i = 0; i < 100 && !sent.contains("300"); i++) {
            Thread.sleep(50);
            sent = host.server.getConfigurations().get(0).getAsJsonObject().get("Configuration").getAsString();
        }

        // On failure the message shows what was sent. The match needs the space after the colon,
        // as in the posted JSON.
        assertTrue(sent, sent.contains("\"SyncFrequency\": 300"));
        assertFalse(Session.isLoggedIn(host.app()));
        assertFalse(Session.exists(host.app()));
        assertEquals("", TokenStore.getToken(host.app()));
        assertEquals(1, host.events(LogOutSuccessEvent.class).size());
    }

    @Test
    public void expiredTokenIsRenewedByLoggingInAgain() throws Exception {
        // The server now issues tokens valid for 2000 ms, and the 2500 ms sleep below lets the
        // token expire before the sync runs.
        host.server.setTokenLifetimeMillis(2000);
        logIn("anna-secret");
        String oldToken = TokenStore.getToken(host.app());
        Thread.sleep(2500);

        // The status sync meets the expired token, logs in again and stores a new token whose
        // expiration lies ahead.
        new SyncServiceLauncher(host.app()).syncDeviceStatuses();
        host.runServices();

        String newToken = TokenStore.getToken(host.app());
        assertNotEquals(oldToken, newToken);
        assertTrue(TokenStore.getTokenExpirationDate(host.app()).after(new java.util.Date()));
        assertTrue(Session.isLoggedIn(host.app()));
    }
}
