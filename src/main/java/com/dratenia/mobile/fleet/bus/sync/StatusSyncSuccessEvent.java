/*
 * Wraps a Status; getDeviceId reads its deviceId, so it needs a non-null status.
 */
package com.dratenia.mobile.fleet.bus.sync;

import com.dratenia.mobile.fleet.model.Status;

public final class StatusSyncSuccessEvent {

    private Status status;

    public StatusSyncSuccessEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getDeviceId() {
        return status.deviceId;
    }
}
