package com.dratenia.mobile.fleet.model;

/**
 * A device in a group: one row of device_in_group_data. localId stays 0 until the row is read back.
 */
public class Dimensions {
    public int deviceId;
    public int groupId;
    public int localId;

    public Dimensions() {
    }

    public Dimensions(int deviceId, int groupId) {
        this.deviceId = deviceId;
        this.groupId = groupId;
    }
}
