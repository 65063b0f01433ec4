/*
 * Maps rows of device_in_group_data, each linking a device id to a group id, to Dimensions objects
 * and back. DeviceDao.saveAll writes these rows through its own instance, and GroupDao.deleteAll
 * clears this table before removing groups.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Dimensions;

public class DeviceGroupDao extends BaseDao {

    public DeviceGroupDao() {
        super();
        // The key is _id, the local row id, rather than a remote id column as in the other tables.
        configure("device_in_group_data", DatabaseSchema.DeviceInGroupColumns.COLUMNS, "_id");
    }

    /**
     * deviceId goes to dig_device_id and groupId to dig_group_id. _id is never written and is read
     * back into localId.
     */
    public ContentValues toValues(Dimensions entity) {
        ContentValues values = new ContentValues();
        values.put("dig_device_id", entity.deviceId);
        values.put("dig_group_id", entity.groupId);
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Dimensions) entity);
    }

    public Dimensions readDimensions(Cursor cursor) {
        Dimensions entity = new Dimensions();
        entity.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.deviceId = cursor.getInt(cursor.getColumnIndex("dig_device_id"));
        entity.groupId = cursor.getInt(cursor.getColumnIndex("dig_group_id"));
        return entity;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readDimensions(cursor);
    }
}
