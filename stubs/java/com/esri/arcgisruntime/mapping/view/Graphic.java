// Stand-in for the ArcGIS Runtime Graphic (not served here): a geometry drawn with a symbol.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

public final class Graphic {
    private final Geometry geometry;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
