package com.dratenia.mobile.fleet.map.osm.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import b.a.d.d_2;
import b.a.d.e;
import b.a.f_2;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.osm.OsmMarkerFactory;
import com.dratenia.mobile.fleet.map.osm.model.OsmMarker;
import com.dratenia.mobile.fleet.map.osm.model.OsmVehicle;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.List;

import org.osmdroid.d.c_2;
import org.osmdroid.views.MapView;

/**
 * Shows one marker per vehicle inside a single cluster overlay. The expandClusters flag is saved
 * in and restored from the instance state bundle.
 */
public abstract class OsmClusterMapFragment extends OsmMapFragment {

    private org.osmdroid.b.a.b_2 clusterOverlay;
    private boolean expandClusters = false;

    @Override
    public void initMap() {
        // The listener is set before super.initMap. Both handlers return true.
        getMapView().setMapListener(new org.osmdroid.d.a_2() {

            @Override
            public boolean a(org.osmdroid.d.b_2 event) {
                return true;
            }

            @Override
            public boolean a(c_2 event) {
                onZoomChanged2((float) event.a());

                // Visibility here depends only on event.a() against getMaxZoom. expandClusters is
                // not consulted, so the flag can stay true while the markers are hidden.
                boolean needExpand = event.a() >= getMaxZoom();
                setMarkersVisible(needExpand);

                return true;
            }
        });
        if (expandClusters) {
            expandClusters();
        }
        super.initMap();
    }

    public org.osmdroid.views.a.b_2.a_2 getMarkerClickListener() {
        return markerClickListener;
    }

    public org.osmdroid.views.a.b_2.b_3 getMarkerDragListener() {
        return markerDragListener;
    }

    /**
     * Replaces any earlier cluster overlay, so repeated calls leave only one overlay on the map.
     * Each item must be an OsmVehicle, otherwise the cast throws ClassCastException.
     */
    @Override
    public void onMarkersReady(List<FleetItem> markers) {
        if (clusterOverlay != null) {
            getMapView().getOverlays().remove(clusterOverlay);
        }

        clusterOverlay = new org.osmdroid.b.a.b_2(getContext());
        clusterOverlay.a(BitmapFactory.decodeResource(getResources(), R.drawable.stack));

        b.a.c_2.a(markers)
                .a(new e<FleetItem, f_2<org.osmdroid.views.a.b_2>>() {
                    @Override
                    public f_2<org.osmdroid.views.a.b_2> a(FleetItem fleetItem) {
                        OsmVehicle vehicle = (OsmVehicle) fleetItem;
                        StatusData status = vehicle.getStatusData();

                        final org.osmdroid.views.a.b_2 marker = new org.osmdroid.views.a.b_2(getMapView());
                        marker.a(status.getPoint());
                        marker.a(false);
                        marker.a(markerClickListener);
                        marker.a((org.osmdroid.views.a.c.c_2) null);
                        marker.a(new BitmapDrawable(getResources(), OsmMarkerFactory.createStatusBitmap(getContext(), status.getStatus(), true)));
                        marker.a(vehicle);

                        return b.a.c_2.a(marker);
                    }
                })
                .b(b.a.g.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(new b.a.d.a_2() {
                    @Override
                    public void a() {
                        // The overlay joins the map only in this handler. Visibility is then set
                        // from the flag, or from getMapCallback().a() being at or above
                        // getMaxZoom.
                        getMapView().getOverlays().add(clusterOverlay);
                        setMarkersVisible(expandClusters || getMapCallback().a() >= getMaxZoom());
                    }
                })
                .a(new d_2<org.osmdroid.views.a.b_2>() {
                    @Override
                    public void a(org.osmdroid.views.a.b_2 marker) {
                        // Every marker goes into the overlay held by the field when this runs.
                        clusterOverlay.a(marker);
                    }
                });
    }

    /**
     * No-op until onMarkersReady has created the overlay. Visible passes 0 and hidden passes 100,
     * then a() is called on the overlay.
     */
    public void setMarkersVisible(boolean visible) {
        if (clusterOverlay != null) {
            clusterOverlay.a(visible ? 0 : 100);
            clusterOverlay.a();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Uses the same key as onSaveInstanceState. A missing key gives false.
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

    /**
     * Flips the flag rather than setting it, so two calls return to the earlier state.
     */
    @Override
    public void expandClusters() {
        expandClusters = !expandClusters;
        setMarkersVisible(expandClusters);
    }

    /**
     * The marker's object must be an OsmVehicle, as onMarkersReady sets it. Returning true ends
     * handling here.
     */
    private final org.osmdroid.views.a.b_2.a_2 markerClickListener = new org.osmdroid.views.a.b_2.a_2() {
        @Override
        public boolean a(org.osmdroid.views.a.b_2 marker, MapView mapView) {
            OsmVehicle vehicle = (OsmVehicle) marker.j();
            onItemClicked(vehicle);
            onMarkerClicked(OsmMarker.of(marker));
            return true;
        }
    };

    private final org.osmdroid.views.a.b_2.b_3 markerDragListener
            = new org.osmdroid.views.a.b_2.b_3() {

        // Set in c and cleared in b. If b runs without an earlier c, updateMarker receives an
        // OsmMarker wrapping null as the old marker.
        private org.osmdroid.views.a.b_2 draggedMarker;

        @Override
        public void a(org.osmdroid.views.a.b_2 marker) {
        }

        @Override
        public void b(org.osmdroid.views.a.b_2 marker) {
            updateMarker(OsmMarker.of(draggedMarker), OsmMarker.of(marker));
            draggedMarker = null;
        }

        @Override
        public void c(org.osmdroid.views.a.b_2 marker) {
            draggedMarker = marker;
        }
    };
}
