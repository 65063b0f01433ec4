/*
 * Tests a device's conversation against server data with extra messages for device 1: paging on
 * open and at the top, search, sending by button or keyboard action, and closing for a device
 * without a communicator. The rule writes its data file through withMessages before the host
 * starts. Each test then logs in, opens the screen through TalkActivity.start and runs services so
 * the first page arrives.
 */
package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.row;
import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A device's conversation, opened as the app opens it, with the stand-in server holding 60
 * messages of Truck 1 (more than the page of 50).
 */
@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {

    /**
     * 57 added messages plus the 3 that device 1 already has make the 60 rows checked after
     * paging.
     */
    @Rule
    public final FleetHost host = new FleetHost(withMessages(57));

    /** The stand-in data with this many more messages of device 1, one a minute, oldest first. */
    static Path withMessages(int count) {
        try {
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(fleetserver.FleetServer.DEFAULT_DATA)), "UTF-8")).getAsJsonObject();
            JsonArray messages = data.getAsJsonArray("Messages");
            for (int i = 1; i <= count; i++) {
                // Each copy is a new object parsed from the first message's text, so changing its
                // id and text leaves the template and earlier copies untouched; every other
                // property is copied from that first message.
                JsonObject message = new JsonParser().parse(messages.get(0).toString()).getAsJsonObject();
                // Ids run from 1001 to 1057.
                message.addProperty("MessageId", 1000 + i);
                message.addProperty("Message", "Report " + i);
                // i = 1 gives "now-57m" and i = 57 gives "now-1m", so Report 57 is the newest.
                message.addProperty("EvaluationTime", "now-" + (count - i + 1) + "m");
                messages.add(message);
            }
            // The file is written to the temp directory and not deleted here.
            Path file = Files.createTempFile("fleet-data", ".json");
            Files.write(file, data.toString().getBytes("UTF-8"));
            return file;
        } catch (java.io.IOException e) {
            // Rethrown unchecked because withMessages runs in a field initializer, which cannot
            // throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void logIn() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
    }

    private TalkActivity open(int deviceId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TalkActivity.start(from, deviceId);
        TalkActivity activity = Robolectric.buildActivity(TalkActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The services run once so that the page the screen asks for on opening is synced.
        host.runServices();
        return activity;
    }

    private static RecyclerView list(TalkActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void openingSyncsTheNewestPageThenTheOlderOneAtTheTopAndSearchFilters() throws Exception {
        TalkActivity activity = open(1);
        RecyclerView list = list(activity);
        // The first page is the 50 newest messages, oldest at the top: Report 57 at row 49 and
        // Report 8 at row 0, since 57 − 49 = 8.
        host.waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals("Truck 1", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Report 57", text(row(list, 49), R.id.content));
        assertEquals("Report 8", text(row(list, 0), R.id.content));

        // at the top the next page, the 10 older messages, is synced
        list.scrollToPosition(0);
        // idle lets the scroll reach the top, and runServices syncs the older page: Reports 1 to 7
        // plus the 3 original messages, 10 in all.
        host.idle();
        host.runServices();
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("Loading done, leaving the depot", text(row(list, 0), R.id.content));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("jam", false);
        host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Traffic jam on Wolska", text(row(list, 0), R.id.content));
    }

    @Test
    public void theButtonOrTheKeyboardSendsTheTypedTextAndAnEmptyInputNothing() throws Exception {
        TalkActivity activity = open(1);
        RecyclerView list = list(activity);
        host.waitFor(() -> list.getAdapter().getItemCount() == 50);
        EditText input = (EditText) activity.findViewById(R.id.create_message_fragment_container).findViewById(R.id.content);

        input.setText("Come back to the depot");
        // The button and the keyboard action use the same id, add_content; each send is followed
        // by runServices.
        activity.findViewById(R.id.add_content).performClick();
        host.runServices();
        input.setText("Call me");
        input.onEditorAction(R.id.add_content);
        host.runServices();

        // 50 + 2 = 52 rows. The newest is last at row 51, and the list is scrolled so that row is
        // visible.
        assertEquals(52, list.getAdapter().getItemCount());
        assertEquals("Call me", text(row(list, 51), R.id.content));
        assertEquals(51, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        Set<String> stored = new HashSet<>();
        // The stored texts are compared as a set, so the order in which the API returns them does
        // not matter.
        for (Message message : ApiClient.getApi().messages(1, 0, 2).getData()) {
            stored.add(message.text);
        }
        assertEquals(new HashSet<>(Arrays.asList("Come back to the depot", "Call me")), stored);
        // The input is cleared after sending.
        assertEquals("", input.getText().toString());

        activity.findViewById(R.id.add_content).performClick();
        // Tapping with an empty input starts no service.
        assertNull(shadowOf(host.app()).getNextStartedService());
    }

    @Test
    public void aDeviceWithoutCommunicatorClosesTheScreen() throws Exception {
        // Device 3's screen finishes as soon as it opens, while device 1's stays open.
        assertTrue(open(3).isFinishing());
        assertFalse(open(1).isFinishing());
    }
}
