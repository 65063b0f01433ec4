/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class AreaSyncStartEvent {

    private int value;

    public AreaSyncStartEvent(int value) {
        this.value = value;
    }
}
