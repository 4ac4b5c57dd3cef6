// Stand-in for Google Play services' UiSettings (the map runs in the Play services APK, which cannot run
// here): keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Only the toolbar starts enabled here, where the Maps SDK also enables the compass by
     * default.
     */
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
