package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.OsmMapFragment;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.preferences.SyncSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The map on the main screen after logging in, read through the osmdroid MapView the map
 * fragment shows and touched as a finger touches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    // the stand-in server's vehicles, at their status positions
    private static final GeoPoint TRUCK_1 = new GeoPoint(52.2297, 21.0122);
    private static final GeoPoint CAR_2 = new GeoPoint(52.255, 21.07);
    private static final GeoPoint TRACTOR_3 = new GeoPoint(52.4064, 16.9252);

    @Rule
    public final FleetHost host = new FleetHost();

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
        SyncSettings.setSyncFrequency(host.app(), syncSeconds);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        host.runServices();
        map = ((OsmMapFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapView();
        host.waitFor(() -> !overlays(RadiusMarkerClusterer.class).isEmpty());
        // the map zooms out on the fleet
        frames(40);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // no pixels: what is drawn is not read
            map.draw(new Canvas());
        }
    }

    /** Taps the map where the place shows; answers the device the tap selected, 0 for none. */
    private int tap(GeoPoint place) {
        host.events.clear();
        frames(1);
        Point point = map.getProjection().toPixels(place, null);
        long now = SystemClock.uptimeMillis();
        // just above the place, where a marker's icon stands
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y - 2, 0));
        frames(40);
        List<DeviceSelectionEvent> selections = host.events(DeviceSelectionEvent.class);
        return selections.isEmpty() ? 0 : selections.get(0).getDeviceId();
    }

    /** The user zooms and pans the map there. */
    private void look(GeoPoint place, int zoom) {
        map.getController().setZoom(zoom);
        map.getController().setCenter(place);
        frames(1);
    }

    private void menu(int itemId) {
        shadowOf(main.get()).clickMenuItem(itemId);
        frames(2);
    }

    private MenuItem item(int itemId) {
        return ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(itemId);
    }

    private void assertCentre(GeoPoint place) {
        assertEquals(place.getLatitude(), map.getMapCenter().getLatitude(), 0.01);
        assertEquals(place.getLongitude(), map.getMapCenter().getLongitude(), 0.01);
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
        host.waitFor(() -> {
            host.runServices();
            frames(1);
            return condition.call();
        });
    }

    @Test
    public void eachVehicleShowsAtItsPositionCloseOnesGroupedAndMovesAfterTheStatusSync() throws Exception {
        logIn(1);

        // the whole fleet in view: all three lie close and show as one group
        assertEquals(0, tap(TRACTOR_3));
        // zoomed in, each vehicle stands at its own position
        look(CAR_2, 10);
        assertEquals(2, tap(CAR_2));
        look(TRACTOR_3, 10);
        assertEquals(3, tap(TRACTOR_3));
        look(TRUCK_1, 10);
        assertEquals(1, tap(TRUCK_1));
        // a little further out the truck and the car make a group, the tractor stands alone
        look(TRUCK_1, 6);
        assertEquals(0, tap(CAR_2));
        look(TRACTOR_3, 6);
        assertEquals(3, tap(TRACTOR_3));

        GeoPoint moved = new GeoPoint(52.9, 18.5);
        host.server.moveDevice(2, moved.getLatitude(), moved.getLongitude());
        waitForSyncUntil(() -> {
            look(moved, 10);
            return tap(moved) == 2;
        });
    }

    @Test
    public void selectingAVehicleOnTheMapOrInTheDrawerCentresItClearingLetsItGo() throws Exception {
        logIn(60);
        Toolbar toolbar = (Toolbar) main.get().findViewById(R.id.toolbar);

        look(TRACTOR_3, 6);
        assertEquals(3, tap(TRACTOR_3));
        assertCentre(TRACTOR_3);
        assertEquals(8, map.getZoomLevel());
        assertEquals("Tractor 3", toolbar.getTitle().toString());
        assertTrue(item(R.id.action_show_route).isVisible());

        drawerRow("Truck 1").performClick();
        frames(40);
        assertCentre(TRUCK_1);
        assertEquals("Truck 1", toolbar.getTitle().toString());

        drawerRow("Truck 1").performClick();
        frames(2);
        assertEquals(main.get().getString(R.string.app_name), toolbar.getTitle().toString());
        assertFalse(item(R.id.action_show_route).isVisible());
        assertFalse(item(R.id.action_track).isVisible());
    }

    @Test
    public void liveTrackingFollowsTheSelectedVehicleUntilTurnedOff() throws Exception {
        logIn(1);
        drawerRow("Truck 1").performClick();
        frames(40);

        menu(R.id.action_track);
        assertEquals(main.get().getString(R.string.action_stop_track), item(R.id.action_track).getTitle().toString());
        GeoPoint followed = new GeoPoint(52.3, 20.8);
        host.server.moveDevice(1, followed.getLatitude(), followed.getLongitude());
        waitForSyncUntil(() -> Math.abs(map.getMapCenter().getLongitude() - followed.getLongitude()) < 0.01);
        assertCentre(followed);

        menu(R.id.action_track);
        assertEquals(main.get().getString(R.string.action_start_track), item(R.id.action_track).getTitle().toString());
        host.server.moveDevice(1, 52.6, 20.5);
        waitForSyncUntil(() -> {
            List<AddDevicesOnMapEvent> shown = host.events(AddDevicesOnMapEvent.class);
            return shown.get(shown.size() - 1).getDevicePosition(1).getLatitude() == 52.6;
        });
        assertCentre(followed);
    }

    @Test
    public void theAreasShowAsPolygonsOneWithAHoleAndHideFromTheMenu() throws Exception {
        logIn(60);
        host.waitFor(() -> overlays(Polygon.class).size() == 2);

        int holes = 0;
        for (Polygon area : overlays(Polygon.class)) {
            assertTrue(area.isVisible());
            assertFalse(area.getPoints().isEmpty());
            holes += area.getHoles().size();
        }
        assertEquals(1, holes);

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
        assertEquals(0, tap(TRUCK_1));

        menu(R.id.action_expand_clusters);
        assertEquals(main.get().getString(R.string.action_cluster), item(R.id.action_expand_clusters).getTitle().toString());
        // coming back to the screen, or zooming, keeps them expanded
        main.pause().resume();
        look(TRUCK_1, 5);
        assertEquals(1, tap(TRUCK_1));
    }
}
