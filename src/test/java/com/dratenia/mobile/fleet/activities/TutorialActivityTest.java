/*
 * Checks the tutorial, which is started for a result with request code 2: it shows six titled
 * pages in order, shows the accept action only on the last, and accepting finishes with RESULT_OK
 * and stores false for the show flag. Unlike the other screens, no log-in is needed.
 */
package com.dratenia.mobile.fleet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    /** The title of the page the pager shows now. */
    private static String shownTitle(TutorialActivity activity) {
        // The pager's fragments all stay in the manager; the one whose user-visible hint is set is
        // the current page. Returns null if none is.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void showsItsPagesInOrderAndTheLastOneClosesItAndStoresThatItWasSeen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TutorialActivity.start(from);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, started.intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        List<String> titles = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // idle lets the pager attach the page and update the menu before the title and action
            // are read.
            pager.setCurrentItem(page);
            host.idle();
            titles.add(shownTitle(activity));
            // Index 5 is the last of the six pages and the only one that shows accept.
            assertEquals(page == 5, toolbar.getMenu().findItem(R.id.action_accept).isVisible());
        }
        assertEquals(Arrays.asList("Welcome", "The map", "Vehicles", "Messages", "Settings", "Ready"), titles);

        toolbar.getMenu().performIdentifierAction(R.id.action_accept, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true, so reading false proves the flag was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app())
                .getBoolean("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_SHOW_ACCEPT", true));
    }
}
