/*
 * Every builder adds its overlay to the GoogleMap synchronously and returns an Observable that
 * already holds the wrapper: GoogleMarker, GooglePolygon or GooglePolyline. The remove methods
 * cast back to those wrappers, so they accept only objects this class made. moveTo and animateTo
 * animate the camera, while setZoom, zoomTo and showStatuses move it at once. The context only
 * supplies label text for fuelings and parkings.
 */
package com.dratenia.mobile.fleet.map.google;

import android.content.Context;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.FleetMapView;
import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;
import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;
import com.dratenia.mobile.fleet.map.google.model.GoogleMarker;
import com.dratenia.mobile.fleet.map.google.model.GooglePolygon;
import com.dratenia.mobile.fleet.map.google.model.GooglePolyline;
import com.dratenia.mobile.fleet.map.osm.OsmMarkerFactory;
import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Area;
import com.dratenia.mobile.fleet.model.AreaPolygon;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.model.ui.StatusData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.osmdroid.util.GeoPoint;

/**
 * The Google map engine: markers, polygons (with their holes) and route lines made on the
 * GoogleMap, which must happen on the main thread, so every builder delivers at once.
 */
public final class GoogleFleetMap implements FleetMapView {

    private GoogleMap map;
    private Context context;

    public GoogleFleetMap(GoogleMap map, Context context) {
        this.map = map;
        this.context = context;
    }

    /**
     * Shared by every marker builder: the icon comes from a drawable resource, and the title and
     * snippet show in the info window. Fuelings and destinations pass a null snippet.
     */
    private FleetMarker addMarker(FleetPosition position, String title, String snippet, int iconRes) {
        return GoogleMarker.wrap(map.addMarker(new MarkerOptions().position(position.toLatLng())
                .title(title).snippet(snippet).icon(BitmapDescriptorFactory.fromResource(iconRes))));
    }

    @Override
    public float getZoomLevel() {
        return map.getCameraPosition().zoom;
    }

    @Override
    public Observable<FleetMarker> getAlarmMarkers(Alarm alarm) {
        return Observable.just(addMarker(alarm.getPosition(), alarm.alarmName, alarm.alarmText, R.drawable.alarm));
    }

    @Override
    public Observable<Highlightable> getAreaMarkers(Area area) {
        // One entry per packet that has an exterior; an area with no packets yields an Observable
        // that completes without items.
        List<Highlightable> polygons = new ArrayList<>();
        if (area.hasPackets()) {
            for (AreaPolygon pkt : area.packets) {
                // A packet without an exterior is skipped together with its holes.
                if (pkt.hasExterior()) {
                    // the same colours as on the OSM map: the faint one fills
                    PolygonOptions options = new PolygonOptions().addAll(PolyUtil.decode(pkt.exterior))
                            .fillColor(area.getStrokeColor()).strokeColor(area.getFillColor());
                    if (pkt.hasHoles()) {
                        for (String hole : pkt.holes) {
                            // Empty hole strings are skipped rather than decoded into an empty
                            // hole.
                            if (!TextUtils.isEmpty(hole)) {
                                options.addHole(PolyUtil.decode(hole));
                            }
                        }
                    }
                    // Added to the map here, before anyone subscribes.
                    polygons.add(GooglePolygon.wrap(map.addPolygon(options)));
                }
            }
        }
        return Observable.fromIterable(polygons);
    }

    @Override
    public Observable<FleetMarker> getFuelingMarkers(Fueling fueling) {
        // The title is the fueling's distance text, built with the stored context; the icon
        // resource depends on the fueling.
        return Observable.just(addMarker(fueling.getPosition(), fueling.getDistanceText(context), null,
                fueling.getIconResource()));
    }

    @Override
    public Observable<FleetMarker> getParkingMarkers(Route route) {
        // The parking label and info also need the context for their text.
        return Observable.just(addMarker(route.getPosition(), route.getParkingLabel(context),
                route.getParkingInfo(context), R.drawable.parking));
    }

    /**
     * The position, when given, ends the line unless the route already covers it.
     */
    @Override
    public Observable<FleetUpdateListener> getRouteOverlay(Route route, FleetPosition position, int color) {
        List<LatLng> points = PolyUtil.decode(route.encodedPolyline);
        // Straight-segment check (geodesic false) with the library's default tolerance: if the
        // vehicle stands on the decoded path, for example at its end, no duplicate point is
        // appended.
        if (position != null && !PolyUtil.isLocationOnPath(position.toLatLng(), points, false)) {
            points.add(position.toLatLng());
        }
        // Fixed width of 10; the colour is the caller's.
        return Observable.<FleetUpdateListener>just(GooglePolyline.wrap(map.addPolyline(
                new PolylineOptions().addAll(points).color(color).width(10.0f))));
    }

    @Override
    public Observable<FleetMarker> createMarker(String text, FleetPosition position) {
        FleetMarker marker = addMarker(position, text, null, R.drawable.destination_dest_default);
        // draggable, as on the OSM map
        marker.setSelected(true);
        return Observable.just(marker);
    }

    @Override
    public void setZoom(int zoom) {
        // Changes only the zoom, without animation, and keeps the camera target.
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * Any FleetMarker not made by this class fails this cast with a ClassCastException.
     */
    @Override
    public void removeMarker(FleetMarker marker) {
        ((GoogleMarker) marker).getMarker().remove();
    }

    @Override
    public void moveTo(FleetPosition position) {
        // Keeps the current zoom and animates only the target.
        map.animateCamera(CameraUpdateFactory.newLatLng(position.toLatLng()));
    }

    @Override
    public void animateTo(FleetPosition position, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position.toLatLng(), zoom));
    }

    @Override
    public void removeArea(Highlightable area) {
        ((GooglePolygon) area).getPolygon().remove();
    }

    @Override
    public void removeRoute(FleetUpdateListener track) {
        ((GooglePolyline) track).getPolyline().remove();
    }

    @Override
    public void showStatuses(List<StatusData> statuses) {
        // Centres on the middle of the statuses' bounds, which the OSM factory computes as a
        // GeoPoint, and leaves the zoom unchanged.
        GeoPoint center = OsmMarkerFactory.boundsOf(statuses).getCenter();
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(center.getLatitude(), center.getLongitude())));
    }

    @Override
    public FleetPosition getCenter() {
        return FleetPosition.fromLatLng(map.getCameraPosition().target);
    }

    @Override
    public void zoomTo(FleetPosition position, float zoom) {
        // Unlike animateTo, this jumps without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position.toLatLng(), zoom));
    }

    @Override
    public void clear() {
        // Removes every marker, polygon and line on the map at once, not only those added through
        // this class.
        map.clear();
    }
}
