package com.dratenia.mobile.fleet.map.osm;

import android.text.TextUtils;

import b.a.c_2;
import b.a.d.e;
import b.a.d_2;
import b.a.e_2;
import b.a.f_2;

import com.dratenia.mobile.fleet.map.fleet.FleetMapView;
import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;
import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;
import com.dratenia.mobile.fleet.map.osm.model.OsmMarker;
import com.dratenia.mobile.fleet.map.osm.model.OsmRoute;
import com.dratenia.mobile.fleet.map.osm.model.OsmTrack;
import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Area;
import com.dratenia.mobile.fleet.model.AreaPolygon;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.a.b_2;
import org.osmdroid.views.a.f;
import org.osmdroid.views.a.g;

public final class OsmFleetMap implements FleetMapView {

    private MapView mapView;

    public OsmFleetMap(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public float getZoomLevel() {
        return mapView.getZoomLevel();
    }

    @Override
    public c_2<FleetMarker> getAlarmMarkers(final Alarm alarm) {
        return c_2.a(new e_2<b_2>() {
            @Override
            public void a(d_2<b_2> emitter) {
                // Any exception from the factory is caught and handed to the emitter instead of
                // escaping this callback. The other builders below follow the same pattern.
                try {
                    emitter.a(OsmMarkerFactory.createAlarmMarker(mapView, alarm));
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<b_2, f_2<? extends FleetMarker>>() {
                    @Override
                    public f_2<? extends FleetMarker> a(b_2 item) {
                        // The overlay is added only here, after the marker was built, so a failed
                        // build adds no overlay.
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmMarker.of(item));
                    }
                }).b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public c_2<Highlightable> getAreaMarkers(final Area area) {
        return c_2.a(new e_2<f>() {
            @Override
            public void a(d_2<f> emitter) {
                try {
                    // One polygon is made per packet that has an exterior, and packets without one
                    // are skipped. An area with no packets produces no polygons before finishing.
                    if (area.hasPackets()) {
                        for (AreaPolygon pkt : area.packets) {
                            if (pkt.hasExterior()) {
                                f polygon = new f();
                                polygon.a(area.getStrokeColor());
                                polygon.c(area.getFillColor());
                                polygon.a(OsmMarkerFactory.decodePoints(pkt.exterior));
                                if (pkt.hasHoles()) {
                                    List<List<GeoPoint>> holeList = new ArrayList<>();
                                    for (String hole : pkt.holes) {
                                        // Empty hole strings are skipped. If every hole is empty,
                                        // the polygon still receives an empty hole list.
                                        if (!TextUtils.isEmpty(hole)) {
                                            List<GeoPoint> holePoints = OsmMarkerFactory.decodePoints(hole);
                                            holeList.add(holePoints);
                                        }
                                    }
                                    polygon.b(holeList);
                                }
                                emitter.a(polygon);
                            }
                        }
                    }
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<f, f_2<? extends Highlightable>>() {
                    @Override
                    public f_2<? extends Highlightable> a(f item) {
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmRoute.ofPolyline(item));
                    }
                }).b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public c_2<FleetMarker> getFuelingMarkers(final Fueling fueling) {
        return c_2.a(new e_2<b_2>() {
            @Override
            public void a(d_2<b_2> emitter) {
                try {
                    emitter.a(OsmMarkerFactory.createFuelingMarker(mapView, fueling));
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<b_2, f_2<? extends FleetMarker>>() {
                    @Override
                    public f_2<? extends FleetMarker> a(b_2 item) {
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmMarker.of(item));
                    }
                }).b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public c_2<FleetMarker> getRouteMarkers(final Route route) {
        return c_2.a(new e_2<b_2>() {
            @Override
            public void a(d_2<b_2> emitter) {
                try {
                    emitter.a(OsmMarkerFactory.createRouteMarker(mapView, route));
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<b_2, f_2<? extends FleetMarker>>() {
                    @Override
                    public f_2<? extends FleetMarker> a(b_2 item) {
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmMarker.of(item));
                    }
                })
                .b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public c_2<FleetUpdateListener> getRouteStops(final Route route, final FleetPosition position,
                                                    final int trackWidth) {
        return c_2.a(new e_2<g>() {
            @Override
            public void a(d_2<g> emitter) {
                try {
                    g overlay;
                    // With no position, the route overlay is built without a current-position
                    // point.
                    if (position != null) {
                        GeoPoint currentPosition = position.toGeoPoint();
                        overlay = OsmMarkerFactory.createRouteOverlayAt(route, currentPosition, trackWidth);
                    } else {
                        overlay = OsmMarkerFactory.createRouteOverlay(route, trackWidth);
                    }
                    emitter.a(overlay);
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<g, f_2<? extends FleetUpdateListener>>() {
                    @Override
                    public f_2<? extends FleetUpdateListener> a(g item) {
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmTrack.ofTrack(item));
                    }
                }).b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public c_2<FleetMarker> createMarker(final String text, final FleetPosition position) {
        return c_2.a(new e_2<b_2>() {
            @Override
            public void a(d_2<b_2> emitter) {
                try {
                    // position is read inside the try, so a null position fails through the
                    // emitter rather than at the call site.
                    emitter.a(OsmMarkerFactory.createDestinationMarker(mapView, text, position.toGeoPoint()));
                    emitter.d_();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a())
                .a(new e<b_2, f_2<? extends FleetMarker>>() {
                    @Override
                    public f_2<? extends FleetMarker> a(b_2 item) {
                        mapView.getOverlays().add(item);
                        return c_2.a(OsmMarker.of(item));
                    }
                }).b(b.a.a.b.a_2.a()).a(b.a.a.b.a_2.a());
    }

    @Override
    public void setDisplayMode(int displayMode) {
        mapView.getController().b(displayMode);
    }

    @Override
    public void showMarker(FleetMarker marker) {
        // Accepts only markers made by this class; other FleetMarker types throw
        // ClassCastException.
        OsmMarker osmMarker = (OsmMarker) marker;
        osmMarker.getMarker().a(mapView);
    }

    @Override
    public void moveTo(FleetPosition position) {
        mapView.getController().b(position.toGeoPoint());
        mapView.getController().a(position.toGeoPoint());
    }

    @Override
    public void animateTo(FleetPosition position, float zoom) {
        // There is no separate animation path; this does exactly what zoomTo does.
        zoomTo(position, zoom);
    }

    /**
     * Accepts only OsmRoute areas; other Highlightable types throw ClassCastException.
     */
    @Override
    public void drawArea(Highlightable area) {
        // Replaces the overlay's points with an empty list
        ((OsmRoute) area).getPolyline().a(new ArrayList<GeoPoint>());
    }

    /**
     * Accepts only OsmTrack listeners; other types throw ClassCastException.
     */
    @Override
    public void drawRoute(FleetUpdateListener track) {
        // Replaces the overlay's points with an empty list
        ((OsmTrack) track).getTrack().a(new ArrayList<GeoPoint>());
    }

    @Override
    public void showStatuses(List<StatusData> statuses) {
        // The bounds cover one point per status.
        BoundingBox boundingBox = OsmMarkerFactory.boundsOf(statuses);
        mapView.getController().b(boundingBox.a());
        mapView.getController().a(boundingBox.a());
    }

    @Override
    public FleetPosition getCenter() {
        return new FleetPosition(mapView.getMapCenter().a(), mapView.getMapCenter().b());
    }

    @Override
    public void zoomTo(FleetPosition position, float zoom) {
        mapView.getController().b(position.toGeoPoint());
        // Zoom is truncated toward zero to an int, so 14.7 becomes 14 and 0.9 becomes 0.
        mapView.getController().b(Float.valueOf(zoom).intValue());
        mapView.getController().a(position.toGeoPoint());
    }

    @Override
    public void clear() {
        // Removes mapView's child views; entries in getOverlays() are not touched here.
        mapView.removeAllViews();
    }
}
