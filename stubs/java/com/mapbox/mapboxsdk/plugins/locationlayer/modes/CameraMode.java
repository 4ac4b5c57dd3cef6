// Stand-in for the Mapbox location-layer plugin's CameraMode (the plugin is a stand-in here): the camera mode
// that follows the location.
package com.mapbox.mapboxsdk.plugins.locationlayer.modes;

public final class CameraMode {
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
