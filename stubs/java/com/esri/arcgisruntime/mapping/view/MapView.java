// Stand-in for the ArcGIS Runtime MapView (not served here): a plain inflatable view that keeps its map,
// graphics overlays and camera (a Web Mercator centre and a map scale at 96 dpi), turns screen points
// into map points from that camera, and exports an image of itself.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapView extends View {
    private static final double METRES_PER_PIXEL_AT_SCALE_1 = 0.0254 / 96;
    private static final SpatialReference WEB_MERCATOR = SpatialReferences.getWebMercator();
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private ArcGISMap map;
    private LocationDisplay locationDisplay;
    private Point center = new Point(0, 0, WEB_MERCATOR);
    private double mapScale = 591657527.591555;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    /** Shows the map at its initial view. */
    public void setMap(ArcGISMap arcGISMap) {
        map = arcGISMap;
        setViewpointCenterAsync(map.getInitialCenter(), map.getInitialScale());
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point point, double scale) {
        // The camera jumps at once and the future is done with true, while the ArcGIS Runtime
        // animates to the viewpoint and completes the future later.
        center = (Point) GeometryEngine.project(point, WEB_MERCATOR);
        mapScale = scale;
        return new Done<>(true);
    }

    public double getMapScale() {
        return mapScale;
    }

    /** The Web Mercator point under a screen point. */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        double m = mapScale * METRES_PER_PIXEL_AT_SCALE_1;
        return new Point(center.getX() + (screenPoint.x - getWidth() / 2.0) * m,
                center.getY() - (screenPoint.y - getHeight() / 2.0) * m, WEB_MERCATOR);
    }

    /** An image of the view as it is drawn now. */
    public ListenableFuture<Bitmap> exportImageAsync() {
        Bitmap image = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // Only the plain View is drawn, so the image holds no map content, unlike the ArcGIS
        // Runtime, which exports the rendered map.
        draw(new Canvas(image));
        return new Done<>(image);
    }

    public LocationDisplay getLocationDisplay() {
        if (locationDisplay == null) locationDisplay = new LocationDisplay(this);
        return locationDisplay;
    }

    /** Nothing is rendered in the background, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    /** A future that is done from the start: its listeners run at once. */
    private static final class Done<V> implements ListenableFuture<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addDoneListener(Runnable listener) {
            listener.run();
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }
    }
}
