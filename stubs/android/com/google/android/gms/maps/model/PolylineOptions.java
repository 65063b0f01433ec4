package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PolylineOptions of Google Play services maps.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    /**
     * Starts at 0, unlike the black default of Play services.
     */
    int color;
    private float width;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
