// Stand-in for Google Play services' CameraUpdate (the map runs in the Play services APK, which cannot run
// here): a new camera zoom, with a new target or none (the target stays).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
