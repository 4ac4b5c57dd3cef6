// Stand-in for the Mapbox Maps SDK's UiSettings (the SDK runs on its native renderer, which cannot run here):
// the stand-in map has no gestures, compass, logo or attribution to switch, so these setters change nothing.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setLogoEnabled(boolean enabled) {
    }

    public void setAttributionEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
