// Stand-in for Google Play services' UiSettings (not served here): keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled, compassEnabled, mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
