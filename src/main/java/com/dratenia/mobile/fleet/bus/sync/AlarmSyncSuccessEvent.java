package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds the device id as given; nothing reads it here.
 */
public final class AlarmSyncSuccessEvent {

    private int deviceId;

    public AlarmSyncSuccessEvent(int deviceId) {
        this.deviceId = deviceId;
    }
}
