package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class FuelingSyncFailureEvent {

    private int value;

    public FuelingSyncFailureEvent(int value) {
        this.value = value;
    }
}
