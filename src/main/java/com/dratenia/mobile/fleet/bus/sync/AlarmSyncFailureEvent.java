package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class AlarmSyncFailureEvent {

    private int value;

    public AlarmSyncFailureEvent(int value) {
        this.value = value;
    }
}
