/*
 * Maps integer action codes to action types with display labels; fromCode scans every constant in
 * turn and returns null for an unknown code.
 */
package com.dratenia.mobile.fleet.model;

public enum ActionType {

    NO_ACTION(0, "NoAction"),
    REFUEL(1, "Refuel"),
    EXTRACTION(2, "Extraction"),;

    public String label;
    public int code;

    ActionType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ActionType fromCode(int code) {
        for (ActionType at : ActionType.values()) {
            if (at.code == code)
                return at;
        }
        return null;
    }
}
