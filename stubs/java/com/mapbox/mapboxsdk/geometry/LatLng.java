// Stand-in for the Mapbox Maps SDK's LatLng (the SDK runs on its native renderer, which cannot run here): a
// latitude and longitude in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * Accepts any values, where the Maps SDK throws IllegalArgumentException for a latitude
     * outside -90..90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
