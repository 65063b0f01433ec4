/*
 * Checks whether two millisecond timestamps are at most a given number of whole units apart, in
 * either order.
 */
package com.dratenia.mobile.fleet.util;

public class TimeUtils {

    public static boolean isWithinTwoWeeks(long timeMillis1, long timeMillis2){
        // 86400000 ms is one day, so the gap may be up to 14 days.
        return isWithinUnits(timeMillis1, timeMillis2, 86400000, 14);
    }

    public static boolean isWithinUnits(long timeMillis1, long timeMillis2, int millisInUnit, int units){
        long diff = timeMillis1 > timeMillis2
                ? timeMillis1 - timeMillis2
                : timeMillis2 - timeMillis1;

        // Integer division floors the gap. A 14.9-day gap (1287360000 / 86400000 = 14) passes,
        // while 15 days fails.
        return diff / millisInUnit <= units;
    }
}
