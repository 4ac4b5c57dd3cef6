/*
 * Shows a Mapbox map inside one of two host activities, chosen by mode, and keeps it in step with
 * the host's point lists and labels. The constructor copies the host's lists, offsets and display
 * settings. onMapReady then adds terrain and satellite layers, wires the buttons, draws numbered
 * markers and an optional kilometre grid, and centres the camera. Taps and long presses pass
 * through Sk42Converter into the host's coordinate fields or, in Map1 measure mode, into its track
 * lists. A bottom panel lists saved offline regions, and the save dialog starts a tile download
 * whose progress a polling thread posts to the main thread.
 */
package app.mapcontrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Guideline;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.mapboxsdk.plugins.locationlayer.modes.CameraMode;
import com.mapbox.mapboxsdk.plugins.locationlayer.modes.RenderMode;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.HillshadeLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterDemSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import java.util.ArrayList;
import java.util.Arrays;

import app.geo.BitmapLoader;
import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;

import caltaro.topoSK42_light.Main;
import caltaro.topoSK42_light.Map1;
import caltaro.topoSK42_light.R;
import caltaro.topoSK42_light.Sk42Converter;
import caltaro.topoSK42_light.Trg0;

import org.json.JSONObject;

/**
 * Acts as the listener for map readiness, map clicks, location engine events, the offline region
 * list, the region adapter's count changes and download requests. Almost every drawing method uses
 * mapboxMap, which stays null until onMapReady runs. setupButtons must also have run before the
 * offline panel or progress widgets are touched.
 */
public class MapScreen
        implements OnMapReadyCallback, View.OnClickListener, LocationEngineListener, OfflineManager.ListOfflineRegionsCallback, OfflineRegionAdapter.CloseListener, OfflineDownloader.DownloadRequestListener {
    /**
     * Taken from the host activity and handed to LocationLayerPlugin when the location layer is
     * first built.
     */
    private MapView mapView;
    /**
     * Null until onMapReady; redrawMarkers and removeCurrentMarker check for null, most other
     * methods do not.
     */
    MapboxMap mapboxMap;
    /**
     * Replaced by a new engine every time initLocationEngine runs, that is, each time GPS is
     * switched on.
     */
    LocationEngine locationEngine;
    /**
     * Built once and then reused; later GPS toggles only enable or disable it.
     */
    LocationLayerPlugin locationLayer;

    /**
     * These four lists are the list objects the host held at construction, not copies, so the
     * host's later edits to them appear at the next redrawMarkers. Entry i in each list describes
     * the same point.
     */
    ArrayList<String> labels;//labels
    ArrayList<Float> lats;//points lat
    ArrayList<Float> lngs; //point lng
    ArrayList<Integer> markerNumbers; //point marker colors index (legend index)
    /**
     * The screen size sets the button size and the height of the offline panel.
     */
    int screenWidth;
    int screenHeight;
    /**
     * addNumberedMarker uses 1, 2 or 3 to choose the icon; any other value falls back to the red
     * marker.
     */
    int markerStyle; // marker style digit or pic
    /**
     * redrawMarkers recomputes this as the number of points with nonzero latitude and longitude.
     */
    int markerCount;
    /**
     * Taken from the host's grid mode or type and passed to drawGrid as its level, where only 1 or
     * 2 draw a grid.
     */
    int labelSize;
    /**
     * Taken from the host's map type or style and passed to drawGrid as gridType: 0 or 3 give
     * black grid lines, anything else gives light lines.
     */
    int labelColor;

    /**
     * Both offsets are passed to Sk42Converter and to GaussKrugerCoord, so tap readouts and grid
     * corners use the same shift.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Used when no valid selected point exists: the camera opens at this point with zoom 4.
     */
    LatLng defaultCenter = new LatLng(55.0d, 38.0d);
    float defaultZoom = 4;
    /**
     * If it falls inside lats, onMapReady centres on that point. resetSelection sets it to -1,
     * which also stops redrawMarkers from drawing the grid.
     */
    int selectedIndex;
    /**
     * These three strings are read by drawGrid as northing, zone and easting.
     */
    String selectedName;
    String selectedAddress;
    String selectedNote;
    /**
     * The measure track, removed and rebuilt on every redrawTrack.
     */
    Polyline trackPolyline;
    /**
     * Marker for the last tapped point; each tap replaces it, so at most one exists.
     */
    Marker locationMarker;
    /**
     * Filled by showRoutes and removed by removeMarkersAndLines.
     */
    ArrayList<Marker> markers;
    ArrayList<Polyline> routePolylines;

    //offlineRegion
    ListView regionList;
    /**
     * Built anew on every onList and closed by hideOfflineBar.
     */
    OfflineRegionAdapter regionAdapter;
    /**
     * Its visibility also serves as the panel's open or closed state, which the btAsk click reads.
     */
    LinearLayout offlineContainer;
    ProgressBar progressBar;
    TextView percentText;
    /**
     * Fetched lazily by showOfflineBar and fetched again on each download.
     */
    private OfflineManager offlineManager;
    /**
     * Bound to the looper of the thread that constructs this object; the polling thread posts all
     * widget updates through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Holds a value from 0 to 100. onStatusChanged writes it and the polling thread reads it;
     * reaching 100 ends the polling.
     */
    double downloadProgress = 0;
    volatile boolean downloadStopped; // the tile limit or a failed region creation ends the polling
    /**
     * Only one of hostActivity and mapActivity is ever set, and which one follows this value.
     */
    int mode;  // 0 - hosted by Trg0, 1 - hosted by Map1
    Context context;//hostActivity
    Trg0 hostActivity; //0
    /**
     * setupButtons recomputes this from the screen size; button icons are drawn at 60 percent of
     * it.
     */
    int buttonSize = 50;
    ImageButton saveButton;
    ImageButton layersButton;
    ImageButton askButton;
    ImageButton gpsButton;
    Map1 mapActivity; //1
    /**
     * Static, so every instance shares it; the offline panel label uses it.
     */
    public static int textColor = Color.WHITE;

    //constructor
    public MapScreen(int pMode, Context pContext) {
        // A context that is not the Activity type matching the mode makes the cast below fail.
        mode = pMode;
        context = pContext;
        if (mode == 0) {
            hostActivity = (Trg0) context;
            mapView = hostActivity.mapboxView;

            labels = hostActivity.names;
            lats = hostActivity.latitudes;
            lngs = hostActivity.longitudes;

            offsetX = hostActivity.offsetX;
            offsetY = hostActivity.offsetY;

            screenWidth = hostActivity.screenWidth;
            screenHeight = hostActivity.screenHeight;

            markerStyle = hostActivity.markerType;
            // The host's grid mode and map type are kept here under these names and reach drawGrid
            // later.
            labelSize = hostActivity.gridMode;
            labelColor = hostActivity.mapType;
            markerNumbers = hostActivity.imageIndexes;

            selectedIndex = hostActivity.firstIndex;

            // The selected name, address and note are later parsed by drawGrid as northing, zone
            // and easting strings. They are only taken when the index is inside xValues, and
            // any failure leaves them null, so no grid is drawn.
            try {
                if (hostActivity.xValues != null && !hostActivity.xValues.isEmpty()) {
                    if (selectedIndex < hostActivity.xValues.size()) {
                        selectedName = hostActivity.xValues.get(selectedIndex);
                        // If zoneValues or yValues is shorter than xValues, selectedName may
                        // already be set while the others stay null. drawGrid's parse then throws,
                        // and no grid is drawn.
                        selectedAddress = hostActivity.zoneValues.get(selectedIndex);
                        selectedNote = hostActivity.yValues.get(selectedIndex);
                    }
                }
            } catch (Exception e) {
                Log.e("Err0.Init MapBox", e.toString());
            }


        } else {
            // Map1 branch. Its origin strings are taken as they are, with no index check.
            mapActivity = (Map1) context;
            mapView = mapActivity.mapboxView;
            // Copied here, but redrawMarkers overwrites it with its own count.
            markerCount = mapActivity.markerCount;

            labels = mapActivity.pointNames;
            lats = mapActivity.pointLats;
            lngs = mapActivity.pointLngs;

            markerNumbers = mapActivity.markerColors;
            offsetX = mapActivity.offsetX;
            offsetY = mapActivity.offsetY;

            screenWidth = mapActivity.screenWidth;
            screenHeight = mapActivity.screenHeight;

            markerStyle = mapActivity.markerStyle;
            labelSize = mapActivity.gridType;
            labelColor = mapActivity.mapStyle;
            selectedIndex = mapActivity.firstPointIndex;

            try {
                // The origin only counts when originX is non-empty; originZ and originY are taken
                // along with it, whatever they hold.
                if (mapActivity.originX != null && !mapActivity.originX.isEmpty()) {
                    selectedName = mapActivity.originX;
                    selectedAddress = mapActivity.originZ;
                    selectedNote = mapActivity.originY;
                }
            } catch (Exception e) {
                Log.e("Err1.Init MapBox", e.toString());
            }
        }
    }

    //offline
    @Override
    public void onError(String error) {
    }

    /**
     * Adds a new copy of the region panel to the container on each open; hideOfflineBar removes
     * all children, so only one copy is present at a time. The region list loads asynchronously
     * and arrives in onList. The close icon and the label both route to onClick, which hides the
     * panel.
     */
    private void showOfflineBar() {
        offlineContainer.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.content_offline_downloaded, null, false);
        offlineContainer.addView(v);
        ((ImageView) v.findViewById(R.id.cont_offline_close)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.cont_offline_label)).setTextSize(18f);
        ((TextView) v.findViewById(R.id.cont_offline_label)).setTextColor(textColor);
        ((TextView) v.findViewById(R.id.cont_offline_label)).setOnClickListener(this);
        // onList fills this list, so it has to be assigned before listOfflineRegions is called.
        regionList = (ListView) v.findViewById(R.id.cont_offline_List);
        if (offlineManager == null) {
            offlineManager = OfflineManager.getInstance(context);
        }
        offlineManager.listOfflineRegions(this);
    }

    /**
     * Resets the progress widgets and encodes the region name and zoom range as JSON metadata. It
     * then starts a polling thread that mirrors downloadProgress into the widgets, and asks the
     * manager to create the region. The observer attached in onCreate drives downloadProgress, and
     * downloadStopped ends the polling early.
     */
    private void downloadRegion(OfflineTilePyramidRegionDefinition definition, final String name) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        percentText.setVisibility(View.VISIBLE);
        percentText.setText("");
        downloadProgress = 0;
        downloadStopped = false;

        // Picks a text and bar colour that contrasts with the current style: white on the
        // satellite style, blue on any other.
        if (mapboxMap.getStyleUrl().equals("mapbox://styles/mapbox/satellite-streets-v10")) {
            percentText.setTextColor(Color.WHITE);
            progressBar.setProgressDrawable(new ColorDrawable(Color.WHITE));
        } else {
            percentText.setTextColor(Color.BLUE);
            progressBar.setProgressDrawable(new ColorDrawable(Color.BLUE));
        }
        offlineManager = OfflineManager.getInstance(context);

        //__________Name______________
        byte[] metadata;
        try {
            // Zooms are stored as ints, so a definition spanning 4.0 to 16.0 is stored as MinZoom
            // 4 and MaxZoom 16.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FIELD_REGION_NAME", name);
            jsonObject.put("MinZoom", (int) definition.getMinZoom());
            jsonObject.put("MaxZoom", (int) definition.getMaxZoom());
            String json = jsonObject.toString();
            metadata = json.getBytes("UTF-8");
        } catch (Exception e) {
            Log.e("TAG", "Failed to encode metadata: " + e.getMessage());
            // If encoding fails, the region is still created, with null metadata.
            metadata = null;
        }
        //__________progress______________
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until the observer reports 100 percent or the download is
                // stopped. Status callbacks only write downloadProgress, and the widgets are
                // touched solely through mainHandler on the main thread.
                while (downloadProgress < 100 && !downloadStopped) {
                    // An interrupt is only logged; the loop carries on to the next check.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each posted task reads downloadProgress at the moment it runs, not at the
                    // moment it was posted.
                    mainHandler.post(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // Обновление UI элементов
                            progressBar.setProgress((int) downloadProgress);
                            // For example, name "Home" at 42.7 percent shows "Home  42%", because
                            // the value is cut to an int.
                            percentText.setText(name + "  " + (int) downloadProgress + "%");
                            Log.e("Map downloaded ", String.valueOf(downloadProgress));
                        }
                    });
                }
            }
        });
        // The thread starts before the region exists, so the widgets show 0 until the first status
        // arrives.
        backgroundThread.start();

        // Creation is asynchronous. onCreate switches the region to active, which starts fetching
        // tiles, and attaches the progress observer.
        offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
            @Override
            public void onCreate(OfflineRegion offlineRegion) {
                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);

                offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                    @Override
                    public void mapboxTileCountLimitExceeded(long limit) {
                        // Setting the flag makes the polling loop exit after its current 500 ms
                        // sleep.
                        Log.e("TAG", "Mapbox tile count limit exceeded: " + limit);
                        downloadStopped = true;
                        progressBar.setVisibility(View.INVISIBLE);
                        percentText.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getString(R.string.IsLimit), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onStatusChanged(OfflineRegionStatus status) {
                        // For example, 250 of 1000 required resources gives 25.0. When the
                        // required count is zero the result is 0.0, so there is no division by
                        // zero.
                        double percentage = status.getRequiredResourceCount() > 0 ?
                                status.getCompletedResourceCount() * 100.0 / status.getRequiredResourceCount() : 0.0;

                        // At 100 the polling loop exits after its next post.
                        downloadProgress = percentage;

                        // On completion both progress widgets are hidden.
                        if (status.isComplete()) {
                            progressBar.setVisibility(View.INVISIBLE);
                            percentText.setVisibility(View.INVISIBLE);
                            Log.e("TAG", "Region downloaded successfully.");
                        } else if (status.isRequiredResourceCountPrecise()) {
                        }
                    }

                    @Override
                    public void onError(OfflineRegionError error) {
                        // Region errors are only logged here; they do not set downloadStopped.
                        Log.e("TAG", "onError reason: " + error.getReason());
                        Log.e("TAG", "onError message: " + error.getMessage());
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed creation sets downloadStopped so the polling thread ends, and hides the
                // widgets.
                Log.e("OfflineManager", "Error: " + error);
                downloadStopped = true;
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
            }
        });

        // Caps the manager's tile count at 10000; going over it triggers
        // mapboxTileCountLimitExceeded above.
        offlineManager.setOfflineMapboxTileCountLimit(10000);
    }

    /**
     * Saves exactly the visible area in the current style. A min_zoom of 0 or less becomes 4, and
     * a max_zoom of 0 or less becomes the map's maximum minus 2; a map maximum of 22 would give
     * 20. The screen density is used as the tile pixel ratio.
     */
    private void startDownload(String field_region_name, int min_zoom, int max_zoom) {

        LatLngBounds bounds = mapboxMap.getProjection().getVisibleRegion().latLngBounds;
        // Create offline definition using the current style and visible bounds.
        double maxZoomMap = mapboxMap.getMaxZoomLevel() - 2;

        double minZoomMap = min_zoom > 0 ? min_zoom : 4;
        double maxZoom = max_zoom > 0 ? max_zoom : maxZoomMap;
        float pixelRatio = context.getResources().getDisplayMetrics().density;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                mapboxMap.getStyleUrl(), bounds, minZoomMap, maxZoom, pixelRatio);

        downloadRegion(definition, field_region_name);
    }

    /**
     * Hides the soft keyboard left over from the download dialog before starting. If nothing has
     * focus, a fresh View supplies the window token.
     */
    @Override
    public void onDownloadRequested(String regionName, int minZoom, int maxZoom) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mapActivity.getCurrentFocus();
        if (view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        startDownload(regionName, minZoom, maxZoom);
    }

    /**
     * Negative counts are ignored; any other count, zero included, refreshes the header text.
     */
    @Override
    public void onCountChanged(int count) {
        if (count >= 0) {
            updateRegionCount(count);
        }
    }

    /**
     * Updates are requested only when fine or coarse location permission is granted; otherwise the
     * engine stays connected but silent.
     */
    @Override
    public void onConnected() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationEngine.requestLocationUpdates();
    }

    /**
     * Copies the regions into a list for a new adapter. The header is added before setAdapter so
     * that getAdapter returns a HeaderViewListAdapter, which updateRegionCount casts to and reads
     * position 0 from.
     */
    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        ArrayList<OfflineRegion> regions = new ArrayList<>();
        int total = offlineRegions.length;

        for (int i = 0; i < offlineRegions.length; i++) {
            regions.add(offlineRegions[i]);
        }
        regionAdapter = new OfflineRegionAdapter(context, mapboxMap, regions);
        regionAdapter.setCloseListener(this);
        TextView header = new TextView(context);
        header.setTextColor(Color.RED);
        regionList.addHeaderView(header);
        regionList.setAdapter(regionAdapter);
        updateRegionCount(regions.size());
    }

    /**
     * Removing the views first means the next showOfflineBar starts from an empty container.
     */
    private void hideOfflineBar() {
        offlineContainer.removeAllViews();
        offlineContainer.setVisibility(View.INVISIBLE);
        if (regionAdapter != null) {
            regionAdapter.close();
        }
    }

    /**
     * Position 0 of the wrapped adapter is the header TextView. A count of 0 or less shows the
     * empty-list text; a count of 3 shows the LoadArreas text followed by " - 3". onList must have
     * set the adapter before this runs.
     */
    private void updateRegionCount(int count) {
        View headerView = ((HeaderViewListAdapter) (regionList.getAdapter())).getView(0, null, null);
        if (headerView != null) {
            if (count <= 0) {
                ((TextView) headerView).setText(context.getResources().getString(R.string.ListLoadedArreasIsEmpty));
            } else {
                ((TextView) headerView).setText(String.format("%s - %d", context.getResources().getString(R.string.LoadArreas), count));
            }
        }
    }

    /**
     * Every fix moves the camera to it at zoom 13, so the view keeps following the device.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            moveCameraToLocation(location);
        }
    }

    /**
     * Removes only the measure track; the measure lists in Map1 are left untouched.
     */
    public void clearTrack() {
        if (trackPolyline != null) {
            trackPolyline.remove();
            trackPolyline = null;
        }
    }

    /**
     * Runs once the map exists and sets it up in order: click listeners, UI settings, terrain and
     * satellite layers, buttons, markers, then the camera. setupButtons runs before redrawMarkers
     * and assigns the panel and progress widgets that later clicks need.
     */
    @Override
    public void onMapReady(final MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        MapLongClickHandler longClickListener = new MapLongClickHandler();
        mapboxMap.addOnMapLongClickListener(longClickListener);

        MapClickHandler clickListener = new MapClickHandler();
        mapboxMap.addOnMapClickListener(clickListener);

        // map UI settings
        if (Main.isLargeScreen) mapboxMap.getUiSettings().setZoomControlsEnabled(true);
        // The compass and gestures are switched on, while the logo and attribution are hidden.
        mapboxMap.getUiSettings().setZoomGesturesEnabled(true);
        mapboxMap.getUiSettings().setRotateGesturesEnabled(true);
        mapboxMap.getUiSettings().setCompassEnabled(true);
        mapboxMap.getUiSettings().setLogoEnabled(false);
        mapboxMap.getUiSettings().setAttributionEnabled(false);

        // Add a rasterDemSource and hillshade layer to your map
        RasterDemSource demSource = new RasterDemSource("hillshade-source", "mapbox://mapbox.terrain-rgb");
        // The hillshade layer finds its data through this source id, so the source has to be added
        // first.
        mapboxMap.addSource(demSource);
        HillshadeLayer hillshadeLayer = new HillshadeLayer("hillshade-layer", "hillshade-source")
                .withProperties(
                        PropertyFactory.hillshadeHighlightColor(Color.parseColor("#008924")),
                        PropertyFactory.hillshadeShadowColor(Color.BLACK)
                );
        // Places the shading below the named style layer, so rivers and labels draw on top of it.
        mapboxMap.addLayerBelow(hillshadeLayer, "waterway-river-canal-shadow");
        // Country labels read the style's name_ru field.
        mapboxMap.getLayer("country-label-lg").setProperties(PropertyFactory.textField("{name_ru}"));

        // The satellite source and layer are added only while a network connection is up.
        if (isNetworkAvailable()) {
            // add satellite layer
            RasterSource satelliteSource = new RasterSource("SATELLITE_RASTER_SOURCE_ID", "mapbox://mapbox.satellite", 512);
            mapboxMap.addSource(satelliteSource);

            RasterLayer satelliteLayer = new RasterLayer("SATELLITE_RASTER_LAYER_ID", "SATELLITE_RASTER_SOURCE_ID");
            // Opacity is interpolated linearly between zoom 17, where it is 0, and zoom 18, where
            // it is 1. Zoom 17.5 gives 0.5, and below 17 the satellite imagery is invisible.
            satelliteLayer.withProperties(PropertyFactory.rasterOpacity(
                    Expression.interpolate(Expression.linear(), Expression.zoom(),
                            Expression.stop(17, 0), Expression.stop(18, 1))
            ));
            mapboxMap.addLayer(satelliteLayer);

        }

        if (PermissionsManager.areLocationPermissionsGranted(context)) {
            // result is not used
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        // Button setup comes before the markers because redrawMarkers and later clicks rely on the
        // fields it assigns.
        setupButtons();
        redrawMarkers();
        // For example, selectedIndex 2 with five points centres on point 2 at zoom 12. An index
        // out of range leaves the default centre with zoom 4.
        if (lats != null) if (selectedIndex >= 0) {
            if (selectedIndex < lats.size()) {
                defaultCenter = new LatLng(lats.get(selectedIndex), lngs.get(selectedIndex));
                defaultZoom = 12;
            }
        }
        // moveCamera jumps to the position without animating.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultCenter, defaultZoom);
        mapboxMap.moveCamera(cameraUpdate);
    }

    /**
     * Looks up the host's buttons, panel and progress widgets according to the mode; mode 0 hides
     * the save button. It sizes each button as a square and gives it a scaled icon, registers this
     * object for clicks, and prepares the offline panel hidden.
     */
    private void setupButtons() {
        Guideline sectionGuideline = null;
        saveButton = null;
        layersButton = null;
        askButton = null;
        gpsButton = null;
        if (mode == 0) {
            saveButton = hostActivity.findViewById(R.id.btSave);
            layersButton = hostActivity.findViewById(R.id.btChange);
            askButton = hostActivity.findViewById(R.id.btAsk);
            gpsButton = hostActivity.findViewById(R.id.btGps);

            saveButton.setVisibility(View.INVISIBLE);
            layersButton.setVisibility(View.VISIBLE);
            askButton.setVisibility(View.VISIBLE);
            gpsButton.setVisibility(View.VISIBLE);
            sectionGuideline = hostActivity.findViewById(R.id.guidelineHoris);
            offlineContainer = hostActivity.findViewById(R.id.ContentOffline);
            progressBar = hostActivity.findViewById(R.id.progressBar);
            percentText = hostActivity.findViewById(R.id.percentag);
        }
        if (mode == 1) {
            saveButton = mapActivity.findViewById(R.id.btSave);
            layersButton = mapActivity.findViewById(R.id.btChange);
            askButton = mapActivity.findViewById(R.id.btAsk);
            gpsButton = mapActivity.findViewById(R.id.btGps);

            saveButton.setVisibility(View.VISIBLE);
            layersButton.setVisibility(View.VISIBLE);
            askButton.setVisibility(View.VISIBLE);
            gpsButton.setVisibility(View.VISIBLE);
            sectionGuideline = mapActivity.findViewById(R.id.guidelineHoris);
            offlineContainer = mapActivity.findViewById(R.id.ContentOffline);
            progressBar = mapActivity.findViewById(R.id.progressBar);
            percentText = mapActivity.findViewById(R.id.percentag);
        }

        Bitmap arrowDown;
        // The button size is 6 percent of the shorter screen side on large screens and 7.5 percent
        // otherwise. A 1080 by 1920 small screen gives 81 px buttons, with icons of 48 px from 0.6
        // times 81.
        if (Main.isLargeScreen) {
            // On large screens the guideline moves to 95 percent of the height.
            sectionGuideline.setGuidelinePercent(0.95f);
            if (screenWidth < screenHeight)
                buttonSize = (int) (0.06 * (double) screenWidth);
            else buttonSize = (int) (0.06 * (double) screenHeight);
        } else {
            if (screenWidth < screenHeight)
                buttonSize = (int) (0.075 * (double) screenWidth);
            else buttonSize = (int) (0.075 * (double) screenHeight);
        }
        // button Ask
        askButton.getLayoutParams().height = buttonSize;
        askButton.getLayoutParams().width = buttonSize;
        arrowDown = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ask);
        // Every button icon is 60 percent of the button size, leaving a margin.
        arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
        askButton.setImageBitmap(arrowDown);

        // button Layers
        layersButton.getLayoutParams().height = buttonSize;
        layersButton.getLayoutParams().width = buttonSize;

        arrowDown = BitmapFactory.decodeResource(context.getResources(), R.mipmap.map_layers);
        arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
        layersButton.setImageBitmap(arrowDown);
        // button save
        saveButton.getLayoutParams().height = buttonSize;
        saveButton.getLayoutParams().width = buttonSize;

        arrowDown = BitmapFactory.decodeResource(context.getResources(), R.mipmap.save);
        arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
        saveButton.setImageBitmap(arrowDown);
        //button gps
        gpsButton.getLayoutParams().height = buttonSize;
        gpsButton.getLayoutParams().width = buttonSize;

        arrowDown = BitmapFactory.decodeResource(context.getResources(), R.mipmap.gps_gray);
        arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
        gpsButton.setImageBitmap(arrowDown);
        // The tag holds the GPS on or off state, which onClick reads and flips.
        gpsButton.setTag(Boolean.valueOf(false));

        saveButton.setOnClickListener(this);
        layersButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
        gpsButton.setOnClickListener(this);
        // Without a network, the save and layers buttons are hidden, since both depend on online
        // styles or tiles.
        if (isNetworkAvailable() == false) {
            saveButton.setVisibility(View.INVISIBLE);
            layersButton.setVisibility(View.INVISIBLE);
        }

        offlineContainer.setVisibility(View.INVISIBLE);
        // The offline panel is 30 percent of the screen height, for example 576 px on a 1920 px
        // screen.
        offlineContainer.getLayoutParams().height = (int) (0.3 * (double) screenHeight);
        offlineContainer.setBackgroundColor(Color.parseColor("#aa82a01e"));
        percentText.setText("");
        if (Main.isLargeScreen)
            percentText.setTextSize(35);
        else percentText.setTextSize(25);

    }

    /**
     * Dispatches by view id. Failures in the panel, style and save branches are swallowed, so a
     * click that fails does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAsk:
                try {

                    // The container's visibility is the toggle: an invisible panel opens, any
                    // other state closes.
                    if (offlineContainer.getVisibility() == View.INVISIBLE) {
                        showOfflineBar();
                    } else hideOfflineBar();
                } catch (Exception e) {
                }
                break;
            case R.id.cont_offline_close:
            case R.id.cont_offline_label:
                hideOfflineBar();
                break;
            case R.id.btChange:
                try {
                    // Switches between the two styles and records the choice under the MapPref
                    // key: 2 for satellite, 0 for streets. Any other current style switches to
                    // streets and stores 0.
                    if (mapboxMap.getStyleUrl().equals("mapbox://styles/mapbox/streets-v10")) {
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/satellite-streets-v10");
                        // commit writes the preference synchronously before the click returns.
                        context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName),
                                Context.MODE_PRIVATE)
                                .edit()
                                .putInt(context.getResources().getString(R.string.MapPref), 2)
                                .commit();
                    } else {
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/streets-v10");
                        context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName),
                                Context.MODE_PRIVATE)
                                .edit()
                                .putInt(context.getResources().getString(R.string.MapPref), 0)
                                .commit();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.btSave:
                try {
                    // The defaults 1 and 15 are kept only when mapboxMap is null. Otherwise the
                    // minimum is the map's minimum zoom, capped at 18, and the maximum is 18.
                    int minZoom = 1;
                    int maxZoom = 15;
                    if (mapboxMap != null) {
                        minZoom = (int) (mapboxMap.getMinZoomLevel());
                        if (minZoom > 18) minZoom = 18;
                        maxZoom = 18;
                    }

                    // The dialog also gets the current camera zoom as an int; it reports back
                    // through onDownloadRequested.
                    OfflineDownloader dialog = new OfflineDownloader(context, Main.isLargeScreen, screenWidth,
                            minZoom, maxZoom,
                            (int) mapboxMap.getCameraPosition().zoom, 35);
                    dialog.setDownloadRequestListener(this);
                    dialog.show();

                    // Returning here skips the break, which is reached only after an exception.
                    return;
                } catch (Exception e) {
                }

                break;

            case R.id.btGps:
                // The tag is the Boolean that setupButtons stored, so this cast depends on
                // setupButtons having run.
                boolean gpsEnabled = (boolean) gpsButton.getTag();

                // Switching on shows the white icon and starts location. Switching off shows the
                // gray icon, stops engine updates and hides the location layer, but keeps both
                // objects.
                if (!gpsEnabled) {
                    gpsButton.setTag(Boolean.valueOf(true));
                    Bitmap arrowDown = BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.gps_white);

                    arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
                    gpsButton.setImageBitmap(arrowDown);
                    initLocation();
                } else {
                    gpsButton.setTag(Boolean.valueOf(false));
                    Bitmap arrowDown = BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.gps_gray);
                    arrowDown = Bitmap.createScaledBitmap(arrowDown, (int) (buttonSize * 0.6), (int) (buttonSize * 0.6), true);
                    gpsButton.setImageBitmap(arrowDown);
                    // Both objects are null-checked because switching on may have been skipped for
                    // lack of permission.
                    if (locationEngine != null)
                        locationEngine.removeLocationUpdates();
                    if (locationLayer != null)
                        locationLayer.setLocationLayerEnabled(false);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Counts as online only when an active network exists and is both available and connected; any
     * exception counts as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts a tapped point and shows it. In mode 1 the result goes to the info label, or, with
     * measuring on, appends a track point. In mode 0 it fills the coordinate label and the three
     * input fields. In every case the tap marker is then replaced with one at this point.
     */
    private void updateCoordinates(LatLng currentLatLng) {

        double longitude = currentLatLng.getLongitude();
        // Negative longitudes are moved into the 0 to 360 range before conversion, so -10 becomes
        // 350.
        if (longitude < 0) longitude = 360 + longitude;

        Sk42Converter converter = new Sk42Converter(
                currentLatLng.getLatitude(),//lat
                longitude,//lng
                false, offsetX, offsetY);
        converter.calculate();
        String latLabel = context.getResources().getString(R.string.Lat);
        String lngLabel = context.getResources().getString(R.string.Lng);

        if (mode == 1) {
            if (!mapActivity.measureCheckBox.isChecked()) {
                // Northing is padded to 7 digits and zone to 2, and easting is shown modulo
                // 1000000 in 6 digits. Northing 6123456, zone 7 and easting 7412345 show as
                // "X:6123456 Y: 07 412345".
                mapActivity.infoLabel.setText(
                        String.format("%s     X:%07d Y: %02d %06d",
                                context.getResources().getString(R.string.labSK42),
                                converter.northing, converter.zone, (converter.easting % 1000000)) +
                                System.getProperty("line.separator") +
                                String.format("%s:%06f   %s:%06f", latLabel, converter.sk42Latitude,
                                        lngLabel, converter.sk42Longitude));

            } else {
                // Each measured point appends one entry to all six lists in this order.
                // redrawTrack then draws measureLats and measureLngs before the host updates its
                // distance.
                mapActivity.measureXs.add(converter.northing);
                mapActivity.measureYs.add(converter.zone);
                mapActivity.measureZones.add(converter.easting % 1000000);
                mapActivity.measureLats.add((float) currentLatLng.getLatitude());
                mapActivity.measureLngs.add((float) currentLatLng.getLongitude());
                mapActivity.measureFlags.add(0);
                redrawTrack();
                mapActivity.addSegmentDistance();
                mapActivity.updateDistanceLabel();
            }
        } else {
            hostActivity.coordLabel.setText(String.format("%s    X:%07d    Y: %02d  %06d",
                    context.getResources().getString(R.string.labSK42),
                    converter.northing, converter.zone, (converter.easting % 1000000)) +
                    System.getProperty("line.separator") +
                    String.format("%s:%06f  %s:%06f", latLabel, converter.sk42Latitude,
                            lngLabel, converter.sk42Longitude));
            // The input fields use the same padded widths as the label, so they can be parsed
            // back.
            hostActivity.xInput.setText(String.format("%07d", converter.northing));
            hostActivity.nzInput.setText(String.format("%02d", converter.zone));
            hostActivity.yInput.setText(String.format("%06d", converter.easting % 1000000));

            hostActivity.resetTextColors();
        }

        // The old tap marker is removed so only the latest tap is marked.
        if (locationMarker != null)
            mapboxMap.removeMarker(locationMarker);

        Bitmap bitmapMarke;
        Icon icon = null;
        // Large screens use the icon at full size; others scale it to 75 percent.
        if (Main.isLargeScreen) {
            icon = IconFactory.getInstance(context).fromResource(R.mipmap.curr_place);
        } else {
            bitmapMarke = BitmapFactory.decodeResource(context.getResources(), R.mipmap.curr_place);
            if (bitmapMarke != null) {
                bitmapMarke = Bitmap.createScaledBitmap(bitmapMarke, (int) ((double) bitmapMarke.getWidth() * 0.75), (int) ((double) bitmapMarke.getHeight() * 0.75), true);
                icon = IconFactory.getInstance(context).fromBitmap(bitmapMarke);
            }
        }
        locationMarker = mapboxMap.addMarker(new MarkerOptions()
                .position(currentLatLng)
                .title(String.format("X:%07d Y: %02d %06d",
                        converter.northing, converter.zone, (converter.easting % 1000000)))
                .snippet(String.format("%s:%06f   %s:%06f",
                        context.getResources().getString(R.string.Lat),
                        converter.sk42Latitude, context.getResources().getString(R.string.Lng),
                        converter.sk42Longitude))
                .icon(icon)
        );

    }

    /**
     * Fixed zoom 13 with no animation; initLocationEngine and onLocationChanged both call this.
     */
    void moveCameraToLocation(Location location) {
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13.0));

    }

    /**
     * Nothing happens without location permission. The engine is set up first because the location
     * layer is built around it.
     */
    void initLocation() {
        if (PermissionsManager.areLocationPermissionsGranted(context)) {
            initLocationEngine();

            initLocationLayer();
        }
    }

    private void drawGrid(int zone, int gridSize, String northC, String zoneC, String eastC, int lonZoneMode, int orient, int level, int gridType, MapboxMap mapInstance) {
        double gridLineCount;
        double lineLenghtInCell;

        // Level 0 and levels above 2 draw nothing.
        if (level == 0 || level > 2) return;
        LatLng[][] gridPoints;
        // The division is done in ints before widening: gridSize 10000 at level 1 gives 20
        // intervals, and gridSize 2500 at level 2 gives 2, not 2.5.
        gridLineCount = gridSize * 2 / (1000 * level);
        lineLenghtInCell = 2;
        // Each row holds four endpoints, two for a line of constant easting and two for a line of
        // constant northing.
        gridPoints = new LatLng[(int) gridLineCount + 1][(int) lineLenghtInCell + 2];

        try {
            // A non-numeric string throws here, and the catch returns with no grid.
            int xi = Integer.parseInt(northC);
            int yi = Integer.parseInt(eastC);
            int li = Integer.parseInt(zoneC);
            // round to whole kilometres
            int x = (xi + 500) / 1000;
            int y = (yi + 500) / 1000;
            // Level 2 snaps to an even kilometre so 2 km lines fall on even values. For example,
            // northing 6123456 rounds to 6123, then snaps to 6122.
            if (level == 2) {
                if (x % 2 == 1) x -= 1;
                if (y % 2 == 1) y -= 1;
            }
            // Moves back half the span to the lower corner. With x 6122, 10 intervals and level 2,
            // 6122000 minus 5 times 2000 gives 6112000.
            x = x * 1000 - (int) (gridLineCount / 2) * (level * 1000);
            y = y * 1000 - (int) (gridLineCount / 2) * (level * 1000);

            // Row l holds the line at easting y plus l steps, running the full northing span, and
            // the line at northing x plus l steps, running the full easting span.
            for (int l = 0; l < (int) gridLineCount + 1; l++) {
                gridPoints[l][0] = toLatLng(orient, x, li, y + (l * (int) (level * 1000)), lonZoneMode);
                gridPoints[l][1] = toLatLng(orient, x + (int) (gridLineCount * (level * 1000)), li, y + (l * (int) (level * 1000)), lonZoneMode);

                gridPoints[l][2] = toLatLng(orient, x + (l * (int) (level * 1000)), li, y, lonZoneMode);
                gridPoints[l][3] = toLatLng(orient, x + (l * (int) (level * 1000)), li, y + (int) (gridLineCount * (level * 1000)), lonZoneMode);
            }

            // Each row gives two polylines, one in each direction, so n intervals draw 2(n+1)
            // lines.
            for (int j = 0; j <= gridLineCount; j++) {//indexes grid num

                // gridType 0 or 3 draws black lines; other types draw light lines, a little more
                // transparent along one direction.
                if (gridType != 0 && gridType != 3) {
                    mapInstance.addPolyline(new PolylineOptions()
                            .add(gridPoints[j][0], gridPoints[j][1])
                            .width(1)
                            .color(Color.argb(120, 240, 240, 240))
                    );

                    mapInstance.addPolyline(new PolylineOptions()
                            .add(gridPoints[j][2], gridPoints[j][3])
                            .width(1)
                            .color(Color.argb(160, 240, 240, 240))
                    );
                } else {
                    mapInstance.addPolyline(new PolylineOptions()
                            .add(gridPoints[j][0], gridPoints[j][1])
                            .width(1)
                            .color(Color.argb(160, 0, 0, 0))

                    );

                    mapInstance.addPolyline(new PolylineOptions()
                            .add(gridPoints[j][2], gridPoints[j][3])
                            .width(1)
                            .color(Color.argb(160, 0, 0, 0))

                    );
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Removes the route lines and markers from the map, but keeps the lists; a later call removes
     * the same objects again.
     */
    public void removeMarkersAndLines() {
        if (routePolylines != null) {
            for (int index = 0; index < routePolylines.size(); index++
            ) {
                routePolylines.get(index).remove();
            }
        }
        if (markers != null && !markers.isEmpty()) {
            for (int index = 0; index < markers.size(); index++
            ) {
                markers.get(index).remove();
            }

        }
    }

    //@measureControl
    public void redrawTrack() {
        // Always removes the old track. In mode 1 a new one is drawn only when at least two
        // measured points exist.
        if (trackPolyline != null) {
            trackPolyline.remove();
            trackPolyline = null;
        }

        if (mode == 1) {
            if (mapActivity.measureLats.size() > 1) {
                LatLng[] trackLatLng = new LatLng[mapActivity.measureLats.size()];
                int index = 0;
                for (int i = 0; i < mapActivity.measureLats.size(); i++) {
                    // Points with zero latitude or longitude are skipped, so they do not break the
                    // line.
                    if (mapActivity.measureLats.get(i) != 0 && mapActivity.measureLngs.get(i) != 0) {
                        trackLatLng[index++] = new LatLng(
                                mapActivity.measureLats.get(i), mapActivity.measureLngs.get(i));
                    }
                }
                // Only the points set: skipped ones leave no empty entries at the end.
                trackLatLng = Arrays.copyOf(trackLatLng, index);
                // mapStyle 0 gets a dark line; any other style gets a light one.
                if (mapActivity.mapStyle != 0) {
                    trackPolyline = mapboxMap.addPolyline(new PolylineOptions()
                            .add(trackLatLng)
                            .width(2)
                            .color(Color.argb(140, 250, 250, 250))
                    );
                } else {
                    trackPolyline = mapboxMap.addPolyline(new PolylineOptions()
                            .add(trackLatLng)
                            .width(2)
                            .color(Color.argb(100, 20, 20, 20))
                    );
                }
            }
        }
    }

    /**
     * Converts each route from Google Maps LatLng into Mapbox LatLng and draws it as a red 3 px
     * polyline. Every vertex also gets a marker titled with timeDist.get(i).get(j), so timeDist
     * must have the same shape as routes. The camera then jumps to the first point of the first
     * route at zoom 15.
     */
    public void showRoutes(ArrayList<ArrayList<com.google.android.gms.maps.model.LatLng>> routes, ArrayList<ArrayList<String>> timeDist) {
        markers = new ArrayList<>();
        routePolylines = new ArrayList<>();
        markers = new ArrayList<Marker>();

        for (int i = 0; i < routes.size(); i++) {
            LatLng[] trackLatLng = new LatLng[routes.get(i).size()];

            for (int idpo = 0; idpo < routes.get(i).size(); idpo++) {
                trackLatLng[idpo] = new LatLng(routes.get(i).get(idpo).latitude, routes.get(i).get(idpo).longitude);

                Bitmap bitmapMarke;
                Icon icon = null;
                // The route icon is full size on large screens and 75 percent otherwise; it is
                // rebuilt for each vertex.
                if (Main.isLargeScreen) {
                    icon = IconFactory.getInstance(context).fromResource(R.drawable.logg_g);
                } else {
                    bitmapMarke = BitmapFactory.decodeResource(context.getResources(), R.drawable.logg_g);
                    if (bitmapMarke != null) {
                        bitmapMarke = Bitmap.createScaledBitmap(bitmapMarke, (int) ((double) bitmapMarke.getWidth() * 0.75), (int) ((double) bitmapMarke.getHeight() * 0.75), true);
                        icon = IconFactory.getInstance(context).fromBitmap(bitmapMarke);
                    }
                }

                Marker marker = mapboxMap.addMarker(new MarkerOptions()
                        .position(trackLatLng[idpo])
                        .title(timeDist.get(i).get(idpo))
                        .icon(icon)
                );

                markers.add(marker);
            }

            // Each route's polyline is added after its markers and recorded for
            // removeMarkersAndLines.
            Polyline previousPolyline = mapboxMap.addPolyline(new PolylineOptions()
                    .add(trackLatLng)
                    .width(3)
                    .color(Color.RED)
            );

            routePolylines.add(previousPolyline);
        }
        // With no routes, the camera stays where it is.
        if (routes.size() > 0)
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(routes.get(0).get(0).latitude, routes.get(0).get(0).longitude), 15));

    }

    /**
     * clear removes every annotation, including the grid, measure track, tap marker and route
     * objects, before the points are redrawn. Markers keep their list index, so titles match list
     * positions even when points are skipped. The grid is drawn last, from the current selection.
     */
    public void redrawMarkers() {
        if (mapboxMap == null) return;

        mapboxMap.clear();
        markerCount = 0;

        // Loops over labels, so lats and lngs must be at least as long.
        for (int i = 0; i < labels.size(); i++) {

            if (lats.get(i) != 0 && lngs.get(i) != 0) {
                LatLng p = new LatLng(lats.get(i), lngs.get(i));
                addNumberedMarker(p, i);
                markerCount++;
            }
        }
        // Draws only when a selection is set and its name string is non-empty; resetSelection
        // prevents both.
        if (selectedIndex >= 0) if (selectedName != null && selectedName.length() > 0) {
            drawGrid(0, Trg0.gridScale, selectedName, selectedAddress, selectedNote,
                    0, 1, labelSize, labelColor, mapboxMap);
        }
    }

    /**
     * Converts grid metres to latitude and longitude in two steps: GaussKrugerCoord with this
     * object's offsets, then DatumConverter. The result is narrowed to float before the LatLng is
     * built.
     */
    public LatLng toLatLng(int geoCoordType, int x, int zone, int y, int lonZoneMode) {
        GaussKrugerCoord gaussKruger = new GaussKrugerCoord(x, zone, y, true, offsetX, offsetY);

        gaussKruger.toGeographic();
        DatumConverter datumConverter = new DatumConverter(gaussKruger.latitude, gaussKruger.longitude);
        datumConverter.transform();

        return new LatLng((float) datumConverter.outLatitude, (float) datumConverter.outLongitude);
    }

    /**
     * Jumps without animation to zoom 14.
     */
    public void moveCamera(double newDoubleLat, double newDoubleLon) {
        LatLng from = new LatLng(newDoubleLat, newDoubleLon);
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(from, 14));
    }

    /**
     * Takes the tap marker off the map; the field still refers to it afterwards.
     */
    public void removeCurrentMarker() {
        if (mapboxMap != null) {
            if (locationMarker != null) {
                mapboxMap.removeMarker(locationMarker);
            }
        }
    }

    /**
     * Title is the index plus one, so index 0 shows "1 ", and the snippet is the label. The icon
     * follows markerStyle and is scaled to 75 percent. If no bitmap was produced, the unscaled red
     * marker resource is used.
     */
    private void addNumberedMarker(LatLng latLng, int index) {


        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(String.format("%d ", index + 1));
        markerOptions.snippet(labels.get(index));

        Bitmap bitmapMarke = null;
        if (markerStyle == 1) bitmapMarke = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.greenmarker);
        if (markerStyle == 2) bitmapMarke = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.redmarker_y);
        // Style 3 draws the point's number on a bitmap, passing the colour index from
        // markerNumbers at the same index.
        if (markerStyle == 3) bitmapMarke = new BitmapLoader(
                context, String.format("%d", index + 1), markerNumbers.get(index)).loadBitmap();

        Icon num;
        if (bitmapMarke != null) {
            bitmapMarke = Bitmap.createScaledBitmap(bitmapMarke, (int) ((double) bitmapMarke.getWidth() * 0.75), (int) ((double) bitmapMarke.getHeight() * 0.75), true);
            num = IconFactory.getInstance(context).fromBitmap(bitmapMarke);
        } else {
            num = IconFactory.getInstance(context).fromResource(R.drawable.redmarker_y);
        }

        markerOptions.icon(num);

        // Options are built even when mapboxMap is null, but the marker is only added once the map
        // exists.
        if (mapboxMap != null)
            mapboxMap.addMarker(markerOptions);
    }

    /**
     * After this, redrawMarkers draws no grid and onMapReady keeps the default centre.
     */
    public void resetSelection() {
        selectedIndex = -1;
        selectedNote = "";
        selectedAddress = "";
        selectedName = "";
    }

    /**
     * Obtains the best available engine at high accuracy and activates it. A known last fix moves
     * the camera at once; otherwise this object listens, and onConnected then requests updates
     * that reach onLocationChanged. Any exception is logged and location stays off.
     */
    void initLocationEngine() {
        try {
            locationEngine = new LocationEngineProvider(context).obtainBestLocationEngineAvailable();
            locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
            locationEngine.activate();
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Location lastLocation = locationEngine.getLastLocation();
            if (lastLocation != null) {
                moveCameraToLocation(lastLocation);
            } else {
                locationEngine.addLocationEngineListener(this);
            }
        } catch (Exception e) {
            Log.e("intialLocationEngine", e.toString());
        }

    }

    /**
     * The plugin is built once with the engine that exists at that moment; later calls only enable
     * it and set tracking camera and GPS rendering.
     */
    @SuppressLint("WrongConstant")
    void initLocationLayer() {
        try {
            if (locationLayer == null)
                locationLayer = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
            if (locationLayer != null) {
                locationLayer.setLocationLayerEnabled(true);
                locationLayer.setCameraMode(CameraMode.TRACKING);
                locationLayer.setRenderMode(RenderMode.GPS);
            }
        } catch (Exception e) {
            Log.e("intializLocationLayer", e.toString());
        }
    }

    /**
     * A long press and a plain tap both go to updateCoordinates, so they behave the same.
     */
    public class MapLongClickHandler implements MapboxMap.OnMapLongClickListener {
        @Override
        public void onMapLongClick(LatLng point) {
            updateCoordinates(point);
        }
    }

    public class MapClickHandler implements MapboxMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng point) {
            updateCoordinates(point);
        }
    }

}
