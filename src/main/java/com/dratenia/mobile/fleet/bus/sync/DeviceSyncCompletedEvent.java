/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class DeviceSyncCompletedEvent {

    private int value;

    public DeviceSyncCompletedEvent(int value) {
        this.value = value;
    }
}
