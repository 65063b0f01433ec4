/*
 * Action names a push can carry, each with a numeric code and the wire label used to look it up.
 */
package com.dratenia.mobile.fleet.gcm.payload;

public enum GcmActionType {

    GET_FRESH_DEVICES(0, "GetFreshDevices"),
    GET_FRESH_AREAS(1, "GetFreshAreas"),
    GET_FRESH_SENSOR_VALUES(2, "GetFreshSensorValues"),
    GET_FRESH_DESTINATIONS(3, "GetFreshDestinations"),
    GET_FRESH_DEVICE_NOTES(4, "GetFreshDeviceNotes"),
    GET_FRESH_GROUPS(5, "GetFreshGroups"),
    LOG_OUT(6, "LogOut");

    public int code;
    public String label;

    private GcmActionType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Scans all constants in a case-insensitive match; a null or unknown label returns null, which
     * ActionsPayload relies on to skip entries.
     */
    public static GcmActionType fromLabel(String label) {
        for (GcmActionType type : GcmActionType.values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }
        return null;
    }

}
