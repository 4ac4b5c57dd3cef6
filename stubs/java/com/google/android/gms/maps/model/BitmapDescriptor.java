// Stand-in for Google Play services' BitmapDescriptor (the map runs in the Play services APK, which cannot run
// here): a marker image, as a bitmap or a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
