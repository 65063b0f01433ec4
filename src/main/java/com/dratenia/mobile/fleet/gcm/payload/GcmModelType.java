/*
 * Model kinds a push bundle can declare; GcmAction selects the action path, and MessagePayload
 * accepts the other two.
 */
package com.dratenia.mobile.fleet.gcm.payload;

public enum GcmModelType {

    GARMIN_GCM_MESSAGE(0, "GarminGcmMessage"),
    ALARM_GCM_MESSAGE(1, "AlarmGcmMessage"),
    GCM_ACTION(2, "GcmAction");

    public int code;
    public String label;

    private GcmModelType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Uses the same case-insensitive lookup as the other enums and returns null when nothing
     * matches.
     */
    public static GcmModelType fromLabel(String label) {
        for (GcmModelType type : GcmModelType.values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }
        return null;
    }

}
