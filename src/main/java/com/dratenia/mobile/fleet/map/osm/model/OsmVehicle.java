/*
 * Exposes a vehicle's StatusData as a FleetItem: the id, position and data all come from the
 * wrapped status.
 */
package com.dratenia.mobile.fleet.map.osm.model;

import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.ui.StatusData;

public class OsmVehicle implements FleetItem {
    private StatusData status;

    /**
     * Private, so instances come only from of(), which returns them typed as FleetItem;
     * OsmClusterMapFragment casts them back to OsmVehicle to reach the status.
     */
    private OsmVehicle(StatusData status) {
        this.status = status;
    }

    public static FleetItem of(StatusData status) {
        return new OsmVehicle(status);
    }

    public StatusData getStatusData() {
        return status;
    }

    @Override
    public int getId() {
        return status.getStatusId();
    }

    @Override
    public Object getData() {
        return getStatusData();
    }

    @Override
    public FleetPosition getPosition() {
        return status.getPosition();
    }
}
