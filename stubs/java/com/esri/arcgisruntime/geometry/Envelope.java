// Stand-in for the ArcGIS Runtime Envelope (not served here): a rectangle by its corners.
package com.esri.arcgisruntime.geometry;

public class Envelope extends Geometry {
    // named as in ArcGIS JSON, so Gson writes an envelope as Geometry.fromJson reads it
    private final double xmin, ymin, xmax, ymax;

    public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
        super(spatialReference);
        this.xmin = xMin;
        this.ymin = yMin;
        this.xmax = xMax;
        this.ymax = yMax;
    }

    /**
     * Unlike the library's Envelope, only ymax has a getter.
     */
    public double getYMax() {
        return ymax;
    }
}
