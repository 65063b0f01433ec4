/*
 * Adapts a clustering-library ClusterItem to the app's FleetItem interface, so that cluster item
 * clicks can be handed on as FleetItem. Position is converted to FleetPosition on each call. Data
 * and id both come from the wrapped item cast to GoogleMarkerItem.
 */
package com.dratenia.mobile.fleet.map.google.model;

import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.google.GoogleMarkerItem;
import com.google.maps.android.clustering.ClusterItem;

public class GoogleClusterItem implements FleetItem {
    private ClusterItem clusterItem;

    private GoogleClusterItem(ClusterItem clusterItem) {
        this.clusterItem = clusterItem;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static FleetItem of(ClusterItem clusterItem) {
        return new GoogleClusterItem(clusterItem);
    }

    @Override
    public FleetPosition getPosition() {
        return FleetPosition.fromLatLng(clusterItem.getPosition());
    }

    @Override
    public Object getData() {
        return getMarkerItem();
    }

    @Override
    public int getId() {
        return getMarkerItem().getId();
    }

    /**
     * The wrapped item must be a GoogleMarkerItem. Any other ClusterItem throws ClassCastException
     * here, and so also from getData and getId.
     */
    public GoogleMarkerItem getMarkerItem() {
        return ((GoogleMarkerItem) clusterItem);
    }
}
