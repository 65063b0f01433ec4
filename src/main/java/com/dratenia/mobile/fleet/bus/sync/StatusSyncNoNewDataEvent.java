/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class StatusSyncNoNewDataEvent {

    private int value;

    public StatusSyncNoNewDataEvent(int value) {
        this.value = value;
    }
}
