/*
 * Payload kinds that BasePayload.parseType reads from the bundle's type key, matched
 * case-insensitively by label.
 */
package com.dratenia.mobile.fleet.gcm.payload;

public enum GcmPayloadType {

    ACTIONS(0, "actions"),
    MESSAGE(1, "message"),
    PROMOTION(2, "promotion");

    public int code;
    public String label;

    private GcmPayloadType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for a missing or unrecognised type label rather than throwing.
     */
    public static GcmPayloadType fromLabel(String label) {
        for (GcmPayloadType type : GcmPayloadType.values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }
        return null;
    }

}
