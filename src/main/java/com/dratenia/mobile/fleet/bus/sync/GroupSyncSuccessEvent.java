/*
 * An empty event type, told apart from the others only by its class.
 */
package com.dratenia.mobile.fleet.bus.sync;

public final class GroupSyncSuccessEvent {
}
