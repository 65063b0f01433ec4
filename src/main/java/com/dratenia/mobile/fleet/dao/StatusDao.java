/*
 * Maps a device's Status to and from a row of the statuses_data table, keyed by the device id
 * column. Dates go through the base class's formatting and booleans are stored as bytes. The
 * sensor list is stored as JSON text and parsed back with sensorListType. upsert updates by device
 * id and inserts only when the update reports nothing changed.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StatusDao extends BaseDao<Status> {

	/**
	 * Gson needs this token to rebuild the generic list of string lists, which a plain Class would
	 * erase.
	 */
	public static final Type sensorListType = new TypeToken<List<List<String>>>(){}.getType();

	public StatusDao() {
		configure("statuses_data", DatabaseSchema.StatusColumns.COLUMNS, "sta_device_id");
	}

	@Override
	public ContentValues toValues(Status status) {
		ContentValues result = new ContentValues();
		result.put("sta_device_id", status.deviceId);
		result.put("sta_country", status.country);
		result.put("sta_name", status.deviceName);
		result.put("sta_icon", status.iconName);
		// A null last update is left out of the values, so the column is not written at all.
		if (status.lastUpdate != null) {
			result.put("sta_last_update", formatDate(status.lastUpdate));
		}
		result.put("sta_geo_code", status.locName);
		result.put("sta_angle", status.angle);
		result.put("sta_longitude", status.longitude);
		result.put("sta_latitude", status.latitude);
		result.put("sta_alarm", booleanToByte(status.alarm));
		result.put("sta_active", booleanToByte(status.isActive));
		result.put("sta_parking", booleanToByte(status.isParking));
		// Sensors persist as JSON text, as the area packets do.
		result.put("sta_sensors", toJson(status.sensors));
		return result;
	}

	@Override
	public Status fromCursor(Cursor cursor) {
		Status result = new Status();
		// The local row id is read back here only; toValues does not write it.
		result.localId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		result.deviceId = cursor.getInt(cursor.getColumnIndex("sta_device_id"));
		result.country = cursor.getString(cursor.getColumnIndex("sta_country"));
		result.deviceName = cursor.getString(cursor.getColumnIndex("sta_name"));
		result.iconName = cursor.getString(cursor.getColumnIndex("sta_icon"));
		result.lastUpdate = parseDate(cursor.getString(cursor.getColumnIndex("sta_last_update")));
		result.locName = cursor.getString(cursor.getColumnIndex("sta_geo_code"));
		result.angle = cursor.getDouble(cursor.getColumnIndex("sta_angle"));
		result.longitude = cursor.getDouble(cursor.getColumnIndex("sta_longitude"));
		result.latitude = cursor.getDouble(cursor.getColumnIndex("sta_latitude"));
		// Stored bytes are read back as ints and turned into booleans by the base class helper.
		result.alarm = intToBoolean(cursor.getInt(cursor.getColumnIndex("sta_alarm")));
		result.isActive = intToBoolean(cursor.getInt(cursor.getColumnIndex("sta_active")));
		result.isParking = intToBoolean(cursor.getInt(cursor.getColumnIndex("sta_parking")));
		// Read back with the Gson that ApiClient builds, using sensorListType for the nested
		// lists.
		result.sensors = ApiClient.createGson().fromJson(
				cursor.getString(cursor.getColumnIndex("sta_sensors")), sensorListType);
		return result;
	}

	/**
	 * Updates the device's status row, or inserts one when the device has none yet.
	 */
	public boolean upsert(Status status) {
		// The || short-circuits: save runs only when update returns false.
		return update(status.deviceId, status) || save(status);
	}

}
