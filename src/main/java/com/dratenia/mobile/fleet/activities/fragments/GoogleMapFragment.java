/*
 * Supplies the Google Maps layout, zoom values and cluster items to ClusterMapFragment through
 * these overrides. Each status in an AddDevicesOnMapEvent becomes one cluster item wrapping a
 * GoogleMarkerItem.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.google.GoogleMarkerItem;
import com.dratenia.mobile.fleet.map.google.fragment.ClusterMapFragment;
import com.dratenia.mobile.fleet.map.google.model.GoogleClusterItem;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.HashMap;
import java.util.Map;

public class GoogleMapFragment extends ClusterMapFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_google_map;
    }

    @Override
    public float getMinZoom() {
        return 7.0f;
    }

    @Override
    public float getMaxZoom() {
        return 8.0f;
    }

    @Override
    public float getZoom() {
        return 12.0f;
    }

    @Override
    public float getDeviceZoomLimit() {
        return 8.0f;
    }

    @Override
    public float getAreaZoomLimit() {
        return 14.0f;
    }

    /**
     * Keys items by status id; when two statuses share an id, the later one in the event's list
     * replaces the earlier.
     */
    @Override
    public Map<Integer, FleetItem> buildClusterItems(AddDevicesOnMapEvent event) {
        Map<Integer, FleetItem> result = new HashMap<>();

        for (StatusData statusData : event.getStatuses()) {
            result.put(statusData.getStatusId(),
                    GoogleClusterItem.of(new GoogleMarkerItem(statusData)));
        }

        return result;
    }

    /**
     * Left empty, so no extra step follows data readiness on this map.
     */
    @Override
    public void onDataReady() {

    }

}
