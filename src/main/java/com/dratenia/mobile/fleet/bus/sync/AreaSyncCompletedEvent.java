/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class AreaSyncCompletedEvent {

    private int value;

    public AreaSyncCompletedEvent(int value) {
        this.value = value;
    }
}
