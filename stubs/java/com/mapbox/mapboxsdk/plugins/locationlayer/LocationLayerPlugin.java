// Stand-in for the Mapbox location-layer plugin (not served here): draws no location puck; enabled, it
// takes the engine's updates and, in tracking camera mode, keeps the camera on each fix.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class LocationLayerPlugin implements LocationEngineListener {
    static final int CAMERA_MODE_TRACKING = 24;
    private final MapboxMap map;
    private final LocationEngine engine;
    private boolean enabled;
    private int cameraMode;

    public LocationLayerPlugin(MapView mapView, MapboxMap map, LocationEngine engine) {
        this.map = map;
        this.engine = engine;
        engine.b(this);
    }

    /** Turns the layer on or off; on, it asks the engine for updates. */
    public void F(boolean enabled) {
        this.enabled = enabled;
        if (enabled) engine.h();
    }

    /** Sets the camera mode (24 tracking). */
    public void C(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Sets the render mode; the stand-in draws nothing. */
    public void G(int renderMode) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onLocationChanged(Location location) {
        if (enabled && cameraMode == CAMERA_MODE_TRACKING) {
            map.q(CameraUpdateFactory.f(new LatLng(location.getLatitude(), location.getLongitude()), map.y().zoom));
        }
    }
}
