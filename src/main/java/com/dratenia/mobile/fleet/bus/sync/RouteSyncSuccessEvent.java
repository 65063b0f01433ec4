package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class RouteSyncSuccessEvent {

    private int deviceId;

    public RouteSyncSuccessEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
