package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the BitmapDescriptorFactory of Google Play services maps.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
