/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class DeviceSyncProgressEvent {

    private int value;

    public DeviceSyncProgressEvent(int value) {
        this.value = value;
    }
}
