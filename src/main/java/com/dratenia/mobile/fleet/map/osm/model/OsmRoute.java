package com.dratenia.mobile.fleet.map.osm.model;

import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;

import org.osmdroid.views.a.f;

/**
 * Keeps no highlight state; the flag passes straight to the polyline.
 */
public class OsmRoute implements Highlightable {

    private f polyline;

    public OsmRoute(f polyline) {
        this.polyline = polyline;
    }

    public static OsmRoute ofPolyline(f polyline) {
        return new OsmRoute(polyline);
    }

    public f getPolyline() {
        return polyline;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        polyline.a(highlighted);
    }
}
