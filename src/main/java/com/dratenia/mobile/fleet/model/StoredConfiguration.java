/*
 * Pairs a device configuration tag with the app settings exported as JSON, and turns that JSON
 * back into AppSettings. create snapshots the current settings, and loadAll wraps that snapshot in
 * a list. isValid accepts a configuration only when its text is non-empty and Gson can parse it.
 */
package com.dratenia.mobile.fleet.model;

import android.content.Context;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.util.DeviceInfo;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoredConfiguration {

    @SerializedName("ConfigurationKey")
    public String configurationKey;
    @SerializedName("Configuration")
    public String configuration;

    private StoredConfiguration(String key, String configuration) {
        configurationKey = key;
        this.configuration = configuration;
    }

    public static StoredConfiguration create(Context context) {
        return new StoredConfiguration(DeviceInfo.getDeviceConfigTag(context), SyncSettings.exportSettingsJson(context));
    }

    public static List<StoredConfiguration> loadAll(Context context) {
        List<StoredConfiguration> configurations = new ArrayList<>();
        // The list always holds exactly one entry, the configuration created right now.
        configurations.add(create(context));
        return configurations;
    }

    public boolean isValid() {
        // Parses the JSON on each call, so a caller that then calls parseConfiguration parses it
        // twice.
        return !TextUtils.isEmpty(configuration) && parseConfiguration() != null;
    }

    public AppSettings parseConfiguration() {
        AppSettings sharedSettings = null;
        try {
            sharedSettings = ApiClient.createGson().fromJson(configuration, AppSettings.class);
        } catch (JsonSyntaxException e) {
            // malformed configuration yields null
        }
        return sharedSettings;
    }
}
