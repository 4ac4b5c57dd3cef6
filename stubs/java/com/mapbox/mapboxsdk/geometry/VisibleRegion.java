// Stand-in for the Mapbox Maps SDK's VisibleRegion (the SDK runs on its native renderer, which cannot run
// here): the bounds the map view shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    /** The bounds of the visible area. */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds bounds) {
        latLngBounds = bounds;
    }
}
