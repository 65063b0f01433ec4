package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class DestinationSyncFailureEvent {

    private int deviceId;

    public DestinationSyncFailureEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
