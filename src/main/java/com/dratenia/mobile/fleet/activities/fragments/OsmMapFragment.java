/*
 * Runs the OpenStreetMap variant of the clustered fleet map on top of OsmClusterMapFragment,
 * supplying layout, zoom values, vehicle items and listeners for added destination markers. The
 * zoom buttons step the map by whole levels through the map callback. The camera centre and zoom
 * go into the saved state bundle, are read back in onActivityCreated and are applied once, on the
 * view's queue, at the next onResume.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.view.View;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.osm.ui.OsmClusterMapFragment;
import com.dratenia.mobile.fleet.map.osm.model.OsmMarker;
import com.dratenia.mobile.fleet.map.osm.model.OsmVehicle;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import org.osmdroid.views.overlay.Marker;

public class OsmMapFragment extends OsmClusterMapFragment {

    /**
     * Camera read from saved state; non-null only until the posted restore in onResume has run.
     */
    private FleetPosition cameraPosition;

    private int cameraZoom;

    /**
     * The sum is truncated to a whole level: at 7.6, zoomBy(1) sets 8 and zoomBy(-1) sets 6.
     */
    private void zoomBy(int diff) {
        getMapCallback().setZoom((int) (getMapCallback().getZoomLevel() + diff));
    }

    @Override
    public Map<Integer, FleetItem> buildClusterItems(AddDevicesOnMapEvent event) {
        final Map<Integer, FleetItem> result = new HashMap<>();

        // fromIterable with no scheduler emits on the calling thread, so forEach fills the map
        // before the return; a repeated status id keeps the last vehicle.
        Observable.fromIterable(event.getStatuses())
                .forEach(new Consumer<StatusData>() {
                    @Override
                    public void accept(StatusData statusData) {
                        result.put(statusData.getStatusId(),
                                OsmVehicle.of(statusData));
                    }
                });

        return result;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        view.findViewById(R.id.zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });

        view.findViewById(R.id.zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
    }

    @Override
    public void onDestinationAdded(FleetMarker marker) {
        // The marker the base class has just added gets the drag and click listeners. The cast
        // assumes every marker is an OsmMarker.
        Marker overlayMarker = ((OsmMarker) marker).getMarker();
        overlayMarker.setOnMarkerDragListener(getMarkerDragListener());
        overlayMarker.setOnMarkerClickListener(getMarkerClickListener());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_osm_map;
    }

    @Override
    public float getMinZoom() {
        return 5.0f;
    }

    @Override
    public float getMaxZoom() {
        return 8.0f;
    }

    @Override
    public float getZoom() {
        return 8.0f;
    }

    @Override
    public float getDeviceZoomLimit() {
        return 10.0f;
    }

    @Override
    public float getAreaZoomLimit() {
        return 10.0f;
    }

    @Override
    public void onDataReady() {
        // Posting to the view's queue runs the zoom after the work already queued there; the map
        // is then set to level 4.
        getView().post(new Runnable() {
            @Override
            public void run() {
                getMapCallback().setZoom(4);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPosition = savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_CAMERA_POSITION");
            // Falls back to level 4 when the bundle has a position but no zoom entry.
            cameraZoom = savedInstanceState.getInt("com.dratenia.mobile.fleet.EXTRA_CAMERA_ZOOM", 4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only when onActivityCreated read a position from saved state.
        if (cameraPosition != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    getMapCallback().moveTo(cameraPosition);
                    getMapCallback().setZoom(cameraZoom);
                    // put back once, for the fragment made again
                    cameraPosition = null;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the bundle holds the live camera, for a fragment made again: coming back to the
        // screen keeps the map's camera, which may have moved since (to a device picked in the
        // search). The zoom is truncated to a whole level.
        outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_CAMERA_POSITION", getMapCallback().getCenter());
        outState.putInt("com.dratenia.mobile.fleet.EXTRA_CAMERA_ZOOM", (int) getMapCallback().getZoomLevel());
    }

}
