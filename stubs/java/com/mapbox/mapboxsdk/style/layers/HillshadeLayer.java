// Stand-in for the Mapbox Maps SDK's HillshadeLayer (the SDK runs on its native renderer, which cannot run
// here): relief shading from a DEM source.
package com.mapbox.mapboxsdk.style.layers;

public class HillshadeLayer extends Layer {
    public HillshadeLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /** Sets properties and returns the layer. */
    public HillshadeLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
