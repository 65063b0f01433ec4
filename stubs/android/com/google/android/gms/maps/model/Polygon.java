package com.google.android.gms.maps.model;

/**
 * Stand-in for the Polygon of Google Play services maps: only whether it shows; nothing is drawn.
 */
public final class Polygon {

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        visible = false;
    }
}
