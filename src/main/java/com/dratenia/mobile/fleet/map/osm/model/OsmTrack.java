/*
 * Wraps an osmdroid Polyline and keeps it in step with fleet updates: colour changes go to the
 * line's colour, and each new list of positions replaces all of the line's points.
 */
package com.dratenia.mobile.fleet.map.osm.model;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

public class OsmTrack implements FleetUpdateListener {

    private Polyline track;

    public OsmTrack(Polyline track) {
        this.track = track;
    }

    public static OsmTrack ofTrack(Polyline track) {
        return new OsmTrack(track);
    }

    public Polyline getTrack() {
        return track;
    }

    @Override
    public void onColorChanged(int color) {
        // The colour is passed on unchanged.
        track.setColor(color);
    }

    @Override
    public void onPositionsChanged(List<FleetPosition> positions) {
        // A new list is built on every call, so the old points are replaced in full, and an empty
        // positions list leaves the line with no points.
        List<GeoPoint> geoPoints = new ArrayList<>();
        for (FleetPosition position : positions) {
            geoPoints.add(position.toGeoPoint());
        }

        track.setPoints(geoPoints);
    }
}
