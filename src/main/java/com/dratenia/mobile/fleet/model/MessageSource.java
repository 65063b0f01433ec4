/*
 * Message origin labels with codes; fromLabel ignores case, so "web" gives WEB, and it returns
 * null for any other label, including null.
 */
package com.dratenia.mobile.fleet.model;

public enum MessageSource {
    UNSPECIFIED(0, "UNSPECIFIED"), MOBILE(1, "MOBILE"), WEB(2, "WEB");

    public String label;
    public int code;

    MessageSource(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static MessageSource fromLabel(String label) {
        for (MessageSource ms : MessageSource.values()) {
            if (ms.label.equalsIgnoreCase(label))
                return ms;
        }
        return null;
    }

}
