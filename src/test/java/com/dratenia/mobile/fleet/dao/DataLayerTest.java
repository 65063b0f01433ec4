/*
 * Checks the DAOs directly against the local database, with no services or server involved. Device
 * and status rows are upserted by id, so a repeated save replaces a row instead of adding one. A
 * device is found as tracked here only once its monitoring flag is on and it has a status row.
 * Sync snapshots are kept per category and, for routes, per device as well. Each test builds its
 * rows with the two factory helpers and reads them back through the same DAOs.
 */
package com.dratenia.mobile.fleet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratenia.mobile.fleet.model.DataSnapshot;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The per-account database as the sync jobs use it; the app's MainApp opens it on start.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Builds a device whose canMonitorPositionAndSensors flag is the tracked argument; every other
     * field gets a fixed value, so rows differ only by id, name and that flag.
     */
    private static Device device(int id, String name, boolean tracked) {
        Device device = new Device();
        device.deviceId = id;
        device.name = name;
        device.icon = "truck";
        device.routeColor = "#FF0000";
        device.canMonitorPositionAndSensors = tracked;
        device.groups = Collections.singletonList(1);
        return device;
    }

    /**
     * Builds a parked status with one sensor pair and a fixed lastUpdate, so a read-back can check
     * that the flag, the date and the nested sensor list survive storage.
     */
    private static Status status(int deviceId, double latitude) {
        Status status = new Status();
        status.deviceId = deviceId;
        status.deviceName = "status " + deviceId;
        status.latitude = latitude;
        status.isParking = true;
        status.lastUpdate = new Date(1700000000000L);
        status.sensors = Collections.singletonList(Arrays.asList("Fuel", "42"));
        return status;
    }

    @Test
    public void syncedDeviceIsTrackedOnceItHasAStatus() {
        DeviceDao deviceDao = new DeviceDao();
        // Device 8 has the monitoring flag off. Neither device is tracked yet, because no status
        // row exists for either.
        assertTrue(deviceDao.saveOrUpdateAll(Arrays.asList(device(7, "Truck", true), device(8, "Hidden", false))));
        assertTrue(deviceDao.findTracked().isEmpty());

        StatusDao statusDao = new StatusDao();
        // Both devices now have a status, yet only 7 comes back as tracked, since 8 still has its
        // flag off.
        assertTrue(statusDao.upsert(status(7, 50.0)));
        assertTrue(statusDao.upsert(status(8, 51.0)));

        List<Device> tracked = deviceDao.findTracked();
        assertEquals(1, tracked.size());
        assertEquals("Truck", tracked.get(0).name);
        // getTrackedDeviceIds gives the same set as findTracked, here as an array whose first
        // entry is 7.
        assertEquals(7, deviceDao.getTrackedDeviceIds()[0]);
    }

    @Test
    public void syncingAgainUpdatesRowsInsteadOfAddingThem() {
        DeviceDao deviceDao = new DeviceDao();
        deviceDao.saveOrUpdateAll(Collections.singletonList(device(7, "Truck", true)));
        // The second save has the same id 7, so it updates the row: one row remains and it carries
        // the new name.
        deviceDao.saveOrUpdateAll(Collections.singletonList(device(7, "Renamed", true)));
        assertEquals(1, deviceDao.queryAll(null, null).size());
        assertEquals("Renamed", ((Device) deviceDao.findById(7)).name);

        StatusDao statusDao = new StatusDao();
        statusDao.upsert(status(7, 50.0));
        // The same holds for statuses: the second upsert for device 7 replaces latitude 50.0 with
        // 52.5 instead of adding a row.
        statusDao.upsert(status(7, 52.5));
        assertEquals(1, statusDao.queryAll(null, null).size());
        Status stored = statusDao.findById(7);
        assertEquals(52.5, stored.latitude, 0.0);
        assertTrue(stored.isParking);
        assertEquals(new Date(1700000000000L), stored.lastUpdate);
        // getSensors returns the stored name/value pairs; the first pair is the one the factory
        // set.
        assertEquals(Arrays.asList("Fuel", "42"), stored.getSensors().get(0));
        // An id with no row gives null.
        assertNull(statusDao.findById(99));
    }

    @Test
    public void snapshotKeepsItsTimestampPerCategoryAndDevice() {
        LastSyncDao dao = new LastSyncDao();
        // loadOrCreate returns an unsaved snapshot when none is stored; it reports never updated
        // and formats its missing timestamp as an empty string.
        DataSnapshot devices = dao.loadOrCreate(DataSnapshot.DataCategory.DEVICE);
        assertTrue(devices.isNeverUpdated());
        assertEquals("", devices.formatTimestamp());

        devices.timestamp = new Date(1700000000000L);
        assertTrue(dao.save(devices));
        assertEquals("2023-11-14T22:13:20", dao.loadOrCreate(DataSnapshot.DataCategory.DEVICE).formatTimestamp());

        // Route snapshots are keyed by device too, so saving one for device 7 leaves device 8
        // never updated.
        DataSnapshot routes = dao.loadOrCreate(DataSnapshot.DataCategory.ROUTE, 7);
        // Epoch zero still counts as a set timestamp and is read back unchanged for device 7.
        routes.timestamp = new Date(0);
        dao.save(routes);
        assertTrue(dao.loadOrCreate(DataSnapshot.DataCategory.ROUTE, 8).isNeverUpdated());
        assertEquals(new Date(0), dao.loadOrCreate(DataSnapshot.DataCategory.ROUTE, 7).timestamp);
    }
}
