/*
 * Background worker for account actions chosen by intent action: logging in, logging out, and
 * logging in again with the saved session when the stored token has expired. Login keeps the token
 * first, then registers the device for push messages; only when registration succeeds is the
 * session saved, the configuration downloaded and a full sync started, and a failed registration
 * removes the token again. Results go out as bus events rather than return values. Logout clears
 * local user, token and sync state without waiting for the server, whose answer arrives later
 * through a callback and is only logged.
 */
package com.dratenia.mobile.fleet.services;

import android.content.Intent;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.bus.account.LoginFailureEvent;
import com.dratenia.mobile.fleet.bus.account.LoginSuccessEvent;
import com.dratenia.mobile.fleet.bus.context.device.ClearDeviceSelectionEvent;
import com.dratenia.mobile.fleet.model.AppSettings;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.model.StoredConfiguration;
import com.dratenia.mobile.fleet.preferences.RegistrationStore;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.preferences.UserSettings;
import com.dratenia.mobile.fleet.rest.ApiCallback;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.rest.TokenStore;
import com.dratenia.mobile.fleet.rest.model.ErrorResponse;
import com.dratenia.mobile.fleet.rest.model.GenericListResponse;
import com.dratenia.mobile.fleet.rest.model.LoginResponse;
import com.dratenia.mobile.fleet.rest.model.SimpleStatusResponse;
import com.dratenia.mobile.fleet.rest.model.StatusOnlyResponse;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;
import com.dratenia.mobile.fleet.util.AppLog;
import com.dratenia.mobile.fleet.util.DeviceInfo;
import com.dratenia.mobile.fleet.util.SettingsUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountService extends FleetIntentService {

    public static final String logTag = AccountService.class.getName();

    public AccountService() {
        super("ACCOUNT_SERVICE");
    }

    /**
     * Reads the server URL, user name and password from the intent extras and tries to log in; a
     * network error is logged and then handled exactly like a failed login. After a successful
     * login the steps run in order: keep token, register device, save session, reset the app,
     * download configuration, start sync, post LoginSuccessEvent. If registration fails the token
     * is cleared and LoginFailureEvent is posted, so no session is ever saved.
     */
    private void handleLogIn(Intent payload) {
        String url = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_USER_URL");
        String name = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_USER_NAME");
        String password = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_USER_PASSWORD");
        // Stays null when the call throws, which the check below treats as a failure.
        LoginResponse logInResponse = null;
        try {
            logInResponse = ApiClient.getApi().logIn(url, name, password);
        } catch (RetrofitError error) {
            AppLog.logError(logTag, "Log in user error name: " + name, error);
        }
        if (logInResponse != null && logInResponse.isLoginSuccess()) {
            // The token and its expiry are kept before registering and removed again in the else
            // branch if registration fails.
            TokenStore.saveToken(getApplicationContext(),
                    logInResponse.token, logInResponse.tokenTimeOfDeath);
            if (registerDevice()) {
                Session.save(getApplicationContext(), url, name, password);
                // The app state is reset only after the new session is saved and before
                // configuration and sync start.
                getMainApp().reset();
                downloadConfiguration();
                new SyncServiceLauncher(getApplicationContext()).syncAll();
                postEvent(new LoginSuccessEvent());
            } else {
                TokenStore.clearToken(getApplicationContext());
                postEvent(new LoginFailureEvent());
            }
        } else {
            postEvent(new LoginFailureEvent());
        }
    }

    /**
     * Gets a push registration id and sends it with the device serial to the server; returns true
     * only when both values are non-empty and the server answers with a success status. Any
     * exception from push registration is logged and leaves the id null, which skips the server
     * call and yields false.
     */
    private boolean registerDevice() {
        SimpleStatusResponse response = null;
        GoogleCloudMessaging gcmClient = GoogleCloudMessaging
                .getInstance(getApplicationContext());
        String registrationId = null;
        try {
            String projectId = getString(R.string.gcm_project_number_key);
            registrationId = gcmClient.register(projectId);
            // The id is stored locally as soon as it is obtained, even if the server call below
            // later fails.
            RegistrationStore.storeRegistrationId(getApplicationContext(), registrationId);
            AppLog.logInfo(logTag, "Device registered with GCM");
        } catch (Exception error) {
            AppLog.logError(logTag, "Register GCM error: ", error);
        }
        String deviceSerial = DeviceInfo.getDeviceSerial(getApplicationContext());
        // With no id or no serial no request is sent, response stays null and the method returns
        // false.
        if (!TextUtils.isEmpty(registrationId) && !TextUtils.isEmpty(deviceSerial)) {
            try {
                response = ApiClient.getApi().registerOrUpdateUserDevice(deviceSerial, registrationId);
            } catch (RetrofitError error) {
                AppLog.logError(logTag, "Registration or update user device error", error);
            }
        }
        return response != null && response.isSuccess();
    }

    /**
     * Fetches the configuration entries for this device; a request error, an empty list or no
     * matching entry leaves the saved settings unchanged.
     */
    private void downloadConfiguration() {
        GenericListResponse configuration = null;
        try {
            configuration = ApiClient.getApi().deviceConfiguration();
        } catch (RetrofitError error) {
            AppLog.logError(logTag, "Download device configuration error", error);
        }
        if (configuration != null && configuration.hasNonEmptyData()) {
            List<StoredConfiguration> list = configuration.getData();
            String deviceConfigTag = DeviceInfo.getDeviceConfigTag(getApplicationContext());
            // Saves the first valid configuration whose key matches this device.
            for (StoredConfiguration settingItem : list) {
                // StringUtils.equals is null-safe, so a null key matches only a null tag and never
                // throws.
                if (org.apache.commons.lang3.StringUtils.equals(settingItem.configurationKey, deviceConfigTag)
                        && settingItem.isValid()) {
                    AppSettings.saveSettings(getApplicationContext(), settingItem.parseConfiguration());
                    break;
                }
            }
        }
    }

    /**
     * Clears the device selection, sends a logout request with all stored configuration entries,
     * then wipes local user, token, sync settings and app state and posts LogOutSuccessEvent.
     */
    private void logOut() {
        postEvent(new ClearDeviceSelectionEvent());
        // The request is asynchronous: both callback paths only write to the log, and the local
        // cleanup below runs without waiting for them.
        ApiClient.getApi().logOut(StoredConfiguration.loadAll(getApplicationContext()),
                new ApiCallback() {
                    @Override
                    public void onApiError(ErrorResponse errorResponse) {
                        AppLog.logInfo(logTag, "Api log out user error: " + errorResponse.errorMessage);
                    }

                    // Not an override; success forwards here after casting the result to
                    // StatusOnlyResponse.
                    public void onLogOutSuccess(StatusOnlyResponse result,
                            Response response) {
                        AppLog.logInfo(logTag, "Api user log out status: " + result.status);
                    }

                    @Override
                    public void success(Object result, Response response) {
                        onLogOutSuccess((StatusOnlyResponse) result, response);
                    }
                });
        // Cleanup order: user, token, sync settings, app state, then general settings; the success
        // event is posted only after all of them.
        UserSettings.clearUser(getApplicationContext());
        TokenStore.clearToken(getApplicationContext());
        SyncSettings.clearSettings(getApplicationContext());
        getMainApp().reset();
        SettingsUtils.clear(getApplication());
        postEvent(new LogOutSuccessEvent());
    }

    /**
     * Nothing happens while the token is still valid, which includes a logged-out user. Otherwise
     * it logs in again with the saved session: a new token is kept and a full sync started, an
     * explicit "login failed" reply queues a logout, and a network error or any other reply leaves
     * everything as it is.
     */
    private void refreshToken() {
        if (!isTokenValid()) {
            Session existingAccount = Session.load(getApplicationContext());
            LoginResponse logInResponse = null;
            try {
                logInResponse = ApiClient.getApi().logIn(
                        existingAccount.url,
                        existingAccount.name,
                        existingAccount.password);
            } catch (RetrofitError error) {
                AppLog.logError(logTag, "Log in user for new token error name: "
                        + existingAccount.name, error);
            }
            if (logInResponse != null && logInResponse.isLoginSuccess()) {
                TokenStore.saveToken(getApplicationContext(),
                        logInResponse.token, logInResponse.tokenTimeOfDeath);
                new SyncServiceLauncher(getApplicationContext()).syncAll();
            } else if (logInResponse != null && logInResponse.isLoginFailed()) {
                // Logout is queued as a new intent through the launcher rather than run here
                // directly.
                new AccountServiceLauncher(getApplicationContext()).logOut();
            }
        }
    }

    private boolean isTokenValid() {
        return !isTokenExpired();
    }

    /**
     * A logged-out user counts as not expired, and so does a missing expiry date. Otherwise
     * expired means now is at or after the death date: with death at 12:00, a check at 12:00
     * exactly is expired and one at 11:59 is not.
     */
    private boolean isTokenExpired() {
        if (Session.isLoggedOut(getApplicationContext())) {
            return false;
        }
        Date deathDate = TokenStore.getTokenExpirationDate(getApplicationContext());
        Date currentDate = Calendar.getInstance().getTime();
        return deathDate != null && !currentDate.before(deathDate);
    }

    /**
     * Dispatches on the intent action; any other action, or none, is ignored.
     */
    @Override
    protected void onHandleIntent(Intent payload) {
        final String action = payload.getAction();
        if ("com.dratenia.mobile.fleet.ACTION_LOG_IN".equals(action)) {
            handleLogIn(payload);
        } else if ("com.dratenia.mobile.fleet.ACTION_LOG_OUT".equals(action)) {
            logOut();
        } else if ("com.dratenia.mobile.fleet.ACTION_LOG_IN_FOR_NEW_TOKEN".equals(action)) {
            refreshToken();
        }
    }

}
