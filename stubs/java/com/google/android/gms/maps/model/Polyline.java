// Stand-in for Google Play services' Polyline (the map runs in the Play services APK, which cannot run here):
// a line on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {
    private final PolylineOptions options;
    private final Collection<Polyline> owner;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public java.util.List<LatLng> getPoints() {
        // Returns the options' own list, where Play services hands out a copy of the points.
        return options.points;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
