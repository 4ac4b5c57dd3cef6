// Stand-in for the Mapbox Maps SDK's MapboxMap (the SDK draws through its native renderer, which cannot run
// here): keeps the camera, style URL, sources, layers, markers and lines the code adds, and turns view pixels
// into coordinates (Web Mercator).
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    static final double MIN_ZOOM = 0;
    static final double MAX_ZOOM = 25.5;
    /** Width of a tile at zoom 0, in density-independent pixels. */
    static final double TILE_SIZE = 512;

    final MapView view;
    private final List<Source> sources = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private String styleUrl;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addSource(Source source) {
        sources.add(source);
    }

    public List<Source> getSources() {
        return sources;
    }

    /** Adds a layer on top. */
    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** Adds a layer below the layer with the given id (on top when there is none). */
    public void addLayerBelow(Layer layer, String belowId) {
        Layer below = getLayer(belowId);
        layers.add(layers.indexOf(below), layer);
    }

    /**
     * The layer with the given id. The stand-in loads no style, so an id the code has not added is
     * taken as one of the style's own layers, and a plain layer stands for it from then on.
     */
    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        // The Maps SDK returns null for an id its style lacks; here every unknown id yields a new
        // plain layer, appended on top.
        Layer styleLayer = new Layer(id, null);
        layers.add(styleLayer);
        return styleLayer;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public final void moveCamera(CameraUpdate update) {
        // The position is kept as given, with no clamping of zoom to MIN_ZOOM..MAX_ZOOM as the
        // Maps SDK applies.
        camera = update.getCameraPosition(this);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String url) {
        styleUrl = url;
    }

    /** The projection of the view. */
    public Projection getProjection() {
        return new Projection(this);
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        marker.remove();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The coordinate under a pixel of the view, from the camera's centre and zoom. */
    LatLng fromScreen(float x, float y) {
        // Assumes a north-up, untilted camera, whereas the Maps SDK's projection also takes the
        // camera's bearing and tilt into account.
        double worldSize = TILE_SIZE * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double sinLat = Math.sin(Math.toRadians(camera.target.getLatitude()));
        double centreX = (camera.target.getLongitude() + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double worldX = centreX + x - view.getWidth() / 2.0;
        double worldY = centreY + y - view.getHeight() / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, worldX / worldSize * 360 - 180);
    }

    /** A tap on the view: the listeners get the tapped coordinate, its longitude in -180..180. */
    void onTap(float x, float y, boolean longPress) {
        LatLng point = fromScreen(x, y);
        point = new LatLng(point.getLatitude(), ((point.getLongitude() + 180) % 360 + 360) % 360 - 180);
        if (longPress) {
            for (OnMapLongClickListener listener : new ArrayList<>(longClickListeners)) listener.onMapLongClick(point);
        } else {
            for (OnMapClickListener listener : new ArrayList<>(clickListeners)) listener.onMapClick(point);
        }
    }
}
