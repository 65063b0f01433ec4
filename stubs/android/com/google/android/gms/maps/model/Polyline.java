package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Polyline of Google Play services maps: keeps its points and colour; nothing is
 * drawn.
 */
public final class Polyline {

    private List<LatLng> points;
    private int color;

    public Polyline(PolylineOptions options) {
        points = options.points;
        color = options.color;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void remove() {
        points = new ArrayList<>();
    }
}
