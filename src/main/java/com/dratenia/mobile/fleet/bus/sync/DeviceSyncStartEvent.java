/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class DeviceSyncStartEvent {

    private int value;

    public DeviceSyncStartEvent(int value) {
        this.value = value;
    }
}
