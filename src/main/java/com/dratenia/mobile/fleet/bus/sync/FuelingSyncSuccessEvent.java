package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class FuelingSyncSuccessEvent {

    private int deviceId;

    public FuelingSyncSuccessEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
