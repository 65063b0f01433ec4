/*
 * Tests the sync jobs as SyncServiceLauncher starts them, after setUp logs in as a user whose
 * log-in sync fills the database. Each test starts a launcher action, runs the services, and
 * checks rows through the DAOs and events through the host. A second full sync finds no new
 * devices and adds no rows. Routes come with their fuelings and alarms, and a wider range replaces
 * them. Groups sync on their action string, and messages arrive page by page until a page is
 * empty.
 */
package com.dratenia.mobile.fleet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.bus.sync.AlarmSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.AreaSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.DestinationSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.FuelingSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.GroupSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncSuccessEvent;
import com.dratenia.mobile.fleet.dao.AlarmDao;
import com.dratenia.mobile.fleet.dao.AreaDao;
import com.dratenia.mobile.fleet.dao.DestinationDao;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.FuelingDao;
import com.dratenia.mobile.fleet.dao.GroupDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.dao.RouteDao;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.model.Area;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The sync jobs, logged in to the stand-in server, each started by its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    @Rule
    public final FleetHost host = new FleetHost();
    /**
     * Created in setUp after log in, so each test uses it with a session in place.
     */
    private SyncServiceLauncher launcher;

    @Before
    public void logIn() throws Exception {
        // The events of this log in are not cleared, so the first test can count what its full
        // sync posted.
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "ben", "ben-secret");
        host.runServices();
        launcher = new SyncServiceLauncher(host.app());
    }

    @Test
    public void syncAllStoresTheFleetThenFindsNothingNew() throws Exception {
        // logging in ran the first sync of everything
        assertEquals(1, host.events(DeviceSyncSuccessEvent.class).size());
        // Three status success events, matching the three status rows checked later.
        assertEquals(3, host.events(StatusSyncSuccessEvent.class).size());
        assertEquals(1, host.events(AreaSyncSuccessEvent.class).size());
        assertEquals(1, host.events(DestinationSyncCompletedEvent.class).size());
        assertEquals(4, new DeviceDao().queryAll(null, null).size());
        Status status = new StatusDao().findById(1);
        // Sensors are name/value pairs; the value of device 1's first sensor keeps its unit text.
        assertEquals("62 %", status.getSensors().get(0).get(1));
        Area area = new AreaDao().findById(1);
        // Areas keep nested geometry: the first packet of area 1 carries one hole.
        assertEquals(1, area.packets.get(0).holes.size());
        // tracked devices 1 and 2 have destinations
        assertEquals(2, new DestinationDao().listByDeviceId(1).size());
        assertEquals(1, new DestinationDao().listByDeviceId(2).size());
        assertEquals(3, new DeviceDao().findTracked().size());

        // Clears the log-in events so the counts below belong to this second sync only.
        host.events.clear();
        launcher.syncAll();
        host.runServices();

        // Nothing changed on the server, so the device sync posts no new data and no success, and
        // the row counts stay at 4, 3 and 3.
        assertEquals(1, host.events(DeviceSyncNoNewDataEvent.class).size());
        assertTrue(host.events(DeviceSyncSuccessEvent.class).isEmpty());
        assertEquals(4, new DeviceDao().queryAll(null, null).size());
        assertEquals(3, new StatusDao().queryAll(null, null).size());
        assertEquals(3, new DestinationDao().queryAll(null, null).size());
    }

    @Test
    public void deviceRoutesComeWithTheirFuelingsAndAlarms() throws Exception {
        // Syncing device 1 by date and time stores one route, one fueling and one alarm; each
        // posts its own success event, followed by one completed event.
        launcher.syncDeviceRoutesByDateTime(1);
        host.runServices();

        assertEquals(1, new RouteDao().findByDeviceId(1).size());
        assertEquals(1, new FuelingDao().findByDeviceId(1).size());
        assertEquals(1, new AlarmDao().listByDeviceId(1).size());
        assertEquals(1, host.events(RouteSyncSuccessEvent.class).size());
        assertEquals(1, host.events(FuelingSyncSuccessEvent.class).size());
        assertEquals(1, host.events(AlarmSyncSuccessEvent.class).size());
        assertEquals(1, host.events(RouteSyncCompletedEvent.class).size());

        // a wider range replaces what the device had
        launcher.syncDeviceRoutesBetween(1, new Date(System.currentTimeMillis() - 48 * 3600000L), new Date());
        host.runServices();
        // The range reaches back 48 * 3600000 ms, that is 48 hours. Routes and fuelings grow from
        // 1 to 2, while alarms stay at 1.
        assertEquals(2, new RouteDao().findByDeviceId(1).size());
        assertEquals(2, new FuelingDao().findByDeviceId(1).size());
        assertEquals(1, new AlarmDao().listByDeviceId(1).size());
    }

    @Test
    public void groupsArriveAsThePushAsksForThem() throws Exception {
        // The group sync is started by its action string instead of a named launcher method.
        launcher.startActionIfOnline("com.dratenia.mobile.fleet.ACTION_SYNC_GROUPS");
        host.runServices();

        assertEquals(1, host.events(GroupSyncSuccessEvent.class).size());
        assertEquals(2, new GroupDao().queryAll(null, null).size());
    }

    @Test
    public void messagesComePageByPage() throws Exception {
        launcher.syncDeviceMessagesPage(1, 0);
        host.runServices();
        assertEquals(1, host.events(MessagesSyncSuccessEvent.class).size());
        // An empty search text matches every message of the device, so page 0 of device 1 brought
        // 3.
        assertEquals(3, new MessageDao().searchByDeviceAndText(1, "").size());

        launcher.syncDeviceMessagesPage(1, 1);
        host.runServices();
        // Page 1 is empty, so it posts no new data and the total stays at 3.
        assertEquals(1, host.events(MessagesSyncNoNewDataEvent.class).size());
        assertEquals(3, new MessageDao().queryAll(null, null).size());
    }
}
