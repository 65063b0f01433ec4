package com.dratenia.mobile.fleet.map.google;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Cluster manager of the Google map with the expand flag: while it is set, the renderer shows every
 * item on its own.
 */
public class GoogleClusterManager<T extends ClusterItem> extends ClusterManager<T> {

    private boolean expandClusters;

    public GoogleClusterManager(Activity activity, GoogleMap map, MarkerManager markerManager, boolean expandClusters) {
        super(activity, map, markerManager);
        this.expandClusters = expandClusters;
    }

    public boolean isExpandClusters() {
        return expandClusters;
    }

    /**
     * Takes the new flag and clusters again.
     */
    public void setExpandClusters(boolean expandClusters) {
        this.expandClusters = expandClusters;
        cluster();
    }

    /**
     * Clusters again for the camera once it has moved.
     */
    public void onCameraChange(CameraPosition cameraPosition) {
        onCameraIdle();
    }
}
