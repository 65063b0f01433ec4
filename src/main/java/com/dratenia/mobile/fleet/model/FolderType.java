/*
 * Message folder kinds with integer codes 0 to 4; fromCode returns the matching constant, or null
 * when no code matches.
 */
package com.dratenia.mobile.fleet.model;

public enum FolderType {
    INBOX(0), OUTBOX(1), SENT(2), UNDELIVERED(3), CONVERSATION_VIEW(4);

    public int code;

    FolderType(int i) {
        code = i;
    }

    public static FolderType fromCode(int code) {
        for (FolderType ft : FolderType.values()) {
            if (ft.code == code)
                return ft;
        }
        return null;
    }
}
