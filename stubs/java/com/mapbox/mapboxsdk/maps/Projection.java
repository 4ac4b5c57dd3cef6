// Stand-in for the Mapbox Maps SDK's Projection (the SDK runs on its native renderer, which cannot run here):
// what part of the world the view shows.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    /** The visible region: the corners of the view under the current camera. */
    public VisibleRegion getVisibleRegion() {
        LatLng northWest = map.fromScreen(0, 0);
        LatLng southEast = map.fromScreen(map.view.getWidth(), map.view.getHeight());
        return new VisibleRegion(LatLngBounds.from(northWest.getLatitude(), southEast.getLongitude(), southEast.getLatitude(),
                northWest.getLongitude()));
    }
}
