// Stand-in for the Mapbox Maps SDK's MapView (the SDK runs on its native renderer, which cannot run here): a
// plain view holding a MapboxMap that keeps what the code adds; a tap or long press becomes a coordinate from
// the map's camera for its listeners.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapView extends View {
    private static final String CAMERA_KEY = "mapbox_camera";
    private final MapboxMap map = new MapboxMap(this);
    private final GestureDetector gestures;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only taps and long presses are read: unlike the Maps SDK's view, drags and pinches never
        // pan, zoom or rotate the map, so the camera moves only through moveCamera.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onTap(e.getX(), e.getY(), true);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), camera[2]));
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_KEY, new double[]{camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom});
    }

    // The stand-in loads nothing and runs no renderer, so the lifecycle has nothing more to start or stop.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    public void setStyleUrl(String url) {
        map.setStyleUrl(url);
    }

    /** Hands the map to the callback from the main thread's queue, as the map becomes ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
