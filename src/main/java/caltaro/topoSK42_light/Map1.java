/*
 * Runs a GPS-logger form and a point map in one activity, and both are fed from shared fields.
 * onCreate reads the saved points, styles and offsets from preferences, inflates one map backend
 * into the map page and builds the tracker form. The Google and ArcGIS backends then draw the
 * saved points and, when gridType asks, a kilometre grid whose corners come from
 * computeGridCoordinate. Map taps append to six parallel measure lists, and the callers then run
 * refreshOverlays, addSegmentDistance and updateDistanceLabel in that order. The tracker spinner
 * loads a stored track from TrackDatabase into five parallel lists, which TrackListAdapter shows
 * by reference and a posted task draws on the active backend; saving a valid form stores a tracker
 * and starts LoggerService.
 */
package caltaro.topoSK42_light;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import atlas.AtlasMapController;
import app.geo.BitmapLoader;
import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;
import org.osmdroid.config.Configuration;
import app.mapcontrol.MapScreen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Two-page activity: a GPS logger form and a map, switched by swiping the header. The map backend
 * follows the "MapService" preference: 0 Google, 2 ArcGIS, 3 Mapbox, 4 offline atlas, and any
 * other value inflates the Google layout. A tap shows the Sk42Converter result for the point, or,
 * with the measure box checked, adds the point to a measured route.
 */
public class Map1 extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
                                                            View.OnTouchListener, OnMapsSdkInitializedCallback {
    /**
     * Null until startLocationDisplay first runs. After that it holds the ArcGIS map view's
     * location display, which the GPS button starts and stops.
     */
    private LocationDisplay locationDisplay;
    /**
     * Created only when MapService is 3. Each lifecycle override forwards to it only when it is
     * non-null, so the other backends skip those calls.
     */
    public com.mapbox.mapboxsdk.maps.MapView mapboxView;
    /**
     * Gets the Mapbox map through getMapAsync, and this activity asks it to redraw, clear or show
     * routes. It stays null for the other backends, so every use is null-checked.
     */
    MapScreen mapboxHelper;
    /**
     * Backing list of the tracker spinner. Entry 0 is the GPS_Logger title, so spinner position 0
     * means no stored tracker is selected and stored names start at position 1.
     */
    ArrayList<String> trackerNames;
    /**
     * Only the latest Google tap marker is kept, because onMapPicked removes this one before
     * adding the next.
     */
    Marker lastMarker;
    /**
     * Index of the first saved point whose latitude and longitude are both non-zero, or -1 when
     * there is none. The Google and ArcGIS maps open centred on it, and the Google grid is drawn
     * only when it is set.
     */
    public int firstPointIndex;
    SharedPreferences prefs = null;
    /**
     * Values 0, 1 and 2 pick a color set in applyColorScheme. The same value goes to
     * TrackListAdapter as its color mode.
     */
    int colorScheme;
    /**
     * Read from the "dX" and "dY" preferences and passed to every Sk42Converter and
     * GaussKrugerCoord made here, so tap conversions and grid corners use the same shift.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Units per full circle for the azimuth: 60 when the PrefBDU preference is 0, and 64 for any
     * other value. addSegmentDistance scales the bearing by 100 times this count, so a bearing of
     * 90 degrees becomes 1500 with 60 and 1600 with 64.
     */
    public int bduValue;
    /**
     * Number of saved points recorded under the "Points" preference. Fewer may be loaded when the
     * app is not the full version.
     */
    int pointCount;
    /**
     * Map backend read from the "MapService" preference. Most drawing and clearing methods branch
     * on it, and only the branch for the current value runs.
     */
    int mapService;
    /**
     * Grid step in kilometres from the "MapGrid" preference. 1 or 2 draws a grid, and both grid
     * methods return at once for 0 or any value above 2.
     */
    public int gridType;
    /**
     * Look of the saved-point markers: 0 to 2 pick a fixed bitmap, and 3 draws a numbered flag in
     * the point's own color.
     */
    public int markerStyle;
    /**
     * Base map choice for each backend. Values 1 and 2 also switch measure lines to a light color,
     * and the grid line colors depend on it as well.
     */
    public int mapStyle;
    /**
     * Bearing of the last measured leg in units of bduValue times 100. updateDistanceLabel prints
     * it as two two-digit groups, so 750 shows as 07-50.
     */
    int azimuth;
    /**
     * Camera target chosen in onMapReady: the first saved point, or (30, 30) when no point has a
     * position.
     */
    LatLng selectedPoint;
    ArcGISMap arcMap;
    SpatialReference spatialReference;
    /**
     * Holds the single tap marker on the ArcGIS map. Each tap removes this overlay and adds a
     * fresh one.
     */
    GraphicsOverlay pointOverlay;
    /**
     * ArcGIS overlay for either the measure line or the loaded track's lines and dots. Callers
     * remove the old overlay before adding a new one, so only one is on the map.
     */
    GraphicsOverlay routeOverlay;
    /**
     * ArcGIS overlay with the white point numbers of a loaded track. It is replaced together with
     * routeOverlay.
     */
    GraphicsOverlay routeLabelOverlay;
    /**
     * The Google measure line. drawTrackPolyline removes it before drawing the next one, and
     * clearOverlays removes it and sets it to null.
     */
    Polyline trackPolyline;
    /**
     * One dashed Google polyline per segment of the selected track. All of them are removed on
     * each spinner selection.
     */
    ArrayList<Polyline> segmentPolylines;
    /**
     * Numbered Google markers of the selected track, one per point without a gap flag. They are
     * removed on each spinner selection.
     */
    ArrayList<Marker> trackMarkers;
    /**
     * The measure checkbox of whichever map layout was inflated. While it is checked, map taps
     * extend the measured route instead of only showing coordinates.
     */
    public CheckBox measureCheckBox;
    /**
     * Delete button of the inflated map layout. It is visible only while measuring.
     */
    ImageButton deleteMapButton;
    LinearLayout mapTopLayout;
    LinearLayout yandexLayout;
    LinearLayout mapLayout;
    RelativeLayout headerLayout;
    LinearLayout mapContainer;
    LinearLayout trackerContainer;
    TextView hintText;
    /**
     * Child 0 is the tracker form and child 1 is the map page; onTouch switches between them.
     */
    ViewFlipper pageFlipper;
    /**
     * X of the last ACTION_DOWN on the header. onTouch compares it with the ACTION_UP X to tell
     * the swipe direction.
     */
    float touchStartX;
    /**
     * Saved points are kept as parallel lists, so index i of pointNames, pointLats, pointLngs and
     * markerColors describes the same point. A point with a latitude or longitude of exactly 0
     * counts as having no position and is not drawn.
     */
    public ArrayList<String> pointNames = null;
    public ArrayList<Float> pointLats = null;
    public ArrayList<Float> pointLngs = null;
    public ArrayList<Integer> markerColors;
    /**
     * The measured route is kept as six parallel lists, one entry per tapped point. Both tap
     * handlers append to them in the same order, and CancelLast trims them together. measureXs
     * gets the converter's northing, measureYs its zone and measureZones its easting modulo
     * 1000000; the latitude and longitude lists keep the map's own coordinates.
     */
    public ArrayList<Integer> measureXs = null;
    public ArrayList<Integer> measureYs = null;
    public ArrayList<Integer> measureZones = null;
    public ArrayList<Float> measureLats = null;
    public ArrayList<Float> measureLngs = null;
    public ArrayList<Integer> measureFlags = null;
    /**
     * One entry per measured point: 0 for the first point, then the truncated leg length in metres
     * for each later one, so its size must stay equal to measureLats. updateDistanceLabel treats a
     * negative entry as an error code.
     */
    ArrayList<Integer> segmentDistances = null;
    /**
     * Offline atlas controller, set only when MapService is 4.
     */
    AtlasMapController offlineAtlas;
    RelativeLayout arcMapContainer;
    MapView arcMapView;
    /**
     * Display size in pixels, filled by readScreenSize. Every width and height set in this
     * activity is a fraction of these two values.
     */
    public int screenWidth;
    public int screenHeight;
    AdView adView=null;
    /**
     * Number of saved points actually drawn, counted by drawPointsOverlay and drawSavedPoints.
     */
    public int markerCount;
    /**
     * The activity itself, kept so anonymous listeners and the FileProvider calls have a Context.
     */
    Context hostContext;
    /**
     * Header height in pixels, computed in onCreate: 6 percent of the height in portrait, 11
     * percent of the width in landscape.
     */
    int headerHeight;
    TextView nameLabel;          //tracker
    EditText nameField;
    TextView periodLabel;
    EditText periodField;
    EditText countField;
    TextView numberLabel;
    TextView startTimeLabel;
    TextView endTimeLabel;
    TextView startCaption;
    TextView endCaption;
    CheckBox nowCheckBox;
    Spinner trackerSpinner;
    ListView  trackerList;
    ArrayAdapter<String> trackerAdapter;
    /**
     * Paired watchers that keep period and count consistent with the tracker's time window. Each
     * one detaches the other watcher while it writes, so one edit does not bounce back and forth.
     */
    CountFromPeriodWatcher periodWatcher;
    PeriodFromCountWatcher countWatcher;
    RelativeLayout startRow;
    RelativeLayout endRow;
    Button startButton;
    Button endButton;
    Button saveButton;
    Button stopButton;
    Button deleteButton;
    /**
     * Shows trackPoints and its companion lists by reference. Code must therefore change those
     * lists in place and call notifyDataSetChanged, rather than assign new lists to the fields.
     */
    TrackListAdapter pointListAdapter;
    ImageView shareButton;
    /**
     * gpsButton and sendButton are looked up only in the ArcGIS layout.
     */
    ImageView gpsButton;
    ImageView sendButton;
    /**
     * Tracker window in epoch seconds, where 0 means not set. The fields are static, so the values
     * outlive this activity instance; the watchers and saveTrackerInfo read them.
     */
    static long startTime;
    static long endTime;
    /**
     * Whether the GPS button has turned the location display on. Each tap of that button flips it.
     */
    boolean gpsActive;
    /**
     * The last track redraw posted by onItemSelected.
     */
    Runnable redrawTask;
    Callout callout;
    private static final PatternItem  dotPattern=new Dot();
    private static final PatternItem dashPattern=new Dash(15);
    private static final PatternItem gapPattern = new Gap(20);
    private static final List<PatternItem> dotGapPattern = Arrays.asList(gapPattern, dotPattern);
    private static final List<PatternItem> dashGapPattern=Arrays.asList(gapPattern,dashPattern);
    public TextView infoLabel;
    /**
     * Same object as hostContext. The delete dialog's listeners use it to open the database and
     * rebuild the spinner adapter.
     */
    Context trackerContext;
    /**
     * The selected track is kept as parallel lists: time in epoch seconds, position, altitude,
     * speed and gap flag for each logged point. A gap flag of 1 marks a point that splits the
     * track; such points are never drawn or joined by lines.
     */
    public ArrayList<Long> trackTimes;
    public ArrayList<LatLng> trackPoints;
    ArrayList<Integer> trackAltitudes;
    ArrayList<Integer> trackSpeeds;
    public ArrayList<Integer> trackGapFlags;
    /**
     * Set by onMapReady and null until then, so any Google drawing must wait for that callback.
     */
    private GoogleMap googleMap;
    /**
     * The first saved point's X, Y and zone strings (preferences "X0", "Y0" and "Z0"), used as the
     * grid centre. When originX is empty, no grid is drawn.
     */
    public String originX;
    public String originY;
    public String originZ;

    public Map1() {
        new Runnable(){
            @Override public void run(){
                if (callout != null) callout.dismiss();
            }
        };
    }

    /**
     * Gives each measure list and segmentDistances a new, empty instance. Code still holding the
     * old list objects keeps their old contents, so read these fields again after a reset.
     */
    private void resetMeasurements(){
        measureXs =new ArrayList<>();
        measureYs =new ArrayList<>();
        measureZones=new ArrayList<>();
        measureLats=new ArrayList<>();
        measureLngs=new ArrayList<>();
        measureFlags=new ArrayList<>();
        segmentDistances=new ArrayList<>();
        measureXs.clear();
        measureYs.clear();
        measureZones.clear();
        measureLats.clear();
        measureLngs.clear();
        measureFlags.clear();
        segmentDistances.clear();
    }

    /**
     * Inflates the tracker form into trackerContainer, sizes its widgets from the screen, wires
     * all its listeners and fills the spinner from TrackDatabase. It needs screenWidth,
     * screenHeight, colorScheme and trackerContainer, so onCreate calls it after readScreenSize,
     * loadPreferences and the container lookup.
     */
    private void setupTrackerView(){
        trackerContext=this;
        final LayoutInflater inflaterDb = this.getLayoutInflater();
        View layout = inflaterDb.inflate(R.layout.tracker_data, null);
        trackerContainer.addView(layout);
        // The inflated view gets layout params only once it is added to the container, so sizing
        // has to follow addView.
        layout.getLayoutParams().width=trackerContainer.getLayoutParams().width;
        layout.getLayoutParams().height=trackerContainer.getLayoutParams().height;
        LinearLayout buttL=(LinearLayout)layout.findViewById(R.id.Tr_ML);
        buttL.setBackgroundColor(Main.backgroundColor);
        nameLabel= layout.findViewById(R.id.Tr_NameLabel);
        startCaption =  layout.findViewById(R.id.Tr_LabStart);
        endCaption =  layout.findViewById(R.id.Tr_LabEnd);
        startCaption.setPadding(15,0,15,0);
        endCaption.setPadding(15,0,15,0);
        periodLabel=layout.findViewById(R.id.Tr_periodLabel);
        numberLabel=layout.findViewById(R.id.Tr_NumLabel);
        startRow=layout.findViewById(R.id.Tr_L2);
        endRow=layout.findViewById(R.id.Tr_L4);
        startTimeLabel=layout.findViewById(R.id.Tr_StartTime);
        endTimeLabel=layout.findViewById(R.id.Tr_EndTime);
        nameField=layout.findViewById(R.id.Tr_Name);
        periodField=layout.findViewById(R.id.Tr_period);
        countField=layout.findViewById(R.id.Tr_Num);
        nowCheckBox=layout.findViewById(R.id.Tr_isNow);
        trackerSpinner=layout.findViewById(R.id.Tr_Select);
        trackerList=layout.findViewById(R.id.Tr_List);
        startButton = layout.findViewById(R.id.Tr_btStart);
        endButton = layout.findViewById(R.id.Tr_btEnd);
        saveButton = layout.findViewById(R.id.Tr_btSave);
        stopButton = layout.findViewById(R.id.Tr_btStop);
        deleteButton = layout.findViewById(R.id.Tr_btDelete);
        trackerSpinner=layout.findViewById(R.id.Tr_Select);
        trackerList=layout.findViewById(R.id.Tr_List);
        shareButton = layout.findViewById(R.id.Tr_ImgEnv);
        // Screens narrower than 500 px get smaller text and padding. Inside each branch the
        // ternaries pick the portrait or the landscape ratios.
        if (screenWidth<500) {
            startButton.setTextSize(13);
            saveButton.setTextSize(13);
            stopButton.setTextSize(13);
            deleteButton.setTextSize(13);
            nameLabel.setPadding(3,0,3,0);
            // For example, a 480 px wide portrait screen gives 0.35 x 480 = 168 px for each time
            // button.
            startButton.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.35:screenWidth*0.2);
            endButton.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.35:screenWidth*0.2);
            startTimeLabel.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.4:screenWidth*0.25);
            endTimeLabel.getLayoutParams().width=screenHeight>screenWidth?(int)(screenWidth*0.4):(int)(screenWidth*0.25);
            saveButton.getLayoutParams().width=(int)(screenWidth*0.31);
            stopButton.getLayoutParams().width=(int)(screenWidth*0.31);
            deleteButton.getLayoutParams().width=(int)(screenWidth*0.31);
            trackerSpinner.getLayoutParams().width=(int)(screenWidth*0.75);
            periodLabel.setPadding(3,0,3,0);
            numberLabel.setPadding(3,0,3,0);
            periodField.getLayoutParams().width=screenHeight>screenWidth?(int)(screenWidth*0.175):(int)(screenWidth*0.125);
            countField.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.2:screenWidth*0.175);
        } else  {
            saveButton.setTextSize(14);
            stopButton.setTextSize(14);
            deleteButton.setTextSize(14);
            nameLabel.setPadding(6,0,6,0);
            startButton.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.3:screenWidth*0.2);
            endButton.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.3:screenWidth*0.2);
            startTimeLabel.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.4:screenWidth*0.25);
            endTimeLabel.getLayoutParams().width=screenHeight>screenWidth?(int)(screenWidth*0.4):(int)(screenWidth*0.25);
            saveButton.getLayoutParams().width=(int)(screenWidth*0.30);
            stopButton.getLayoutParams().width=(int)(screenWidth*0.30);
            deleteButton.getLayoutParams().width=(int)(screenWidth*0.30);
            trackerSpinner.getLayoutParams().width=(int)(screenWidth*0.80);
            periodLabel.setPadding(6,0,6,0);
            numberLabel.setPadding(6,0,6,0);
            periodField.getLayoutParams().width=screenHeight>screenWidth?(int)(screenWidth*0.175):(int)(screenWidth*0.125);
            countField.getLayoutParams().width=(int)(screenHeight>screenWidth?screenWidth*0.2:screenWidth*0.175);
        }
        // The share button appears only after onItemSelected loads a stored tracker.
        shareButton.setVisibility(View.INVISIBLE);
        // The stop button stays off until a selected tracker's window contains the current time.
        stopButton.setEnabled(false);
        nowCheckBox.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        periodWatcher=new CountFromPeriodWatcher(periodField,countField) ;
        countWatcher=new PeriodFromCountWatcher(countField,periodField);
        periodField.addTextChangedListener(periodWatcher);
        countField.addTextChangedListener(countWatcher);
        saveButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Entry 0 is the GPS_Logger title; getTrackNames then appends the stored tracker names
        // after it.
        trackerNames =new ArrayList<>();
        trackerNames.clear();
        trackerNames.add(getString(R.string.GPS_Logger));
        trackerSpinner.setOnItemSelectedListener(this);
        TrackDatabase trackerDatabase=new TrackDatabase(this);
        trackerDatabase.getTrackNames(trackerNames);
        trackerAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, trackerNames);
        trackerSpinner.setAdapter(trackerAdapter);
        // These list instances are the ones the adapter keeps. onItemSelected and the delete
        // dialog empty and refill them in place.
        trackPoints=new ArrayList<>();
        trackTimes=new ArrayList<>();
        trackAltitudes=new ArrayList<>();
        trackSpeeds=new ArrayList<>();
        trackGapFlags=new ArrayList<>();
        pointListAdapter = new TrackListAdapter(this,trackPoints,trackTimes,trackAltitudes,trackSpeeds,trackGapFlags,colorScheme);
        trackerList.setAdapter(pointListAdapter);
        pointListAdapter.colorMode=colorScheme;
        pointListAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the ArcGIS measure line from measureLats and measureLngs. With fewer than two
     * measured points it only removes the old overlay. Points with a latitude or longitude of
     * exactly 0 are left out of the line.
     */
    private void drawMeasureLine(){
        if (measureXs.size()<2){
            arcMapView.getGraphicsOverlays().remove(routeOverlay);
            return;
        }
        PointCollection polylinePoints = new PointCollection(spatialReference);
        // The line is dark and translucent by default, and light and translucent for map styles 1
        // and 2.
        int lineColor= Color.argb(100,20,20,20);
        polylinePoints.clear();
        for (int i = 0; i < measureXs.size(); i++){
            if (measureLats.get(i) != 0 && measureLngs.get(i) != 0){
                polylinePoints.add(new com.esri.arcgisruntime.geometry.Point(measureLngs.get(i), measureLats.get(i)));
             }
        }
        if (mapStyle==1 || mapStyle==2)
            lineColor = Color.argb(140, 250, 250, 250);
        // Removing the old overlay before adding the new one keeps a single measure line however
        // often taps redraw it.
        arcMapView.getGraphicsOverlays().remove(routeOverlay);
        routeOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(routeOverlay);
        com.esri.arcgisruntime.geometry.Polyline polyLine = new com.esri.arcgisruntime.geometry.Polyline(polylinePoints);
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, lineColor,2);
        Graphic graphic = new Graphic(polyLine,simpleLineSymbol);
        routeOverlay.getGraphics().add(graphic);
    }

    /**
     * Draws the selected track on ArcGIS as dashed red lines with numbered red dots, one line per
     * segment between gap points. The first loop splits trackPoints into routes and records each
     * kept point's index in nextIndexValues, so a label shows the point's position in the whole
     * track. Flags 0,0,1,0,0 give points 1-2 and 4-5. A segment is closed only when it holds two
     * or more points, so with flags 0,1,0,0 the lone first point joins the next segment as 1-3-4.
     */
    private void drawTrackRoute(){

        // A track with fewer than two points draws nothing here.
        if (trackPoints==null || trackPoints.size()<2) return;

        ArrayList<ArrayList<LatLng>> routes=new ArrayList<>();
        ArrayList<LatLng>segment=new ArrayList<>();
        ArrayList<ArrayList<Integer>>nextIndexValues=new ArrayList<>();
        ArrayList<Integer>indexValues=new ArrayList<>();
        for (int j = 0; j < trackPoints.size(); j++) {
            if (trackGapFlags.get(j)==1){
                if (j>0 && trackGapFlags.get(j-1)!=1 && segment.size()>1) {
                    routes.add(segment);
                    segment = new ArrayList<LatLng>();
                    nextIndexValues.add(indexValues);
                    indexValues = new ArrayList<Integer>();
                }
                // A gap on the last point ends the loop before the final check, so an open segment
                // survives only if that gap closed it.
                if (j==trackPoints.size()-1) break;
            }
            if (trackGapFlags.get(j)!=1) {
                segment.add(trackPoints.get(j));
                indexValues.add(j);
            }
            // At the last point the open segment is kept only when it holds two or more points.
            if (j==trackPoints.size()-1 && segment.size()>1) {
                routes.add(segment);
                nextIndexValues.add(indexValues);
            }
        }
        // Both overlays are rebuilt on each call, so a new selection does not stack on top of the
        // previous track.
        if (routeOverlay!=null) arcMapView.getGraphicsOverlays().remove(routeOverlay);
        routeOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(routeOverlay);
        if (routeLabelOverlay!=null) arcMapView.getGraphicsOverlays().remove(routeLabelOverlay);
        routeLabelOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(routeLabelOverlay);
        new ArrayList<>();
        for (int i = 0; i < routes.size(); i++) {
            LatLng[] polylinePoints = new LatLng[routes.get(i).size()];
            PointCollection points=new PointCollection(spatialReference);
            for (int j = 0; j < routes.get(i).size(); j++) {
                points.add(new Point(routes.get(i).get(j).longitude,routes.get(i).get(j).latitude));
                SimpleMarkerSymbol simpleMarkerSymbol=new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 13);
                Point geometry = new Point(routes.get(i).get(j).longitude,routes.get(i).get(j).latitude, spatialReference);
                Graphic pointGraphic = new Graphic(geometry, simpleMarkerSymbol);
                routeOverlay.getGraphics().add(pointGraphic);
                // The label is the track index plus one, the same number the Google markers use
                // for that point.
                TextSymbol textSymbol = new TextSymbol( 9, String.format("%d",nextIndexValues.get(i).get(j)+1), Color.WHITE, TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);
                Graphic textGraphic = new Graphic(geometry,textSymbol);
                routeLabelOverlay.getGraphics().add(textGraphic);
            }
            com.esri.arcgisruntime.geometry.Polyline polyLine = new com.esri.arcgisruntime.geometry.Polyline(points);
            SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED,2);
            Graphic lineGraphic = new Graphic(polyLine,simpleLineSymbol);
            routeOverlay.getGraphics().add(lineGraphic);
        }
        // Centres the map on the first point of the first segment at scale 1:10000.
        if (!routes.isEmpty())
            arcMapView.setViewpointCenterAsync(new Point(routes.get(0).get(0).longitude,routes.get(0).get(0).latitude,spatialReference), 10000);
    }

    /**
     * Adds a square grid of gr-kilometre cells to the ArcGIS map around the point given by the x,
     * zone and y strings. stp is the cell size in metres and div is the number of cells across
     * 2*size; gr 1 with size 5000 gives stp 1000, div 10 and 11 lines each way. Every call adds a
     * new overlay. Any parse or conversion error drops the grid without a message.
     */
    private void drawGridOverlay(int deg,int size,String x,String z,String y,int ozutm,int lon0,int gr,int ctype){
        int lineColor;
        if (gr==0||gr>2) return;
        int stp=gr*1000;
        int div=2*size/stp;
        LatLng[][] points=new LatLng[div+1][4];
        try {
            int ix=Integer.parseInt(x);
            int zone=Integer.parseInt(z);
            int iy=Integer.parseInt(y);
            // Rounds to the nearest kilometre: 6123456 gives 6123 and 6123600 gives 6124.
            int l0=(ix+500)/1000;
            int l1=(iy+500)/1000;
            // For a 2 km grid, odd kilometre values drop by one so the lines fall on even
            // kilometres; for example, 6123 becomes 6122.
            if(gr==2){
                if(l0%2==1) l0--;
                if(l1%2==1) l1--;
            }
            // The start corner lies div/2 cells below the rounded origin, e.g. 6123000 - 5 x 1000
            // = 6118000, so the origin sits at the grid centre.
            int kx1=l0*1000-div/2*stp;
            int ky1=l1*1000-div/2*stp;
            // Row i holds the ends of two lines. Entries 0 and 1 share the second coordinate and
            // entries 2 and 3 share the first; each end is turned into latitude and longitude by
            // computeGridCoordinate.
            for (int i=0;i<=div;i++){
                points[i][0]=computeGridCoordinate(lon0, kx1, zone, ky1+i*stp, ozutm);
                points[i][1]=computeGridCoordinate(lon0, kx1+div*stp, zone, ky1+i*stp, ozutm);
                points[i][2]=computeGridCoordinate(lon0, kx1+i*stp, zone, ky1, ozutm);
                points[i][3]=computeGridCoordinate(lon0, kx1+i*stp, zone, ky1+div*stp, ozutm);
            }
            GraphicsOverlay gridOverlay=new GraphicsOverlay();
            arcMapView.getGraphicsOverlays().add(gridOverlay);
            lineColor=Color.LTGRAY;
            // Lines are dark gray for map styles 0 and 3 and light gray otherwise.
            if (ctype==0 || ctype==3)  lineColor=Color.DKGRAY;
            for(int i=0;i<=div;i++){
                PointCollection pointCollection = new PointCollection(spatialReference);
                pointCollection.clear();
                pointCollection.add(new Point(points[i][0].longitude,points[i][0].latitude));
                pointCollection.add(new Point(points[i][1].longitude,points[i][1].latitude));
                com.esri.arcgisruntime.geometry.Polyline lineGeometry = new com.esri.arcgisruntime.geometry.Polyline(pointCollection);
                SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, lineColor, 1);
                Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
                gridOverlay.getGraphics().add(lineGraphic);
                PointCollection pointCollection1 = new PointCollection(spatialReference);
                pointCollection1.clear();
                pointCollection1.add(new Point(points[i][2].longitude,points[i][2].latitude));
                pointCollection1.add(new Point(points[i][3].longitude,points[i][3].latitude));
                com.esri.arcgisruntime.geometry.Polyline lineGeometry1 = new com.esri.arcgisruntime.geometry.Polyline(pointCollection1);
                SimpleLineSymbol lineSymbol1 = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, lineColor, 1);
                Graphic lineGraphic1 = new Graphic(lineGeometry1, lineSymbol1);
                gridOverlay.getGraphics().add(lineGraphic1);
            }
        }catch (Exception e){}
    }

    /**
     * Builds the same grid as drawGridOverlay and draws it as Google polylines on mMap. Any error
     * again drops the grid without a message.
     */
    private void drawGridOnMap(int deg,int size,String x,String z,String y,int ozutm,int lon0,int gr,int ctype, GoogleMap mMap){
        int lineColor;
        if (gr==0||gr>2) return;
        int stp=gr*1000;
        int div=2*size/stp;
        LatLng[][] points=new LatLng[div+1][4];
        try {
            int ix=Integer.parseInt(x);
            int zone=Integer.parseInt(z);
            int iy=Integer.parseInt(y);
            int l0=(ix+500)/1000;
            int l1=(iy+500)/1000;
            if(gr==2){
                if(l0%2==1) l0--;
                if(l1%2==1) l1--;
            }
            int kx1=l0*1000-div/2*stp;
            int ky1=l1*1000-div/2*stp;
            for (int i=0;i<=div;i++){
                points[i][0]=computeGridCoordinate(lon0, kx1, zone, ky1+i*stp, ozutm);
                points[i][1]=computeGridCoordinate(lon0, kx1+div*stp, zone, ky1+i*stp, ozutm);
                points[i][2]=computeGridCoordinate(lon0, kx1+i*stp, zone, ky1, ozutm);
                points[i][3]=computeGridCoordinate(lon0, kx1+i*stp, zone, ky1+div*stp, ozutm);
            }
            // Lines are 2 px wide when either screen side is over 2000 px, and 1 px otherwise.
            int lineSize=(screenWidth > 2000 || screenHeight > 2000)? 2:1;
            for(int i=0;i<=div;i++){
                // Map styles 0 and 3 get translucent black lines. The other styles get light
                // lines, and the second line of each row is slightly more opaque (alpha 160
                // against 120).
                if (ctype==0 || ctype==3) {
                    lineColor = Color.argb(160,0,0,0);
                    mMap.addPolyline(new PolylineOptions().add(points[i][0],points[i][1]).width(lineSize).color(lineColor));
                    mMap.addPolyline(new PolylineOptions().add(points[i][2],points[i][3]).width(lineSize).color(lineColor));
                }
                else {
                    lineColor = Color.argb(120,240,240,240);
                    Polyline polyLine=mMap.addPolyline(new PolylineOptions().add(points[i][0], points[i][1]).width( lineSize).color(lineColor));
                    polyLine = mMap.addPolyline(new PolylineOptions().add(points[i][2], points[i][3]).width(lineSize).color(Color.argb(160,240,240,240)));
                }
            }
        }catch (Exception e){}
    }

    /**
     * Fills screenWidth and screenHeight in pixels. It uses Display.getSize from API 13 on, and
     * the older getWidth and getHeight below that.
     */
    @SuppressLint("NewApi")
    private void readScreenSize(){
        android.graphics.Point size = new android.graphics.Point();
        WindowManager w = getWindowManager();
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else {
            Display d = w.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
    }

    /**
     * Handles a Google map tap by converting the point with Sk42Converter. In measure mode the
     * point goes into all six measure lists first, because refreshOverlays, addSegmentDistance and
     * updateDistanceLabel all read the new last point. Otherwise the label shows the SK-42 values.
     * In both modes a single marker marks the tap.
     */
    private void onMapPicked(LatLng latLng){
        double dlon;
        // Negative longitudes are moved into 0..360 for Sk42Converter, e.g. -10 becomes 350.
        if(latLng.longitude<0) dlon=latLng.longitude+360.0; else dlon=latLng.longitude;
        Sk42Converter ckc=new Sk42Converter(latLng.latitude,dlon,false,offsetX,offsetY);
        ckc.calculate();
        if (measureCheckBox.isChecked()) {
            measureXs.add(ckc.northing);
            measureYs.add(ckc.zone);
            // Only the lowest six digits of the easting are kept, e.g. 7412345 becomes 412345; the
            // zone comes from its own field.
            measureZones.add(ckc.easting%1000000);
            measureLats.add((float) latLng.latitude);
            // The list keeps the map's own longitude, not the shifted one given to the converter.
            measureLngs.add((float) latLng.longitude);
            measureFlags.add(0);
            refreshOverlays();
            addSegmentDistance();
            updateDistanceLabel();
        }else   infoLabel.setText(String.format("%s     X:%07d Y: %02d %06d",getResources().getString(R.string.labSK42),ckc.northing,ckc.zone,ckc.easting%1000000)
                +System.getProperty("line.separator")
                +String.format("%s:%06f   %s:%06f",getResources().getString(R.string.Lat),ckc.sk42Latitude,getResources().getString(R.string.Lng),ckc.sk42Longitude));
        if (lastMarker!=null) lastMarker.remove();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title repeats the SK-42 line and the snippet the converted latitude and longitude;
        // both show when the marker is tapped.
        markerOptions.title(String.format("X:%07d Y: %02d %06d",ckc.northing,ckc.zone,ckc.easting%1000000));
        markerOptions.snippet(String.format("%s:%06f   %s:%06f",getResources().getString(R.string.Lat),ckc.sk42Latitude,getResources().getString(R.string.Lng),ckc.sk42Longitude));
        // The icon is curr_place at 75 percent size and 0.6 opacity. If the resource cannot be
        // decoded, no marker is added.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.curr_place);
        if (image!=null) {
            image = Bitmap.createScaledBitmap(image, (int)(image.getWidth()*0.75), (int)(image.getHeight()*0.75), true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(image));
            markerOptions.alpha(0.6f);
            lastMarker=googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Draws the saved points on ArcGIS in a new overlay, then the grid when gridType is set and an
     * origin exists. Styles 0 to 2 share one bitmap scaled to 60 percent; style 3 builds a
     * numbered flag per point in its markerColors color. Points with a zero latitude or longitude
     * are skipped, and markerCount counts the drawn ones.
     */
    private void drawPointsOverlay(){
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(graphicsOverlay);
        Bitmap pinStarBlueDrawable=null;
        switch (markerStyle) {
            case 0: pinStarBlueDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                break;
            case 1: pinStarBlueDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.greenmarker);
                break;
            case 2: pinStarBlueDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.redmarker);
                break;
        }
        if (pinStarBlueDrawable!=null) {
            pinStarBlueDrawable = Bitmap.createScaledBitmap(pinStarBlueDrawable, (int) (pinStarBlueDrawable.getWidth() * 0.6), (int) (pinStarBlueDrawable.getHeight() * 0.6), true);
            pinStarBlueDrawable.setHasAlpha(true);
        }
        int lblColor=Color.WHITE;
        // Labels are black on style 0 and white on the other styles.
        if (markerStyle==0) lblColor=Color.BLACK;
        for(int i=0;i<pointNames.size();i++)
            if (pointLats.get(i)!=0 && pointLngs.get(i)!=0) {
                com.esri.arcgisruntime.geometry.Point point = new com.esri.arcgisruntime.geometry.Point(pointLngs.get(i), pointLats.get(i), spatialReference);
                if (markerStyle==3) {
                    Bitmap flag = new BitmapLoader(this, String.format("%d", i + 1), markerColors.get(i)).loadBitmap();
                    pinStarBlueDrawable = Bitmap.createScaledBitmap(flag, (int) (flag.getWidth() * 0.6), (int) (flag.getHeight() * 0.6), true);
                }
                PictureMarkerSymbol pinSymbol = new PictureMarkerSymbol(new BitmapDrawable(getResources(), pinStarBlueDrawable));
                Graphic pinGraphic = new Graphic(point, pinSymbol);
                graphicsOverlay.getGraphics().add(pinGraphic);
                // Style 3 flags already carry the number, so text labels go only on the other
                // styles: size 12 and centred for style 0, size 9 and aligned TOP for styles 1 and
                // 2.
                if (markerStyle != 3) {
                    float sz = (markerStyle == 0) ? 12 : 9;
                    TextSymbol pinText =
                            new TextSymbol(sz,
                                    String.format("%d", i + 1),
                                    lblColor,
                                    TextSymbol.HorizontalAlignment.CENTER,
                                    (markerStyle == 0) ? TextSymbol.VerticalAlignment.MIDDLE : TextSymbol.VerticalAlignment.TOP);
                    Graphic textGraphic = new Graphic(point, pinText);
                    graphicsOverlay.getGraphics().add(textGraphic);
                }
                markerCount++;
            }
        // The grid uses Trg0.gridScale as its half-width and mapStyle for its line colors.
        if (gridType>0 && originX.length()>0)
            drawGridOverlay(0,Trg0.gridScale,originX,originZ,originY,0,1,gridType,mapStyle);
    }

    /**
     * Runs on each click of the measure checkbox. Turning measuring off removes the current line
     * and leaves routeOverlay null. Turning it on leaves an empty routeOverlay on ArcGIS for
     * drawMeasureLine to replace. Either way the measure lists start over empty.
     */
    private void clearOverlays(){
        if (!measureCheckBox.isChecked()) {
            if (mapService==0 && trackPolyline!=null) {
                trackPolyline.remove();
                trackPolyline=null;
            }
            if (mapService==2  && routeOverlay!=null) {
                arcMapView.getGraphicsOverlays().remove(routeOverlay);
                routeOverlay = null;
            }
            if (mapService==3 && mapboxHelper!=null) mapboxHelper.clearTrack();
            resetMeasurements();
        }
        if (measureCheckBox.isChecked()){
            if (mapService==0 && trackPolyline!=null) {
                trackPolyline.remove();
                trackPolyline=null;
            }
            if (mapService==2  ) {
                if (routeOverlay!=null) arcMapView.getGraphicsOverlays().remove(routeOverlay);
                routeOverlay = new GraphicsOverlay();
                arcMapView.getGraphicsOverlays().add(routeOverlay);
            }
            if (mapService==3 && mapboxHelper!=null) mapboxHelper.clearTrack();
            resetMeasurements();
         }
    }

    /**
     * Validates the tracker form, stores it, then starts LoggerService. Checks run in this order:
     * name present, both times set with start before end, period and count present, no overlap
     * with a stored tracker, name not already used. The first failure shows a toast and returns.
     */
    private void saveTrackerInfo(){
        if (nameField.getText().toString().isEmpty()) {
            nameField.requestFocus();
            new ImageToast(this,(ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.SelectName),3).show();
            return;
        }
        // Rejects a window that is unset (0), runs backwards or has no length.
        if (startTime<=0 || endTime<=0 || startTime>=endTime ){
            new ImageToast(this,(ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.BadTime),3).show();
            return;
        }
        if (periodField.getText().toString().isEmpty() || countField.getText().toString().isEmpty()){
            periodField.requestFocus();
            new ImageToast(this,(ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.Period),3).show();
            return;
        }
        TrackDatabase trackerDatabase=new TrackDatabase(this);
        // Times go to the database as int epoch seconds. A non-empty result names a stored tracker
        // whose window overlaps this one.
        String tracker=trackerDatabase.getTrackNameForTime((int)startTime,(int)endTime);
        if (tracker!=null && !tracker.isEmpty()){
            new ImageToast(this,(ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.IntersectionOfTime)+": "+tracker,3).show();
            return;
        }
        // Names are compared trimmed, and an id above 0 means the name is already taken.
        if (trackerDatabase.findTrackId(nameField.getText().toString().trim())>0) {
            nameField.requestFocus();
            new ImageToast(this, (ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.SelectNewTrackerName), 3).show();
            return;
        }
        // Period and count are parsed from their fields, which the watchers keep in line with the
        // window.
        trackerDatabase.insertTrack(nameField.getText().toString().trim(),(int) startTime,(int)endTime,Integer.parseInt(periodField.getText().toString().trim()),Integer.parseInt(countField.getText().toString().trim()));
        // The name is appended straight to the list the spinner adapter holds.
        trackerNames.add(nameField.getText().toString().trim());
        trackerSpinner.invalidate();
        // The form is emptied after a save, but startTime and endTime keep their values.
        nameField.setText("");
        startTimeLabel.setText("");
        endTimeLabel.setText("");
        periodField.setText("");
        countField.setText("");
        nowCheckBox.setChecked(false);
        new ImageToast(this,(ViewGroup)findViewById(R.id.ImgToast), getResources().getString(R.string.Saved),6).show();
        // LoggerService is started after each successful save.
        Intent intent = new Intent(this, LoggerService.class);
        startService(intent);
    }

    /**
     * Shares the selected track as text: a header with the app and tracker name, then one line per
     * point with local time and position, or the noGPS text when the latitude or longitude is 0.
     * The same text goes into EXTRA_TEXT and into files/my_doc/GPS_Logger.txt, which each share
     * overwrites. Nothing happens when no track is loaded.
     */
    private void shareTrackerFile(){
        String text=getResources().getString(R.string.my_app_name)+System.getProperty("line.separator")+
                    getResources().getString(R.string.GPS_Logger)+" "+nameField.getText().toString()+ System.getProperty("line.separator");
        if (trackPoints==null || trackPoints.isEmpty()) return;
        String res="";
        res+=getResources().getString(R.string.Time)+"   "+getResources().getString(R.string.Latitude)+"   "+getResources().getString(R.string.labLongitude)+System.getProperty("line.separator");
        for(int i=0;i<trackPoints.size();i++){
            try {
                String s;
                Date dat = new Date(trackTimes.get(i) * 1000);
                // Times are stored in seconds, so they are multiplied by 1000 for Date. Date
                // counts years from 1900 and months from 0, hence the +1900 and +1 that print a
                // four-digit year and a month from 01 to 12.
                s = String.format("%d.%02d.%02d  %02d:%02d:%02d   ", dat.getYear() + 1900, dat.getMonth() + 1, dat.getDate(), dat.getHours(), dat.getMinutes(), dat.getSeconds());
                if (trackPoints.get(i).latitude!=0 && trackPoints.get(i).longitude!=0) {
                    s += String.format("%06f   %06f", trackPoints.get(i).latitude, trackPoints.get(i).longitude);
                    s += System.getProperty("line.separator");
                }
                else{
                    s+=getResources().getString(R.string.noGPS);
                    s+= System.getProperty("line.separator");
                }
                res+=s;
            }catch (Exception e){}
        }
        text+=res;
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.GPS_Logger)+" "+nameField.getText().toString());
        i.putExtra(Intent.EXTRA_TEXT, text);
        try {
            final File root = new File(getFilesDir(), "my_doc");
            if (!root.exists()) root.mkdirs();
            File file = new File(root.getAbsolutePath(), "GPS_Logger.txt");
            Log.e("GPS_Logger",file.toString());
            FileWriter filewriter =new FileWriter(file.getAbsoluteFile());
            BufferedWriter out = new BufferedWriter(filewriter);
            out.write(text.toCharArray());
            out.close();
            long ff=file.length();
            // Below API 24 the file is attached as a file URI. From 24 on it goes through the
            // FileProvider with the package name plus ".provider" as authority and a read grant
            // for the receiving app.
            if(Build.VERSION.SDK_INT<24) {
                Uri uri = Uri.fromFile(file);
                i.putExtra(Intent.EXTRA_STREAM, uri);
           }else {
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(hostContext,
                        hostContext.getPackageName() + ".provider", file));
            }
            startActivity(Intent.createChooser(i, getResources().getString(R.string.GPS_Logger)));
       }catch (IOException e){
            Log.e("SendLoggerData",e.toString());
        }
    }

    /**
     * Exports the ArcGIS map view as a bitmap and shares it as files/my_doc/map.png once the
     * export completes. The done listener does the file work. A failed or interrupted export ends
     * without a message, and a write failure is logged.
     */
    private void shareMap(){
        final ListenableFuture<Bitmap> future = arcMapView.exportImageAsync();
        future.addDoneListener(new Runnable () {
            @Override
            public void run() {
                try{
                    Bitmap bitmap = future.get();
                    if (bitmap != null) {
                        final File root = new File(getFilesDir(), "my_doc");
                        if (!root.exists()) root.mkdirs();
                        File file = new File(root.getAbsolutePath(), "map.png");
                        Log.e("SendMapA",file.toString());
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            long ff=file.length();
                            final Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("*/*");
                            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.my_app_name));
                            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Map));
                            if(Build.VERSION.SDK_INT<24) {
                                Uri uri = Uri.fromFile(file);
                                i.putExtra(Intent.EXTRA_STREAM, uri);
                            }else {
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(hostContext,
                                        hostContext.getPackageName() + ".provider", file));
                            }
                            hostContext.startActivity(Intent.createChooser(i, "Map"));
                        }catch (IOException e){
                            Log.e("SendMapA",e.toString());
                        }
                    }

                }catch (InterruptedException | ExecutionException e){

                }
            }
        });
    }

    private void setAdVisibility(boolean visible){
        if (!visible) ((LinearLayout)findViewById(R.id.map1_ContAdMob)).setVisibility(View.GONE);
        else ((LinearLayout)findViewById(R.id.map1_ContAdMob)).setVisibility(View.VISIBLE);
    }

    /**
     * Sums segmentDistances in metres and prints the distance and azimuth. The first negative
     * entry stops the sum and shows an error: a fixed message for MapService 1, otherwise the
     * FaultCod string at the code minus one (-3 shows entry 2), or "Map Error" for codes outside 1
     * to length-1. It assumes segmentDistances has an entry for every measured point.
     */
    public void updateDistanceLabel(){
        int totalDistance = 0;
        if (measureLats.size() > 1) {
            for (int i = 0; i < measureLats.size(); i++) {
                if(segmentDistances.get(i)<0) {
                    if (mapService == 1) infoLabel.setText(getResources().getString(R.string.YandexErr));
                    else {
                        String errCodes[] = getResources().getStringArray(R.array.FaultCod);
                        int errorCode=segmentDistances.get(i)*-1;
                        if (errorCode > 0 && errorCode < errCodes.length) infoLabel.setText(errCodes[errorCode - 1]);
                        else infoLabel.setText("Map Error");
                    }
                    return;
                }
                totalDistance += segmentDistances.get(i);
            }
        }
        if (measureLats.size() > 1)
            infoLabel.setText(String.format("D:%.3fkm, Az:%02d-%02d", totalDistance/1000f, azimuth/100, azimuth%100));
        else   infoLabel.setText(String.format("%.3fkm", totalDistance/1000f));
    }

    /**
     * Empties the saved-point lists and the origin strings. onCreate calls it before
     * loadPreferences, which only appends.
     */
    void clearPointLists(){
        pointLats.clear();
        pointLngs.clear();
        pointNames.clear();
        markerColors.clear();
        originY="";
        originZ="";
        originX="";
    }

    /**
     * Drops the last measured point but always keeps one. The last leg and the one before it are
     * removed from segmentDistances, then the new last leg is measured again. With four points and
     * distances 0,d1,d2,d3, removing point 3 leaves 0,d1, and d2 is added back. With two points
     * the result is a single point with distance 0.
     */
    public void CancelLast(View v){
        if (measureLats.size()>1){
            int s=measureLats.size()-1;
            measureXs.remove(s);
            measureYs.remove(s);
            measureZones.remove(s);
            measureLats.remove(s);
            measureLngs.remove(s);
            measureFlags.remove(s);
            // The new last leg is measured again, so the azimuth shown is its own.
            segmentDistances.subList(s-1, s+1).clear();
            addSegmentDistance();
            updateDistanceLabel();
            refreshOverlays();
        }
    }

    /**
     * Redraws the measure line on the active backend. MapService values 1 and 4 draw nothing here.
     */
    public void refreshOverlays(){
        if (mapService==0) drawTrackPolyline();
        if (mapService==2) drawMeasureLine();
        if (mapService==3 && mapboxHelper!=null) mapboxHelper.redrawTrack();
    }

    /**
     * Loads styles, offsets and saved points from the Pref_FileName preferences. Points are read
     * from keys Name%d, Lat%d, Lng%d and Img%d, and a negative color index is raised to 0. The X,
     * Z and Y strings are read for point 0 only. Without Main.fullVersion the loop stops after
     * index 5, so at most six points load. The point lists must exist and be empty beforehand.
     */
    void loadPreferences(){
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), 0);
        colorScheme=prefs.getInt(getResources().getString(R.string.PrefColor),0);
        mapService=prefs.getInt("MapService",0);
        gridType=prefs.getInt("MapGrid",0);
        markerStyle=prefs.getInt(getResources().getString(R.string.MarkerPref),0);
        mapStyle=prefs.getInt(getResources().getString(R.string.MapPref),0);
        bduValue=prefs.getInt(getResources().getString(R.string.PrefBDU),0)==0?60:64;
        pointCount=prefs.getInt(getResources().getString(R.string.Points),0);
        String sName;float xCoord;
        for(int i=0;i<pointCount;i++) {
            sName = prefs.getString(String.format("Name%d", i), "");
            pointNames.add(sName);
            xCoord=prefs.getFloat(String.format("Lat%d",i),0.0f);
            pointLats.add(xCoord);
            xCoord=prefs.getFloat(String.format("Lng%d",i),0.0f);
            pointLngs.add(xCoord);
            int clrIndex=prefs.getInt(String.format("Img%d", i), 0);
            if (clrIndex<0) clrIndex=0;
            markerColors.add(clrIndex);
            if (i==0) {
                sName=prefs.getString(String.format("X%d",i), "");
                originX=sName;
                sName=prefs.getString(String.format("Z%d",i), "");
                originZ=sName;
                sName=prefs.getString(String.format("Y%d",i), "");
                originY=sName;
            }
            if(!Main.fullVersion && (i>4)) break;
        }
        offsetX=prefs.getInt("dX",0);
        offsetY=prefs.getInt("dY",0);
        markerCount=0;
        // firstPointIndex stays -1 when every loaded point has a zero coordinate.
        firstPointIndex=-1;
        for (int i=0;i<pointNames.size(); i++ )
            if (pointLats.get(i)!=0 && pointLngs.get(i)!=0) {firstPointIndex=i; break;}
    }

    /**
     * Adds a Google marker for each saved point with a position, then the grid when such a point
     * exists and an origin was read. It needs googleMap, so it runs from onMapReady.
     */
    void drawSavedPoints(){
        markerCount=0;
        for(int i=0;i<pointNames.size();i++)
            if (pointLats.get(i)!=0 && pointLngs.get(i)!=0) {
                com.google.android.gms.maps.model.LatLng latl = new com.google.android.gms.maps.model.LatLng(pointLats.get(i), pointLngs.get(i));
                addPointMarker(latl,i);
                markerCount++;
            }
        if (firstPointIndex>=0 && originX.length()>0) drawGridOnMap(0,Trg0.gridScale,originX,originZ,originY,0,1,gridType,mapStyle,googleMap );
    }

    /**
     * Turns a grid corner given as X, zone and Y into latitude and longitude. GaussKrugerCoord,
     * with the shared offsets, gives geographic coordinates; DatumConverter transforms them; and
     * the result is narrowed to float precision before it becomes a LatLng.
     */
    public LatLng computeGridCoordinate(int dd, int x1, int sz, int y1, int ozutm) {
        GaussKrugerCoord gkc=new GaussKrugerCoord(x1,sz,y1,true,offsetX,offsetY);
        gkc.toGeographic();
        DatumConverter dc=new DatumConverter(gkc.latitude,gkc.longitude);
        dc.transform();
        return new LatLng((float)dc.outLatitude,(float)dc.outLongitude);
    }

    /**
     * Handles every click in the tracker form and the map bars, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        int i=v.getId();
        switch (i) {
           case R.id.imgGPS:
                // The GPS button exists only in the ArcGIS layout. Turning it off stops the
                // location display if it is running.
                if (!gpsActive) {
                    gpsActive=true;
                    startLocationDisplay();
                    gpsButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gps_fixed_black_24dp));
                    gpsButton.setImageAlpha(250);
                }
                else {
                    gpsActive=false;
                    gpsButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gps_off_black_24dp));
                    gpsButton.setImageAlpha(120);
                    if (locationDisplay!=null && locationDisplay.isStarted())
                        locationDisplay.stop();
                }
                break;
            case R.id.imgSend:
                shareMap();
                break;
           case R.id.Tr_ImgEnv:
                shareTrackerFile();
                break;
            case R.id.OffAtlasBtDelete:
                if (mapService==4 && offlineAtlas!=null) offlineAtlas.removeLastPoint();
                break;
            // The measure checkboxes of all four layouts share one path: the delete button shows
            // only while measuring, the label is cleared and clearOverlays restarts the route.
            case R.id.OnDistY:
            case R.id.OnDistMB:
            case R.id.OnDistArc:
            case R.id.OnDistGoogle:
                if (measureCheckBox.isChecked()) deleteMapButton.setVisibility(View.VISIBLE);
                else deleteMapButton.setVisibility(View.INVISIBLE);
                infoLabel.setText("");
                clearOverlays();
                break;
            // The offline atlas keeps its own route, so its checkbox starts or clears that route
            // instead.
            case R.id.OnDistOffAtlas:
                infoLabel.setText("");
                if (offlineAtlas!=null) {
                    if (measureCheckBox.isChecked()){
                        deleteMapButton.setVisibility(View.VISIBLE);
                        offlineAtlas.initRoute();
                    } else {
                        deleteMapButton.setVisibility(View.INVISIBLE);
                        offlineAtlas.clearRoute();
                    }
                }
                break;
            case R.id.Tr_isNow:
               // Checking "now" sets the start to the current second and shows it to the minute.
               // Unchecking leaves startTime as it is.
               if (nowCheckBox.isChecked()){
                   startTime=System.currentTimeMillis()/1000;
                   Date dat=new Date(System.currentTimeMillis());
                   String s=String.format("%d.%02d.%02d   %02d:%02d",dat.getYear()+1900, dat.getMonth()+1, dat.getDate(),dat.getHours(),dat.getMinutes());
                   startTimeLabel.setText(s);
               }
               break;
            case R.id.Tr_btStart:
                DateTimeDialog dtd=new DateTimeDialog(this,screenWidth,screenHeight,startTimeLabel,0);
                dtd.showPicker();
                break;
            case R.id.Tr_btEnd:
                dtd=new DateTimeDialog(this,screenWidth,screenHeight,endTimeLabel,1);
                dtd.showPicker();
                break;
            case R.id.Tr_btSave:
                saveTrackerInfo();
                break;
            case R.id.Tr_btStop:
                // A state other than 0 keeps the logger from taking the tracker up again.
                TrackDatabase trackerDatabase=new TrackDatabase(this);
                trackerDatabase.updateTrackState(1, trackerDatabase.findTrackId(trackerSpinner.getSelectedItem().toString().trim()));
                stopService(new Intent(this, LoggerService.class));
                stopButton.setEnabled(false);
                break;
            case R.id.Tr_btDelete:
                // Position 0 is the GPS_Logger title, so only stored trackers can be deleted, and
                // only after confirmation.
                if (trackerSpinner.getSelectedItemPosition()>0) {
                    String tracker = trackerSpinner.getItemAtPosition(trackerSpinner.getSelectedItemPosition()).toString().trim();
                    confirmDeleteTracker(tracker);
                }
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: the lists before clearPointLists and loadPreferences,
     * the screen size before any sizing, mapService before the backend switch, and the tracker
     * page before applyColorScheme. The whole setup sits in one try block, so an exception logs
     * Map.Err and leaves the remaining steps undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.map_tracker);
        try {
            hostContext=this;
            pointNames =new ArrayList<>();
            pointLngs=new ArrayList<>();
            pointLats=new ArrayList<>();
            markerColors=new ArrayList<>();
            readScreenSize();
            clearPointLists();
            loadPreferences();
            headerLayout=(RelativeLayout)findViewById(R.id.MT_LayoutImg);
            pageFlipper=(ViewFlipper)findViewById(R.id.MT_flipper);
            mapContainer=(LinearLayout)findViewById(R.id.MT_MapL);
            trackerContainer=(LinearLayout)findViewById(R.id.MT_TrackerL);
            hintText=(TextView)findViewById(R.id.MT_hint);
            ((LinearLayout)findViewById(R.id.MT_line)).setBackgroundColor(Color.BLACK);
            // For example, a 1080 x 1920 portrait screen gives 115 px and a 1920 x 1080 landscape
            // one gives 211 px.
            headerHeight=(int)(screenHeight>screenWidth?screenHeight*0.06:screenWidth*0.11);
            headerLayout.getLayoutParams().height=headerHeight;
            headerLayout.setOnTouchListener(this);
            LinearLayout innerLayout;
            LinearLayout dataLayout;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Values 0 and 1 and any unknown value inflate the Google layout here. The blocks
            // below then look up the controls for values 0 to 3.
            switch(mapService){
                case 2:
                    View view = inflater.inflate(R.layout.activity_map1esri, null);
                    mapContainer.addView(view);
                    innerLayout=findViewById(R.id.Map1Arc_ML);
                    mapLayout = (LinearLayout) findViewById(R.id.MainMap_LayotArcTop);
                    infoLabel=(TextView)findViewById(R.id.mapArc_lab);
                    // 7.5 percent of the shorter side, e.g. 81 px when the shorter side is 1080
                    // px.
                    int iconSize=(int) ((screenWidth<screenHeight?screenWidth:screenHeight)*0.075);
                    gpsButton=(ImageView) findViewById(R.id.imgGPS);
                    gpsButton.setOnClickListener(this);
                    gpsButton.setImageAlpha(120);
                    gpsButton.getLayoutParams().width=iconSize;
                    gpsButton.getLayoutParams().height=iconSize;
                    sendButton=(ImageView) findViewById(R.id.imgSend);
                    sendButton.setOnClickListener(this);
                    sendButton.getLayoutParams().width=iconSize;
                    sendButton.getLayoutParams().height=(int)(iconSize*0.9);
                    break;
                case 3:
                    com.mapbox.mapboxsdk.Mapbox.getInstance(this,"YOUR_MAPBOX_ACCESS_TOKEN");
                    view = inflater.inflate(R.layout.content_mapbox, null);
                    mapContainer.addView(view);
                    mapLayout = (LinearLayout) findViewById(R.id.MainMap_LayotMBTop);
                    infoLabel=(TextView)findViewById(R.id.mapMB_lab);
                    mapboxView = (com.mapbox.mapboxsdk.maps.MapView) findViewById(R.id.mapView);
                    mapboxView.onCreate(savedInstanceState);
                    if (mapStyle==0) mapboxView.setStyleUrl("mapbox://styles/mapbox/streets-v10");
                    else mapboxView.setStyleUrl("mapbox://styles/mapbox/satellite-streets-v10");
                    mapboxHelper=new MapScreen(1,this);
                    mapboxView.getMapAsync(mapboxHelper);
                    break;
                case 4:
                    // The osmdroid base path is set before the atlas layout is inflated.
                    File f=new File(Main.appFolderPath+"/OffLineMaps");
                    Configuration.getInstance().setOsmdroidBasePath(f);
                    view = inflater.inflate(R.layout.content_offline_atlas, null);
                    mapContainer.addView(view);
                    mapLayout = (LinearLayout) findViewById(R.id.OffAtlas_LayotMBTop);
                    infoLabel=findViewById(R.id.OffAtlas_lab);
                    deleteMapButton=findViewById(R.id.OffAtlasBtDelete);
                    deleteMapButton.setOnClickListener(this);
                    measureCheckBox=findViewById(R.id.OnDistOffAtlas);
                    String atlasFolder=Main.appFolderPath+"/OffLineMaps";
                    String selectedAtlas=PreferenceManager.getDefaultSharedPreferences(this).getString("SelectedAtlasFolder","");
                    String m=PreferenceManager.getDefaultSharedPreferences(this).getString("MapFolder","0");
                    // The default folder is replaced by SelectedAtlasFolder only when MapFolder is
                    // not "0" and a folder was chosen.
                    if (!m.equals("0") && !selectedAtlas.isEmpty())  atlasFolder=selectedAtlas;
                    offlineAtlas=new AtlasMapController(this,1);
                    offlineAtlas.setAtlasDir(atlasFolder);
                    offlineAtlas.setMapView((org.osmdroid.views.MapView)findViewById(R.id.OffAtlasMapView));
                    String name=PreferenceManager.getDefaultSharedPreferences(hostContext).getString("Atlas", "");
                    offlineAtlas.setInfoView(infoLabel,1);
                    // The atlas named by the "Atlas" preference is drawn only if it opens.
                    if (!name.isEmpty()  && offlineAtlas.openAtlas(atlasFolder+"/"+name)) {
                        offlineAtlas.drawAtlas();
                    }
                    offlineAtlas.setAtlasSpinner((Spinner)findViewById(R.id.OffAtlas_SelectMaps));
                    break;
                default:
                    view = inflater.inflate(R.layout.activity_map1g, null);
                    mapContainer.addView(view);
                    innerLayout=findViewById(R.id.Map1G_ML);
                    mapLayout = (LinearLayout) findViewById(R.id.MainMap_LayotGooglTop);
                    infoLabel=(TextView)findViewById(R.id.mapG_lab);
                    break;
            }
            // The activity opens on the tracker page; a swipe on the header shows the map.
            pageFlipper.setDisplayedChild(0);
            trackerContainer=(LinearLayout) findViewById(R.id.MT_TrackerL);
            // The tracker page fills the screen below the header.
            trackerContainer.getLayoutParams().height=screenHeight-headerLayout.getLayoutParams().height;
            hintText.setText(getResources().getString(R.string.GPS_Logger));
            setupTrackerView();
            // The Google map arrives later through onMapReady, which sets the tap listeners and
            // draws the points.
            if (mapService==0){
                deleteMapButton=(ImageButton)findViewById(R.id.GoogleMapBtDelete);
                measureCheckBox=(CheckBox)findViewById(R.id.OnDistGoogle);
                innerLayout=(LinearLayout)findViewById(R.id.MainMap_LayotGooglTop);
                dataLayout=(LinearLayout)findViewById(R.id.G_data);
                mapTopLayout=(LinearLayout)findViewById(R.id.MainMap_LayotGooglTop);
                // The map's top bar is 1.25 header heights tall.
                mapTopLayout.getLayoutParams().height=(int)(1.25*headerHeight);
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }
            if (mapService==1){
                mapTopLayout=  (LinearLayout) findViewById(R.id.MainMap_LayotYandexTop);
                mapTopLayout.getLayoutParams().height = (int)(1.25*headerHeight);
                yandexLayout = (LinearLayout) findViewById(R.id.MainMap_LayotYandex);
                // The map area is the screen height minus two header heights.
                yandexLayout.getLayoutParams().height = screenHeight - headerHeight*2;
                yandexLayout.invalidate();
                deleteMapButton=(ImageButton)findViewById(R.id.YandexMapBtDelete);
                measureCheckBox=(CheckBox)findViewById(R.id.OnDistY);
                innerLayout=  (LinearLayout) findViewById(R.id.MainMap_LayotYandexTop);
                dataLayout=(LinearLayout)findViewById(R.id.Y_data);
            }
            if (mapService==2){
                mapTopLayout=(LinearLayout)findViewById(R.id.MainMap_LayotArcTop);
                mapTopLayout.getLayoutParams().height=(int)(1.25*headerHeight);
                deleteMapButton=(ImageButton)findViewById(R.id.ArcMapBtDelete);
                measureCheckBox=(CheckBox)findViewById(R.id.OnDistArc);
                innerLayout=(LinearLayout)findViewById(R.id.MainMap_LayotArcTop);
                dataLayout=(LinearLayout)findViewById(R.id.Arc_data);
                ArcGISRuntimeEnvironment.setLicense("YOUR_ARCGIS_RUNTIME_LICENSE");
                arcMapContainer = (RelativeLayout) findViewById(R.id.MainMap_LayotArc);
                arcMapContainer.getLayoutParams().height = screenHeight - headerHeight*2;
                arcMapContainer.invalidate();
                arcMapView = (MapView) findViewById(R.id.mapArcGIS);
                // Terrain by default, imagery for style 2 and streets for style 3.
                Basemap.Type basemapType = Basemap.Type.TERRAIN_WITH_LABELS_VECTOR;
                if (mapStyle==3) basemapType = Basemap.Type.STREETS_VECTOR;
                if (mapStyle==2) basemapType = Basemap.Type.IMAGERY_WITH_LABELS_VECTOR;
                // Opens at the first saved point at level 13. With no such point it uses a fixed
                // view at level 5.
                if (firstPointIndex>= 0 && firstPointIndex <pointLats.size()) {
                    arcMap = new ArcGISMap(basemapType, pointLats.get(firstPointIndex), pointLngs.get(firstPointIndex), 13);
                }
                else  arcMap = new ArcGISMap(basemapType,55.75, 37.63, 5);
                arcMapView.setMap(arcMap);
                // WGS 84, in which every ArcGIS point built here from latitude and longitude is
                // placed.
                spatialReference = SpatialReference.create(4326);
                setupArcGisView();
            }
            if (mapService==3){
                deleteMapButton=(ImageButton)findViewById(R.id.MBBtDelete);
                measureCheckBox=(CheckBox)findViewById(R.id.OnDistMB);
                innerLayout=(LinearLayout)findViewById(R.id.MainMap_LayotGooglTop);
             }
            // The label takes two thirds and the checkbox one third of the width minus 40 px.
            int w=screenWidth-40;
            infoLabel.getLayoutParams().width=(int)(w*0.67);
            measureCheckBox.getLayoutParams().width=(int)(w*0.33);
            deleteMapButton.setVisibility(View.INVISIBLE);
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/libertine_it.ttf");
            measureCheckBox.setTypeface(tf);
            measureCheckBox.setOnClickListener(this);
            int orientation=getResources().getConfiguration().orientation;
            applyColorScheme();
            // Large screens get a bigger checkbox font, a label at 75 percent of the width and the
            // shared button height for the map bar.
            if (Main.isLargeScreen){
                measureCheckBox.setTextSize(20);
                infoLabel.getLayoutParams().width=(int)(screenWidth*0.75);
                mapLayout.getLayoutParams().height= Main.buttonHeight;
            }
        } catch (Exception er){
            Log.e("Map.Err:",er.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapboxView != null) mapboxView.onDestroy();
    }

    /**
     * Clears the previous track from the active backend. Then it either resets the form (position
     * 0) or loads the chosen tracker from TrackDatabase into the shared track lists and posts a
     * redraw. Both branches act only for the Tr_Select spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mapService==0) {
            if (trackMarkers!=null && !trackMarkers.isEmpty())
                for (int i = 0; i < trackMarkers.size(); i++) trackMarkers.get(i).remove();
            if (segmentPolylines!=null)
                for (int i = 0; i < segmentPolylines.size(); i++) segmentPolylines.get(i).remove();
        }
        if (mapService==2 && arcMapView!=null && routeOverlay!=null) arcMapView.getGraphicsOverlays().remove(routeOverlay);
        if (mapService==2 && arcMapView!=null && routeLabelOverlay!=null) arcMapView.getGraphicsOverlays().remove(routeLabelOverlay);
        if (mapService==3 && mapboxHelper!=null) mapboxHelper.removeMarkersAndLines();
        if (mapService==4 && offlineAtlas!=null) offlineAtlas.clearOverlays();
        if (position==0 && parent.getId()==R.id.Tr_Select) {
            shareButton.setVisibility(View.INVISIBLE);
            // removeAll with the list itself empties it in place, keeping the instances the
            // adapter holds.
            trackPoints.removeAll(trackPoints);
            trackTimes.removeAll(trackTimes);
            trackAltitudes.removeAll(trackAltitudes);
            trackSpeeds.removeAll(trackSpeeds);
            trackGapFlags.removeAll(trackGapFlags);
            pointListAdapter.notifyDataSetChanged();
            startTimeLabel.setText("");
            endTimeLabel.setText("");
            nameField.setText("");
            periodField.setText("");
            countField.setText("");
            nowCheckBox.setChecked(false);
            stopButton.setEnabled(false);
            endTime=0;
            startTime=0;
        }
        if (position>0 && parent.getId()==R.id.Tr_Select){
            TrackDatabase trackerDatabase=new TrackDatabase(this);
            int trackId=trackerDatabase.findTrackId(trackerSpinner.getItemAtPosition(position).toString().trim());
            // An id of 0 means the name was not found, and nothing is loaded.
            if (trackId!=0) {
                shareButton.setVisibility(View.VISIBLE);
                trackerDatabase.loadTrackPoints(trackId,trackPoints,trackTimes,trackAltitudes,trackSpeeds,trackGapFlags);
                // The stored name, period, count and window overwrite the form and the static
                // startTime and endTime.
                PointRecord pnt=trackerDatabase.getTrackInfo(trackId);
                nameField.setText(pnt.name);
                periodField.setText(String.format("%d",pnt.period));
                countField.setText(String.format("%d",pnt.count));
                startTime=pnt.startTime;
                endTime=pnt.endTime;
                Date dat = new Date(startTime * 1000);
                String s = String.format("%d.%02d.%02d  %02d:%02d:%02d",dat.getYear()+1900, dat.getMonth()+1, dat.getDate(),dat.getHours(), dat.getMinutes(), dat.getSeconds());
                startTimeLabel.setText(s);
                Date dat1 = new Date(endTime * 1000);
                s = String.format("%d.%02d.%02d  %02d:%02d:%02d",dat1.getYear()+1900, dat1.getMonth()+1, dat1.getDate(),dat1.getHours(), dat1.getMinutes(), dat1.getSeconds());
                endTimeLabel.setText(s);
                long ts=System.currentTimeMillis()/1000;
                // Stop is enabled only while the current time lies in [start, end): with start
                // 1000 and end 2000, time 1500 enables it and 2000 does not.
                stopButton.setEnabled(startTime<=ts && ts<endTime);
                pointListAdapter.notifyDataSetChanged();
                if (!trackPoints.isEmpty()){
                    // Posted to a Handler on the main thread, so the drawing runs after this
                    // callback returns.
                    redrawTask=new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<ArrayList<LatLng>>routes=new ArrayList<>();
                            ArrayList<LatLng>segment=new ArrayList<>();
                            // On Google, each point without a gap flag gets a numbered,
                            // half-transparent marker, and each segment of two or more points gets
                            // one dashed red line; segments are split by the same gap rule as
                            // drawTrackRoute. The camera then moves to the first segment's start
                            // at zoom 15.
                            if (mapService==0) {
                                trackMarkers=new ArrayList<>();
                                for (int i = 0; i < trackPoints.size(); i++) {
                                        if (trackGapFlags.get(i)==1){
                                            if (i>0 && trackGapFlags.get(i-1)!=1 && segment.size()>1) {
                                                routes.add(segment);
                                                segment = new ArrayList<LatLng>();
                                            }
                                            if (i==trackPoints.size()-1) break;
                                        }
                                    if (trackGapFlags.get(i)!=1) {
                                        MarkerOptions markerOptions = new MarkerOptions();
                                        markerOptions.position(trackPoints.get(i));
                                        markerOptions.title(String.format("%d ", i + 1));
                                        Date dat = new Date(trackTimes.get(i) * 1000);
                                        String s = String.format("%d.%02d.%02d  %02d:%02d:%02d", dat.getYear() + 1900, dat.getMonth() + 1, dat.getDate(), dat.getHours(), dat.getMinutes(), dat.getSeconds());
                                        markerOptions.snippet(s);
                                        Bitmap image = new BitmapLoader(hostContext, String.format("%d", i + 1), 5).loadBitmap(); // 5: blue in Trg0.colorPalette
                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(image, (int) (image.getWidth() * 0.5), (int) (image.getHeight() * 0.5), true)));
                                        markerOptions.alpha(.5f);
                                        Marker m = googleMap.addMarker(markerOptions);
                                        trackMarkers.add(m);
                                        segment.add(trackPoints.get(i));
                                    }
                                    if (i==trackPoints.size()-1 && segment.size()>1)
                                        routes.add(segment);
                                }
                                segmentPolylines=new ArrayList<>();
                                for (int i=0;i<routes.size();i++){
                                    LatLng[] latLngs=new LatLng[routes.get(i).size()];
                                    for (int k=0;k<routes.get(i).size();k++)
                                        latLngs[k]=new LatLng(routes.get(i).get(k).latitude,routes.get(i).get(k).longitude);
                                    Polyline line=googleMap.addPolyline(new PolylineOptions().add(latLngs).width(3).color(Color.RED).pattern(dashGapPattern));
                                    segmentPolylines.add(line);
                                }
                                if (routes.size()>0) googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(routes.get(0).get(0),15));
                            }
                            if (mapService==2) drawTrackRoute();
                            // Mapbox and the offline atlas get the same segments plus a parallel
                            // list of time strings, one per kept point.
                            if (mapService==3 || mapService==4) {
                                ArrayList<ArrayList<String>>tms=new ArrayList<>();
                                ArrayList<String>tm=new ArrayList<>();
                                for (int i = 0; i < trackPoints.size(); i++) {
                                    if (trackGapFlags.get(i)==1){
                                        if (i>0 && trackGapFlags.get(i-1)!=1 && segment.size()>1) {
                                            routes.add(segment);
                                            segment = new ArrayList<LatLng>();
                                            tms.add(tm);
                                            tm=new ArrayList<String>();
                                        }
                                        if (i==trackPoints.size()-1) break;
                                    }
                                    if (trackGapFlags.get(i)!=1) {
                                        Date dat = new Date(trackTimes.get(i) * 1000);
                                        String s = String.format("%d.%02d.%02d  %02d:%02d:%02d", dat.getYear() + 1900, dat.getMonth() + 1, dat.getDate(), dat.getHours(), dat.getMinutes(), dat.getSeconds());
                                        segment.add(trackPoints.get(i));
                                        tm.add(s);
                                    }
                                    if (i==trackPoints.size()-1 && segment.size()>1){
                                        routes.add(segment);
                                        tms.add(tm);
                                    }
                                }
                                if (mapService==3 && mapboxHelper!=null) mapboxHelper.showRoutes(routes,tms);
                                if (mapService==4 && offlineAtlas!=null ) {
                                    offlineAtlas.drawRoute(routes,tms);
                                }
                            }
                        }
                    };
                    Handler h=new Handler();
                    h.post(redrawTask);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapboxView != null) mapboxView.onLowMemory();
    }

    @Override
    public void onMapClick(LatLng logPoint) {
        onMapPicked(logPoint);
    }

    /**
     * A long press is handled exactly like a tap.
     */
    @Override
    public void onMapLongClick(LatLng logPoint) {
        onMapPicked(logPoint);
    }

    /**
     * Without fine or coarse location permission only the my-location layer stays off; tap
     * listeners, saved points and camera placement are set up all the same.
     */
    @Override
    public void onMapReady(GoogleMap agoogleMap) {
        googleMap = agoogleMap;
        if (googleMap == null) {
           infoLabel.setText("ERROP : map loading");
        } else {
            // Terrain is the default; map styles 1, 2 and 3 replace it below with normal, hybrid
            // and satellite.
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            // Only the my-location layer needs a location permission; the rest is set up anyway.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMapLongClickListener(this);
            googleMap.setBuildingsEnabled(true);
            googleMap.setIndoorEnabled(true);
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setCompassEnabled(true);
            uiSettings.setMapToolbarEnabled(false);
            if (mapStyle==1) googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            if (mapStyle==2) googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            if (mapStyle==3) googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            // Drawing the saved points needs googleMap, which is assigned above.
            drawSavedPoints();
            if (firstPointIndex>=0 && firstPointIndex <pointLats.size()){
                selectedPoint = new LatLng(pointLats.get(firstPointIndex), pointLngs.get(firstPointIndex));
                // Jumps to zoom 15 on the first saved point, then animates out to 12 over two
                // seconds. Without saved points it uses (30, 30) and zooms from 10 out to 3.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPoint,15));
                googleMap.animateCamera( CameraUpdateFactory.zoomTo( 12.0f),2000, null);
            } else {
                selectedPoint=new LatLng(30,30);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPoint,10));
                googleMap.animateCamera( CameraUpdateFactory.zoomTo( 3.0f),2000, null);
            }
        }
    }

    /**
     * The ArcGIS and Mapbox views are paused with the activity and resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (arcMapView != null)
            arcMapView.pause();
        if (mapboxView != null) mapboxView.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (arcMapView != null)  arcMapView.resume();
        if (mapboxView != null) mapboxView.onResume();
        // Ads load on each resume when the network is up and the app is not the full version;
        // otherwise the ad container is hidden.
        if (Main.isNetworkAvailable() && !Main.fullVersion){
            if (Main.isNetworkAvailable() && !Main.fullVersion){
                setAdVisibility(true);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView = (AdView) findViewById(R.id.map1_adView);
                adView.loadAd(adRequest);
            }
        }else setAdVisibility(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapboxView != null) mapboxView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapboxView != null) mapboxView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
       if (mapboxView != null) mapboxView.onStop();
    }

    /**
     * Turns a horizontal swipe on the header into a page change. A finger moving left shows the
     * next page, one moving right shows the previous page, and no horizontal movement changes
     * nothing. ViewFlipper wraps around, so with two pages both directions alternate them.
     * Returning true for ACTION_DOWN is what lets the matching ACTION_UP reach this method.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();
                if (touchStartX > currentX) {
                    pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
                    pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
                    pageFlipper.showNext();
                } else
                    if (touchStartX < currentX) {
                        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
                        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
                        pageFlipper.showPrevious();
                }
                break;
            }
        }
        // The hint text follows the page shown after every event.
        if (pageFlipper.getDisplayedChild() == 0) hintText.setText(getResources().getString(R.string.GPS_Logger));
        if (pageFlipper.getDisplayedChild() == 1) hintText.setText(getResources().getString(R.string.Map));
        return true;
    }

    /**
     * Appends the length of the last measured leg and updates azimuth. The great-circle distance
     * in metres is truncated to int. The heading, from -180 to 180, is moved into 0 to 360 and
     * scaled to bduValue times 100 units; with bduValue 60 a heading of -90 becomes 270 and then
     * 4500. With fewer than two points it appends 0 and leaves azimuth unchanged.
     */
    public void addSegmentDistance(){
        if (measureLats.size() > 1) {
            int s=measureLats.size()-1;
            com.google.android.gms.maps.model.LatLng latlng1=new com.google.android.gms.maps.model.LatLng(measureLats.get(s-1),measureLngs.get(s-1));
            com.google.android.gms.maps.model.LatLng latlng2=new com.google.android.gms.maps.model.LatLng(measureLats.get(s),measureLngs.get(s));
            double dist=SphericalUtil.computeDistanceBetween(latlng1,latlng2);
            segmentDistances.add(((int)dist));
            double brng=SphericalUtil.computeHeading(latlng1,latlng2);
            if (brng<0.0) brng+=360.0;
            azimuth=(int)(bduValue*100.0*brng/360.0);
        } else segmentDistances.add(0);
    }

    /**
     * Reports the menu as shown without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Colors the two pages and the header by colorScheme: 0 gives olive tones with light input
     * fields, 1 translucent blue with yellow text, and 2 a transparent background with gray rows.
     * Other values keep the layout's own colors. It uses the form widgets, so setupTrackerView
     * must run first.
     */
    private void applyColorScheme(){
        switch (colorScheme){
            case 0:
                mapContainer.setBackgroundColor(Main.backgroundColor);
                trackerContainer.setBackgroundColor(Color.argb(120,180,180,120));
                headerLayout.setBackgroundColor(Color.argb(120,180,180,120));
                hintText.setTextColor(Color.BLACK);
                nameField.setBackgroundColor(Color.argb(120,230,230,230));
                periodField.setBackgroundColor(Color.argb(120,230,230,230));
                countField.setBackgroundColor(Color.argb(120,230,230,230));
                nameField.setTextColor(Color.BLACK);
                periodField.setTextColor(Color.BLACK);
                countField.setTextColor(Color.BLACK);
                startRow.setBackgroundColor(Color.rgb(180,180,120));
                endRow.setBackgroundColor(Color.rgb(180,180,120));
                startCaption.setBackgroundColor(Color.rgb(180,180,120));
                endCaption.setBackgroundColor(Color.rgb(180,180,120));
                break;
            case 1:
                mapContainer.setBackgroundColor(Color.argb(130,0,0,255));
                trackerContainer.setBackgroundColor(Color.argb(130,0,0,255));
                headerLayout.setBackgroundColor(Color.argb(130,0,0,255));
                hintText.setTextColor(Color.YELLOW);
                startRow.setBackgroundColor(Color.rgb(0,0,255));
                endRow.setBackgroundColor(Color.rgb(0,0,255));
                nameField.setTextColor(Color.YELLOW);
                periodField.setTextColor(Color.YELLOW);
                countField.setTextColor(Color.YELLOW);
                startCaption.setBackgroundColor(Color.BLUE);
                endCaption.setBackgroundColor(Color.BLUE);
                break;
            case 2:
                mapContainer.setBackgroundColor(Color.TRANSPARENT);
                trackerContainer.setBackgroundColor(Color.TRANSPARENT);
                headerLayout.setBackgroundColor(Color.TRANSPARENT);
                hintText.setTextColor(Color.BLACK);
                nameField.setTextColor(Color.BLACK);
                periodField.setTextColor(Color.BLACK);
                countField.setTextColor(Color.BLACK);
                startCaption.setBackgroundColor(Color.GRAY);
                endCaption.setBackgroundColor(Color.GRAY);
                startRow.setBackgroundColor(Color.GRAY);
                endRow.setBackgroundColor(Color.GRAY);
                break;
        }
    }
    /**
     * Draws the saved points and installs tap handling on the ArcGIS view. Only confirmed single
     * taps are handled here, so panning and zooming stay with DefaultMapViewOnTouchListener. A tap
     * is projected to WGS 84 and then takes the same measure-or-show path as onMapPicked.
     */
    private void setupArcGisView(){
        drawPointsOverlay();
        pointOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(pointOverlay);
        arcMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this,arcMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                android.graphics.Point pt=new android.graphics.Point(Math.round(motionEvent.getX()),Math.round(motionEvent.getY()));
                // The tap is projected to WGS 84, and the longitude is moved into 0..360 for the
                // converter as on Google; the route keeps the map's own longitude.
                com.esri.arcgisruntime.geometry.Point geometryPoint =(com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(arcMapView.screenToLocation(pt), SpatialReferences.getWgs84());
                double dlon=geometryPoint.getX();
                if (dlon<0.0) dlon+=360.0;
                Sk42Converter ckc=new Sk42Converter(geometryPoint.getY(),dlon,false,offsetX,offsetY);
                ckc.calculate();
                if (measureCheckBox.isChecked()) {
                    measureXs.add(ckc.northing);
                    measureYs.add(ckc.zone);
                    measureZones.add(ckc.easting%1000000);
                    measureLats.add((float) geometryPoint.getY());
                    measureLngs.add((float) geometryPoint.getX());
                    measureFlags.add(0);
                    refreshOverlays();
                    addSegmentDistance();
                    updateDistanceLabel();
                } else {
                    infoLabel.setText(String.format("%s     X:%07d Y: %02d %06d",getResources().getString(R.string.labSK42),ckc.northing,ckc.zone,ckc.easting%1000000)
                        +System.getProperty("line.separator")
                        +String.format("%s:%06f   %s:%06f",getResources().getString(R.string.Lat),ckc.sk42Latitude,getResources().getString(R.string.Lng),ckc.sk42Longitude));
                    double currMapscale = arcMapView.getMapScale();
                }
                // A fresh overlay per tap keeps a single tap marker, drawn as a 12 by 12
                // curr_place image.
                arcMapView.getGraphicsOverlays().remove(pointOverlay);
                pointOverlay = new GraphicsOverlay();
                arcMapView.getGraphicsOverlays().add(pointOverlay);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.curr_place);
                PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(new BitmapDrawable(getResources(),bitmap));
                pictureMarkerSymbol.setHeight(12);
                pictureMarkerSymbol.setWidth(12);
                Graphic pointGraphic = new Graphic(geometryPoint,pictureMarkerSymbol);
                pointOverlay.getGraphics().add(pointGraphic);
                // Returning true marks the tap as consumed.
                return true;
            }
        });
    }

    /**
     * Redraws the Google measure line as a 6 px polyline. With fewer than two measured points only
     * the old line is removed.
     */
    private void drawTrackPolyline(){
        if (trackPolyline!=null) trackPolyline.remove();
        if (measureLats.size()>1) {
            LatLng[] polylinePoints = new LatLng[measureLats.size()];
            int cnt=0;
            for(int i=0;i<measureLats.size();i++)
                if (measureLats.get(i)!=0 && measureLngs.get(i)!=0) {
                    polylinePoints[cnt]=new LatLng(measureLats.get(i), measureLngs.get(i));
                    cnt++;
                }
            // Only the points set: skipped ones leave no empty entries at the end.
            polylinePoints=Arrays.copyOf(polylinePoints,cnt);
            // The line is light for map styles 1 and 2 and dark otherwise, as on ArcGIS.
            if (mapStyle==1 || mapStyle==2) {
                trackPolyline = googleMap.addPolyline(new PolylineOptions().add(polylinePoints).width(6).color(Color.argb(140,250,250,250)));
            }else trackPolyline = googleMap.addPolyline(new PolylineOptions().add(polylinePoints).width(6).color(Color.argb(100,20,20,20)));
        }
    }

    /**
     * Adds one Google marker for saved point m, titled with its number and showing its name when
     * tapped. Styles 1 and 2 use fixed bitmaps at half size, and style 3 uses a numbered flag in
     * the point's color. If the bitmap cannot be made, the resource is used directly. Style 0
     * keeps the default marker, and styles 1 and 2 are half transparent.
     */
    private void addPointMarker(com.google.android.gms.maps.model.LatLng latlg,int m){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlg);
        markerOptions.title(String.format("%d ", m + 1));
        markerOptions.snippet(pointNames.get(m));
        Bitmap image=null;
        if (markerStyle==1) image = BitmapFactory.decodeResource(getResources(), R.drawable.greenmarker);
        if (markerStyle==2) image = BitmapFactory.decodeResource(getResources(), R.drawable.redmarker_y);
        if (markerStyle==3) image = new BitmapLoader(this,String.format("%d", m + 1),markerColors.get(m)).loadBitmap();
        if (image!=null) {
            image = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * 0.5), (int) (image.getHeight() * 0.5), true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(image));
        }
        else {
            if (markerStyle==1) markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker));
            if (markerStyle==2) markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.redmarker_y));
          }
        if (markerStyle>0 && markerStyle!=3)  markerOptions.alpha(.5f);
        googleMap.addMarker(markerOptions);
    }

    /**
     * Starts the ArcGIS location display with compass-navigation auto-pan. It is reached only from
     * the GPS button of the ArcGIS layout, where arcMapView is set.
     */
    private void startLocationDisplay() {
        boolean first = locationDisplay == null; // the status listener is added once
        locationDisplay = arcMapView.getLocationDisplay();
        if (first) locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.isStarted()) {
                    return;
                }else {
                    Throwable error = dataSourceStatusChangedEvent.getError();
                }
                }
            });
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        // startAsync runs only when the display is not already running, so repeated taps do not
        // restart it.
        if (!locationDisplay.isStarted()) locationDisplay.startAsync();
    }

    /**
     * When the count field changes, sets the period to the window length divided by the count, in
     * whole seconds: a 3600 s window and a count of 7 give 514. An unset or backwards window, an
     * empty field, a count of zero or less and unparsable text change nothing. It writes to the
     * activity's periodField.
     */
    public class PeriodFromCountWatcher implements TextWatcher {
        public PeriodFromCountWatcher(EditText countField, EditText periodField) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (startTime <= 0 || endTime <= 0 || startTime >= endTime) return;
                if (s.toString().isEmpty()) return;
                int total = (int) (endTime - startTime);
                int cnt = Integer.parseInt(s.toString().trim());
                if (cnt > 0) {
                    int per = total / cnt;
                    // The period watcher is detached while the text is set, so it does not
                    // recompute the count from this new period.
                    periodField.removeTextChangedListener(periodWatcher);
                    String str = String.format("%d", per);
                    periodField.setText(str);
                    periodField.addTextChangedListener(periodWatcher);
                }
            } catch (Exception ex) {
               return;
            }
        }
    }

    /**
     * When the period field changes, sets the count to the window length divided by the period,
     * rounded down: a 3600 s window with period 700 gives 5. The same guards as in
     * PeriodFromCountWatcher leave the count unchanged.
     */
    public class CountFromPeriodWatcher implements TextWatcher {
        public CountFromPeriodWatcher(EditText periodField, EditText countField) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (startTime <= 0 || endTime <= 0 || startTime >= endTime) return;
                if (s.toString().isEmpty()) return;
                int total = (int) (endTime - startTime);
                int per = Integer.parseInt(s.toString().trim());
                if (per > 0) {
                    int cnt = total / per;
                    // The count watcher is detached while the text is set, so it does not
                    // recompute the period from this new count.
                    countField.removeTextChangedListener(countWatcher);
                    String str = String.format("%d", cnt);
                    countField.setText(str);
                    countField.addTextChangedListener(countWatcher);
                }
            } catch (Exception ex) {
              return;
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * Asks before deleting the named tracker. On yes, if the name is still stored, its points and
     * then its tracker row are deleted and the shared track lists are emptied in place. The
     * spinner then gets a new adapter over the GPS_Logger title plus the remaining names, and
     * LoggerService is stopped when only the title is left.
     */
    private void confirmDeleteTracker(String tracker) {
        final String trackerName=tracker;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.AreYouSure));
        builder.setMessage(tracker+" - "+getResources().getString(R.string.DataWillBeRemoved));
        builder.setIcon(R.drawable.my_error);
        builder.setNegativeButton(getResources().getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrackDatabase tdb=new TrackDatabase(trackerContext);
                int rst=tdb.findTrackId(trackerName);
                if (rst>0) {
                    stopButton.setEnabled(false);
                    tdb.deleteTrackData(rst);
                    trackPoints.clear();
                    trackTimes.clear();
                    trackAltitudes.clear();
                    trackSpeeds.clear();
                    trackGapFlags.clear();
                    pointListAdapter.notifyDataSetChanged();
                    tdb.deleteTrack(rst);
                    tdb.getTrackNames(trackerNames);
                    // The list is rebuilt from scratch so the deleted name disappears and the
                    // title is back at position 0.
                    trackerNames.clear();
                    trackerNames.add(getString(R.string.GPS_Logger));
                    tdb.getTrackNames(trackerNames);
                    trackerAdapter=new ArrayAdapter<>(trackerContext,android.R.layout.simple_spinner_dropdown_item, trackerNames);
                    trackerSpinner.setAdapter(trackerAdapter);
                    if (trackerNames.size()==1)  stopService(new Intent(trackerContext,  LoggerService.class));
                }
            }
        });
        builder.show();
    }
}
