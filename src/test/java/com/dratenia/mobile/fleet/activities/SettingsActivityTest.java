/*
 * Checks the settings screen: choosing a sync frequency, switching notifications off, changing the
 * language, and opening the about and licences pages. Each test logs in first, then taps
 * preference rows through the ListView and answers list dialogs by index, idling the host so the
 * clicks take effect. What the screen sends to host.server is read back as JSON after runServices.
 */
package com.dratenia.mobile.fleet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.locale.NewLocaleEvent;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The settings screen as the app opens it, after a log-in that brought the server's
 * configuration (refresh every 60 s, new-message notifications on, Polish).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    @Before
    public void logIn() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SettingsActivity openSettings() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsActivity.start(from);
        // The activity is built from the intent that start() recorded on a plain launcher
        // activity.
        return (SettingsActivity) open(SettingsActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /** Taps the row of this preference, as the user does. */
    private void tap(SettingsActivity activity, String key) {
        // Preference keys carry the package prefix, so "EXTRA_ABOUT" matches
        // "com.dratenia.mobile.fleet.EXTRA_ABOUT". Every matching row is clicked, and a key that
        // matches no row clicks nothing and does not fail.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && ("com.dratenia.mobile.fleet." + key).equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        host.idle();
    }

    /** Taps the row, then the entry at this index of the list dialog it opens. */
    private void choose(SettingsActivity activity, String key, int index) {
        tap(activity, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        host.idle();
    }

    /** The configuration the stand-in server holds for this device. */
    private JsonObject sentConfiguration() {
        // Takes the first configuration the server received. Its "Configuration" field is itself a
        // JSON string, so it is parsed a second time.
        return new JsonParser().parse(host.server.getConfigurations().get(0).getAsJsonObject()
                .get("Configuration").getAsString()).getAsJsonObject();
    }

    @Test
    public void frequencyAndNotificationsAreStoredAndLeavingSendsTheConfigurationOnce() throws Exception {
        SettingsActivity activity = openSettings();
        // Entry 0 of the frequency list is 15 seconds, down from the 60 set at log-in.
        choose(activity, "EXTRA_SYNC_FREQUENCY", 0);
        // Tapping the checkbox row turns new-message notifications from on to off.
        tap(activity, "EXTRA_NOTIFICATIONS_NEW_MESSAGE");

        assertEquals(15, SyncSettings.getSyncFrequency(host.app()));
        assertFalse(SyncSettings.isNewMessageEnabled(host.app()));
        assertEquals("15 seconds", activity.findPreference("com.dratenia.mobile.fleet.EXTRA_SYNC_FREQUENCY").getSummary().toString());

        // The configuration goes out only when the screen is left; after the back press,
        // runServices delivers it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        host.runServices();
        assertEquals(15, sentConfiguration().get("SyncFrequency").getAsInt());
        assertFalse(sentConfiguration().get("NotifyNewMessage").getAsBoolean());
    }

    @Test
    public void aNewLanguageIsStoredAppliedSentAndClosesTheScreenWithNewLocaleEvent() throws Exception {
        SettingsActivity activity = openSettings();
        // The locale starts as Polish, as set by the configuration that came with the log-in.
        assertEquals("pl", Locale.getDefault().getLanguage());
        // Entry 1 of the language list is English.
        choose(activity, "EXTRA_LANGUAGE", 1);

        assertEquals("en", SyncSettings.getLanguage(host.app()));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", host.app().getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        assertNotNull(EventBus.getDefault().getStickyEvent(NewLocaleEvent.class));
        // sent once, though the change and finish() both check
        assertEquals(1, shadowOf(host.app()).getAllStartedServices().size());
        host.runServices();
        assertEquals("en", sentConfiguration().get("Language").getAsString());
    }

    @Test
    public void aboutAndLicencesShowTheirPages() throws Exception {
        SettingsActivity settings = openSettings();
        // Both taps are recorded as started activities in order, about first and then licences,
        // and they are read back in that order.
        tap(settings, "EXTRA_ABOUT");
        tap(settings, "EXTRA_LICENSES");

        Activity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        Activity licenses = open(LicensesActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(page(about).contains("<h2>Fleet</h2>"));
        assertTrue(page(licenses).contains("<h2>Open-source licences</h2>"));
    }

    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }
}
