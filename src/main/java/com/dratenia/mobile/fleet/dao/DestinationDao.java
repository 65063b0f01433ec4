/*
 * Stores Destination records in destination_data, mapping each one to and from a row and
 * converting the arrival time with formatDate and parseDate. Writes are keyed by
 * des_destination_id: saveOrUpdate updates a matching row or else inserts a new one.
 * saveAllInTransaction applies saveOrUpdate to a whole list in one transaction, and
 * saveDestinations passes it the list from a DestinationsResponse.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Destination;
import com.dratenia.mobile.fleet.model.DestinationsResponse;

import java.util.List;

public class DestinationDao extends BaseDao<Destination> {

	public DestinationDao() {
		configure("destination_data", DatabaseSchema.DestinationColumns.COLUMNS, "des_destination_id");
	}

	public ContentValues toContentValues(Destination destination) {
		ContentValues result = new ContentValues();
		result.put("des_destination_id", destination.destinationId);
		result.put("des_device_id", destination.deviceId);
		result.put("des_description", destination.description);
		// A null etaTime leaves des_arrival_time out of the values. An update then keeps the
		// stored time, and an insert leaves the column null.
		if (destination.etaTime != null) {
			result.put("des_arrival_time", formatDate(destination.etaTime));
		}
		result.put("des_distance", destination.etaDistance);
		result.put("des_icon", destination.icon);
		result.put("des_longitude", destination.longitude);
		result.put("des_latitude", destination.latitude);
		result.put("des_status", destination.status);
		return result;
	}

	@Override
	public ContentValues toValues(Destination object) {
		return toContentValues(object);
	}

	@Override
	public Destination fromCursor(Cursor cursor) {
		return readDestination(cursor);
	}

	public List<Destination> listByDeviceId(int deviceId) {
		return query("des_device_id=?", new Object[] {deviceId}, SortOrder.ASC, "des_destination_id");
	}

	public boolean saveDestinations(DestinationsResponse destinationResponse) {
		return saveAllInTransaction(destinationResponse.destinations);
	}

	public Destination readDestination(Cursor cursor) {
		Destination result = new Destination();
		// _id is the row key that SQLite assigns and is kept as localId. toContentValues never
		// writes it.
		result.localId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		result.destinationId = cursor.getInt(cursor.getColumnIndex("des_destination_id"));
		result.deviceId = cursor.getInt(cursor.getColumnIndex("des_device_id"));
		result.description = cursor.getString(cursor.getColumnIndex("des_description"));
		// This parses the text that formatDate wrote. A null column reaches parseDate as null.
		result.etaTime = parseDate(cursor.getString(cursor.getColumnIndex("des_arrival_time")));
		result.etaDistance = cursor.getInt(cursor.getColumnIndex("des_distance"));
		result.icon = cursor.getString(cursor.getColumnIndex("des_icon"));
		result.longitude = cursor.getDouble(cursor.getColumnIndex("des_longitude"));
		result.latitude = cursor.getDouble(cursor.getColumnIndex("des_latitude"));
		result.status = cursor.getString(cursor.getColumnIndex("des_status"));
		return result;
	}

	public boolean saveOrUpdate(Destination destination) {
		// update returns false only when no row has this destinationId, and only then is a row
		// inserted. A list sent again therefore replaces its rows instead of duplicating them.
		if (update(destination.destinationId, destination)) {
			return true;
		}
		return save(destination);
	}

	public boolean saveAllInTransaction(List<Destination> destinations) {
		beginTransaction();
		boolean result = true;
		try {
			for (Destination destination : destinations) {
				// After the first failed write, && skips the rest. The rows already written are
				// still committed and false is returned.
				result = result && saveOrUpdate(destination);
			}
			setTransactionSuccessful();
		}
		finally {
			endTransaction();
		}
		return result;
	}

}
