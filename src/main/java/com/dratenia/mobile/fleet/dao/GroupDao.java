/*
 * Maps group_data rows to NamedId objects and back, with remoteId in gro_group_id as the key and
 * name in gro_name.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.NamedId;

public class GroupDao extends BaseDao {

    public GroupDao() {
        super();
        configure("group_data", DatabaseSchema.GroupColumns.COLUMNS, "gro_group_id");
    }

    public ContentValues toValues(NamedId entity) {
        ContentValues values = new ContentValues();
        values.put("gro_group_id", entity.remoteId);
        values.put("gro_name", entity.name);
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((NamedId) entity);
    }

    public NamedId readGroup(Cursor cursor) {
        NamedId entity = new NamedId();
        entity.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.remoteId = cursor.getInt(cursor.getColumnIndex("gro_group_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("gro_name"));
        return entity;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readGroup(cursor);
    }

    @Override
    public boolean deleteAll() {
        // Clears the device-to-group links first. Because && short-circuits, group_data is left
        // untouched if that delete returns false, and the two deletes do not share a transaction
        // here.
        return new DeviceGroupDao().deleteAll() && super.deleteAll();
    }
}
