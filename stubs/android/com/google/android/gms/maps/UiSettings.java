package com.google.android.gms.maps;

/**
 * Stand-in for the UiSettings of Google Play services maps: the stand-in map has no controls or
 * gestures, so the settings are taken and have no effect.
 */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
