package com.dratenia.mobile.fleet.map.osm.model;

import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;

import org.osmdroid.views.overlay.Polygon;

/**
 * Keeps no highlight state; the flag passes straight to the polyline.
 */
public class OsmRoute implements Highlightable {

    private Polygon polyline;

    public OsmRoute(Polygon polyline) {
        this.polyline = polyline;
    }

    public static OsmRoute ofPolyline(Polygon polyline) {
        return new OsmRoute(polyline);
    }

    public Polygon getPolyline() {
        return polyline;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        polyline.setVisible(highlighted);
    }
}
