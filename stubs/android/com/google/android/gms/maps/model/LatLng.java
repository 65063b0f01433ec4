package com.google.android.gms.maps.model;

/**
 * Stand-in for the LatLng of Google Play services maps, which can't be had here: a plain
 * latitude/longitude pair, as the app and android-maps-utils use it.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
