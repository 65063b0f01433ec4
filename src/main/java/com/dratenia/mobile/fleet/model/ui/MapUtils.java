/*
 * Map helpers that pick the last non-parking route from a list and test whether a point lies
 * inside a polygon.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.model.Route;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class MapUtils {

    /**
     * Scans the whole list and keeps the last route whose isParking is false. For [A, parking, B,
     * parking] it returns B, and it returns null for an empty or all-parking list.
     */
    public static Route findLastRoute(List<Route> routes) {
        Route lastRoute = null;
        for (int i = 0, size = routes.size(); i < size; i++) {
            if (!routes.get(i).isParking) {
                lastRoute = routes.get(i);
            }
        }
        return lastRoute;
    }

    /**
     * With geodesic set to false, polygon edges are treated as rhumb lines. The polygon counts as
     * closed whether or not its last point repeats the first.
     */
    public static boolean isPointInPolygon(LatLng point, List<LatLng> polygon) {
        return PolyUtil.containsLocation(point, polygon, false);
    }
}
