package com.dratenia.mobile.fleet.map.fleet.model;

import java.util.List;

/**
 * Callback for changes in the shown positions and in their colour.
 */
public interface FleetUpdateListener {

    void onPositionsChanged(List<FleetPosition> elements);
    void onColorChanged(int color);
}
