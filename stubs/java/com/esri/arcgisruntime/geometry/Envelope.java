// Stand-in for the ArcGIS Runtime Envelope (not served here): a rectangle by its corners.
package com.esri.arcgisruntime.geometry;

public class Envelope extends Geometry {
    private final double xMin, yMin, xMax, yMax;

    public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
        super(spatialReference);
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public double getXMin() {
        return xMin;
    }

    public double getYMin() {
        return yMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMax() {
        return yMax;
    }
}
