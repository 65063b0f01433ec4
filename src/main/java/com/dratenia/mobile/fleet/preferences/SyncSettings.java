/*
 * Reads and writes app settings in the default shared preferences: the new-message switch, a
 * per-device notification switch, sync frequency and language. collectSettings snapshots them into
 * an AppSettings, and exportSettingsJson turns that snapshot into JSON. restoreSettings applies
 * one back, writing only values that pass the supported checks against string-array resources.
 * Per-device keys are enumerated through DeviceDao.findCommunicators when collecting or clearing.
 */
package com.dratenia.mobile.fleet.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.AppSettings;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.rest.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SyncSettings {

    // Base

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }


    // Restore values

    /**
     * Restore setting values from strict {@link AppSettings} instance.
     */
    public static void restoreSettings(Context context, AppSettings settings) {
        // The switch is always written, while frequency and language below are only written when
        // supported, so unsupported values leave the current ones in place.
        setNewMessageEnabled(context, settings.notifyNewMessage);

        if (isSyncFrequencySupported(context, settings.syncFrequency)) {
            setSyncFrequency(context, settings.syncFrequency);
        }
        if (!TextUtils.isEmpty(settings.language) && isLanguageSupported(context, settings.language)) {
            setLanguage(context, settings.language);
        }

        // This only disables: a device absent from the list keeps the switch it already has. The
        // list must be non-null.
        for (Integer deviceId : settings.canNotNotifyDevicesIds) {
            setDeviceNotificationEnabled(context, deviceId, false);
        }
    }


    // New message

    private static final String EXTRA_NOTIFICATIONS_NEW_MESSAGE = "com.dratenia.mobile.fleet.EXTRA_NOTIFICATIONS_NEW_MESSAGE";

    public static boolean isNewMessageEnabled(Context context) {
        return getPreferences(context).getBoolean(EXTRA_NOTIFICATIONS_NEW_MESSAGE, true);
    }

    public static boolean setNewMessageEnabled(Context context, boolean value) {
        return getEditor(context).putBoolean(EXTRA_NOTIFICATIONS_NEW_MESSAGE, value).commit();
    }


    // Device list notifications

    private static String notificationKeyForDevice(int deviceId) {
        return "com.dratenia.mobile.fleet.EXTRA_NOTIFICATIONS_DEVICE:" + deviceId;
    }

    /**
     * A missing key means enabled, so a device is notified until it is switched off; device 6 uses
     * the key ending in :6.
     */
    public static boolean isDeviceNotificationEnabled(Context context, int deviceId) {
        return getPreferences(context).getBoolean(notificationKeyForDevice(deviceId), true);
    }

    public static boolean setDeviceNotificationEnabled(Context context, int deviceId, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(notificationKeyForDevice(deviceId), value);
        return editor.commit();
    }


    // Sync frequency

    private static final String EXTRA_SYNC_FREQUENCY = "com.dratenia.mobile.fleet.EXTRA_SYNC_FREQUENCY";

    public static int getSyncFrequency(Context context) {
        // The value is stored as a string and parsed, so a non-numeric stored value makes
        // Integer.valueOf throw NumberFormatException.
        String value = getPreferences(context).getString(EXTRA_SYNC_FREQUENCY, "30");//30 is default.
        return Integer.valueOf(value);
    }

    public static boolean setSyncFrequency(Context context, int value) {
        // Written as a string to match the string that getSyncFrequency reads back.
        return getEditor(context).putString(EXTRA_SYNC_FREQUENCY, Integer.valueOf(value).toString()).commit();
    }

    public static boolean isSyncFrequencySupported(Context context, int value) {
        boolean canContains = false;
        for (String valueString : context.getResources().getStringArray(R.array.pref_sync_frequency_values)) {
            // The int is boxed and compared by value with each parsed array entry.
            if (Integer.valueOf(valueString).equals(value)) {
                canContains = true;
                break;
            }
        }
        return canContains;
    }

    public static int getSyncIntervalMillis(Context context) {
        // Frequency is taken as seconds, so the default 30 gives 30000 ms.
        return getSyncFrequency(context) * 1000;
    }


    // Locale

    private static final String EXTRA_LANGUAGE = "com.dratenia.mobile.fleet.EXTRA_LANGUAGE";
    /**
     * Stored language value meaning no explicit locale; it is also the default when nothing is
     * set.
     */
    private static final String SYSTEM_LANGUAGE = "system";

    public static String getLanguage(Context context) {
        return getPreferences(context).getString(EXTRA_LANGUAGE, SYSTEM_LANGUAGE);
    }

    public static boolean setLanguage(Context context, String value) {
        return getEditor(context).putString(EXTRA_LANGUAGE, value).commit();
    }

    public static boolean isSystemLanguage(Context context) {
        return TextUtils.equals(SYSTEM_LANGUAGE, getLanguage(context));
    }

    public static boolean isLanguageSupported(Context context, String value) {
        boolean canContains = false;
        for (String valueString : context.getResources().getStringArray(R.array.pref_language_values)) {
            // The comparison ignores case, so a value may differ in case from its array entry.
            if (valueString.equalsIgnoreCase(value)) {
                canContains = true;
                break;
            }
        }
        return canContains;
    }

    public static Locale getLocale(Context context) {
        // Null stands for following the system language; otherwise the stored code becomes a
        // Locale.
        return isSystemLanguage(context) ? null : new Locale(getLanguage(context));
    }

    public static boolean clearSettings(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(EXTRA_NOTIFICATIONS_NEW_MESSAGE);
        editor.remove(EXTRA_SYNC_FREQUENCY);
        editor.remove(EXTRA_LANGUAGE);
        // Per-device keys are removed only for devices that findCommunicators returns now; keys of
        // other devices stay.
        for (Device device : (new DeviceDao().findCommunicators())) {
            editor.remove(notificationKeyForDevice(device.deviceId));
        }
        return editor.commit();
    }


    // Export

    public static String exportSettingsJson(Context context) {
        return ApiClient.createGson().toJson(collectSettings(context));
    }

    /**
     * Create instance of {@link com.dratenia.mobile.fleet.model.AppSettings} class with current values.
     */
    public static AppSettings collectSettings(Context context) {
        AppSettings settings = new AppSettings();
        settings.notifyNewMessage = isNewMessageEnabled(context);
        settings.syncFrequency = getSyncFrequency(context);
        settings.language = getLanguage(context);

        // Only disabled devices are listed, mirroring restoreSettings, which treats the list as
        // the devices to silence.
        List<Integer> devicesIds = new ArrayList<>();
        for (Device device : (new DeviceDao().findCommunicators())) {
            if(!isDeviceNotificationEnabled(context, device.deviceId)) {
                devicesIds.add(device.deviceId);
            }
        }
        settings.canNotNotifyDevicesIds = devicesIds;
        return settings;
    }
}
