package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class RouteSyncNoNewDataEvent {

    private int value;

    public RouteSyncNoNewDataEvent(int value) {
        this.value = value;
    }
}
