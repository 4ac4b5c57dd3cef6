// Stand-in for Google Play services' PolylineOptions (the map runs in the Play services APK, which cannot run
// here): a line's points, width, colour and stroke pattern.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = 0xff000000;
    private List<PatternItem> pattern;

    public PolylineOptions add(LatLng... latLngs) {
        points.addAll(Arrays.asList(latLngs));
        return this;
    }

    public PolylineOptions width(float pixels) {
        width = pixels;
        return this;
    }

    public PolylineOptions color(int argb) {
        color = argb;
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> items) {
        pattern = items;
        return this;
    }
}
