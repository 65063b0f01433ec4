package com.dratenia.mobile.fleet.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dratenia.mobile.fleet.preferences.SyncSettings;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to the application's resources.
 */
public final class SettingsUtils {

    /**
     * The default locale before any language was applied here.
     */
    private static final Locale SYSTEM_LOCALE = Locale.getDefault();

    /**
     * Applies the chosen language, or the system's while "system" is chosen.
     */
    public static void init(Context context) {
        Locale locale = SyncSettings.getLocale(context);
        applyLocale(context, locale != null ? locale : SYSTEM_LOCALE);
    }

    /**
     * Drops the chosen language and goes back to the system's.
     */
    public static void clear(Context context) {
        applyLocale(context, SYSTEM_LOCALE);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
