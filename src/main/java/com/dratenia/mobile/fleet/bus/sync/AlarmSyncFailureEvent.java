package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class AlarmSyncFailureEvent {

    private int deviceId;

    public AlarmSyncFailureEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
