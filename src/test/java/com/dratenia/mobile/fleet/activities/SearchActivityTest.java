/*
 * Exercises the search screen that a fragment starts for a result: results grouped in cards for
 * vehicles, messages and addresses, the count line, the "show more" row, a reused card, and what
 * each kind of pick does. Addresses come from a Robolectric shadow of Geocoder, fed from a static
 * map, and setup syncs the messages of devices 1 and 2. search() rebuilds the map screen and its
 * fragment each time and keeps them in fields, so a test that calls it again reads results from
 * the latest screen.
 */
package com.dratenia.mobile.fleet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The search, opened by the map for a result, over the stand-in server's devices and messages and
 * the addresses the device's Geocoder answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.HostGeocoder.class)
public class SearchActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    /** The device's Geocoder: answers a place name with the addresses the test gave for it. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so entries put in during setup outlive a single test; keys are the exact query
         * text.
         */
        static final Map<String, List<Address>> places = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // An unknown name gives an empty list, not null, and subList caps the answer at
            // maxResults. For example, "o" with maxResults 1 would give only Opole.
            List<Address> found = places.containsKey(name) ? places.get(name) : new ArrayList<Address>();
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    /** The map's part: starts the search and keeps what comes back. */
    public static class MapFragment extends Fragment {
        /**
         * Set only by onActivityResult; a test reads it after receiveResult.
         */
        int requestCode;
        Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            // Anything but RESULT_OK leaves result null, so a cancelled search would make the
            // later getIntExtra calls throw.
            result = resultCode == Activity.RESULT_OK ? data : null;
        }
    }

    /**
     * Every address is in Poland, with postal code 45-001 and longitude 17.9; only the locality
     * and the latitude differ, so the latitude tells the two answers apart later.
     */
    private static Address address(String locality, double latitude) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setPostalCode("45-001");
        address.setCountryName("Poland");
        address.setLatitude(latitude);
        address.setLongitude(17.9);
        return address;
    }

    private FragmentActivity mapScreen;
    private MapFragment map;
    /**
     * The map's start-for-result, kept so its intent can be matched when the search's result is
     * handed back.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void logInAndSyncMessages() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        // Messages of devices 1 and 2 are synced up front, so the message card has text to match.
        new SyncServiceLauncher(host.app()).syncDeviceMessages(1);
        new SyncServiceLauncher(host.app()).syncDeviceMessages(2);
        host.runServices();
        Address olesno = address("Olesno", 50.8);
        // Only Olesno gets an address line. The rows show "Rynek 1" for it and "Opole" for the
        // other, so the row title uses the address line when there is one and the locality
        // otherwise.
        olesno.setAddressLine(0, "Rynek 1");
        // Both addresses answer only the query "o".
        HostGeocoder.places.put("o", Arrays.asList(address("Opole", 50.6), olesno));
    }

    /** The search screen as the map opens it, with this query typed. */
    private SearchActivity search(String query) throws Exception {
        mapScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        map = new MapFragment();
        // commitNow attaches the fragment at once, so it can start the search straight away.
        mapScreen.getSupportFragmentManager().beginTransaction().add(map, "map").commitNow();
        // The search is started from the fragment, so its result returns to
        // MapFragment.onActivityResult with request code 1.
        SearchActivity.startForResult(map);
        started = shadowOf(mapScreen).getNextStartedActivityForResult();
        // the same start also stands in the list of plain starts, before those of the search
        shadowOf(mapScreen).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        type(activity, query);
        // The list fills asynchronously after typing; waiting for any rows at all is enough,
        // because the tests check the exact content themselves.
        host.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void type(SearchActivity activity, String query) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private static RecyclerView list(SearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** The group card at this position, as the adapter binds it. */
    private static View card(SearchActivity activity, int position) {
        RecyclerView list = list(activity);
        // A new holder of type 0 bound by hand, so every call returns a freshly bound card instead
        // of whatever the RecyclerView laid out.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, position);
        return card.itemView;
    }

    private static ViewGroup group(SearchActivity activity, int position) {
        return card(activity, position).findViewById(R.id.items);
    }

    private static String name(SearchActivity activity, int position) {
        return ((TextView) card(activity, position).findViewById(R.id.items_name)).getText().toString();
    }

    /** "title / subtitle" of each row shown, "show more" for that row. */
    private static List<String> shown(ViewGroup rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                TextView title = row.findViewById(R.id.title);
                texts.add(title == null ? "show more"
                        : title.getText() + " / " + ((TextView) row.findViewById(R.id.description)).getText());
            }
        }
        return texts;
    }

    @Test
    public void aQueryListsDevicesMessagesAndAddressesFourAGroupAndNoMatchNoRows() throws Exception {
        SearchActivity activity = search("o");

        // Three cards: vehicles, messages and addresses. "Results: 8" is 1 vehicle + 5 messages +
        // 2 addresses, so the count includes the message kept behind "show more".
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("Results: 8", ((TextView) activity.findViewById(R.id.results_info)).getText().toString());
        // Courier 4 matches too but is not tracked
        assertEquals("Vehicles", name(activity, 0));
        // Tractor 3 has an empty subtitle.
        assertEquals(Arrays.asList("Tractor 3 / "), shown(group(activity, 0)));
        assertEquals("Messages", name(activity, 1));
        ViewGroup messages = group(activity, 1);
        // Only four messages are shown, followed by "show more"; the fifth is hidden.
        assertEquals(Arrays.asList("Fuel low, stopping at a station / Car 2", "Fine, report when done / Car 2",
                "Loading done, leaving the depot / Truck 1", "Go on to Grojecka 5 / Truck 1", "show more"), shown(messages));
        // Child 5 is the show-more row: children 0 to 3 are the visible messages and child 4 is
        // the hidden fifth one. After the tap the fifth message shows and "show more" is gone.
        messages.getChildAt(5).performClick();
        assertEquals(Arrays.asList("Fuel low, stopping at a station / Car 2", "Fine, report when done / Car 2",
                "Loading done, leaving the depot / Truck 1", "Go on to Grojecka 5 / Truck 1",
                "Traffic jam on Wolska / Truck 1"), shown(messages));
        assertEquals("Addresses", name(activity, 2));
        assertEquals(Arrays.asList("Opole, 45-001 / Poland", "Rynek 1, 45-001 / Poland"), shown(group(activity, 2)));
        // a card bound again for another group shows that group's rows alone
        RecyclerView.ViewHolder recycled = list(activity).getAdapter().createViewHolder(list(activity), 0);
        // Binding the messages card first and then the addresses card on the same holder checks
        // that none of the five message rows stay behind.
        list(activity).getAdapter().bindViewHolder(recycled, 1);
        list(activity).getAdapter().bindViewHolder(recycled, 2);
        assertEquals(Arrays.asList("Opole, 45-001 / Poland", "Rynek 1, 45-001 / Poland"), shown(recycled.itemView.findViewById(R.id.items)));

        // Typing again on the same activity; a query with no match empties the list and changes
        // the info line.
        type(activity, "xyz");
        host.waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
        assertEquals("No results found", ((TextView) activity.findViewById(R.id.results_info)).getText().toString());
    }

    @Test
    public void pickingAMessageOpensItsConversationAndADeviceOrAnAddressGoesBackToTheMap() throws Exception {
        SearchActivity activity = search("o");
        // A message row opens TalkActivity for that message's device: the first message is Car
        // 2's, so id 2. It also finishes the search.
        group(activity, 1).getChildAt(0).performClick();
        Intent talk = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals(2, talk.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0));
        assertTrue(activity.isFinishing());

        activity = search("o");
        // A vehicle row returns Tractor 3's device id, 3, to the map.
        group(activity, 0).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        // receiveResult hands the finished search's result code and intent to the map screen as
        // the answer to the start it made, and this reaches MapFragment.onActivityResult.
        shadowOf(mapScreen).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(1, map.requestCode);
        assertEquals(3, map.result.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0));

        activity = search("o");
        // Child 1 of the address card is Olesno; picking it shows that latitude 50.8 comes back,
        // not Opole's 50.6.
        group(activity, 2).getChildAt(1).performClick();
        shadowOf(mapScreen).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(1, map.requestCode);
        // The title joins the address line and the postal code with a comma.
        assertEquals("Rynek 1, 45-001", map.result.getStringExtra("com.dratenia.mobile.fleet.EXTRA_TITLE"));
        assertEquals(50.8, ((Address) map.result.getParcelableExtra("com.dratenia.mobile.fleet.EXTRA_ADDRESS")).getLatitude(), 0);
    }
}
