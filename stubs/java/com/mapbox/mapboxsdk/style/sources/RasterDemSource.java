// Stand-in for the Mapbox Maps SDK's RasterDemSource (the SDK runs on its native renderer, which cannot run
// here): an elevation tile source.
package com.mapbox.mapboxsdk.style.sources;

public class RasterDemSource extends Source {
    public RasterDemSource(String id, String url) {
        super(id, url);
    }
}
