// Stand-in for the ArcGIS Runtime PointCollection (not served here): an ordered list of points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

public class PointCollection extends ArrayList<Point> {
    private final SpatialReference spatialReference;

    public PointCollection(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
