// Stand-in for the Mapbox Maps SDK's LatLng (not served here): a latitude and longitude in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The longitude. */
    public double d() {
        return longitude;
    }

    /** The latitude. */
    public double e() {
        return latitude;
    }
}
