// Stand-in for the Mapbox location-layer plugin's RenderMode (the plugin is a stand-in here): the render mode
// that shows the location as a GPS puck.
package com.mapbox.mapboxsdk.plugins.locationlayer.modes;

public final class RenderMode {
    public static final int GPS = 8;

    private RenderMode() {
    }
}
