// Stand-in for the Mapbox Maps SDK's PolylineOptions (not served here): points, width and colour.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width;
    int color;

    /** Adds points. */
    public PolylineOptions b(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    /** Sets the width. */
    public PolylineOptions n(float width) {
        this.width = width;
        return this;
    }

    /** Sets the colour. */
    public PolylineOptions e(int color) {
        this.color = color;
        return this;
    }
}
