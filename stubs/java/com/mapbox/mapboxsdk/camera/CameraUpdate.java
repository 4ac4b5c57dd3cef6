// Stand-in for the Mapbox Maps SDK's CameraUpdate (the SDK runs on its native renderer, which cannot run
// here): the camera position a move goes to.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getCameraPosition(MapboxMap map) {
        return position;
    }
}
