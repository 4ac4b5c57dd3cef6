// Stand-in for the ArcGIS Runtime SpatialReference (not served here): a spatial reference by its WKID.
package com.esri.arcgisruntime.geometry;

public class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return wkid;
    }
}
