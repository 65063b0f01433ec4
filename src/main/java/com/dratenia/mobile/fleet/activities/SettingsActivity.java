/*
 * Shows the general preferences inside an AppCompat toolbar and uploads the configuration when
 * sync-related settings changed. A SharedPreferences listener, active only while resumed, sets
 * syncRequired. finish and onBackPressed both run syncIfRequired, which sends the configuration
 * through SendServiceLauncher and clears the flag. A language change is handled at once: the
 * language is stored, the configuration is sent, a NewLocaleEvent is posted, and the screen
 * closes. The flag is saved to and restored from the instance state, so a pending upload survives
 * recreation.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.locale.NewLocaleEvent;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.services.launchers.SendServiceLauncher;
import com.dratenia.mobile.fleet.util.AnalyticsTracker;
import com.dratenia.mobile.fleet.util.DeviceInfo;
import com.dratenia.mobile.fleet.util.SettingsUtils;

public class SettingsActivity extends AppCompatPreferenceActivity {

    private static final String TAG = SettingsActivity.class.getName();

    /**
     * True when the configuration must be uploaded before leaving. syncIfRequired sets it back to
     * false after sending.
     */
    boolean syncRequired;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Each change recomputes the flag from the changed key alone. It is true for the
            // device-notification, new-message-notification and sync-frequency keys, and false for
            // any other key.
            syncRequired = "com.dratenia.mobile.fleet.EXTRA_NOTIFICATIONS_DEVICE".equals(key) || "com.dratenia.mobile.fleet.EXTRA_NOTIFICATIONS_NEW_MESSAGE".equals(key) || "com.dratenia.mobile.fleet.EXTRA_SYNC_FREQUENCY".equals(key);
        }
    };
    private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Used both for real changes and for the first call from bindPreferenceSummary, which
            // passes the stored string or "" when none is stored.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, for
                // example "" before anything is stored. The summary is then cleared to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets every new value be saved.
            return true;
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    public static void start(Activity context) {
        context.startActivity(createIntent(context));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #summaryUpdater
     */
    private static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(summaryUpdater);

        // Trigger the listener immediately with the preference's
        // current value.
        summaryUpdater.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    private void applyLocaleChange() {
        // SettingsUtils is set up again after the new language was stored, before the event is
        // posted.
        SettingsUtils.init(getApplication());

        // broadcast the new locale on the event bus
        de.greenrobot.event.EventBus.getDefault().postSticky(new NewLocaleEvent());

        // finish() runs syncIfRequired again. The flag was already cleared by the caller, so
        // nothing is sent twice.
        finish();
    }

    private void syncIfRequired() {
        if (syncRequired) {
            SendServiceLauncher sendLauncher = new SendServiceLauncher(getApplicationContext());
            // SendServiceLauncher is built from the application context, so it does not depend on
            // this activity still being alive.
            sendLauncher.sendConfiguration();
            // sent once: finish() after onBackPressed or after a language change checks again
            syncRequired = false;
        }
    }

    @Override
    public void finish() {
        // Every way out through finish, such as up-navigation or a language change, first uploads
        // pending changes.
        syncIfRequired();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key gets the same upload before the framework closes the screen.
        syncIfRequired();
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsUtils.init(getApplicationContext());
        // The layout must be set before the toolbar lookup. The toolbar becomes the action bar
        // through the delegate-backed setSupportToolbar.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_settings);
        setSupportToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The preferences must be inflated before any findPreference below. Otherwise those
        // lookups find nothing.
        addPreferencesFromResource(R.xml.pref_general);

        // Only the sync frequency and language show their current value as summary.
        bindPreferenceSummary(findPreference("com.dratenia.mobile.fleet.EXTRA_SYNC_FREQUENCY"));
        bindPreferenceSummary(findPreference("com.dratenia.mobile.fleet.EXTRA_LANGUAGE"));

        // The version row is display only. Its summary is filled from DeviceInfo and it gets no
        // listener.
        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_APPLICATION_VERSION").setSummary(DeviceInfo.getAppVersionString(getApplicationContext()));
        // This listener replaces any listener set earlier on the language preference. It decides
        // whether the new language is accepted.
        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_LANGUAGE").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean changed = true;
                // get device locale language
                String deviceLanguage = getResources().getConfiguration().locale.getLanguage();
                // The stored language defaults to the device locale's language. For example, on an
                // English device with nothing stored, "en" counts as the current value.
                String languageBeforeChange = findPreference("com.dratenia.mobile.fleet.EXTRA_LANGUAGE").getSharedPreferences().getString("com.dratenia.mobile.fleet.EXTRA_LANGUAGE", deviceLanguage);
                String languageAfterChange = String.valueOf(newValue);

                // tracker
                AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
                // Every pick is tracked, including one that leaves the language unchanged.
                tracker.trackSelect(SettingsActivity.class.getName(), "item:language:" + languageAfterChange);

                // An empty value or a value equal to the current one is rejected. For example,
                // "en" over "en" returns false, so nothing is saved and no upload or restart
                // happens.
                if (!TextUtils.isEmpty(languageAfterChange) && !TextUtils.equals(languageBeforeChange, languageAfterChange)) {
                    // Stored first, so that the new language is the one uploaded and applied.
                    SyncSettings.setLanguage(getApplicationContext(), languageAfterChange);
                    // Forces the upload even if the preference listener did not fire. The upload
                    // happens before applyLocaleChange closes the screen.
                    syncRequired = true;
                    syncIfRequired();
                    applyLocaleChange();
                } else {
                    changed = false;
                }
                return changed;
            }
        });

        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_LICENSES").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LicensesActivity.start(SettingsActivity.this);
                // tracker
                AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
                tracker.trackClick(SettingsActivity.class.getName(), "item:licenses");
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs after the new screen starts.
                return false;
            }
        });
        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_ABOUT").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutActivity.start(SettingsActivity.this);
                // tracker
                AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
                tracker.trackClick(SettingsActivity.class.getName(), "item:about");
                return false;
            }
        });

        // The tutorial row is disabled.
        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_TUTORIAL").setEnabled(false);
        getPreferenceScreen().findPreference("com.dratenia.mobile.fleet.EXTRA_TUTORIAL").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TutorialActivity.start(SettingsActivity.this);
                // tracker
                AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
                tracker.trackClick(SettingsActivity.class.getName(), "item:tutorial");
                return false;
            }
        });

        if (savedInstanceState != null) {
            // Restores a pending upload after recreation, such as a rotation, from the flag
            // written in onSaveInstanceState. It is false if absent.
            syncRequired = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_CONFIGURATION_TO_SYNC", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {
            // As in SearchActivity, the settings item is consumed with no action, and up goes
            // through finish, so a pending upload is sent.
            case R.id.action_settings:
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Changes made while paused are not seen, so only edits made on this screen set
        // syncRequired.
        SyncSettings.getPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SyncSettings.getPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_CONFIGURATION_TO_SYNC", syncRequired);
    }
}
