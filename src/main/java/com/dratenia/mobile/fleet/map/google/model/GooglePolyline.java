/*
 * Lets a Google Maps Polyline follow fleet updates as a FleetUpdateListener. A new list of
 * positions replaces all of the line's points, and colour changes are applied to the line
 * directly.
 */
package com.dratenia.mobile.fleet.map.google.model;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GooglePolyline implements FleetUpdateListener {

    private Polyline polyline;

    public GooglePolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public static GooglePolyline wrap(Polyline polyline) {
        return new GooglePolyline(polyline);
    }

    public Polyline getPolyline() {
        return polyline;
    }

    @Override
    public void onPositionsChanged(List<FleetPosition> points) {
        // Builds a fresh LatLng list in input order and replaces every point at once. Three
        // positions give a three-point line, and an empty list leaves the line with no points.
        List<LatLng> polyPoints = new ArrayList<>();
        for (FleetPosition point : points) {
            polyPoints.add(point.toLatLng());
        }
        polyline.setPoints(polyPoints);
    }

    @Override
    public void onColorChanged(int color) {
        polyline.setColor(color);
    }
}
