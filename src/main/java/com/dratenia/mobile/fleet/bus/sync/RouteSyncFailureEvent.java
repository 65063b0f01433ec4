package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class RouteSyncFailureEvent {

    private int value;

    public RouteSyncFailureEvent(int value) {
        this.value = value;
    }
}
