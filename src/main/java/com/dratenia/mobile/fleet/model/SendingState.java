/*
 * Message delivery states with codes 0 to 4; fromCode returns the matching state, or null for any
 * other code.
 */
package com.dratenia.mobile.fleet.model;

public enum SendingState {
    TO_SEND(0), SENT(1), SENDING_CONFIRMED(2), SENDING_CANCELED(3), FROM_GARMIN(4);

    public int code;

    SendingState(int i) {
        code = i;
    }

    public static SendingState fromCode(int code) {
        for (SendingState st : SendingState.values()) {
            if (st.code == code)
                return st;
        }
        return null;
    }
}
