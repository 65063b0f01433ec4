package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Point;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Route objects to rows of route_data, keyed by rou_route_id.
 */
public class RouteDao extends BaseDao {

    // Gson type of a list of points
    public static final Type POINT_LIST_TYPE = new TypeToken<ArrayList<Point>>() {}.getType();

    public RouteDao() {
        super();
        configure("route_data", DatabaseSchema.RouteColumns.COLUMNS, "rou_route_id");
    }

    public ContentValues toValues(Route entity) {
        ContentValues values = new ContentValues();
        values.put("rou_route_id", entity.routeId);
        // routeIndex is the value kept in rou_device_id, and assignDevice and findByDeviceId both
        // work on it.
        values.put("rou_device_id", entity.routeIndex);
        values.put("rou_polyline", entity.encodedPolyline);
        // The centroid is stored as JSON text and read back through parsePoint.
        values.put("rou_centroid", toJson(entity.centroid));
        values.put("rou_parking", booleanToByte(entity.isParking));
        if (entity.dateTimeStart != null) {
            values.put("rou_start", formatDate(entity.dateTimeStart));
        }
        if (entity.dateTimeEnd != null) {
            values.put("rou_end", formatDate(entity.dateTimeEnd));
        }
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Route) entity);
    }

    private Point parsePoint(String json) {
        // Builds a new Gson through ApiClient on each call, so once per row read.
        return ApiClient.createGson().fromJson(json, Point.class);
    }

    public Route readRoute(Cursor cursor) {
        Route entity = new Route();
        entity.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.routeId = cursor.getInt(cursor.getColumnIndex("rou_route_id"));
        entity.routeIndex = cursor.getInt(cursor.getColumnIndex("rou_device_id"));
        entity.encodedPolyline = cursor.getString(cursor.getColumnIndex("rou_polyline"));
        entity.centroid = parsePoint(cursor.getString(cursor.getColumnIndex("rou_centroid")));
        entity.isParking = intToBoolean(cursor.getInt(cursor.getColumnIndex("rou_parking")));
        entity.dateTimeStart = parseDate(cursor.getString(cursor.getColumnIndex("rou_start")));
        entity.dateTimeEnd = parseDate(cursor.getString(cursor.getColumnIndex("rou_end")));
        return entity;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRoute(cursor);
    }

    public List<Route> findByDeviceId(int deviceId) {
        // Results are ordered by ascending rou_start.
        return query("rou_device_id=?", new Object[]{deviceId}, QueryHelper.SortOrder.ASC, "rou_start");
    }

    public boolean save(Route entity) {
        // Updates by routeId first and inserts only when the update reports false.
        return update(entity.routeId, entity) || save((Object) entity);
    }

    public boolean hasDevice(int deviceId) {
        // Removes every route whose rou_device_id equals deviceId and returns deleteWhere's
        // result.
        return deleteWhere("rou_device_id", deviceId);
    }

    /**
     * Mutates the passed routes by setting routeIndex to deviceId, then saves them in one
     * transaction. After the first failure, later routes are reassigned but not saved, and the
     * earlier writes commit.
     */
    public boolean assignDevice(List<Route> entities, int deviceId) {
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Route entity : entities) {
                entity.routeIndex = deviceId;
                isSaved = isSaved && save(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }
}
