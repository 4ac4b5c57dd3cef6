// Stand-in for the Mapbox Maps SDK's HillshadeLayer (not served here): relief shading from a DEM source.
package com.mapbox.mapboxsdk.style.layers;

public class HillshadeLayer extends Layer {
    public HillshadeLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /** Sets properties and returns the layer. */
    public HillshadeLayer a(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
