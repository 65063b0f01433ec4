package com.dratenia.mobile.fleet.bus.sync;

/**
 * Carries the id of the device whose route sync began.
 */
public final class RouteSyncStartEvent {

    private int deviceId;

    public RouteSyncStartEvent(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
