package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class AlarmSyncSuccessEvent {

    private int value;

    public AlarmSyncSuccessEvent(int value) {
        this.value = value;
    }
}
