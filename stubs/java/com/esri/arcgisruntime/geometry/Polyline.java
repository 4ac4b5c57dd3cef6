// Stand-in for the ArcGIS Runtime Polyline (not served here): a line through a collection of points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Geometry {
    private final List<Point> points;

    public Polyline(PointCollection points) {
        super(points.getSpatialReference());
        this.points = new ArrayList<>(points);
    }

    public List<Point> getPoints() {
        return points;
    }
}
