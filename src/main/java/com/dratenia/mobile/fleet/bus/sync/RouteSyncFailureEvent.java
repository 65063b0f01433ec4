package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class RouteSyncFailureEvent {

    private int deviceId;

    public RouteSyncFailureEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
