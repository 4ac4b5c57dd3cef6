// Stand-in for the ArcGIS Runtime GraphicsOverlay (not served here): a layer of graphics on a MapView.
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();

    public List<Graphic> getGraphics() {
        return graphics;
    }
}
