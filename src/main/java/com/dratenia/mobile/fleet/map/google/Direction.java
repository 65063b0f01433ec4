package com.dratenia.mobile.fleet.map.google;

/**
 * The side a vehicle icon faces; its prefix picks the drawable, e.g. "right_truck".
 */
public enum Direction {

    LEFT("left_"), RIGHT("right_");

    private final String prefix;

    Direction(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Angles from 180 degrees on face right, as Status.getDirectionIconName picks them.
     */
    public static Direction of(double angle) {
        return angle >= 180 ? RIGHT : LEFT;
    }

    public String getDirectionIcon(String icon) {
        return prefix + icon;
    }
}
