// Stand-in for the Mapbox Maps SDK's Marker (the SDK runs on its native renderer, which cannot run here): a
// marker kept in its map's list.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Collection;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Icon icon;
    private final Collection<Marker> owner;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    /** Removes the marker from its map. */
    public void remove() {
        owner.remove(this);
    }
}
