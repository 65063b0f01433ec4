/*
 * Drives the conversation list end to end under Robolectric: a log-in processed through the host's
 * services, then the activity built from the intent that MessagingActivity.start records on a
 * plain launcher activity, then checks of the two device rows, a toolbar search and a tap. The
 * steps must run in this order, because each assertion depends on what the earlier calls left in
 * the host and in the list.
 */
package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.row;
import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list of conversations, opened as the drawer opens it, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest {

    /**
     * A fresh FleetHost for each test, applied as a JUnit rule, supplies the app, runServices and
     * the polling waits used below.
     */
    @Rule
    public final FleetHost host = new FleetHost();

    @Test
    public void listsTheDevicesWithTheirLatestSyncedMessageFiltersAndOpensAConversation() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MessagingActivity.start(from);
        // The activity is built from the intent that start() recorded, not from a bare one, so it
        // receives whatever extras start() puts in.
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // waitFor polls the adapter until both device rows are bound; checking the rows before the
        // next runServices would find them without their messages.
        host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the messages are synced after the rows were loaded without them
        host.runServices();

        // Row 0 is Car 2 and row 1 is Truck 1, and each row's message view holds that device's
        // latest synced message.
        assertEquals("Car 2", text(row(list, 0), R.id.name));
        assertEquals("Fine, report when done", text(row(list, 0), R.id.message));
        assertEquals("Truck 1", text(row(list, 1), R.id.name));
        assertEquals("Traffic jam on Wolska", text(row(list, 1), R.id.message));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("truck", false);
        host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The tap is not run; it is read back as the next activity the list started.
        Intent talk = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        // The default of 0 passed to getIntExtra makes a missing extra fail here; Truck 1 carries
        // device id 1.
        assertEquals(1, talk.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0));
    }
}
