// Stand-in for the Mapbox Maps SDK's LatLngBounds (the SDK runs on its native renderer, which cannot run
// here): a box of latitudes and longitudes.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double north;
    private final double east;
    private final double south;
    private final double west;

    LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() {
        return north;
    }

    public double getLonEast() {
        return east;
    }

    public double getLatSouth() {
        return south;
    }

    public double getLonWest() {
        return west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }
}
