/*
 * Shows vehicles as clustered osmdroid markers on the map set up by OsmMapFragment. onMarkersReady
 * builds one marker per vehicle on an io thread and fills a new RadiusMarkerClusterer. When that
 * finishes, the new overlay replaces the previous one on the main thread. The expandClusters flag
 * is kept across instance state and decides, together with the zoom level, whether
 * setMarkersVisible spreads the markers out. Marker clicks report both the vehicle and the wrapped
 * marker, and drags pass the start and end markers to updateMarker.
 */
package com.dratenia.mobile.fleet.map.osm.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.osm.OsmMarkerFactory;
import com.dratenia.mobile.fleet.map.osm.model.OsmMarker;
import com.dratenia.mobile.fleet.map.osm.model.OsmVehicle;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public abstract class OsmClusterMapFragment extends OsmMapFragment {

    /**
     * The overlay currently on the map, which stays null until the first onMarkersReady completes.
     */
    private RadiusMarkerClusterer clusterOverlay;
    /**
     * Saved in onSaveInstanceState and restored in onActivityCreated under the same key; while it
     * is true, clusters stay spread out at every zoom level.
     */
    private boolean expandClusters = false;
    /**
     * Only the most recent load's subscription is kept here, and onDestroyView disposes that one.
     */
    private Disposable markersSubscription;

    @Override
    public void initMap() {
        getMapView().setMapListener(new MapListener() {

            @Override
            public boolean onScroll(ScrollEvent event) {
                // Scroll events change nothing here and are reported as handled.
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                // The subclass hears about the new level before the clusters are regrouped.
                onZoomLevelChanged(event.getZoomLevel());

                // As in onMarkersReady: expanded by the flag, or from getMaxZoom on.
                boolean needExpand = expandClusters || event.getZoomLevel() >= getMaxZoom();
                setMarkersVisible(needExpand);

                return true;
            }
        });
        // Keeps the groups expanded for a fragment made again; expandClusters() would flip them.
        if (expandClusters) {
            setMarkersVisible(true);
        }
        super.initMap();
    }

    /**
     * Returns the same listener instance that onMarkersReady sets on each marker it builds.
     */
    public Marker.OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    /**
     * This class never sets this listener on a marker, and onMarkersReady makes its markers
     * undraggable.
     */
    public Marker.OnMarkerDragListener getMarkerDragListener() {
        return markerDragListener;
    }

    @Override
    public void onMarkersReady(List<FleetItem> markers) {
        // Each call fills its own overlay: vehicles loaded twice in a row must not land in one.
        final RadiusMarkerClusterer markersOverlay = new RadiusMarkerClusterer(getContext());
        // The stack drawable is the icon for a grouped cluster, and it is decoded again on each
        // load.
        markersOverlay.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.stack));

        // Markers are built on the io scheduler, while adding them to the overlay and swapping the
        // overlay happen on the main thread. forEach subscribes at once and returns the Disposable
        // kept for onDestroyView.
        markersSubscription = Observable.fromIterable(markers)
                .flatMap(new Function<FleetItem, ObservableSource<Marker>>() {
                    @Override
                    public ObservableSource<Marker> apply(FleetItem fleetItem) {
                        // Expects every item to be an OsmVehicle; any other FleetItem throws
                        // ClassCastException here.
                        OsmVehicle vehicle = (OsmVehicle) fleetItem;
                        StatusData status = vehicle.getStatusData();

                        final Marker marker = new Marker(getMapView());
                        // Marker.setPosition takes a GeoPoint, which status.getPoint supplies
                        // directly without going through FleetPosition.
                        marker.setPosition(status.getPoint());
                        marker.setDraggable(false);
                        marker.setOnMarkerClickListener(markerClickListener);
                        // No info window is attached, and taps are handled by markerClickListener.
                        marker.setInfoWindow((MarkerInfoWindow) null);
                        marker.setIcon(new BitmapDrawable(getResources(), OsmMarkerFactory.createStatusBitmap(getContext(), status.getStatus(), true)));
                        // The vehicle is stored on the marker so that markerClickListener can read
                        // it back with getRelatedObject.
                        marker.setRelatedObject(vehicle);

                        // A one-item Observable makes this flatMap act as a plain map, giving one
                        // marker per vehicle in list order.
                        return Observable.just(marker);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // The overlay takes the place of the one shown so far only in this handler.
                        // Visibility is then set from the flag, or from the map's zoom level being
                        // at or above getMaxZoom.
                        getMapView().getOverlays().remove(clusterOverlay);
                        clusterOverlay = markersOverlay;
                        getMapView().getOverlays().add(clusterOverlay);
                        // For example, with the flag off and getMaxZoom returning 18, zoom 17
                        // gives radius 100 so markers are grouped, and zoom 18 gives radius 0 so
                        // every marker stands alone.
                        setMarkersVisible(expandClusters || getMapCallback().getZoomLevel() >= getMaxZoom());
                    }
                })
                .forEach(new Consumer<Marker>() {
                    @Override
                    public void accept(Marker marker) {
                        // Runs on the main thread for each marker before the completion handler,
                        // while the overlay is not yet on the map.
                        markersOverlay.add(marker);
                    }
                });
    }

    /**
     * No-op until onMarkersReady has created the overlay. Visible sets the cluster radius to 0 and
     * hidden to 100, then the overlay regroups.
     */
    public void setMarkersVisible(boolean visible) {
        if (clusterOverlay != null) {
            clusterOverlay.setRadius(visible ? 0 : 100);
            // Forces the clusterer to regroup with the new radius on its next draw.
            clusterOverlay.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        // Markers still being made go with the view; they need the fragment's context.
        if (markersSubscription != null) {
            markersSubscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the key that onSaveInstanceState writes, and the flag stays false when the key
            // is missing.
            expandClusters = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_EXPAND_CLUSTERS", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_EXPAND_CLUSTERS", expandClusters);
    }

    @Override
    public boolean canExpandClusters() {
        return expandClusters;
    }

    @Override
    public void expandClusters() {
        // Each call flips the flag, so two calls return to the start. The zoom rule is not checked
        // here, so turning the flag off at max zoom groups the markers until the next zoom event.
        expandClusters = !expandClusters;
        setMarkersVisible(expandClusters);
    }

    private final Marker.OnMarkerClickListener markerClickListener = new Marker.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker, MapView mapView) {
            // Relies on the related object that onMarkersReady sets on the marker.
            OsmVehicle vehicle = (OsmVehicle) marker.getRelatedObject();
            // The vehicle is reported first, then the wrapped marker, and returning true marks the
            // click as consumed.
            onClusterItemSelected(vehicle);
            onMarkerClicked(OsmMarker.of(marker));
            return true;
        }
    };

    private final Marker.OnMarkerDragListener markerDragListener
            = new Marker.OnMarkerDragListener() {

        // Set at drag start and cleared at drag end. If the end comes without a start, updateMarker receives an
        // OsmMarker wrapping null as the old marker.
        private Marker draggedMarker;

        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Each marker is wrapped fresh, and since equals compares the wrapped markers, the old
            // and new wrappers are equal when the same marker was dragged.
            updateMarker(OsmMarker.of(draggedMarker), OsmMarker.of(marker));
            // Cleared so that a later drag end cannot reuse this start marker.
            draggedMarker = null;
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
            draggedMarker = marker;
        }
    };
}
