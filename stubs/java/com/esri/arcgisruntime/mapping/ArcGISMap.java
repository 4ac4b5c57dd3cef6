// Stand-in for the ArcGIS Runtime ArcGISMap (not served here): a basemap type and the initial view, a
// WGS84 centre and a level of detail (the Web Mercator scale halves at each level).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class ArcGISMap {
    private static final double LEVEL0_SCALE = 591657527.591555;
    private final Basemap.Type basemapType;
    private final Point initialCenter;
    private final double initialScale;

    public ArcGISMap(Basemap.Type basemapType, double latitude, double longitude, int levelOfDetail) {
        // Only the type is kept and no Basemap is built from it, whereas the ArcGIS Runtime map
        // creates its basemap from this type.
        this.basemapType = basemapType;
        initialCenter = new Point(longitude, latitude, SpatialReferences.getWgs84());
        initialScale = LEVEL0_SCALE / Math.pow(2, levelOfDetail);
    }

    /** Read by the stand-in MapView when the map is set. */
    public Point getInitialCenter() {
        return initialCenter;
    }

    public double getInitialScale() {
        return initialScale;
    }
}
