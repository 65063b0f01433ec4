package com.dratenia.mobile.fleet.map.fleet;

import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;
import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;
import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Area;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.List;

import io.reactivex.Observable;

/**
 * The map engine as the map fragments see it. The get*Markers, getRouteOverlay and createMarker
 * builders add their overlays to the map and deliver them on the main thread.
 */
public interface FleetMapView {

    float getZoomLevel();

    Observable<FleetMarker> getAlarmMarkers(Alarm alarm);

    Observable<Highlightable> getAreaMarkers(Area area);

    Observable<FleetMarker> getFuelingMarkers(Fueling fueling);

    Observable<FleetMarker> getParkingMarkers(Route route);

    Observable<FleetUpdateListener> getRouteOverlay(Route route, FleetPosition position, int color);

    Observable<FleetMarker> createMarker(String text, FleetPosition position);

    void setZoom(int zoom);

    /**
     * Takes the marker off the map.
     */
    void removeMarker(FleetMarker marker);

    void moveTo(FleetPosition position);

    void animateTo(FleetPosition position, float zoom);

    /**
     * Takes the area's polygon off the map.
     */
    void removeArea(Highlightable area);

    /**
     * Takes the route's line off the map.
     */
    void removeRoute(FleetUpdateListener track);

    void showStatuses(List<StatusData> statuses);

    FleetPosition getCenter();

    void zoomTo(FleetPosition position, float zoom);

    void clear();
}
