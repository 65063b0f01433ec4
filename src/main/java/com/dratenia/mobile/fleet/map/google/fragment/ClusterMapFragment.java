/*
 * Adds marker clustering to the Google map fragment. setUpMap builds a GoogleClusterManager with
 * its renderer, wires the map's click, camera, marker-drag and info-window events, and runs a
 * first clustering pass before the base UI setup. Marker lists that arrive through onMarkersReady
 * replace the manager's items and are clustered again. Cluster and item clicks come back through
 * the listener interfaces this class implements. The expandClusters flag is shared state: the
 * manager receives it when it is built, expandClusters() toggles it, and the saved instance Bundle
 * keeps it across recreation.
 */
package com.dratenia.mobile.fleet.map.google.fragment;

import android.os.Bundle;

import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.google.GoogleClusterManager;
import com.dratenia.mobile.fleet.map.google.GoogleClusterRenderer;
import com.dratenia.mobile.fleet.map.google.GoogleMarkerItem;
import com.dratenia.mobile.fleet.map.google.model.GoogleClusterItem;
import com.dratenia.mobile.fleet.map.google.model.GoogleMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ClusterMapFragment extends GoogleMapFragment implements ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterInfoWindowClickListener, ClusterManager.OnClusterItemClickListener,
        ClusterManager.OnClusterItemInfoWindowClickListener {

    /**
     * Created in setUpMap. Every listener set in bindListeners forwards to it, so it must exist
     * before bindListeners runs.
     */
    private GoogleClusterManager clusterManager;
    /**
     * Whether clusters are drawn expanded. It starts false, is restored in onActivityCreated and
     * is saved in onSaveInstanceState.
     */
    private boolean expandClusters = false;

    /**
     * Each GoogleMap setter holds a single listener, so calling this again replaces the earlier
     * listeners instead of stacking them.
     */
    private void bindListeners() {
        getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onMapPositionSelected(FleetPosition.fromLatLng(latLng));
            }
        });
        getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The cluster manager sees each camera change first so it can regroup items for
                // the new zoom. The zoom is then reported on its own.
                clusterManager.onCameraChange(cameraPosition);
                onZoomLevelChanged(cameraPosition.zoom);
            }
        });
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The click is reported as a FleetMarker first. The return value comes from the
                // cluster manager, where true tells the map the click is handled and its default
                // centering and info window are skipped. A null manager yields false.
                onMarkerClicked(GoogleMarker.wrap(marker));
                return clusterManager != null && clusterManager.onMarkerClick(marker);
            }
        });
        getMap().setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            // Holds the marker from drag start until drag end. At drag end it is passed to
            // updateMarker together with the marker from the end event, then cleared.
            private Marker draggedMarker;

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                updateMarker(GoogleMarker.wrap(draggedMarker), GoogleMarker.wrap(marker));
                draggedMarker = null;
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                this.draggedMarker = marker;
            }
        });
        // Info-window clicks go straight to the cluster manager, which dispatches them to the
        // cluster and item info-window callbacks registered below.
        getMap().setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    private MarkerManager createMarkerManager() {
        return new MarkerManager(getMap());
    }

    @Override
    public void setUpMap() {
        // The manager starts with whatever expandClusters holds at this moment. Later changes
        // reach it only through expandClusters().
        clusterManager = new GoogleClusterManager<GoogleMarkerItem>(getActivity(), getMap(), createMarkerManager(), expandClusters);
        clusterManager.setRenderer(new GoogleClusterRenderer(getActivity(), getMap(), clusterManager));
        bindListeners();
        // Runs the first clustering pass. super.setUpMap then applies the UI settings and the
        // map-loaded callback.
        clusterManager.cluster();
        super.setUpMap();
    }

    @Override
    public void onMarkersReady(List<FleetItem> markerList) {
        // Each FleetItem must carry a GoogleMarkerItem as its data, or the cast throws
        // ClassCastException. An empty list leaves the manager with no items.
        List<GoogleMarkerItem> newItems = new ArrayList<>();
        for (FleetItem item : markerList) {
            GoogleMarkerItem markerItem = (GoogleMarkerItem) item.getData();
            newItems.add(markerItem);
        }
        // Old items are dropped first so the new list replaces them rather than adding to them.
        // Listeners are then rebound, and the new items are clustered in one pass.
        clusterManager.clearItems();
        bindListeners();
        clusterManager.addItems(newItems);
        clusterManager.cluster();
    }

    @Override
    public boolean onClusterClick(Cluster cluster) {
        // Moves to the cluster centre at getMinZoom(). Returning true consumes the click, so the
        // manager's default handling for it does not run.
        getMapCallback().animateTo(FleetPosition.fromLatLng(cluster.getPosition()), getMinZoom());
        return true;
    }

    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        // The item is wrapped as a FleetItem. The boolean from onClusterItemSelected decides
        // whether the click counts as handled.
        return onClusterItemSelected(GoogleClusterItem.of(clusterItem));
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {

    }

    @Override
    public void onClusterInfoWindowClick(Cluster cluster) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Bundle is null on first creation, so the field keeps its false default. The key is
        // the same one that onSaveInstanceState writes.
        if (savedInstanceState != null) {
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
        // Toggles the flag, so false becomes true and true becomes false, and passes the new value
        // to the manager at once. setUpMap must have run first, or clusterManager is null.
        expandClusters = !expandClusters;
        clusterManager.setExpandClusters(expandClusters);
    }
}
