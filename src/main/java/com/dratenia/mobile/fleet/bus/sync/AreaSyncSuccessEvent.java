/*
 * Holds the given list of Area objects; the reference is stored as passed, not copied.
 */
package com.dratenia.mobile.fleet.bus.sync;

import com.dratenia.mobile.fleet.model.Area;

import java.util.List;

public final class AreaSyncSuccessEvent {

    private List<Area> areas;

    public AreaSyncSuccessEvent(List<Area> areas) {
        this.areas = areas;
    }
}
