package com.dratenia.mobile.fleet.map.google;

import android.app.Activity;

import com.dratenia.mobile.fleet.map.osm.OsmMarkerFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws each vehicle with its name and direction icon (the same bitmap as on the OSM map) and
 * draws no clusters while the manager's expand flag is set.
 */
public class GoogleClusterRenderer extends DefaultClusterRenderer<GoogleMarkerItem> {

    private Activity activity;
    private GoogleClusterManager<GoogleMarkerItem> clusterManager;

    public GoogleClusterRenderer(Activity activity, GoogleMap map, GoogleClusterManager<GoogleMarkerItem> clusterManager) {
        super(activity, map, clusterManager);
        this.activity = activity;
        this.clusterManager = clusterManager;
    }

    @Override
    protected void onBeforeClusterItemRendered(GoogleMarkerItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                OsmMarkerFactory.createStatusBitmap(activity, item.getStatusData().getStatus(), true)));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<GoogleMarkerItem> cluster) {
        return !clusterManager.isExpandClusters() && super.shouldRenderAsCluster(cluster);
    }
}
