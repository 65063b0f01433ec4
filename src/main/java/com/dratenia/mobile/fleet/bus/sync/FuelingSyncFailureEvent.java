package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class FuelingSyncFailureEvent {

    private int deviceId;

    public FuelingSyncFailureEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
