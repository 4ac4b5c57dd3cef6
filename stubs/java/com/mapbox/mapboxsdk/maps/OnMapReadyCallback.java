// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (not served here): told when the map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
