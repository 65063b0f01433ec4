package com.dratenia.mobile.fleet.bus.sync;

/**
 * Carries the id of the route whose sync began.
 */
public final class RouteSyncStartEvent {

    private int routeId;

    public RouteSyncStartEvent(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

}
