package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class DestinationSyncFailureEvent {

    private int value;

    public DestinationSyncFailureEvent(int value) {
        this.value = value;
    }
}
