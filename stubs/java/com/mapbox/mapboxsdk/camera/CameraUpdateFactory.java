// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (the SDK runs on its native renderer, which cannot
// run here): builds camera moves.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
    /** A move to the given centre and zoom. */
    public static CameraUpdate newLatLngZoom(LatLng target, double zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom));
    }
}
