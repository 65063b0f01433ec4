/*
 * Tests the osmdroid map on the main screen, reached through the login screen, with time, drawing
 * and touch driven by hand. logIn sets the sync interval before building MainActivity, and it
 * keeps the controller and MapView in fields that every helper reads. frames advances the main
 * looper 16 ms at a time and draws the map at each step, so animations and posted work move on.
 * tap, look and menu wrap touches, camera moves and menu clicks with such frames. Overlays are
 * found by type in the map's overlay list, and conditions given to host.waitFor decide when a load
 * counts as done.
 */
package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.OsmMapFragment;
import com.dratenia.mobile.fleet.activities.fragments.dialogs.DestinationDialogFragment;
import com.dratenia.mobile.fleet.activities.fragments.dialogs.TimeIntervalDialogFragment;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddRouteOnMapEvent;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The map on the main screen after logging in, read through the osmdroid MapView the map
 * fragment shows and touched as a finger touches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    // the stand-in server's vehicles, at their status positions
    private static final GeoPoint TRUCK_1 = new GeoPoint(52.2297, 21.0122);
    /**
     * The truck and the car lie about 0.025 degrees of latitude and 0.06 of longitude apart,
     * roughly 5 km. The tractor is about 4 degrees further west, so different zoom levels group
     * them differently.
     */
    private static final GeoPoint CAR_2 = new GeoPoint(52.255, 21.07);
    private static final GeoPoint TRACTOR_3 = new GeoPoint(52.4064, 16.9252);

    @Rule
    public final FleetHost host = new FleetHost();

    /**
     * Both fields are set by logIn and read by every helper; the last test replaces them after the
     * screen is made again.
     */
    private ActivityController<MainActivity> main;
    private MapView map;

    /** Logs in on the launcher screen; the main screen then syncs the statuses every so often. */
    private void logIn(int syncSeconds) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.company_url)).setText("demo.fleet");
        ((EditText) login.findViewById(R.id.user_name)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("anna-secret");
        login.findViewById(R.id.log_in).performClick();
        host.runServices();
        // The interval is set after the login but before MainActivity is built, so the main screen
        // syncs at this interval. Tests pass 1 to see server moves quickly, or 60 to keep syncs
        // out of the way.
        SyncSettings.setSyncFrequency(host.app(), syncSeconds);
        // The main screen is built from the intent the login screen started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        host.runServices();
        // The map is read only after the services ran, from the fragment in the map container.
        map = mapView();
        // A RadiusMarkerClusterer overlay on the map means the vehicles have been added.
        host.waitFor(() -> !overlays(RadiusMarkerClusterer.class).isEmpty());
        // the map zooms out on the fleet
        frames(40);
    }

    private MapView mapView() {
        return ((OsmMapFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapView();
    }

    private <T extends Overlay> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    /** Lets the screen run for this many frames, the map drawn in each as the display draws it. */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each step is 16 ms, about one frame of a 60 Hz display, so timed animation steps
            // advance as they would on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // no pixels: what is drawn is not read
            map.draw(new Canvas());
        }
    }

    /** Taps the map where the place shows; answers the device the tap selected, 0 for none. */
    private int tap(GeoPoint place) {
        // The events are cleared first, so only selections caused by this tap are counted.
        host.events.clear();
        // One frame first, so the projection below reflects the latest zoom and centre.
        frames(1);
        // The place is projected to screen pixels with the map's current projection; passing null
        // lets the projection create the Point.
        Point point = map.getProjection().toPixels(place, null);
        long now = SystemClock.uptimeMillis();
        // just above the place, where a marker's icon stands
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 2, 0));
        // The up comes 50 ms after the down at the same point, well short of a long press and with
        // no movement, so it reads as a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y - 2, 0));
        // 40 frames, about 640 ms, let whatever the tap started, such as a selection's camera
        // move, run through.
        frames(40);
        List<DeviceSelectionEvent> selections = host.events(DeviceSelectionEvent.class);
        // The first selection after the tap is the answer; a tap that produces no selection event
        // gives 0.
        return selections.isEmpty() ? 0 : selections.get(0).getDeviceId();
    }

    /** The user zooms and pans the map there. */
    private void look(GeoPoint place, int zoom) {
        // Zoom and centre are set through the controller, and one frame then draws the new view.
        map.getController().setZoom(zoom);
        map.getController().setCenter(place);
        frames(1);
    }

    private void menu(int itemId) {
        // Clicks the item through the activity's shadow, as if it were picked from the toolbar;
        // two frames let the menu and the map react.
        shadowOf(main.get()).clickMenuItem(itemId);
        frames(2);
    }

    private MenuItem item(int itemId) {
        // Items are read from the toolbar's menu, where their titles and visibility change as the
        // state changes.
        return ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(itemId);
    }

    private void assertCentre(GeoPoint place) {
        // The default tolerance is 0.01 degrees, roughly a kilometre of latitude.
        assertCentre(place, 0.01);
    }

    private void assertCentre(GeoPoint place, double within) {
        assertEquals(place.getLatitude(), map.getMapCenter().getLatitude(), within);
        assertEquals(place.getLongitude(), map.getMapCenter().getLongitude(), within);
    }

    private View drawerRow(String title) {
        ViewGroup rows = (ViewGroup) main.get().findViewById(R.id.cars_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.title))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Waits for the statuses the main screen syncs by itself. */
    private void waitForSyncUntil(Callable<Boolean> condition) throws Exception {
        // Each check runs the services and draws a frame first, so a sync the screen made since
        // the last check is handled and drawn before the condition is read.
        host.waitFor(() -> {
            host.runServices();
            frames(1);
            return condition.call();
        });
    }

    @Test
    public void eachVehicleShowsAtItsPositionCloseOnesGroupedAndMovesAfterTheStatusSync() throws Exception {
        // A one-second sync, so the move the server makes below soon reaches the map.
        logIn(1);

        // the whole fleet in view: all three lie close and show as one group
        assertEquals(0, tap(TRACTOR_3));
        // zoomed in, each vehicle stands at its own position
        look(CAR_2, 10);
        // At zoom 10 the car, about 5 km from the truck, has its own marker, and tapping it
        // selects device 2.
        assertEquals(2, tap(CAR_2));
        look(TRACTOR_3, 10);
        assertEquals(3, tap(TRACTOR_3));
        look(TRUCK_1, 10);
        assertEquals(1, tap(TRUCK_1));
        // a little further out the truck and the car make a group, the tractor stands alone
        look(TRUCK_1, 6);
        // At zoom 6 the truck and the car lie close enough on screen to form one group, so tapping
        // the car selects nothing.
        assertEquals(0, tap(CAR_2));
        look(TRACTOR_3, 6);
        assertEquals(3, tap(TRACTOR_3));

        // A position away from all three vehicles, so only the car's marker can answer a tap there
        // once a sync has moved it.
        GeoPoint moved = new GeoPoint(52.9, 18.5);
        host.server.moveDevice(2, moved.getLatitude(), moved.getLongitude());
        // The condition zooms in on the new position and taps it on every try, because the car's
        // marker moves only after a sync brings the new status.
        waitForSyncUntil(() -> {
            look(moved, 10);
            return tap(moved) == 2;
        });
    }

    @Test
    public void selectingAVehicleOnTheMapOrInTheDrawerCentresItClearingLetsItGo() throws Exception {
        // A one-minute sync keeps the statuses still during the test.
        logIn(60);
        Toolbar toolbar = (Toolbar) main.get().findViewById(R.id.toolbar);

        look(TRACTOR_3, 6);
        assertEquals(3, tap(TRACTOR_3));
        // Selecting on the map centres the device.
        assertCentre(TRACTOR_3);
        // Selecting also zooms in, from the 6 set before the tap to 8.
        assertEquals(8, map.getZoomLevel());
        assertEquals("Tractor 3", toolbar.getTitle().toString());
        // The route item is visible only while a device is selected.
        assertTrue(item(R.id.action_show_route).isVisible());

        drawerRow("Truck 1").performClick();
        // 40 frames let the camera reach the truck before the centre is checked.
        frames(40);
        assertCentre(TRUCK_1);
        assertEquals("Truck 1", toolbar.getTitle().toString());

        drawerRow("Truck 1").performClick();
        frames(2);
        assertEquals(main.get().getString(R.string.app_name), toolbar.getTitle().toString());
        // With no selection, the route and tracking items are hidden.
        assertFalse(item(R.id.action_show_route).isVisible());
        assertFalse(item(R.id.action_track).isVisible());
    }

    @Test
    public void liveTrackingFollowsTheSelectedVehicleUntilTurnedOff() throws Exception {
        logIn(1);
        drawerRow("Truck 1").performClick();
        frames(40);

        // The same item turns tracking on and off, and its title changes to say which action it
        // will take next.
        menu(R.id.action_track);
        assertEquals(main.get().getString(R.string.action_stop_track), item(R.id.action_track).getTitle().toString());
        GeoPoint followed = new GeoPoint(52.3, 20.8);
        host.server.moveDevice(1, followed.getLatitude(), followed.getLongitude());
        // Waits until a sync has carried the new position and the map has followed it in
        // longitude; the full centre is checked after.
        waitForSyncUntil(() -> Math.abs(map.getMapCenter().getLongitude() - followed.getLongitude()) < 0.01);
        assertCentre(followed);

        menu(R.id.action_track);
        assertEquals(main.get().getString(R.string.action_start_track), item(R.id.action_track).getTitle().toString());
        // The truck moves again after tracking is off.
        host.server.moveDevice(1, 52.6, 20.5);
        // The latest AddDevicesOnMapEvent holding 52.6 shows a sync has delivered the new position
        // to the map, so the unchanged centre below means the map no longer follows.
        waitForSyncUntil(() -> {
            List<AddDevicesOnMapEvent> shown = host.events(AddDevicesOnMapEvent.class);
            return shown.get(shown.size() - 1).getDevicePosition(1).getLatitude() == 52.6;
        });
        assertCentre(followed);
    }

    @Test
    public void aTrackedVehicleWithinTheBendOfItsRouteEndsTheRouteDrawn() throws Exception {
        // off the line of the car's route of today, inside the bend it makes
        GeoPoint inside = new GeoPoint(52.25, 21.058);
        // The car is moved before logging in, so the first status the screen reads already has it
        // there.
        host.server.moveDevice(2, inside.getLatitude(), inside.getLongitude());
        logIn(1);
        select("Car 2");

        menu(R.id.action_track);
        // With tracking on, the route is drawn; the wait is for exactly one polyline with points.
        waitForSyncUntil(() -> routes().size() == 1);
        List<GeoPoint> points = routes().get(0).getPoints();
        // The route's last point lies at the car's position, off the line of today's route,
        // matched to 1e-6 in longitude.
        assertEquals(inside.getLongitude(), points.get(points.size() - 1).getLongitude(), 1e-6);
    }

    @Test
    public void theAreasShowAsPolygonsOneWithAHoleAndHideFromTheMenu() throws Exception {
        logIn(60);
        // The server's two areas appear as two Polygon overlays.
        host.waitFor(() -> overlays(Polygon.class).size() == 2);

        int holes = 0;
        // The holes of every polygon are summed; between the two areas there is exactly one hole.
        for (Polygon area : overlays(Polygon.class)) {
            assertTrue(area.isVisible());
            assertFalse(area.getPoints().isEmpty());
            holes += area.getHoles().size();
        }
        assertEquals(1, holes);

        // One item hides all the areas and its title switches to the show text; a second click
        // shows them again.
        menu(R.id.action_hide_areas);
        for (Polygon area : overlays(Polygon.class)) {
            assertFalse(area.isVisible());
        }
        assertEquals(main.get().getString(R.string.action_show_areas), item(R.id.action_hide_areas).getTitle().toString());
        menu(R.id.action_hide_areas);
        for (Polygon area : overlays(Polygon.class)) {
            assertTrue(area.isVisible());
        }
    }

    @Test
    public void theGroupsExpandFromTheMenuAndStaySo() throws Exception {
        logIn(60);
        // At the fleet view after login the truck sits in a group, so tapping it selects nothing.
        assertEquals(0, tap(TRUCK_1));

        menu(R.id.action_expand_clusters);
        assertEquals(main.get().getString(R.string.action_cluster), item(R.id.action_expand_clusters).getTitle().toString());
        // coming back to the screen keeps the map as it was, the groups expanded; zooming too
        main.pause().saveInstanceState(new Bundle()).stop();
        main.restart().resume();
        frames(40);
        // The zoom after coming back is 4, the one the map had before it left.
        assertEquals(4, map.getZoomLevel());
        look(TRUCK_1, 5);
        // At zoom 5 the truck would group with the car, as it does at 6 above, so a hit on device
        // 1 shows the groups are still expanded.
        assertEquals(1, tap(TRUCK_1));
    }

    // Routes and destinations, with a device selected

    private void select(String device) {
        drawerRow(device).performClick();
        // 40 frames let the camera move to the selected device.
        frames(40);
    }

    private List<Marker> markers(String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : overlays(Marker.class)) {
            // A null title matches every marker.
            if (title == null || title.equals(marker.getTitle())) {
                found.add(marker);
            }
        }
        return found;
    }

    private List<Polyline> routes() {
        List<Polyline> drawn = new ArrayList<>();
        for (Polyline route : overlays(Polyline.class)) {
            // Polylines with no points are skipped, so an empty route overlay counts as no route.
            if (!route.getPoints().isEmpty()) {
                drawn.add(route);
            }
        }
        return drawn;
    }

    private AlertDialog dialog(String tag) {
        // Two frames first, so the fragment transaction that shows the dialog has run before the
        // tag is looked up.
        frames(2);
        // A missing fragment makes this line throw a NullPointerException instead of returning
        // null.
        return (AlertDialog) ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void press(String dialogTag, int button) {
        dialog(dialogTag).getButton(button).performClick();
        frames(2);
    }

    /** Shows the route of the days from-to, each this many days back from today. */
    private void showRoute(int fromDaysBack, int toDaysBack) throws Exception {
        menu(R.id.action_show_route);
        AlertDialog dialog = dialog(TimeIntervalDialogFragment.TAG);
        RecyclerView intervals = (RecyclerView) dialog.findViewById(R.id.list);
        // Clicks the row whose name is the from-to choice, so the two date pickers below set the
        // interval.
        for (int i = 0; i < intervals.getAdapter().getItemCount(); i++) {
            View row = FleetHost.row(intervals, i);
            if (main.get().getString(R.string.time_interval_from_to).equals(text(row, R.id.name))) {
                row.performClick();
            }
        }
        // Both dates count back from now, so showRoute(2, 0) runs from two days ago to today.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -fromDaysBack);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, -toDaysBack);
        ((DatePicker) dialog.findViewById(R.id.date_from)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) dialog.findViewById(R.id.date_to)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        press(TimeIntervalDialogFragment.TAG, DialogInterface.BUTTON_POSITIVE);
        // The services run so the route request for the chosen interval is made.
        host.runServices();
    }

    /** Opens the search from the menu and comes back with what was picked there. */
    private void search(Intent picked) {
        menu(R.id.action_search);
        // The search screen is started for a result; its intent is kept so the result can be
        // paired with it.
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // the main screen goes to the background meanwhile; the result comes just before it resumes
        main.pause().saveInstanceState(new Bundle()).stop();
        main.restart();
        // The result arrives between restart and resume, in the order the system delivers it.
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, picked);
        main.resume();
        frames(40);
    }

    private View progress() {
        return main.get().findViewById(R.id.progress_layout);
    }

    @Test
    public void choosingAnIntervalDrawsTheRouteWithItsStopsAndAnIntervalWithoutOneNone() throws Exception {
        logIn(60);
        select("Truck 1");

        // From two days ago to today.
        showRoute(2, 0);
        // One route and six markers: the device's two destinations and four markers on the route.
        host.waitFor(() -> routes().size() == 1 && markers(null).size() == 6);
        assertTrue(routes().get(0).getPoints().size() > 1);
        // besides its two destinations: a parking, two fuelings and an alarm
        assertEquals(1, markers(main.get().getString(R.string.parking)).size());
        assertEquals(1, markers("Overspeed").size());

        // The events are cleared, so the empty check below sees only events from the second
        // interval.
        host.events.clear();
        // From ten days back to nine days back, the interval this test expects to hold no route.
        showRoute(10, 9);
        // loaded again, the route hands the map nothing to draw
        host.waitFor(() -> progress().getVisibility() == View.GONE);
        assertTrue(host.events(AddRouteOnMapEvent.class).isEmpty());
        assertTrue(routes().isEmpty());
        // Only the two destinations remain; the earlier route and its stop markers are gone.
        assertEquals(2, markers(null).size());
    }

    @Test
    public void theSelectedDevicesDestinationsShowOnTheMap() throws Exception {
        logIn(60);

        select("Truck 1");
        // Truck 1 has two destinations on the server.
        host.waitFor(() -> markers(null).size() == 2);
        // The positions match the server's coordinates to 1e-6.
        assertEquals(52.236, markers("Warehouse, Wolska 12").get(0).getPosition().getLatitude(), 1e-6);
        assertEquals(20.985, markers("Customer, Grojecka 5").get(0).getPosition().getLongitude(), 1e-6);

        select("Car 2");
        // Selecting another device replaces the markers, so only the car's one destination shows.
        host.waitFor(() -> markers(null).size() == 1 && markers("Airport").size() == 1);
    }

    @Test
    public void aDestinationTappedOnTheMapIsSentAndThenShowsAsTheDevicesDestination() throws Exception {
        logIn(60);
        select("Truck 1");
        host.waitFor(() -> markers(null).size() == 2);

        // The destination item shows the info bar, and the next tap on the map places a
        // destination.
        menu(R.id.action_destination);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.info_layout).getVisibility());
        GeoPoint place = new GeoPoint(52.4, 21.3);
        // The tap's result is not used; in this mode the tap places a marker.
        tap(place);
        String label = main.get().getString(R.string.new_destination);
        host.waitFor(() -> markers(label).size() == 1);
        assertEquals(View.GONE, main.get().findViewById(R.id.info_layout).getVisibility());
        // The clear item shows while the unsent destination is on the map.
        assertTrue(item(R.id.action_clear_search).isVisible());

        frames(40);
        // Tapping the new marker opens the destination dialog and shows the progress view.
        tap(place);
        assertEquals(View.VISIBLE, progress().getVisibility());
        press(DestinationDialogFragment.TAG, DialogInterface.BUTTON_POSITIVE);
        host.runServices();

        // Index 3 is the fourth destination the server holds, after the three it already had, so
        // it is the one just sent.
        JsonObject sent = host.server.getDestinations().get(3).getAsJsonObject();
        assertEquals(1, sent.get("DeviceId").getAsInt());
        assertEquals(label, sent.get("Description").getAsString());
        // The latitude is compared within 0.01, because the tap point went to pixels and back.
        assertEquals(52.4, sent.get("Lat").getAsDouble(), 0.01);
        // the destination the user added goes, the device's own comes from the server
        host.waitFor(() -> markers(null).size() == 3 && markers(label).size() == 1);
        frames(2);
        // With nothing left unsent, the clear item hides again.
        assertFalse(item(R.id.action_clear_search).isVisible());
        assertEquals(View.GONE, progress().getVisibility());
    }

    @Test
    public void aDestinationFromAnAddressPickedInSearchStaysOnCancelAndGoesWithTheSearch() throws Exception {
        logIn(60);
        select("Truck 1");
        host.waitFor(() -> markers(null).size() == 2);

        Address address = new Address(Locale.US);
        address.setLatitude(52.45);
        address.setLongitude(20.8);
        // The address gives only a position; the title extra names the marker.
        search(new Intent().putExtra("com.dratenia.mobile.fleet.EXTRA_ADDRESS", address)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_TITLE", "Blonie"));
        host.waitFor(() -> markers("Blonie").size() == 1);
        frames(40);

        tap(new GeoPoint(52.45, 20.8));
        // Cancelling the dialog sends nothing, hides the progress and leaves the marker draggable.
        press(DestinationDialogFragment.TAG, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, progress().getVisibility());
        assertTrue(markers("Blonie").get(0).isDraggable());
        // The server still holds only its three destinations.
        assertEquals(3, host.server.getDestinations().size());

        // The clear item removes the marker that came from the search.
        menu(R.id.action_clear_search);
        assertTrue(markers("Blonie").isEmpty());
    }

    @Test
    public void aDestinationThatCannotBeSentHidesTheProgressAndStaysForAnotherTry() throws Exception {
        logIn(60);
        select("Truck 1");
        menu(R.id.action_destination);
        GeoPoint place = new GeoPoint(52.4, 21.3);
        tap(place);
        host.waitFor(() -> markers(main.get().getString(R.string.new_destination)).size() == 1);
        frames(40);

        // The server is stopped between placing the marker and confirming it, so the send fails.
        host.server.stop();
        tap(place);
        press(DestinationDialogFragment.TAG, DialogInterface.BUTTON_POSITIVE);
        host.runServices();
        // The server is started again only after the failed send has been handled.
        host.server.start(0);

        // After the failure the progress view is hidden and the marker stays draggable for another
        // try.
        assertEquals(View.GONE, progress().getVisibility());
        assertTrue(markers(main.get().getString(R.string.new_destination)).get(0).isDraggable());
    }

    @Test
    public void pickingADeviceInSearchSelectsItOnTheMap() throws Exception {
        logIn(60);

        // The picked device is id 2, the car.
        search(new Intent().putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 2));

        assertEquals("Car 2", ((Toolbar) main.get().findViewById(R.id.toolbar)).getTitle().toString());
        // centred as set from the fleet's zoom, a pixel there
        assertCentre(CAR_2, 0.1);
        // Zoom 8, as when a device is selected by tapping it on the map.
        assertEquals(8, map.getZoomLevel());
        assertTrue(item(R.id.action_show_route).isVisible());
        host.waitFor(() -> markers("Airport").size() == 1);
    }

    @Test
    public void theNotifyItemTurnsTheSelectedDevicesNotificationsOffAndOn() throws Exception {
        logIn(60);
        select("Truck 1");

        // The first click turns device 1's notifications off, and the item's title then offers to
        // turn them on.
        menu(R.id.action_notify_device);
        assertFalse(SyncSettings.isDeviceNotificationEnabled(host.app(), 1));
        assertEquals(main.get().getString(R.string.action_notify_device_on), item(R.id.action_notify_device).getTitle().toString());
        menu(R.id.action_notify_device);
        assertTrue(SyncSettings.isDeviceNotificationEnabled(host.app(), 1));
        assertEquals(main.get().getString(R.string.action_notify_device_off), item(R.id.action_notify_device).getTitle().toString());
    }

    @Test
    public void aDestinationNotSentYetOutlivesTheScreenMadeAgain() throws Exception {
        logIn(60);
        select("Truck 1");
        menu(R.id.action_destination);
        GeoPoint place = new GeoPoint(52.4, 21.3);
        tap(place);
        String label = main.get().getString(R.string.new_destination);
        host.waitFor(() -> markers(label).size() == 1);

        // the screen made again from its state, as after turning the device: the state goes
        // through a parcel
        Bundle state = new Bundle();
        // destroy ends the old activity, so the saved bundle is the only thing carried into the
        // new one.
        main.pause().saveInstanceState(state).stop().destroy();
        // Writing the bundle to a Parcel and reading it back puts every value in the state through
        // its parcel form; setDataPosition(0) rewinds the parcel before the read.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader lets readBundle find the app's Parcelable classes, and the same intent
        // rebuilds the screen.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(parcel.readBundle(getClass().getClassLoader()));
        // The map field is read again, because the old MapView went with the old screen.
        map = mapView();
        host.waitFor(() -> markers(label).size() == 1);
        frames(40);
        tap(place);
        assertEquals(View.VISIBLE, progress().getVisibility());
        // The dialog shows, so the restored marker still behaves as an unsent destination.
        assertTrue(dialog(DestinationDialogFragment.TAG).isShowing());
    }
}
