package com.dratenia.mobile.fleet.bus.sync;

/**
 * Carries the id of the route whose sync finished.
 */
public final class RouteSyncCompletedEvent {

    private int routeId;


    public RouteSyncCompletedEvent(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }
}
