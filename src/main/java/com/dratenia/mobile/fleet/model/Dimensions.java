package com.dratenia.mobile.fleet.model;

/**
 * Plain size holder. flags stays 0 unless assigned directly.
 */
public class Dimensions {
    public int width;
    public int height;
    public int flags;

    public Dimensions() {
    }

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
