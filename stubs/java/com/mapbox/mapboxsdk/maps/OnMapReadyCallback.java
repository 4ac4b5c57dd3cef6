// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (the SDK runs on its native renderer, which cannot run
// here): told when the map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
