/*
 * Stores fueling events in fueling_data and reads them back per device. Lookups and deletes by
 * device filter on the same column that saveAllForDevice fills. Each entity is written by an
 * update on fuelingId first, falling back to the base save, and a batch runs inside one
 * transaction.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.ActionType;
import com.dratenia.mobile.fleet.model.Fueling;

import java.util.List;

public class FuelingDao extends BaseDao {

    public FuelingDao() {
        super();
        configure("fueling_data", DatabaseSchema.FuelingColumns.COLUMNS, "fue_fueling_id");
    }

    public ContentValues toValues(Fueling entity) {
        ContentValues values = new ContentValues();
        values.put("fue_fueling_id", entity.fuelingId);
        // severity is the value kept in fue_device_id, and saveAllForDevice overwrites it.
        values.put("fue_device_id", entity.severity);
        values.put("fue_icon", entity.icon);
        values.put("fue_level_delta", entity.fuelLevelDelta);
        values.put("fue_longitude", entity.longitude);
        values.put("fue_latitude", entity.latitude);
        values.put("fue_can_distance", entity.canDistance);
        values.put("fue_event_type", entity.fuelEventType);
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Fueling) entity);
    }

    public Fueling readFueling(Cursor cursor) {
        Fueling entity = new Fueling();
        entity.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.fuelingId = cursor.getInt(cursor.getColumnIndex("fue_fueling_id"));
        entity.severity = cursor.getInt(cursor.getColumnIndex("fue_device_id"));
        entity.icon = cursor.getString(cursor.getColumnIndex("fue_icon"));
        entity.fuelLevelDelta = cursor.getString(cursor.getColumnIndex("fue_level_delta"));
        entity.longitude = cursor.getDouble(cursor.getColumnIndex("fue_longitude"));
        entity.latitude = cursor.getDouble(cursor.getColumnIndex("fue_latitude"));
        entity.canDistance = cursor.getString(cursor.getColumnIndex("fue_can_distance"));
        entity.fuelEventType = cursor.getInt(cursor.getColumnIndex("fue_event_type"));
        return entity;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readFueling(cursor);
    }

    /**
     * The (Object) cast selects the base-class save. Without it, the call would resolve back to
     * this overload and recurse.
     */
    public boolean save(Fueling entity) {
        return update(entity.fuelingId, entity) || save((Object) entity);
    }

    /**
     * Removes every row whose fue_device_id equals deviceId, which is the value saveAllForDevice
     * stamped.
     */
    public boolean deleteByDeviceId(int deviceId) {
        return deleteWhere("fue_device_id", deviceId);
    }

    public boolean saveAllForDevice(List<Fueling> entities, int deviceId) {
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Fueling entity : entities) {
                // Overwrites the caller's objects in place, so the list keeps the new device id
                // after the call. Once one save returns false, && skips the rest, but the
                // transaction is still marked successful.
                entity.severity = deviceId;
                isSaved = isSaved && save(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }

    /**
     * Excludes events whose type equals the code of ActionType.NO_ACTION and returns the rest in
     * ascending fuelingId order.
     */
    public List<Fueling> findByDeviceId(int deviceId) {
        return query("fue_device_id=? AND fue_event_type!=?",
                new Object[]{deviceId, ActionType.NO_ACTION.code}, QueryHelper.SortOrder.ASC, "fue_fueling_id");
    }
}
