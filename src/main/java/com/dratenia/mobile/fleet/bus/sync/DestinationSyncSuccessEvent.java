package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class DestinationSyncSuccessEvent {

    private int value;

    public DestinationSyncSuccessEvent(int value) {
        this.value = value;
    }
}
