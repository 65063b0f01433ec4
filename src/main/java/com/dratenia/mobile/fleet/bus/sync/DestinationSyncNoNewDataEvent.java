package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class DestinationSyncNoNewDataEvent {

    private int value;

    public DestinationSyncNoNewDataEvent(int value) {
        this.value = value;
    }
}
