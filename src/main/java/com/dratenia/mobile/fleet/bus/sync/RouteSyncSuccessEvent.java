package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class RouteSyncSuccessEvent {

    private int value;

    public RouteSyncSuccessEvent(int value) {
        this.value = value;
    }
}
