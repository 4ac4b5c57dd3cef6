// Stand-in for the Mapbox Maps SDK's LatLngBounds (not served here): a box of latitudes and longitudes.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    public final double north;
    public final double east;
    public final double south;
    public final double west;

    public LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }
}
