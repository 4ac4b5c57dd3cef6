// Stand-in for the Mapbox Maps SDK's RasterSource (the SDK runs on its native renderer, which cannot run
// here): a raster tile source.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    final int tileSize;

    public RasterSource(String id, String url, int tileSize) {
        super(id, url);
        this.tileSize = tileSize;
    }
}
