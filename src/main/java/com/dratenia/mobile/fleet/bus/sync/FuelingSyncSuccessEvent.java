package com.dratenia.mobile.fleet.bus.sync;

/**
 * Holds an int value as given; nothing reads it here.
 */
public final class FuelingSyncSuccessEvent {

    private int value;

    public FuelingSyncSuccessEvent(int value) {
        this.value = value;
    }
}
