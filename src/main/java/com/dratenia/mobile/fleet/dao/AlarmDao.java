/*
 * Persists Alarm objects in the alarm_data table by giving BaseDao the table setup and the mapping
 * between an Alarm and a row. Updates find rows by ala_alarm_id. The device link lives in
 * ala_device_id, which this mapping fills from the alarm's severity field and reads back into it.
 * saveAllForDevice stamps every alarm with the device id and then updates or inserts each one
 * inside a single transaction.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Alarm;

import java.util.List;

public class AlarmDao extends BaseDao<Alarm> {

	public AlarmDao() {
		// This must run before any query or write, because BaseDao builds every statement from the
		// table, columns and id column set here.
		configure("alarm_data", DatabaseSchema.AlarmColumns.COLUMNS, "ala_alarm_id");
	}

	public ContentValues toContentValues(Alarm alarm) {
		ContentValues result = new ContentValues();
		result.put("ala_alarm_id", alarm.alarmId);
		// severity carries the device id here. saveAllForDevice sets it, and listByDeviceId and
		// deleteByDeviceId filter on this column.
		result.put("ala_device_id", alarm.severity);
		result.put("ala_name", alarm.alarmName);
		result.put("ala_text", alarm.alarmText);
		result.put("ala_longitude", alarm.longitude);
		result.put("ala_latitude", alarm.latitude);
		result.put("ala_icon", alarm.icon);
		return result;
	}

	@Override
	public ContentValues toValues(Alarm object) {
		return toContentValues(object);
	}

	@Override
	public Alarm fromCursor(Cursor cursor) {
		return readAlarm(cursor);
	}

	public List<Alarm> listByDeviceId(int deviceId) {
		return query("ala_device_id=?", new Object[] {deviceId}, SortOrder.ASC, "ala_alarm_id");
	}

	public boolean saveAllForDevice(List<Alarm> alarms, int deviceId) {
		beginTransaction();
		boolean result = true;
		try {
			for (Alarm alarm : alarms) {
				alarm.severity = deviceId;
				// Because && short-circuits, the alarms after the first failed write are skipped
				// and false is returned. The transaction is still marked successful.
				result = result && saveOrUpdate(alarm);
			}
			setTransactionSuccessful();
		}
		finally {
			endTransaction();
		}
		return result;
	}

	public Alarm readAlarm(Cursor cursor) {
		Alarm result = new Alarm();
		// The local _id row key is read into alarmType. toContentValues never writes _id, so
		// SQLite assigns it on insert.
		result.alarmType = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		result.alarmId = cursor.getInt(cursor.getColumnIndex("ala_alarm_id"));
		result.severity = cursor.getInt(cursor.getColumnIndex("ala_device_id"));
		result.alarmName = cursor.getString(cursor.getColumnIndex("ala_name"));
		result.alarmText = cursor.getString(cursor.getColumnIndex("ala_text"));
		result.longitude = cursor.getDouble(cursor.getColumnIndex("ala_longitude"));
		result.latitude = cursor.getDouble(cursor.getColumnIndex("ala_latitude"));
		result.icon = cursor.getString(cursor.getColumnIndex("ala_icon"));
		return result;
	}

	public boolean deleteByDeviceId(int deviceId) {
		return deleteWhere("ala_device_id", deviceId);
	}
	
	public boolean saveOrUpdate(Alarm alarm) {
		// The row with a matching ala_alarm_id is updated, and a new row is inserted only when
		// none changed. Saving the same alarm again therefore adds no duplicate.
		if (update(alarm.alarmId, alarm)) {
			return true;
		}
		return save(alarm);
	}

}
