// Stand-in for Google Play services' GoogleMap (the map runs in the Play services APK, which cannot run here):
// keeps the markers, polylines, map type, camera and listeners the code sets, and its view turns a tap into a
// LatLng from its own camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, buildingsEnabled, indoorEnabled;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    // The camera: the point at the view's centre and a Web Mercator zoom (256 px world at zoom 0).
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private View view;

    GoogleMap() {
    }

    /** The map's view: a single tap reaches the click listener, a long press the long-click one. */
    View createView(Context context) {
        view = new View(context);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickListener != null) clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
            }
        });
        view.setOnTouchListener((v, e) -> detector.onTouchEvent(e));
        return view;
    }

    private LatLng fromScreen(float x, float y) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(target.latitude));
        double px = (target.longitude + 180) / 360 * size + x - view.getWidth() / 2.0;
        double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size + y - view.getHeight() / 2.0;
        double lng = ((px / size * 360) % 360 + 360) % 360 - 180;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / size)))), lng);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only keeps the flag, where the Maps SDK draws the my-location layer and throws
        // SecurityException if location permission is not granted.
        myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        // The zoom is stored as given, where the Maps SDK keeps it within the map's minimum and
        // maximum zoom.
        zoom = update.zoom;
    }

    /** Moves the camera at once; the callback, if any, hears that the move finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The duration is ignored, and onCancel is never called; the Maps SDK animates over the
        // duration and calls onFinish only when the animation ends.
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }
}
