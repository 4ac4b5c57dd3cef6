// Stand-in for the Mapbox Maps SDK's RasterLayer (the SDK runs on its native renderer, which cannot run here):
// shows a raster source.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /** Sets properties and returns the layer. */
    public RasterLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
