package com.dratenia.mobile.fleet.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dratenia.mobile.fleet.util.AppLog;

/**
 * Keeps the push registration id in its own private preference file, tied to the app version code
 * it was saved under.
 */
public class RegistrationStore {

    public static final String TAG = RegistrationStore.class.getName();

    /**
     * Obtain registration id for later use for push notifications.
     * <p/>
     * Id is dropped when application version is different.
     *
     * @param context : Application context.
     * @return Registration id.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String id = preferences.getString("com.dratenia.mobile.fleet.EXTRA_PROPERTY_GCM_REGISTRATION_ID",
                "");
        // A missing id reads as the empty default, and empty is what callers receive.
        if (id.isEmpty()) {
            AppLog.logInfo(TAG, "Registration not found.");
            return "";
        }
        // MIN_VALUE is the default, so an id stored without a version is discarded rather than
        // reused.
        int registeredVersion = preferences.getInt(
                "com.dratenia.mobile.fleet.EXTRA_PROPERTY_APP_VERSION", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // After an app update the stale id is not returned. The caller must register again and
        // store the new id; the old values stay until overwritten.
        if (registeredVersion != currentVersion) {
            AppLog.logInfo(TAG, "App version changed.");
            return "";
        }
        return id;
    }

    /**
     * Save registration id for later use for push notifications.
     *
     * @param context : Application context.
     * @param regId   : Registration id.
     */
    public static void storeRegistrationId(Context context, String regId) {
        int appVersion = getAppVersion(context);
        AppLog.logInfo(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The id and version are written in one commit, so a later read always compares the id
        // against the version it was saved with.
        editor.putString("com.dratenia.mobile.fleet.EXTRA_PROPERTY_GCM_REGISTRATION_ID", regId);
        editor.putInt("com.dratenia.mobile.fleet.EXTRA_PROPERTY_APP_VERSION", appVersion);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                RegistrationStore.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode, the integer build number, is the value compared by getRegistrationId.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Must never happen because target is self.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
