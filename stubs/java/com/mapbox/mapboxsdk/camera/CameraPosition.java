// Stand-in for the Mapbox Maps SDK's CameraPosition (the SDK runs on its native renderer, which cannot run
// here): the centre and zoom of the map.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
