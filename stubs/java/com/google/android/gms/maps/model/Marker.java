// Stand-in for Google Play services' Marker (the map runs in the Play services APK, which cannot run here): a
// marker on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> owner;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
