/*
 * Stores Area objects in area_data. Each area's polygon list is serialised to one JSON text column
 * and parsed back with Gson when rows are read. The isConverted flag is stored as an integer
 * through booleanToByte and read back with intToBoolean.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Area;
import com.dratenia.mobile.fleet.model.AreaPolygon;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaDao extends BaseDao<Area> {

	/**
	 * Gson needs this captured ArrayList<AreaPolygon> type, because a plain class literal loses
	 * the element type.
	 */
	public static final Type polygonListType = new TypeToken<ArrayList<AreaPolygon>>(){}.getType();

	public AreaDao() {
		configure("area_data", DatabaseSchema.AreaColumns.COLUMNS, "are_area_id");
	}

	private List<AreaPolygon> parsePolygons(String packets) {
		Gson gson = ApiClient.createGson();
		return gson.fromJson(packets, polygonListType);
	}

	public ContentValues toContentValues(Area area) {
		ContentValues result = new ContentValues();
		result.put("are_area_id", area.areaId);
		result.put("are_name", area.areaName);
		result.put("are_color", area.color);
		result.put("are_converted", booleanToByte(area.isConverted));
		// The whole polygon list goes into one text value, which readArea reverses through
		// parsePolygons.
		result.put("are_packets", toJson(area.packets));
		return result;
	}

	@Override
	public ContentValues toValues(Area object) {
		return toContentValues(object);
	}

	@Override
	public Area fromCursor(Cursor cursor) {
		return readArea(cursor);
	}

	public Area readArea(Cursor cursor) {
		Area result = new Area();
		result.localId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		result.areaId = cursor.getInt(cursor.getColumnIndex("are_area_id"));
		result.areaName = cursor.getString(cursor.getColumnIndex("are_name"));
		result.color = cursor.getString(cursor.getColumnIndex("are_color"));
		result.isConverted = intToBoolean(cursor.getInt(cursor.getColumnIndex("are_converted")));
		// The stored text must be a JSON array that matches polygonListType.
		result.packets = parsePolygons(cursor.getString(cursor.getColumnIndex("are_packets")));
		return result;
	}

	public List<Area> listDescending() {
		// Rows come back ordered by are_area_id, highest first.
		return queryAll(SortOrder.DESC, "are_area_id");
	}

}
