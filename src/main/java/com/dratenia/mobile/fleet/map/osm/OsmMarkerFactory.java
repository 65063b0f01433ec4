/*
 * Static helpers that build osmdroid overlays and bitmaps from fleet model objects: markers for
 * alarms, fuelings, parking stops and destinations, route polylines and status icons. Encoded
 * polylines are decoded with PolyUtil into LatLng lists and converted to osmdroid GeoPoints by
 * toGeoPoints, which routePoints and decodePoints share. Each marker factory uses the MapView both
 * to construct the Marker and for the Context that loads text and icons.
 */
package com.dratenia.mobile.fleet.map.osm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.model.ui.StatusData;
import com.dratenia.mobile.fleet.util.ResourceUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public final class OsmMarkerFactory {

    /**
     * Inflates the marker layout with the device name and an icon rotated by the status rotation,
     * then renders it through IconGenerator on a transparent background. For the icon, isParking
     * takes precedence over alternateIcon: a parked status always gets the parking icon, while a
     * moving one with alternateIcon true gets the Aa direction icon.
     */
    public static Bitmap createStatusBitmap(Context context, Status status, boolean alternateIcon) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.marker_custome_layout, null, false);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(status.deviceName);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        String drawableName = status.isParking ? status.getParkingIconName() : alternateIcon ? status.getDirectionIconAaName() : status.getDirectionIconName();
        // The grey navigation drawable is passed as the default for the name lookup.
        imageView.setImageResource(ResourceUtils.getDrawableIdOrDefault(context, drawableName,
                R.drawable.ic_navigation_grey600_18dp));
        imageView.setRotation(status.getRotation());
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setContentView(layout);
        iconGenerator.setBackground(ResourceUtils.getDrawable(context, R.color.transparent));
        return iconGenerator.makeIcon(status.deviceName);
    }

    public static List<GeoPoint> routePoints(Route route, GeoPoint from) {
        // Decodes the route's string in the encoded polyline format into LatLng points, in route
        // order.
        List<LatLng> polyPoints = PolyUtil.decode(route.encodedPolyline);
        final LatLng currentPosition;
        if (from != null) {
            currentPosition = new LatLng(from.getLatitude(), from.getLongitude());
        } else {
            currentPosition = null;
        }
        // The current position is appended as the last point only when it lies off the line the
        // route points make. A null from leaves the route points as they are.
        if (currentPosition != null && !PolyUtil.isLocationOnPath(currentPosition, polyPoints, false)) {
            // For example, a route decoding to A and B with from lying 1 km off the segment yields
            // A, B, from, while a from on the segment yields just A, B. The false argument treats
            // segments as rhumb lines rather than great circles.
            polyPoints.add(currentPosition);
        }
        return toGeoPoints(polyPoints);
    }

    /**
     * Used for area exteriors and holes. The output keeps the encoded order of the points.
     */
    public static List<GeoPoint> decodePoints(String input) {
        List<LatLng> polyPoints = PolyUtil.decode(input);
        return toGeoPoints(polyPoints);
    }

    /**
     * Collects one point per status, and BoundingBox.fromGeoPoints then spans their minimum and
     * maximum latitude and longitude.
     */
    public static BoundingBox boundsOf(List<StatusData> statuses) {
        List<GeoPoint> geoPointList = new ArrayList<>();
        for (StatusData statusData : statuses) {
            geoPointList.add(statusData.getPoint());
        }
        return BoundingBox.fromGeoPoints(geoPointList);
    }

    /**
     * Uses the alarm's name as title and its text as snippet, with the alarm icon. OsmFleetMap
     * calls this on the io scheduler and only adds the marker to the map later on the main thread.
     */
    public static Marker createAlarmMarker(MapView mapView, Alarm alarm) {
        Context context = mapView.getContext();
        Marker marker = new Marker(mapView);
        marker.setPosition(alarm.getPosition().toGeoPoint());
        marker.setTitle(alarm.alarmName);
        marker.setSnippet(alarm.alarmText);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.alarm);
        marker.setIcon(icon);
        return marker;
    }

    /**
     * The title is the fueling's distance text, and the icon comes from getIconResource. No
     * snippet is set.
     */
    public static Marker createFuelingMarker(MapView mapView, Fueling fueling) {
        Context context = mapView.getContext();
        Marker marker = new Marker(mapView);
        marker.setPosition(fueling.getPosition().toGeoPoint());
        marker.setTitle(fueling.getDistanceText(context));
        Drawable icon = ContextCompat.getDrawable(context, fueling.getIconResource());
        marker.setIcon(icon);
        return marker;
    }

    /**
     * Uses the route's parking label as title and its parking info as snippet, with the parking
     * icon.
     */
    public static Marker createParkingMarker(MapView mapView, Route route) {
        Context context = mapView.getContext();
        Marker marker = new Marker(mapView);
        marker.setPosition(route.getPosition().toGeoPoint());
        marker.setTitle(route.getParkingLabel(context));
        marker.setSnippet(route.getParkingInfo(context));
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.parking);
        marker.setIcon(icon);
        return marker;
    }

    /**
     * The only marker built here that is made draggable. The given text becomes its title.
     */
    public static Marker createDestinationMarker(MapView mapView, String text, GeoPoint position) {
        Context context = mapView.getContext();
        Marker marker = new Marker(mapView);
        marker.setPosition(position);
        marker.setTitle(text);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.destination_dest_default);
        marker.setIcon(icon);
        marker.setDraggable(true);
        return marker;
    }

    /**
     * Passes no current position, so the line holds exactly the decoded route points.
     */
    public static Polyline createRouteOverlay(Route route, int color) {
        List<GeoPoint> geoPoints = routePoints(route, null);
        return buildPolyline(geoPoints, color);
    }

    public static Polyline createRouteOverlayAt(Route route, GeoPoint currentPosition, int color) {
        // The current position is added only if it lies off the route's line; see routePoints.
        List<GeoPoint> geoPoints = routePoints(route, currentPosition);
        return buildPolyline(geoPoints, color);
    }

    /**
     * Every route line gets the same 10.0f width, so only the colour differs between routes.
     */
    private static Polyline buildPolyline(List<GeoPoint> geoPoints, int color) {
        Polyline polyline = new Polyline();
        polyline.setPoints(geoPoints);
        polyline.setColor(color);
        polyline.setWidth(10.0f);
        return polyline;
    }

    /**
     * Copies each latitude and longitude into a new list in the same order. An empty input gives
     * an empty list.
     */
    public static List<GeoPoint> toGeoPoints(List<LatLng> polyPoints) {
        List<GeoPoint> geoPoints = new ArrayList<>();
        for (LatLng point : polyPoints) {
            geoPoints.add(new GeoPoint(point.latitude, point.longitude));
        }
        return geoPoints;
    }
}
