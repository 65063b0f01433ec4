/*
 * Holds one int given at construction in a private field without a getter.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class MessagesSyncProgressEvent {

    private int value;

    public MessagesSyncProgressEvent(int value) {
        this.value = value;
    }
}
