/*
 * Keeps one sync-time record per model key, optionally per device, in last_sync_data. loadOrCreate
 * looks a record up by its category's storage key and inserts a new one built from the key and
 * device id if none matches. It then reads the record back from the table, so the returned object
 * carries the stored _id. save(DataSnapshot) updates by that local id, so it expects an object
 * that came from a read.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.DataSnapshot;

public class LastSyncDao extends BaseDao {

    public LastSyncDao() {
        super();
        configure("last_sync_data", DatabaseSchema.LastSyncColumns.COLUMNS, "_id");
    }

    public ContentValues toValues(DataSnapshot entity) {
        ContentValues values = new ContentValues();
        values.put("lsy_model", entity.label);
        values.put("lsy_device_id", entity.deviceId);
        if (entity.timestamp != null) {
            values.put("lsy_change", formatDate(entity.timestamp));
        }
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((DataSnapshot) entity);
    }

    public DataSnapshot loadOrCreate(DataSnapshot.DataCategory category, int deviceId) {
        String model = category.getStorageKey();
        if (!existsAll(new Object[]{model, deviceId},
                new String[]{"lsy_model", "lsy_device_id"})) {
            save((Object) new DataSnapshot(model, deviceId));
        }
        // Reading back after the insert, instead of returning the new object, is what gives the
        // result its _id. If no row matches even then, the result is null.
        return findByModelAndDevice(model, deviceId);
    }

    public DataSnapshot loadOrCreate(DataSnapshot.DataCategory category) {
        final String model = category.getStorageKey();
        // Matches on lsy_model alone; a new row starts with device id 0.
        if (!existsByColumn(model, "lsy_model")) {
            save((Object) new DataSnapshot(model, 0));
        }
        return findByModel(model);
    }

    public boolean save(DataSnapshot entity) {
        return update(entity.localId, entity);
    }

    /**
     * There is no ORDER BY, so when several rows share the label (for example one per device),
     * which row comes back is unspecified. An empty match returns null.
     */
    public DataSnapshot findByModel(String label) {
        Cursor c = database.query(tableName, columns,
                "lsy_model=?",
                toStrings(new Object[]{label}),
                null, null, null, null);
        c.moveToFirst();
        try {
            if (c.isAfterLast()) {
                return null;
            } else {
                return readLastSync(c);
            }
        } finally {
            c.close();
        }
    }

    public DataSnapshot findByModelAndDevice(String label, int deviceId) {
        Cursor c = database.query(tableName, columns,
                "lsy_model=? AND lsy_device_id=?",
                toStrings(new Object[]{label, deviceId}),
                null, null, null, null);
        c.moveToFirst();
        try {
            if (c.isAfterLast()) {
                return null;
            } else {
                return readLastSync(c);
            }
        } finally {
            c.close();
        }
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readLastSync(cursor);
    }

    public DataSnapshot readLastSync(Cursor cursor) {
        DataSnapshot entity = new DataSnapshot();
        entity.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.label = cursor.getString(cursor.getColumnIndex("lsy_model"));
        entity.deviceId = cursor.getInt(cursor.getColumnIndex("lsy_device_id"));
        entity.timestamp = parseDate(cursor.getString(cursor.getColumnIndex("lsy_change")));
        return entity;
    }
}
