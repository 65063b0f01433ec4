/*
 * Maps Device objects to rows of device_data and back, and answers the device lookups the app
 * needs: devices with the communicator flag, devices with the tracking flag, and name searches
 * within either group. Writes go through toValues and reads through readDevice, and the Object
 * overloads let the base class drive the same pair generically. Most reads use the inherited query
 * helper, but the two tracking reads build a join with statuses_data by hand and walk the cursor
 * themselves. Batch writes run their loop inside one transaction, and saveAll also stores each
 * device's group entries through DeviceGroupDao.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Device;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao extends BaseDao {

    public DeviceDao() {
        super();
        // device_data is keyed on dev_device_id, the same id that save(Device) passes to update.
        configure("device_data", DatabaseSchema.DeviceColumns.COLUMNS, "dev_device_id");
    }

    /**
     * Serves as the projection of the two join queries, where both tables are in scope, so the
     * column names are passed through prefixColumns with device_data.
     */
    private String[] defaultColumns() {
        return prefixColumns("device_data", DatabaseSchema.DeviceColumns.COLUMNS);
    }

    public ContentValues toValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("dev_device_id", device.deviceId);
        values.put("dev_name", device.name);
        values.put("dev_icon", device.icon);
        values.put("dev_color", device.routeColor);
        if (device.lastChange != null) {
            values.put("dev_change", formatDate(device.lastChange));
        }
        // Flags are stored as bytes and read back through intToBoolean in readDevice.
        values.put("dev_communicator", booleanToByte(device.communicatorEnabled));
        values.put("dev_track", booleanToByte(device.canMonitorPositionAndSensors));
        values.put("dev_draw", booleanToByte(device.canDrawRoutes));
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Device) entity);
    }

    /**
     * Reads the row at the cursor's current position without moving it. The cursor must carry
     * every column named below, _id included, because getColumnIndex yields -1 for a missing
     * column.
     */
    public Device readDevice(Cursor cursor) {
        Device device = new Device();
        device.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        device.deviceId = cursor.getInt(cursor.getColumnIndex("dev_device_id"));
        device.name = cursor.getString(cursor.getColumnIndex("dev_name"));
        device.icon = cursor.getString(cursor.getColumnIndex("dev_icon"));
        device.routeColor = cursor.getString(cursor.getColumnIndex("dev_color"));
        device.lastChange = parseDate(cursor.getString(cursor.getColumnIndex("dev_change")));
        device.communicatorEnabled = intToBoolean(cursor.getInt(cursor.getColumnIndex("dev_communicator")));
        device.canMonitorPositionAndSensors = intToBoolean(cursor.getInt(cursor.getColumnIndex("dev_track")));
        device.canDrawRoutes = intToBoolean(cursor.getInt(cursor.getColumnIndex("dev_draw")));
        return device;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readDevice(cursor);
    }

    public List<Device> findCommunicators() {
        return query("dev_communicator=?",
                new Object[]{1}, QueryHelper.SortOrder.DESC, "dev_change");
    }

    public List<Device> findTracked() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // the WHERE clause travels inside the tables expression
        qb.setTables("statuses_data LEFT JOIN device_data ON device_data.dev_device_id=statuses_data.sta_device_id WHERE device_data.dev_track=1");

        Cursor c = qb.query(database, defaultColumns(),
                null, null, null, null,
                QueryHelper.SortOrder.ASC.appendSortOrder("device_data.dev_name"));

        // moveToFirst on an empty cursor leaves isAfterLast true, so no rows give an empty list.
        // The finally block closes the cursor even if readDevice throws.
        List<Device> entities = new ArrayList<Device>();
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                final Device entity = readDevice(c);
                entities.add(entity);
                c.moveToNext();
            }
        } finally {
            c.close();
        }

        return entities;
    }

    /**
     * Uses the same join as findTracked, ordered by dev_change with the newest first. It yields
     * one id per joined row, so a device with several matching status rows appears several times.
     */
    public int[] getTrackedDeviceIds() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("statuses_data LEFT JOIN device_data ON device_data.dev_device_id=statuses_data.sta_device_id WHERE device_data.dev_track=1");

        Cursor c = qb.query(database, defaultColumns(),
                null, null, null, null,
                QueryHelper.SortOrder.DESC.appendSortOrder("device_data.dev_change"));

        List<Integer> values = new ArrayList<Integer>();
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int deviceId = c.getInt(c.getColumnIndex("dev_device_id"));
                values.add(deviceId);
                c.moveToNext();
            }
        } finally {
            c.close();
        }

        return ArrayUtils.toPrimitive(values.toArray(new Integer[values.size()]));
    }

    /**
     * Update-only path keyed on deviceId. The base-class save(Object) is a separate method,
     * reached only through an explicit (Object) cast.
     */
    public boolean save(Device device) {
        return update(device.deviceId, device);
    }

    /**
     * Matches communicator devices whose name contains text anywhere. A null text becomes the
     * pattern %null% through string concatenation.
     */
    public List<Device> searchByName(String text) {
        return query("dev_communicator=? AND dev_name like ?",
                new Object[]{1, "%" + text + "%"},
                QueryHelper.SortOrder.DESC, "dev_change");
    }

    public boolean hasCommunicator(int deviceId) {
        // Values and column names pair up by position: deviceId goes with dev_device_id, and 1
        // goes with dev_communicator.
        return existsAll(new Object[]{deviceId, 1}, new String[]{"dev_device_id", "dev_communicator"});
    }

    public List<Device> searchTracked(String text) {
        return query("dev_track=? AND dev_name like ?",
                new Object[]{1, "%" + text + "%"},
                QueryHelper.SortOrder.DESC, "dev_change");
    }

    @Override
    public boolean saveAll(List entities) {
        DeviceGroupDao groupDao = new DeviceGroupDao();
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Object o : entities) {
                Device device = (Device) o;
                // && short-circuits, so after the first false no further devices or group entries
                // are written, yet the transaction is still marked successful.
                isSaved = isSaved && save((Object) device) && groupDao.saveAll(device.getGroupEntries());
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }

    public boolean saveOrUpdateAll(List<Device> devices) {
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Device device : devices) {
                // Tries the update path first and falls back to the base save only when update
                // returns false. The (Object) cast is what picks the base overload instead of
                // calling save(Device) a second time.
                isSaved = isSaved && (save(device) || save((Object) device));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }
}
