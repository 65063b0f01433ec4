/*
 * Message kinds with codes and labels; fromLabel compares labels regardless of case, so "action"
 * gives ACTION, and it returns null for unknown or null labels.
 */
package com.dratenia.mobile.fleet.model;

/**
 * Types of Messages
 */
public enum MessageType {
    GARMIN_MESSAGE(0, "GarminMessage"), ALARM_MESSAGE(1, "AlarmMessage"), ACTION(2, "Action"),;

    /**
     * Private, so the label can be read only through fromLabel.
     */
    private String label;
    public int code;

    MessageType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static MessageType fromLabel(String label) {
        for (MessageType mt : MessageType.values()) {
            if (mt.label.equalsIgnoreCase(label))
                return mt;
        }
        return null;
    }
}
