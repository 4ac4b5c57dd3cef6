// Stand-in for the Mapbox Maps SDK's Polyline (the SDK runs on its native renderer, which cannot run here): a
// line kept in its map's list.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Collection;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Collection<Polyline> owner;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        points = options.points;
        width = options.width;
        color = options.color;
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    /** Removes the line from its map. */
    public void remove() {
        owner.remove(this);
    }
}
