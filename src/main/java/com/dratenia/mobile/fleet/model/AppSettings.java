/*
 * Settings record that Gson builds from a stored configuration's JSON through
 * StoredConfiguration.parseConfiguration; saveSettings hands such an object to
 * SyncSettings.restoreSettings.
 */
package com.dratenia.mobile.fleet.model;

import android.content.Context;

import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSettings {

    @SerializedName("NotifyNewMessage") public boolean notifyNewMessage;
    @SerializedName("SyncFrequency") public int syncFrequency;
    @SerializedName("Language") public String language;
    /**
     * Null when the JSON has no CanNotNotifyDevicesId key, since Gson leaves absent fields at
     * their default.
     */
    @SerializedName("CanNotNotifyDevicesId") public List<Integer> canNotNotifyDevicesIds;

    public static void saveSettings(Context context, AppSettings appSettings) {
        SyncSettings.restoreSettings(context, appSettings);
    }
}
