// Stand-in for the Mapbox Maps SDK's VisibleRegion (not served here): the bounds the map view shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    /** The bounds of the visible area. */
    public final LatLngBounds e;

    public VisibleRegion(LatLngBounds bounds) {
        e = bounds;
    }
}
