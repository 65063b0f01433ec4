/*
 * Two filter modes, carrying the integer codes 0 and 1.
 */
package com.dratenia.mobile.fleet.model;

public enum FilterMode {
    LAST_OR_ACTUAL(0), DATE_TIME_FILTER(1);

    public int code;

    FilterMode(int i) {
        code = i;
    }
}
