/*
 * Connects a host screen, either Trg0 (mode 0) or Map1 (mode 1), to an osmdroid MapView that shows
 * tiles from an offline .mbtiles archive, and draws the host's points, a kilometre grid, routes
 * and a tap marker on it. The constructor takes the host's point lists and atlas parameters. Then
 * setMapView and openAtlas must run, because openAtlas sets the tile source and is the only place
 * mapController is obtained; drawAtlas, drawMarkers, drawRoute and moveTo all use that controller.
 * A spinner lists the archives in atlasDir and reopens the map on selection. TapOverlay turns each
 * tap into SK-42 text and, in Map1's measuring mode, extends a route whose points and segments are
 * kept in routePoints and routeOverlays.
 */
package atlas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.maps.android.SphericalUtil;

import caltaro.topoSK42_light.Map1;
import caltaro.topoSK42_light.R;
import caltaro.topoSK42_light.Sk42Converter;
import caltaro.topoSK42_light.Trg0;

import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;

import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;

import app.geo.BitmapLoader;
import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;

import org.osmdroid.util.GeoPoint;

import org.osmdroid.views.overlay.CopyrightOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;

import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Provides basic functionality for work with offline atlas directory
 */

public class AtlasMapController implements AdapterView.OnItemSelectedListener  {

    /**
     * Static, so it holds the context of the controller built most recently; TapOverlay, the
     * bubbles and the icon loaders all read it.
     */
    private static Context appContext;
    /**
     * Folder scanned for .mbtiles files; onItemSelected joins it with a listed name using "/".
     */
    public static  String    atlasDir;
    /**
     * Set by each constructor call; selectRunnable registers this object, not necessarily the one
     * that built the spinner, as the spinner listener.
     */
    static AtlasMapController instance;


    /**
     * Decides which host cast the constructor performs and which host fields handleTap writes back
     * to.
     */
    int mode; // 0 - Trg0 host, 1 - Map1 host
    Trg0 host;

    /**
     * labels, lats, lons and numbers are the host's own list objects, assigned by reference, and
     * drawMarkers reads them by the same index, so they are expected to have equal lengths.
     */
    ArrayList<String> labels;
    ArrayList<Float>  lats;
    ArrayList<Float>  lons;
    ArrayList<Integer> numbers;

    Map1 mapHost;

    /**
     * Offsets handed unchanged to Sk42Converter and GaussKrugerCoord for every conversion.
     */
    int originX=0,originY=0;

    /**
     * Screen size from the host; the constructor uses it to pick the measuring line width.
     */
    int gridWidth;
    int gridHeight;

    MapController mapController;

     private TextView infoView;
    /**
     * Only value 1 produces coordinate text in handleTap; with 0 or 2 the tap marker gets an empty
     * title.
     */
    int coordMode; //0 WGS84   1  CK-42   2 UTM

    // Atlas parameters
    String atlasPath;
    /**
     * drawAtlas passes atlasPath, atlasTitle and atlasNote to drawGrid as its x, y and z strings,
     * which are parsed as integers there.
     */
    String atlasTitle;
    String atlasNote;
    /**
     * 1 selects the green icon, 3 a numbered bitmap from BitmapLoader, and any other value the red
     * icon.
     */
    int markerStyle;
    /**
     * Grid cell size in kilometres for drawGrid: 1 or 2, and any other value draws no grid.
     */
    int zoom;
    int selectedIndex;

   /**
    * Null until initRoute runs; handleTap, clearRoute and removeLastPoint all dereference these
    * two lists.
    */
   List<LatLng> routePoints;
    ArrayList<Polyline> routeOverlays;


    /**
     * At most one tap marker is kept; every new tap removes the previous one before creating
     * another.
     */
    Marker currentMarker;
    /**
     * Kept so openAtlas can switch off and remove the compass and location overlays of an earlier
     * atlas before adding new ones.
     */
    CompassOverlay compassOverlay;
    MyLocationNewOverlay myLocationOverlay;

   MapView mapView = null;
    ArrayList<String> placeholders;
    /**
     * Only set in mode 1; describeRoute treats a full circle as distanceScale*100 units, so with 0
     * every azimuth prints as 00-00.
     */
    int distanceScale;
    /**
     * Translucent near-white stroke used for measuring segments added in handleTap.
     */
    private int lineColor = Color.argb(200, 250, 250, 250);
    private float lineWidth = 3.5f;

    /**
     * Any exception from the casts or host field reads is logged and construction finishes with
     * the remaining fields at their defaults.
     */
    public AtlasMapController(Context context, int par){
        appContext = context;
        mode =par;
        instance = this;
        try {
            if (mode == 0) {
                host = (Trg0)context;
                int Type = host.drawnCount;
                labels = host.names;
                lats = host.latitudes;
                lons = host.longitudes;
                numbers = host.imageIndexes;
                originX = host.offsetX;
                originY = host.offsetY;
                gridWidth = host.screenWidth;
                gridHeight = host.screenHeight;
                markerStyle = host.markerType;
                zoom = host.gridMode;
                int coordMode =host.mapType;

                placeholders= new ArrayList<String>();
                // Adds one null entry per label, so placeholders has the same length as labels.
                for (int k = 1; k<=labels.size(); k++){
                    placeholders.add(null);
                }

                // for Atlas parameters
                try{
                   // A negative firstIndex skips the lookups below and later stops drawAtlas from
                   // drawing the grid.
                   int ind = host.firstIndex;
                   selectedIndex = ind;
                   // firstIndex is range-checked against xValues only. zoneValues and yValues are
                   // read at the same index.
                   if (selectedIndex>=0 && selectedIndex<host.xValues.size()){
                       // For Trg0 the zone value becomes drawGrid's y, which is not rounded there.
                       atlasPath = host.xValues.get(selectedIndex);
                       atlasTitle = host.zoneValues.get(selectedIndex);
                       atlasNote = host.yValues.get(selectedIndex);

                   }

                }catch(Exception e){
                    Log.e("Err1.Init Atlas", e.toString());
                }
            }

            if (mode == 1) {
                mapHost = (Map1)context;
                int Type = mapHost.markerCount;
                labels = mapHost.pointNames;
                lats = mapHost.pointLats;
                lons = mapHost.pointLngs;
                numbers = mapHost.markerColors;
                originX = mapHost.offsetX;
                originY = mapHost.offsetY;
                gridWidth = mapHost.screenWidth;
                gridHeight = mapHost.screenHeight;
                markerStyle = mapHost.markerStyle;
                zoom = mapHost.gridType;
                int coordMode = mapHost.mapStyle;

                selectedIndex = mapHost.firstPointIndex;
                distanceScale = mapHost.bduValue;

                placeholders= new ArrayList<String>();
                for (int k = 1; k<=labels.size(); k++){
                    placeholders.add(null);
                }

                // for Atlas parameters
                try{
                    // An empty or null originX leaves atlasPath null, so drawAtlas draws markers
                    // only.
                    if (mapHost.originX!=null && !mapHost.originX.isEmpty()) {
                        atlasPath = mapHost.originX;
                        atlasTitle = mapHost.originZ;
                        atlasNote = mapHost.originY;
                    }

                }catch(Exception e){
                    Log.e("Err1.Init Atlas", e.toString());
                }
            }


            // Either dimension above 1400 px selects the thicker 5 px measuring line; otherwise it
            // stays at 3.5 px.
            if (gridWidth>1400 | gridHeight>1400) {
                lineWidth =  5.0f;
            }
        }catch(Exception e){Log.e("OfflineProxyConstructor", e.toString());}

    }

    /**
     * Needs openAtlas first, because drawMarkers zooms and centres through mapController.
     */
    public void drawAtlas(){
        drawMarkers(labels,lats,lons, markerStyle);     // all markers of Selected Atlas
        // The grid needs both a valid host index and a non-empty path; the half-width passed is
        // the static Trg0.gridScale in both modes.
        if (selectedIndex >=0 && atlasPath!=null && atlasPath.length()>0) {

            drawGrid(Trg0.gridScale,atlasPath,atlasTitle,atlasNote,0,1,zoom);

        }

    }
    /**
     * tracks and namesTracks are parallel: namesTracks.get(j).get(i) titles the marker for point i
     * of track j, so each name list must be at least as long as its track.
     */
    public void drawRoute(ArrayList<ArrayList<LatLng>> tracks,ArrayList<ArrayList<String>> namesTracks){
        // Both lists are replaced rather than cleared, so overlays from an earlier drawRoute stay
        // on the map unless clearOverlays ran first.
        markers = new ArrayList<Marker>();
        lineOverlays = new ArrayList<Polyline>();

        markers = new ArrayList<Marker>();
        // Software rendering is set for the whole MapView before the dashed lines are added, and
        // it is never switched back here.
        mapView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        for (int j=0; j< tracks.size();j++) {
            GeoPoint[] trackpoints = new GeoPoint[tracks.get(j).size()];
            List<GeoPoint> track = new ArrayList<GeoPoint>();
            Polyline line = new Polyline();
            for (int i = 0; i < tracks.get(j).size(); i++) {
                // Each LatLng is copied into an osmdroid GeoPoint and appended to the growing
                // track list.
                trackpoints[i] = new GeoPoint(tracks.get(j).get(i).latitude, tracks.get(j).get(i).longitude);
                track.add(trackpoints[i]);
                // The icon is decoded and scaled to 85% once for every point, not once per call.
                Bitmap loggerBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logg);
                double scale = 0.85;
                if (loggerBitmap != null) {
                    loggerBitmap = Bitmap.createScaledBitmap(loggerBitmap, (int) (loggerBitmap.getWidth() * scale), (int) (loggerBitmap.getHeight() * scale), true);
                }
                Marker startMarker = new Marker(mapView);
                startMarker.setIcon(new BitmapDrawable(appContext.getResources(), loggerBitmap));
                startMarker.setPosition(trackpoints[i]);
                startMarker.setTitle(namesTracks.get(j).get(i));
                startMarker.setAnchor(0.5f, 0.5f);
                startMarker.setDraggable(false);

                // add(i, ...) inserts at position i, so markers of later tracks are placed among
                // those of earlier ones; every marker is still in the list.
                markers.add(i, startMarker);

                // setPoints runs on every pass, so after the last point the polyline holds the
                // complete track.
                line.setPoints(track);
                line.setColor(Color.RED);
                line.setWidth(2.5f);
                line.getPaint().setColor(Color.RED);
                line.getPaint().setStyle(Paint.Style.STROKE);
                // Dash pattern of 20 px drawn and 20 px gap along the stroke.
                line.getPaint().setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
            }
            // Each track gets one polyline, kept in lineOverlays so clearOverlays can remove it.
            mapView.getOverlayManager().add(line);

            lineOverlays.add(line);
        }
        // Markers are added after all lines, so they sit later in the overlay list and are drawn
        // above them.
        for (Marker m: markers
             ) {
            mapView.getOverlays().add(m);
        }

        // Centring reads the first point of the first track, so that track must not be empty.
        if (tracks.size()>0) {
            mapController.setZoom(15);
            GeoPoint startPoint = new GeoPoint(tracks.get(0).get(0).latitude,tracks.get(0).get(0).longitude);

            mapController.setCenter(startPoint);

            mapView.invalidate();
        }
        mapView.invalidate();
    }

    //  Adds Map Grid Lines
    public void drawGrid( int scope, String x, String y, String z, int mode1, int mode2, int zoom)
    {
         int color = Color.argb(200, 20, 20, 20);
         // zoom 0 or above 2 draws nothing, leaving cell sizes of 1000 m or 2000 m.
         if (zoom==0 || zoom >2) return;
         int scale = zoom*1000;
         // Integer division: scope 5000 gives 10 cells of 1000 m or 5 cells of 2000 m, both
         // spanning gridL = 10000 m.
         int cells = scope*2/scale;
         int gridL = cells*scale;

        GeoPoint[][] gridPoints = new GeoPoint[cells+1][4];
        try{

            int xo = Integer.parseInt(x);
            int yo = Integer.parseInt(y);
            int zo = Integer.parseInt(z);
            // Rounds to the nearest kilometre: 5432600 gives 5433 and 5432400 gives 5432.
            int x0 = (xo + 500) / 1000;
            int z0 = (zo + 500) / 1000;
            // With 2 km cells an odd kilometre is lowered by one so the lines fall on even
            // kilometres, e.g. 5433 becomes 5432.
            if (zoom==2){
                if (x0%2==1) --x0;
                if (z0%2==1) --z0;
            }
            // x and z both start half the grid below the rounded value. Example: with 10 cells of
            // 1000, x0 5433 gives xs 5428000 and z0 7412 gives zs 7407000.
            int xs = 1000*x0-cells/2*scale;
            // With 5 cells of 2000 m, cells/2 is 2, so the grid starts 4000 m below the rounded
            // value and ends 6000 m above it.
            int zs = 1000*z0-cells/2*scale;
            // Row i stores two line segments: [0] to [1] runs along x at z = zs+i*scale, and [2]
            // to [3] runs along z at x = xs+i*scale, giving cells+1 lines in each direction.
            for (int i=0; i<cells+1;i++){
                // yo is passed through unchanged; only x and z are stepped.
                gridPoints[i][0] = toGeoPoint(mode2, xs, yo,zs + i*scale, mode1);
                gridPoints[i][1] = toGeoPoint(mode2, xs+gridL, yo, zs+i*scale, mode1);
                gridPoints[i][2] = toGeoPoint(mode2, xs+i*scale, yo, zs, mode1);
                gridPoints[i][3] = toGeoPoint(mode2, xs+i*scale, yo, zs+gridL, mode1);

            }


            int beginIndex = 0;
            if (gridWidth<=2000 && gridHeight<=2000) beginIndex = 2;

            // Every segment is added as its own Polyline, 2*(cells+1) in total; none are recorded,
            // so nothing here removes them later.
            for (int i=0; i<cells+1;i++){
                List<GeoPoint> pointsList = new ArrayList<GeoPoint>();
                pointsList.add(gridPoints[i][0]);
                pointsList.add(gridPoints[i][1]);

                Polyline line1 = new Polyline();
                line1.setPoints(pointsList);
                line1.setColor(color);
                line1.setWidth(1.5f);
                mapView.getOverlayManager().add(line1);

                 pointsList = new ArrayList<GeoPoint>();
                   pointsList.add(gridPoints[i][2]);
                   pointsList.add(gridPoints[i][3]);


                Polyline line2 = new Polyline();
                line2.setPoints(pointsList);
                line2.setColor(color);
                line2.setWidth(1.5f);
                mapView.getOverlayManager().add(line2);
            }
       }catch (Exception e){
       // A value that fails to parse ends up here before any line is built, so nothing is drawn.
       Log.e("OffLineMap Net", e.toString());}

   }

    /**
     * Requires initRoute and setInfoView first: routePoints, routeOverlays and infoView are used
     * without null checks here.
     */
    public void clearRoute(){
        // removeAll with the list itself empties it, keeping the same list object that handleTap
        // keeps appending to.
        if (!routePoints.isEmpty()) {
            routePoints.removeAll(routePoints);

        }
        if (!routeOverlays.isEmpty()) {
            for (Polyline l:routeOverlays) {
                mapView.getOverlayManager().remove(l);
            }
            routeOverlays.removeAll(routeOverlays);
        }
        // reset info panel
        infoView.setText("");
        if (currentMarker != null) {
            currentMarker.remove(mapView);
        }
        mapView.invalidate();
    }
    /**
     * Reads the routePoints field for its figures; with fewer than two points it returns an empty
     * string.
     */
    String describeRoute(List<LatLng> route){
        String result = "";
        if (routePoints.size() > 1) {

            // Total length of the whole route in metres, summed over all its segments.
            double distance = SphericalUtil.computeLength(routePoints); // meters
            LatLng lastPoint = routePoints.get(routePoints.size() - 2);
            LatLng curPoint = routePoints.get(routePoints.size() - 1);
            // Heading of the last segment only, from the second-to-last point to the last one.
            double angle = SphericalUtil.computeHeading(lastPoint, curPoint); //azimuth
            // Headings west of north come back negative, e.g. -90 becomes 270.
            if (angle < 0) angle = angle + 360;
            // Example: heading 90 with distanceScale 60 gives 90*60*100/360 = 1500, printed below
            // as Az:15-00; a route 2345 m long prints as D:2.345km.
            int angle4scale =(int) (angle * distanceScale * 100 / 360);
            result = String.format("D:%.3fkm, Az:%02d-%02d",(float)(distance)/1000f,angle4scale/100, angle4scale%100);
        }
        return result;

    }
    // List of Atlases
    public ArrayList<String> listAtlases(){
        // Returns null when the folder is unset, missing or cannot be listed, and an empty list
        // when it holds no archives; setAtlasSpinner treats both as nothing to choose.
        if (atlasDir==null ||atlasDir.isEmpty()) return null;
        ArrayList<String > atlases = new ArrayList<>();
        File dir;
        try {
            dir = new File(atlasDir);
            if (!dir.exists()) return null;

            File[] fileslist = dir.listFiles();
            if (fileslist == null) return null;
            for (File f : fileslist) {
                // Only visible plain files are taken; the extension test ignores case, but the
                // stored name keeps its original case so it can be reopened as is.
                if (!f.isDirectory() && !f.isHidden()) {
                    String fname = f.getName();
                    fname = fname.toLowerCase();
                    if (fname.endsWith(".mbtiles")) {
                        atlases.add(f.getName());
                 }
                }
            }
        }catch(Exception e){
            Log.e("Task Err.",e.toString());
        }
        // If an exception stops the loop, the names gathered so far are still returned.
        return atlases;
    }
    /**
     * Uses mapController, so openAtlas must have run.
     */
    public void moveTo(double latitude, double longitude){
        mapController.setCenter(new GeoPoint(latitude,longitude));

        mapView.invalidate();

    }
    public void redrawMarkers(){
        drawMarkers(labels,lats,lons, markerStyle);

    }
    /**
     * Undoes one measuring tap; as routeOverlays is one shorter than routePoints, removing the
     * only point leaves no segment to drop.
     */
    public void removeLastPoint(){
        if (!routePoints.isEmpty()){
            routePoints.remove(routePoints.size()-1);
        }
        if (!routeOverlays.isEmpty()) {
            mapView.getOverlayManager().remove(routeOverlays.get(routeOverlays.size()-1));
            routeOverlays.remove(routeOverlays.size()-1);
        }
        // Recomputes the distance and azimuth for the shortened route; with one point left the
        // panel becomes empty.
        if (infoView!=null) infoView.setText(describeRoute(routePoints));
        if (currentMarker != null) {
            currentMarker.remove(mapView);
        }
        mapView.invalidate();

    }

    /**
     * Removes what drawRoute added; the lists stay allocated and empty, and the null checks cover
     * calls made before drawRoute has ever run.
     */
    public void clearOverlays(){
        if (lineOverlays !=null){
            for (int i=0; i< lineOverlays.size();i++){
                mapView.getOverlayManager().remove(lineOverlays.get(i));
            }
            lineOverlays.removeAll(lineOverlays);
        }
        if (markers!=null && !markers.isEmpty()) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove(mapView);
            }
            markers.removeAll(markers);
        }
    }

// Spinner selector
    TapOverlay tapOverlay;
    /**
     * atlasNames holds file names without the folder; the spinner position indexes into it.
     */
    Spinner atlasSpinner;
    ArrayList<String> atlasNames;
    String selectedAtlas;

    public void setAtlasDir(String dir){
        atlasDir = dir;
    }
    public void setInfoView(TextView infoView, int coordMode){
        this.infoView = infoView;
        this.coordMode = coordMode;

    }
    public void setMapView(MapView view){
        mapView = view;
        // Tiles are never fetched over the network; only the archive set in openAtlas supplies
        // them.
        mapView.setUseDataConnection(false);
    }

    /**
     * Removes the previous tap overlay before adding a new one, so at most one TapOverlay instance
     * is on the map.
     */
    public void refreshTapOverlay(){
        if (tapOverlay!=null && mapView!=null) mapView.getOverlays().remove(tapOverlay);
        if (mapView!=null)  mapView.getOverlays().add(tapOverlay=new TapOverlay(appContext));
    }
    /**
     * The spinner is shown only when there are at least two archives; with one or none it is
     * hidden and no listener is set.
     */
    public void setAtlasSpinner(Spinner spinner) {
        atlasSpinner = spinner;
        atlasNames = listAtlases();

        if (atlasNames !=null && atlasNames.size()>1 ) {
            atlasSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext,
                    android.R.layout.simple_spinner_dropdown_item, atlasNames);
            atlasSpinner.setAdapter(adapter);
            // The name saved by onItemSelected under "Atlas" is looked up; if no entry matches,
            // the spinner keeps its default position.
            selectedAtlas = PreferenceManager.getDefaultSharedPreferences(appContext).getString("Atlas", "");
            for (int i=0; i<atlasNames.size();i++){
                if (atlasNames.get(i).equals(selectedAtlas)){
                    atlasSpinner.setSelection(i);
                    break;
                }
            }

            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, normally the UI thread.
            Handler selectorHandler = new Handler();
            // The listener is attached 550 ms after the saved selection is restored, not at the
            // same time as it.
            selectorHandler.postDelayed(selectRunnable, 550);
        } else{
            atlasSpinner.setVisibility(View.GONE);
        }
    }
        final Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            atlasSpinner.setOnItemSelectedListener(instance);
        }
    };

    /**
     * Opens the chosen archive, redraws markers and grid on it, and stores the choice with commit,
     * which writes synchronously.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Guards against a position past the list, which would otherwise throw on get.
        if (atlasNames ==null || position>=atlasNames.size() ) return;
        openAtlas(atlasDir + "/" + atlasNames.get(position));
        drawAtlas();
        refreshTapOverlay();
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString( "Atlas", atlasNames.get(position)).commit();

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
// tapOverlay start

    class TapOverlay extends Overlay {

        /**
         * Invisible overlay that only listens for single taps and long presses on the map.
         */
        public TapOverlay(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
            handleTap(event);
            // Returns false so the event is not consumed and other overlays may still handle it.
            return false;
        }
        /**
         * A long press is handled the same way as a single tap.
         */
        @Override
        public boolean onLongPress(MotionEvent event, MapView mapView){
            handleTap(event);
            return false;
        }
        /**
         * Uses the outer controller's mapView, not the MapView passed to the callbacks.
         */
        void handleTap(MotionEvent event){

            GeoPoint pos = (GeoPoint) mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
            // Closes any open marker bubble before the tap marker is replaced.
            InfoWindow.closeAllInfoWindowsOn(mapView);

            String rc0 = "";
            String rc1 = "";
            String infoText = "";

            String coordModeString = "";
            if (coordMode==0) coordModeString = "WGS84";
            if (coordMode==1) coordModeString = "CK-42";
            if (coordMode==2) coordModeString = "UTM";

            double longitude = pos.getLongitude();
            // Longitudes west of Greenwich are moved into 0..360 before they reach Sk42Converter,
            // e.g. -10 becomes 350.
            if (longitude<0) longitude+=360.0;

            if (coordMode==1) {
                Sk42Converter sk = new Sk42Converter(pos.getLatitude(), longitude, false, originX, originY);
                sk.calculate();
                // easting % 1000000 keeps the last six digits, e.g. 7412345 prints as 412345,
                // while the zone is printed separately with two digits.
                rc0 = String.format("%s     X:%07d Y: %02d %06d", coordModeString, sk.northing, sk.zone, sk.easting % 1000000);
                rc1 = String.format("%s:%06f   %s:%06f", appContext.getResources().getString(R.string.Lat), sk.sk42Latitude,
                        appContext.getResources().getString(R.string.Lng), sk.sk42Longitude);

                infoText = String.format("%s     X:%07d Y: %02d %06d", coordModeString , sk.northing, sk.zone, sk.easting % 1000000) +
                        System.getProperty("line.separator") + String.format("%s:%06f   %s:%06f",
                        appContext.getResources().getString(R.string.Lat), sk.sk42Latitude,
                        appContext.getResources().getString(R.string.Lng), sk.sk42Longitude);

                // On a Trg0 host the tapped SK-42 values are also written into its input fields,
                // zero-padded to 7, 2 and 6 digits.
                if (mode==0) {

                    host.resetTextColors();
                    host.xInput.setText(String.format("%07d", sk.northing));
                    host.nzInput.setText(String.format("%02d", sk.zone));
                    host.yInput.setText(String.format("%06d", sk.easting % 1000000));
                }

            }

            if (currentMarker != null) {
                currentMarker.remove(mapView);
            }

            // The icon is decoded again on every tap; with scale 1.0 the scaled copy keeps its
            // original size.
            Bitmap movingBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.curr_place);
            double scale = 1.0;
            if (movingBitmap!=null){
                movingBitmap = Bitmap.createScaledBitmap(movingBitmap, (int)(movingBitmap.getWidth()*scale), (int)(movingBitmap.getHeight()*scale), true);
            }
            currentMarker = new Marker(mapView);
            currentMarker.setIcon(new BitmapDrawable(appContext.getResources(), movingBitmap));
            currentMarker.setPosition(pos);
            currentMarker.setTitle(rc0);

            currentMarker.setSnippet(rc1);
            currentMarker.setDraggable(false);
            // The new tap marker is added after the other overlays, so it is drawn on top of them.
            mapView.getOverlays().add(currentMarker);


            // Each tap or long press goes through here once. In measuring mode it appends a route
            // point and, from the second point on, one segment. routeOverlays therefore stays one
            // shorter than routePoints, and removeLastPoint drops one of each.
            // initRoute must have run first.
            if (mode==1 && mapHost.measureCheckBox.isChecked()){
                // store coordinate for route
                routePoints.add(new LatLng(pos.getLatitude(), pos.getLongitude()));
                // The first measuring point draws no segment, so infoText keeps the coordinate
                // text until a second point is added.
                if (routePoints.size() > 1) {
                    infoText = describeRoute(routePoints);

                    // Add Line from previous point
                    GeoPoint lastPoint = new GeoPoint(routePoints.get(routePoints.size() - 2).latitude, routePoints.get(routePoints.size() - 2).longitude);
                    Polyline line = new Polyline();
                    line.addPoint(lastPoint);
                    line.addPoint(pos);

                    line.setColor(lineColor);
                    line.setWidth(lineWidth);
                    mapView.getOverlayManager().add(line);

                    mapView.invalidate();

                    routeOverlays.add(line);
                }
            }

            // The panel shows the coordinates, or distance and azimuth once the route has two
            // points; it stays empty when coordMode is not 1 and no route text exists.
            if (infoView!=null) infoView.setText(infoText);

        }

    }
//tapOverlay end

    class MarkerBubble extends InfoWindow implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Index of the point in the host lists; the click handlers act only when it is zero or
         * more.
         */
        int pointIndex;
        private String description;
        private String title;

        MarkerBubble(int pointIndex, MapView mapView) {
            // Inflates the bubble layout that onOpen reads its title and description views from.
            super(R.layout.bonuspack_bubble, mapView);
            this.pointIndex = pointIndex;
            description = "";
            title = "";
        }

        /**
         * Listeners are attached on every open, so tapping either text in the bubble runs onClick
         * or onLongClick.
         */
        @Override
        public void onOpen(Object item) {
            TextView titleView = (TextView) mView.findViewById(R.id.bubble_title);
            TextView descriptionView = (TextView) mView.findViewById(R.id.bubble_description);
            titleView.setOnClickListener(this);
            descriptionView.setOnClickListener(this);
            titleView.setOnLongClickListener(this);
            descriptionView.setOnLongClickListener(this);
            if (title != null) {
                titleView.setText(title);
                titleView.setTypeface(null, Typeface.BOLD);
            }
            // A null description hides its view; drawMarkers always passes null, so its bubbles
            // show the title only.
            if (description != null) {
                descriptionView.setText(description);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        /**
         * Closes the bubble and logs the index; nothing else is opened.
         */
        void openPoint(int index) {
            close();
            Log.e("Open Activity", "Point Id " + index);
        }

        void setContent(String title, String description) {
            this.title = title;
            this.description = description;
        }

        @Override
        public void onClick(View v) {
            Log.e("Click on IW of Marker", "" + pointIndex);
            if (pointIndex >= 0) {
                openPoint(pointIndex);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (pointIndex >= 0) {
                openPoint(pointIndex);
            }
            // Returns false, so the long click is not reported as consumed.
            return false;
        }

        @Override
        public void onClose() {
        }
    }

    /**
     * Removes all markers from the previous call, then adds one marker per point that has a
     * position, and zooms and centres through mapController, so openAtlas must have run.
     */
    public void drawMarkers(ArrayList<String> poiNames, ArrayList<Float> poiLats, ArrayList<Float> poiLngs, int markerStyle) {

        // Markers in the old map are removed from the view; if the lists below are empty, the old
        // map is kept as it is.
        if (markerMap != null){
            for (Integer l:markerMap.keySet()) {
                markerMap.get(l).remove(mapView);
            }

        }
        // All three lists must be non-empty; poiLats and poiLngs are then read at each index of
        // poiNames, so they must be at least as long.
        if (poiNames!=null && !poiNames.isEmpty() && poiLats!=null && !poiLats.isEmpty() && poiLngs !=null && !poiLngs.isEmpty() ) {
            markerMap = new HashMap<Integer, Marker>();
            for ( int i=0; i<poiNames.size();i++) {
                if (poiLats.get(i) == 0 || poiLngs.get(i) == 0) continue; // a point with no position has no marker
                // Set only while the map is still empty, so firstPoint becomes the first point
                // with a position, which may come after skipped points.
                if (markerMap.isEmpty())
                    firstPoint = new GeoPoint(poiLats.get(i).floatValue(), poiLngs.get(i).floatValue());
                double scale = 0.8;
                Bitmap flagBitmap = null;
                // The icon follows the field this.markerStyle; the parameter of the same name is
                // not read.
                if (this.markerStyle == 3) {
                    // Numbered icons read numbers at the same index, so the image list must be at
                    // least as long as poiNames.
                    BitmapLoader bitmapLoader = new BitmapLoader(appContext, "" + (i+1), (int) numbers.get(i));
                    flagBitmap = bitmapLoader.loadBitmap();
                } else {
                    if (this.markerStyle == 1) {
                        flagBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenmarker);
                    } else {
                        flagBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.redmarker_y);
                    }
                }
                if (flagBitmap != null){
                    flagBitmap = Bitmap.createScaledBitmap(flagBitmap, (int)(flagBitmap.getWidth()*scale), (int)(flagBitmap.getHeight()*scale), true);
                }
                Marker startMarker = new Marker(mapView);
                startMarker.setIcon(new BitmapDrawable(appContext.getResources(), flagBitmap));
                startMarker.setPosition(new GeoPoint(poiLats.get(i), poiLngs.get(i)));

                MarkerBubble iw = new MarkerBubble (i,mapView);
                // The title is 1-based, e.g. index 0 named "Well" shows "1. Well".
                iw.setContent (""+(i+1)+". "+poiNames.get(i),null);
                startMarker.setInfoWindow(iw);

                // Returning true consumes the click, so the bubble is opened only by this listener
                // and tapping an open one leaves it open.
                startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        if (!marker.getInfoWindow().isOpen()) {
                            marker.showInfoWindow();
                        }
                        return true;
                    }
                });

                // Keyed by list index, so skipped points leave gaps in the keys.
                markerMap.put(i, startMarker);
                mapView.getOverlays().add(startMarker);

            }

            // After all markers are placed, the map is zoomed to level 12 and centered on the
            // first point that has a position.
            if (!markerMap.isEmpty()) {
                // Runs only if at least one marker was placed, so firstPoint is never null here.
                mapController.setZoom(12);
                mapController.setCenter(firstPoint);
            }
            mapView.invalidate();
         }

    }

    /**
     * Must run before any measuring tap or route call; running it again drops the stored points,
     * but their lines stay on the map.
     */
    public void initRoute() {
        routePoints = new ArrayList<>();
        routeOverlays = new ArrayList<>();
    }

    // Converts grid coordinates to a WGS84 map point
    public GeoPoint toGeoPoint(int mode2, int x, int y, int z, int mode1) {
        // x, y and z are passed unchanged to GaussKrugerCoord together with the host offsets and a
        // true flag; toGeographic then fills latitude and longitude.
        GaussKrugerCoord coord = new GaussKrugerCoord(x, y, z, true, originX, originY);
        coord.toGeographic();
        DatumConverter converter = new DatumConverter(coord.latitude, coord.longitude);
        converter.transform();
        // The converted coordinates are narrowed to float before the GeoPoint is built.
        float lat = (float) converter.outLatitude;
        float lng = (float) converter.outLongitude;
        return new GeoPoint(lat, lng);
    }


    /**
     * Returns false only when the name has no dot, the extension is empty or the mbtiles file is
     * missing; other names still get the overlay setup below and return true.
     */
    public boolean openAtlas(String fileName){
        String extension="";
        String fname=fileName.toLowerCase();
        if (!fname.contains(".")) return false;
            // The extension is the lowercased text after the last dot, e.g. "Area.MBTiles" gives
            // "mbtiles".
            extension = fname.substring(fname.lastIndexOf(".")+1);

        if (extension.length()==0) return false;
        // The tile provider changes only when osmdroid has an archive reader for this extension
        // and the extension contains "mbtiles"; otherwise the current tiles stay.
        if (ArchiveFileFactory.isFileExtensionRegistered(extension)) {

            if (extension.contains("mbtiles")) {
                try{

                mapView.setUseDataConnection(false);
                File f = new File(fileName);
                if (!f.exists()) {
                    Log.e("OFFLINE","no Archive");
                    return false;
                }


                // One archive file becomes the only tile source of the view.
                OfflineTileProvider provider = new OfflineTileProvider(new SimpleRegisterReceiver(appContext), new File[]{f});
                mapView.setTileProvider(provider);
                mapView.invalidate();

                }catch(Exception e) {Log.e("OFFLINE Err",e.toString());}

            }
        }
            // The tap overlay is re-added before the overlays below, so it sits beneath them in
            // the overlay list.
            refreshTapOverlay();

        RotationGestureOverlay rotationOverlay = new RotationGestureOverlay(mapView);
        rotationOverlay.setEnabled(true);
        mapView.getOverlays().add(rotationOverlay);

        // The tiles overlay already in use is configured here and also added to the overlay list.
        TilesOverlay locationOverlay = mapView.getOverlayManager().getTilesOverlay();

        locationOverlay.setLoadingBackgroundColor(Color.BLACK);
        locationOverlay.setLoadingLineColor(Color.argb(255,20,200,0));

        mapView.getOverlays().add(locationOverlay);

        // Sets the loading colours a second time; this bright green line colour is the one that
        // remains.
        mapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(Color.BLACK);
        mapView.getOverlayManager().getTilesOverlay().setLoadingLineColor(Color.argb(255,0,255,0));
        // The compass and location of an atlas opened before are switched off and taken away.
        if (compassOverlay != null) { compassOverlay.disableCompass(); mapView.getOverlays().remove(compassOverlay); }
        // Turning the old overlays off before removing them stops their sensor and location
        // updates.
        if (myLocationOverlay != null) { myLocationOverlay.disableMyLocation(); mapView.getOverlays().remove(myLocationOverlay); }
        CompassOverlay  mCompassOverlay = new CompassOverlay(appContext,new InternalCompassOrientationProvider(appContext), mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);
        compassOverlay = mCompassOverlay;

        // A location overlay despite the variable name; it is kept in myLocationOverlay so the
        // next openAtlas call can switch it off.
        MyLocationNewOverlay  copyrightOverlay = new MyLocationNewOverlay(mapView);
        copyrightOverlay.enableMyLocation();
        mapView.getOverlays().add(copyrightOverlay);
        myLocationOverlay = copyrightOverlay;
        DisplayMetrics dm;


        dm = appContext.getResources().getDisplayMetrics();
        // add mini-map overlay
        MinimapOverlay  mMiniMapOverlay =new MinimapOverlay(appContext,mapView.getTileRequestCompleteHandler());
        // Mini map size
        mMiniMapOverlay.setWidth(dm.widthPixels / 6);
        // The minimap is one sixth of the screen's width and height, taken from the display
        // metrics in pixels.
        mMiniMapOverlay.setHeight(dm.heightPixels/ 6);
        mapView.getOverlays().add(mMiniMapOverlay);


        // scale bar
        ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mapView);
        // Centred bar placed half the screen width from the left and 10 px from the top.
        mScaleBarOverlay.setCentred(true);

        mScaleBarOverlay.setScaleBarOffset(dm.widthPixels/2,10);

        mapView.getOverlays().add(mScaleBarOverlay);

        mapView.getOverlays().add(new CopyrightOverlay(appContext));

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        // The only place mapController is set; every method that zooms or centres depends on this
        // line having run.
        mapController = (MapController) mapView.getController();

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);
        // Still true when the extension was not recognised and no new tiles were loaded.
        return true;
    }

    /**
     * Markers from drawMarkers, keyed by point index; the next drawMarkers call uses it to remove
     * them.
     */
    Map<Integer, Marker> markerMap;
    /**
     * First point with a position from the last drawMarkers call; the map is centred on it.
     */
    GeoPoint firstPoint;
    /**
     * Point markers from drawRoute; clearOverlays removes them from the map and empties the list.
     */
    ArrayList<Marker> markers;
    /**
     * Dashed track lines from drawRoute, one per track, removed by clearOverlays.
     */
    ArrayList<Polyline> lineOverlays;
}
