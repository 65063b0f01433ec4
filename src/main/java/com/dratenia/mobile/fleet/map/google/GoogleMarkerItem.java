package com.dratenia.mobile.fleet.map.google;

import com.dratenia.mobile.fleet.model.ui.StatusData;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A vehicle as an item of the Google map's cluster manager, read from its status.
 */
public class GoogleMarkerItem implements ClusterItem {

    private StatusData statusData;

    public GoogleMarkerItem(StatusData statusData) {
        this.statusData = statusData;
    }

    public StatusData getStatusData() {
        return statusData;
    }

    /**
     * The device id, as for the OSM vehicles.
     */
    public int getId() {
        return statusData.getStatusId();
    }

    @Override
    public LatLng getPosition() {
        return statusData.getPosition().toLatLng();
    }

    @Override
    public String getTitle() {
        return statusData.getStatus().deviceName;
    }

    @Override
    public String getSnippet() {
        return statusData.getStatus().locName;
    }
}
