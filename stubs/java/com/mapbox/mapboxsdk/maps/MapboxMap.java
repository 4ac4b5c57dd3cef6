// Stand-in for the Mapbox Maps SDK's MapboxMap (not served here): keeps the camera, style URL, sources,
// layers, markers and lines the code adds, and turns view pixels into coordinates (Web Mercator).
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
    /** A long-click listener. */
    public interface q_2 {
        void a(LatLng point);
    }

    /** A click listener. */
    public interface r_2 {
        void a(LatLng point);
    }

    static final double MIN_ZOOM = 0;
    static final double MAX_ZOOM = 25.5;
    /** Width of a tile at zoom 0, in density-independent pixels. */
    static final double TILE_SIZE = 512;

    final MapView view;
    public final List<Source> sources = new ArrayList<>();
    public final List<Layer> layers = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    private final List<q_2> longClickListeners = new ArrayList<>();
    private final List<r_2> clickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private String styleUrl;

    MapboxMap(MapView view) {
        this.view = view;
    }

    /** Adds a long-click listener. */
    public void j(q_2 listener) {
        longClickListeners.add(listener);
    }

    /** Adds a click listener. */
    public void k(r_2 listener) {
        clickListeners.add(listener);
    }

    /** The UI settings. */
    public UiSettings P() {
        return uiSettings;
    }

    /** Adds a source. */
    public void p(Source source) {
        sources.add(source);
    }

    /** Adds a layer on top. */
    public void d(Layer layer) {
        layers.add(layer);
    }

    /** Adds a layer below the layer with the given id (on top when there is none). */
    public void e(Layer layer, String belowId) {
        Layer below = C(belowId);
        layers.add(layers.indexOf(below), layer);
    }

    /**
     * The layer with the given id. The stand-in loads no style, so an id the code has not added is
     * taken as one of the style's own layers, and a plain layer stands for it from then on.
     */
    public Layer C(String id) {
        for (Layer layer : layers) {
            if (layer.id.equals(id)) return layer;
        }
        Layer styleLayer = new Layer(id, null);
        layers.add(styleLayer);
        return styleLayer;
    }

    /** Moves the camera. */
    public void q(CameraUpdate update) {
        camera = update.getCameraPosition(this);
    }

    /** The camera position. */
    public CameraPosition y() {
        return camera;
    }

    /** The style URL. */
    public String O() {
        return styleUrl;
    }

    /** Sets the style URL. */
    public void B0(String url) {
        styleUrl = url;
    }

    /** The projection of the view. */
    public Projection K() {
        return new Projection(this);
    }

    /** The highest zoom. */
    public double F() {
        return MAX_ZOOM;
    }

    /** The lowest zoom. */
    public double G() {
        return MIN_ZOOM;
    }

    /** Adds a marker. */
    public Marker f(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Removes a marker. */
    public void k0(Marker marker) {
        marker.d();
    }

    /** Adds a line. */
    public Polyline o(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void t() {
        markers.clear();
        polylines.clear();
    }

    /** The coordinate under a pixel of the view, from the camera's centre and zoom. */
    LatLng fromScreen(float x, float y) {
        double worldSize = TILE_SIZE * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double sinLat = Math.sin(Math.toRadians(camera.target.e()));
        double centreX = (camera.target.d() + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double worldX = centreX + x - view.getWidth() / 2.0;
        double worldY = centreY + y - view.getHeight() / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, worldX / worldSize * 360 - 180);
    }

    /** A tap on the view: the listeners get the tapped coordinate, its longitude in -180..180. */
    void onTap(float x, float y, boolean longPress) {
        LatLng point = fromScreen(x, y);
        point = new LatLng(point.e(), ((point.d() + 180) % 360 + 360) % 360 - 180);
        if (longPress) {
            for (q_2 listener : new ArrayList<>(longClickListeners)) listener.a(point);
        } else {
            for (r_2 listener : new ArrayList<>(clickListeners)) listener.a(point);
        }
    }
}
