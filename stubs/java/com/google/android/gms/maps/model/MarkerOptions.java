// Stand-in for Google Play services' MarkerOptions (the map runs in the Play services APK, which cannot run
// here): a marker's position, texts, icon and opacity.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    private BitmapDescriptor icon;
    private float alpha = 1f;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions alpha(float opacity) {
        alpha = opacity;
        return this;
    }
}
