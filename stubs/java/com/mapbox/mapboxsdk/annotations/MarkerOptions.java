// Stand-in for the Mapbox Maps SDK's MarkerOptions (not served here): position, title, snippet, icon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    Icon icon;

    /** Sets the position. */
    public MarkerOptions d(LatLng position) {
        this.position = position;
        return this;
    }

    /** Sets the title. */
    public MarkerOptions h(String title) {
        this.title = title;
        return this;
    }

    /** Sets the snippet. */
    public MarkerOptions e(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Sets the icon. */
    public MarkerOptions c(Icon icon) {
        this.icon = icon;
        return this;
    }
}
