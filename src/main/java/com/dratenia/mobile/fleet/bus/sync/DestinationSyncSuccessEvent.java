package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class DestinationSyncSuccessEvent {

    private int deviceId;

    public DestinationSyncSuccessEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
