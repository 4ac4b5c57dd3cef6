// Stand-in for the Mapbox Maps SDK's UiSettings (not served here): the stand-in map has no gestures,
// compass, logo or attribution to switch, so these setters change nothing.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    public void K0(boolean enabled) {
    }

    public void L0(boolean enabled) {
    }

    public void G0(boolean enabled) {
    }

    public void i0(boolean enabled) {
    }

    public void z0(boolean enabled) {
    }

    public void j0(boolean enabled) {
    }
}
