package com.dratenia.mobile.fleet.bus.sync;

/**
 * Carries the id of the device whose route sync finished.
 */
public final class RouteSyncCompletedEvent {

    private int deviceId;


    public RouteSyncCompletedEvent(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
