package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class DestinationSyncNoNewDataEvent {

    private int deviceId;

    public DestinationSyncNoNewDataEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
