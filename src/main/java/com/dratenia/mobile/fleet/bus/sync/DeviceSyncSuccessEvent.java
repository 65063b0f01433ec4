/*
 * Wraps a device list and derives from it an emptiness check and the ids of its devices, in list
 * order.
 */
package com.dratenia.mobile.fleet.bus.sync;

import com.dratenia.mobile.fleet.model.Device;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSyncSuccessEvent {

    private List<Device> devices;

    public DeviceSyncSuccessEvent(List<Device> devices) {
        this.devices = devices;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public boolean hasDevices() {
        return devices != null && !devices.isEmpty();
    }

    /**
     * Expects a non-null list because the loop dereferences it; an empty list yields an empty
     * result.
     */
    public List<Integer> getDeviceIds() {
        List<Integer> result = new ArrayList<>();
        for (Device device : devices) {
            result.add(device.deviceId);
        }
        return result;
    }
}
