// Stand-in for the Mapbox Maps SDK's Polyline (not served here): a line kept in its map's list.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Collection;
import java.util.List;

public class Polyline {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    private final Collection<Polyline> owner;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        points = options.points;
        width = options.width;
        color = options.color;
        this.owner = owner;
    }

    /** Removes the line from its map. */
    public void d() {
        owner.remove(this);
    }
}
