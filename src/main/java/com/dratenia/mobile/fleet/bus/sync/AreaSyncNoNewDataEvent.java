/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class AreaSyncNoNewDataEvent {

    private int value;

    public AreaSyncNoNewDataEvent(int value) {
        this.value = value;
    }
}
