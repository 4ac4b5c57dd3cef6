// Stand-in for the Mapbox Maps SDK's Marker (not served here): a marker kept in its map's list.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Collection;

public class Marker {
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final Icon icon;
    private final Collection<Marker> owner;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        this.owner = owner;
    }

    /** Removes the marker from its map. */
    public void d() {
        owner.remove(this);
    }
}
