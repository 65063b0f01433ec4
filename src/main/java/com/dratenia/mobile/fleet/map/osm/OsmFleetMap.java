/*
 * Implements FleetMapView on an osmdroid MapView. The overlay getters for alarms, areas, fuelings,
 * parking, routes and created markers each build their overlay inside Observable.create on the io
 * scheduler. They then switch to the main thread, add the overlay to mapView's overlay list and
 * emit it wrapped as OsmMarker, OsmRoute or OsmTrack. Nothing is built or added until someone
 * subscribes, and each new subscription builds and adds another overlay. Camera methods drive the
 * MapView's controller, while removeMarker, removeArea, removeRoute and clear act on overlays the
 * getters added.
 */
package com.dratenia.mobile.fleet.map.osm;

import android.text.TextUtils;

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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public final class OsmFleetMap implements FleetMapView {

    /**
     * The view that every overlay is added to and every camera call goes to. It is the only state,
     * and all methods share it.
     */
    private MapView mapView;

    public OsmFleetMap(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public float getZoomLevel() {
        return mapView.getZoomLevel();
    }

    @Override
    public Observable<FleetMarker> getAlarmMarkers(final Alarm alarm) {
        // The marker is built on the io scheduler, and a thrown exception is turned into onError
        // instead of escaping. In RxJava the subscribeOn closest to the source decides where this
        // body runs, so the trailing subscribeOn(mainThread) only moves the subscription call
        // itself.
        return Observable.create(new ObservableOnSubscribe<Marker>() {
            @Override
            public void subscribe(ObservableEmitter<Marker> emitter) {
                try {
                    emitter.onNext(OsmMarkerFactory.createAlarmMarker(mapView, alarm));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Marker, ObservableSource<? extends FleetMarker>>() {
                    @Override
                    public ObservableSource<? extends FleetMarker> apply(Marker item) {
                        // observeOn(mainThread) comes before this flatMap, so the overlay list of
                        // the view is changed on the main thread.
                        mapView.getOverlays().add(item);
                        return Observable.just(OsmMarker.of(item));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Highlightable> getAreaMarkers(final Area area) {
        // Emits one Polygon for each packet that has an exterior and skips packets without one. An
        // area with no packets completes without emitting. For example, packets [exterior with
        // holes "" and h1, no exterior] yield a single polygon with one hole.
        return Observable.create(new ObservableOnSubscribe<Polygon>() {
            @Override
            public void subscribe(ObservableEmitter<Polygon> emitter) {
                try {
                    if (area.hasPackets()) {
                        for (AreaPolygon pkt : area.packets) {
                            if (pkt.hasExterior()) {
                                Polygon polygon = new Polygon();
                                polygon.setFillColor(area.getStrokeColor());
                                polygon.setStrokeColor(area.getFillColor());
                                polygon.setPoints(OsmMarkerFactory.decodePoints(pkt.exterior));
                                if (pkt.hasHoles()) {
                                    List<List<GeoPoint>> holeList = new ArrayList<>();
                                    for (String hole : pkt.holes) {
                                        // Empty hole strings are skipped, so they add no empty
                                        // ring to the hole list.
                                        if (!TextUtils.isEmpty(hole)) {
                                            List<GeoPoint> holePoints = OsmMarkerFactory.decodePoints(hole);
                                            holeList.add(holePoints);
                                        }
                                    }
                                    polygon.setHoles(holeList);
                                }
                                emitter.onNext(polygon);
                            }
                        }
                    }
                    // Completion follows the loop, so every polygon is emitted first. A decoding
                    // exception partway ends the stream with onError instead.
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Polygon, ObservableSource<? extends Highlightable>>() {
                    @Override
                    public ObservableSource<? extends Highlightable> apply(Polygon item) {
                        mapView.getOverlays().add(item);
                        // Areas come back as OsmRoute wrapping the polygon, and removeArea casts
                        // them back to that type.
                        return Observable.just(OsmRoute.ofPolygon(item));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FleetMarker> getFuelingMarkers(final Fueling fueling) {
        // Follows the same io-to-main pattern as getAlarmMarkers, with the marker built by
        // createFuelingMarker.
        return Observable.create(new ObservableOnSubscribe<Marker>() {
            @Override
            public void subscribe(ObservableEmitter<Marker> emitter) {
                try {
                    emitter.onNext(OsmMarkerFactory.createFuelingMarker(mapView, fueling));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Marker, ObservableSource<? extends FleetMarker>>() {
                    @Override
                    public ObservableSource<? extends FleetMarker> apply(Marker item) {
                        mapView.getOverlays().add(item);
                        return Observable.just(OsmMarker.of(item));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FleetMarker> getParkingMarkers(final Route route) {
        // Follows the same io-to-main pattern as getAlarmMarkers, with a parking marker for the
        // route.
        return Observable.create(new ObservableOnSubscribe<Marker>() {
            @Override
            public void subscribe(ObservableEmitter<Marker> emitter) {
                try {
                    emitter.onNext(OsmMarkerFactory.createParkingMarker(mapView, route));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Marker, ObservableSource<? extends FleetMarker>>() {
                    @Override
                    public ObservableSource<? extends FleetMarker> apply(Marker item) {
                        mapView.getOverlays().add(item);
                        return Observable.just(OsmMarker.of(item));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FleetUpdateListener> getRouteOverlay(final Route route, final FleetPosition position,
                                                    final int color) {
        // A non-null position draws the route with that position appended when it lies off the
        // line. A null position draws only the decoded route points.
        return Observable.create(new ObservableOnSubscribe<Polyline>() {
            @Override
            public void subscribe(ObservableEmitter<Polyline> emitter) {
                try {
                    Polyline overlay;
                    if (position != null) {
                        GeoPoint currentPosition = position.toGeoPoint();
                        overlay = OsmMarkerFactory.createRouteOverlayAt(route, currentPosition, color);
                    } else {
                        overlay = OsmMarkerFactory.createRouteOverlay(route, color);
                    }
                    emitter.onNext(overlay);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Polyline, ObservableSource<? extends FleetUpdateListener>>() {
                    @Override
                    public ObservableSource<? extends FleetUpdateListener> apply(Polyline item) {
                        mapView.getOverlays().add(item);
                        // Wrapped as OsmTrack so later position and colour updates reach this
                        // polyline, and removeRoute casts back to that type.
                        return Observable.just(OsmTrack.ofTrack(item));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FleetMarker> createMarker(final String text, final FleetPosition position) {
        // The title is the given text, and the result is a draggable destination marker. position
        // is read inside the try, so a null position reaches the subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<Marker>() {
            @Override
            public void subscribe(ObservableEmitter<Marker> emitter) {
                try {
                    emitter.onNext(OsmMarkerFactory.createDestinationMarker(mapView, text, position.toGeoPoint()));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Marker, ObservableSource<? extends FleetMarker>>() {
                    @Override
                    public ObservableSource<? extends FleetMarker> apply(Marker item) {
                        mapView.getOverlays().add(item);
                        return Observable.just(OsmMarker.of(item));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setZoom(int zoom) {
        mapView.getController().zoomTo(zoom);
    }

    @Override
    public void removeMarker(FleetMarker marker) {
        // Accepts only OsmMarker, and any other FleetMarker throws ClassCastException. The wrapped
        // osmdroid marker is then detached from mapView.
        OsmMarker osmMarker = (OsmMarker) marker;
        osmMarker.getMarker().remove(mapView);
    }

    @Override
    public void moveTo(FleetPosition position) {
        // Centres at once, then animates to the same point. The zoom is left unchanged.
        mapView.getController().setCenter(position.toGeoPoint());
        mapView.getController().animateTo(position.toGeoPoint());
    }

    @Override
    public void animateTo(FleetPosition position, float zoom) {
        // The zoom argument is applied through zoomTo, so this behaves exactly like zoomTo.
        zoomTo(position, zoom);
    }

    @Override
    public void removeArea(Highlightable area) {
        // Replaces the overlay's points with an empty list
        ((OsmRoute) area).getPolygon().setPoints(new ArrayList<GeoPoint>());
    }

    @Override
    public void removeRoute(FleetUpdateListener track) {
        // Replaces the overlay's points with an empty list
        ((OsmTrack) track).getTrack().setPoints(new ArrayList<GeoPoint>());
    }

    @Override
    public void showStatuses(List<StatusData> statuses) {
        // Centres on the middle of the box spanning all statuses and leaves the zoom unchanged.
        // For example, statuses at (10, 30) and (20, 40) centre the map on (15, 35).
        BoundingBox boundingBox = OsmMarkerFactory.boundsOf(statuses);
        mapView.getController().setCenter(boundingBox.getCenter());
        mapView.getController().animateTo(boundingBox.getCenter());
    }

    @Override
    public FleetPosition getCenter() {
        // Builds a new FleetPosition from the MapView's current centre on each call.
        return new FleetPosition(mapView.getMapCenter().getLatitude(), mapView.getMapCenter().getLongitude());
    }

    @Override
    public void zoomTo(FleetPosition position, float zoom) {
        mapView.getController().setCenter(position.toGeoPoint());
        // The zoom is truncated to an int, so 14.7 becomes zoom 14. The order is to centre, then
        // zoom, then animate to the same point.
        mapView.getController().zoomTo(Float.valueOf(zoom).intValue());
        mapView.getController().animateTo(position.toGeoPoint());
    }

    @Override
    public void clear() {
        // Removes mapView's child views and the markers, areas and tracks put on it; the map's own
        // overlays and the vehicles' groups stay.
        mapView.removeAllViews();
        // Loops over a copy, so removing from the live overlay list during iteration does not
        // throw ConcurrentModificationException.
        for (Overlay overlay : new ArrayList<>(mapView.getOverlays())) {
            if (overlay instanceof OverlayWithIW) {
                mapView.getOverlays().remove(overlay);
            }
        }
    }
}
