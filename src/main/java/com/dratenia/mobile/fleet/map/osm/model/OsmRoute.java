/*
 * Wraps an osmdroid Polygon as a Highlightable route shape, and callers get the polygon back
 * through getPolygon.
 */
package com.dratenia.mobile.fleet.map.osm.model;

import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;

import org.osmdroid.views.overlay.Polygon;

/**
 * Keeps no highlight state; the flag passes straight to the polygon.
 */
public class OsmRoute implements Highlightable {

    /**
     * Set once by the constructor, and a null polygon makes setHighlighted throw
     * NullPointerException.
     */
    private Polygon polygon;

    public OsmRoute(Polygon polygon) {
        this.polygon = polygon;
    }

    public static OsmRoute ofPolygon(Polygon polygon) {
        return new OsmRoute(polygon);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        polygon.setVisible(highlighted);
    }
}
