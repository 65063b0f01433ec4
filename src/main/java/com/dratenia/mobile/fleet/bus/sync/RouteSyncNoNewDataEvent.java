package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class RouteSyncNoNewDataEvent {

    private int deviceId;

    public RouteSyncNoNewDataEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
