/*
 * Wraps a Google Maps Polygon as a Highlightable. Highlighting shows the polygon, and clearing the
 * highlight hides it entirely.
 */
package com.dratenia.mobile.fleet.map.google.model;

import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;
import com.google.android.gms.maps.model.Polygon;

public class GooglePolygon implements Highlightable {

    private Polygon polygon;

    public GooglePolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * Does the same as the public constructor and returns the concrete type.
     */
    public static GooglePolygon wrap(Polygon polygon) {
        return new GooglePolygon(polygon);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        polygon.setVisible(highlighted);
    }
}
