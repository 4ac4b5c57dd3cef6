// Stand-in for the Mapbox location-layer plugin (it draws on the Maps SDK's map, a stand-in here): draws no
// location puck; enabled, it takes the engine's updates and, in tracking camera mode, keeps the camera on each
// fix.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.locationlayer.modes.CameraMode;

public final class LocationLayerPlugin {
    private final MapboxMap map;
    private final LocationEngine engine;
    private boolean enabled;
    private int cameraMode;

    public LocationLayerPlugin(MapView mapView, MapboxMap map, LocationEngine engine) {
        this.map = map;
        this.engine = engine;
        engine.addLocationEngineListener(new LocationEngineListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onLocationChanged(Location location) {
                // Only TRACKING moves the camera here, and it never turns it; the plugin's other
                // tracking modes also follow the fix or its bearing.
                if (enabled && cameraMode == CameraMode.TRACKING) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
                            map.getCameraPosition().zoom));
                }
            }
        });
    }

    /** Turns the layer on or off; on, it asks the engine for updates. */
    public void setLocationLayerEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) engine.requestLocationUpdates();
    }

    /** Sets the camera mode (CameraMode). */
    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Sets the render mode (RenderMode); the stand-in draws nothing. */
    public void setRenderMode(int renderMode) {
    }
}
