package com.dratenia.mobile.fleet.map.fleet;

import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;

import java.util.List;

/**
 * Receives the vehicle items once they are built, for the engine to put them on the map.
 */
public interface MarkersListener {

    void onMarkersReady(List<FleetItem> items);
}
