/*
 * Keeps a short list of named points given in SK-42 plane coordinates (X, zone number, Y, height)
 * and shows them in a drawn view, an editable list and on one of several map back ends chosen by a
 * saved setting. Eight parallel ArrayLists hold the point data index by index. loadPreferences
 * fills them from SharedPreferences at start, and each edit, delete, sort or clear writes them
 * back with savePreferences and then redraws the list header, the drawn view and the active map.
 * Taps on the Google or ArcGIS map run the other way: the position is converted to SK-42 and
 * written into the input fields, from which onClickWrite checks and stores a point.
 */
package caltaro.topoSK42_light;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;

import atlas.AtlasMapController;
import app.mapcontrol.MapScreen;
import app.geo.BitmapLoader;
import app.geo.ColorSpinnerAdapter;
import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;
import input.CoordinateInputDialog;
import ui.FieldHighlighter;

/**
 * Single activity for the point list. mapService picks the map back end once in onCreate (0 Google
 * Maps, 2 ArcGIS, 3 Mapbox, 4 offline atlas), and many methods branch on it; the view fields of
 * the back ends not chosen stay null. The ViewFlipper holds the drawn view at child 0, the list at
 * child 1 and, when one is inflated, the map at child 2. Grid lines are drawn around the first
 * point that has a position.
 */
public class Trg0 extends FragmentActivity implements View.OnTouchListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, OnMapReadyCallback, View.OnClickListener, OnMapsSdkInitializedCallback {
    // значения настроечных параметров
    // по умолчанию
    static int maxPoints = 4;
    static int maxDistance; // Main sets 20000 for the full version
    /**
     * Passed as halfSize to both grid methods. With 5000 and a 1 km step the grid is 10 km across,
     * with 11 lines in each direction.
     */
    public static int gridScale = 5000; // половина размера сетки, м
    /**
     * Palette index for each point, parallel to names. It selects the marker picture for
     * markerType 3 and the spinner entry while editing, and savePreferences writes any value
     * outside 0..6 as 0.
     */
    public ArrayList<Integer> imageIndexes;
    TextView hintView;
    LinearLayout mainLayout; // основной макет (поля ввода)
    LinearLayout listLayout; // макет списка
    ListView listView; // список
    EditText nameInput; // поля ввода
    public EditText xInput;
    public EditText nzInput;
    public EditText yInput;
    EditText hInput;
    TextView stateView; // строка состояния
    String xToList; // координаты для заполнения полей
    String yToList;
    DrawPlacePoints drawView;
    public TextView coordLabel;
    public int markerType; // вид маркера: 0 - с номером, 1 - зелёный, 2 - красный, 3 - цветной значок
    /**
     * Count of points drawn on a map. refreshMarkers and loadPreferences reset it to zero, while
     * drawPoints only adds to it.
     */
    public int drawnCount;
    /**
     * Basemap style read from preferences. onMapReady turns 1, 2 and 3 into the normal, hybrid and
     * satellite Google types and keeps terrain for other values; it is also passed as the style
     * argument of the grid methods, where 0 and 3 give dark lines.
     */
    public int mapType;
    /**
     * Set only in onMapReady; refreshMarkers returns early while it is still null.
     */
    private GoogleMap googleMap;
    LatLng currentLatLng; // центр карты
    Marker placeMarker; // отметка выбранного места
    RelativeLayout imageLayout;
    public int screenWidth;
    public int screenHeight;
    boolean portrait;
    /**
     * WGS84 (WKID 4326), created in onCreate for ArcGIS mode before the first drawPoints call,
     * which builds every point and grid vertex with it.
     */
    SpatialReference spatialRef;
    MapView arcMapView;
    ArcGISMap arcMap;
    GraphicsOverlay tapOverlay; // отметка нажатия
    GraphicsOverlay pointOverlay; // точки списка
    /**
     * Replaced on each grid draw and removed by drawPoints before it draws again, so the ArcGIS
     * map holds at most one grid overlay.
     */
    GraphicsOverlay gridOverlay; // сетка
    private LocationDisplay locationDisplay;
    /**
     * Toggled by the GPS button in onClick; true while the location display is meant to be
     * running.
     */
    boolean gpsEnabled;
    ImageView gpsButton;
    /**
     * Point count read from preferences. Entries stored at this index or above are not loaded,
     * even if their keys are still in the file.
     */
    int savedCount;
    // для версии с картой Mapbox
    public com.mapbox.mapboxsdk.maps.MapView mapboxView;
    ViewFlipper flipper;
    MapScreen mapScreen;
    /**
     * X of the last ACTION_DOWN on imageLayout. onTouch compares it with the ACTION_UP position to
     * choose the swipe direction.
     */
    float touchStartX;
    AtlasMapController atlasController;

    // состояния отображения интерфейса
    boolean editing;
    ImageView sortButton;
    /**
     * Display theme 0, 1 or 2 from preferences. applyColorScheme applies it, and it is also handed
     * to the adapter and to drawView.
     */
    int colorMode;
    ImageView cleanButton;
    /**
     * Grid step in kilometres from preferences: 0 draws no grid, 1 and 2 draw one, and larger
     * values draw nothing.
     */
    public int gridMode;
    ImageView saveButton;
    /**
     * Map back end from preferences: 0 Google, 2 ArcGIS, 3 Mapbox, 4 offline atlas. Value 1 gets
     * no map page and no map branch anywhere in this class.
     */
    int mapService;
    Spinner imageSpinner;
    ColorSpinnerAdapter imageAdapter;
    /**
     * True when the default preference MarkerStyle is "3". It makes the palette spinner visible
     * and is passed to the adapter.
     */
    boolean useStyle3;
    // набор цветов
    public static int[] colorPalette = new int[]{
            Color.argb(140, 255, 0, 0),
            Color.argb(150, 255, 96, 32),
            Color.argb(150, 255, 144, 0),
            Color.argb(140, 205, 7, 159),
            Color.argb(150, 112, 58, 183),
            Color.argb(140, 0, 0, 255),
            Color.argb(140, 3, 107, 189)
    };

    // данные
    Trg0 self; // экземпляр класса (для работы в обработчике нажатий пунктов меню)
    SharedPreferences prefs = null; // преференции
    /**
     * names, xValues, zoneValues, yValues, heights, latitudes, longitudes and imageIndexes are
     * parallel: index i of each describes the same point. Every add, set, remove and clear must
     * touch all eight, or the rows go out of step.
     */
    public ArrayList<String> names = null; // списки (коллекции данных)
    public ArrayList<String> xValues = null;
    public ArrayList<String> zoneValues = null;
    public ArrayList<String> yValues = null;
    ArrayList<String> heights = null;
    public ArrayList<Float> latitudes = null; // в градусах дробных с учетом сдвига offsetX, offsetY
    public ArrayList<Float> longitudes = null;
    PointListAdapter adapter = null; // адаптер для отображения списка
    public int firstIndex = -1; // индекс первой точки с координатами
    // переменные для сдвига координат
    public int offsetX = 0;
    /**
     * offsetX and offsetY come from the dX and dY preferences and go into every SK-42 conversion,
     * in both directions.
     */
    public int offsetY = 0;
    // реклама
    AdView adView = null;
    // индекс выбранного в списке пункта контекстного меню
    int contextIndex;

    /**
     * contextIndex starts at -1, meaning no list row has been chosen for the context menu yet.
     */
    public Trg0() {
        contextIndex = -1;
    }

    /**
     * Draws a square grid of straight segments around one point on the ArcGIS map. step is the
     * spacing in kilometres, and only 1 and 2 draw anything; halfSize is half the side in metres.
     * xs is not read, and orient and lonZoneMode go to toLatLng, which ignores them. A parse or conversion
     * error ends the method silently, with nothing or only part of the grid drawn.
     */
    private void drawGridLines(int xs, int halfSize, String northing, String zone, String easting, int lonZoneMode, int orient, int step, int style) {
        if (step == 0) return;
        if (step > 2) return;
        // Worked example: halfSize 5000 with step 2 gives stepMeters 2000 and lineCount 5, so 6
        // lines are built in each direction.
        int stepMeters = step * 1000;
        // число интервалов сетки
        int lineCount = halfSize * 2 / stepMeters;
        int mh = lineCount + 1;
        // по 4 точки на строку: концы линии широты и концы линии долготы
        LatLng[][] gridPoints = new LatLng[mh][4];
        try {
            int Nn = Integer.parseInt(northing);
            int zoneNumber = Integer.parseInt(zone);
            int Ns = Integer.parseInt(easting);
            // округление до км
            int rNn = (Nn + 500) / 1000;
            int rNs = (Ns + 500) / 1000;
            // если удвоенный шаг, то округляем к четному км
            if (step == 2) {
                // With step 2 an odd kilometre moves down by one, e.g. 6123 becomes 6122, so the
                // lines fall on even kilometres. A negative odd value gives -1 from %, so it is
                // left unchanged.
                if ((rNn % 2) == 1) rNn--;
                if ((rNs % 2) == 1) rNs--;
            }
            int xStart = rNn * 1000 - lineCount / 2 * stepMeters;
            // With halfSize 5000 and a 1 km step, lineCount is 10, so both coordinates span 5000 m
            // either side of the rounded centre. With a 2 km step, lineCount is 5 and lineCount /
            // 2 is 2, so both coordinates run from 4000 m below to 6000 m above the rounded
            // centre.
            int yStart = rNs * 1000 - lineCount / 2 * stepMeters;
            // Each row holds two segments. Entries 0 and 1 keep the second coordinate at yStart +
            // i * step and span the whole first range. Entries 2 and 3 keep the first coordinate
            // at xStart + i * step and span the whole second range. The argument order matches
            // toLatLng: X, zone, Y.
            for (int i = 0; i < mh; i++) {
                gridPoints[i][0] = toLatLng(orient, xStart, zoneNumber, yStart + i * stepMeters, lonZoneMode);
                gridPoints[i][1] = toLatLng(orient, xStart + lineCount * stepMeters, zoneNumber, yStart + i * stepMeters, lonZoneMode);
                gridPoints[i][2] = toLatLng(orient, xStart + i * stepMeters, zoneNumber, yStart, lonZoneMode);
                gridPoints[i][3] = toLatLng(orient, xStart + i * stepMeters, zoneNumber, yStart + lineCount * stepMeters, lonZoneMode);
            }

            // слой линий
            GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
            // The overlay is added and recorded in gridOverlay before any line is made. drawPoints
            // can therefore remove it next time even when the loop below stops part way.
            arcMapView.getGraphicsOverlays().add(graphicsOverlay);
            gridOverlay = graphicsOverlay;
            // цвет зависит от типа карты
            double latitude;
            double longitude;

            // Dark grey lines for style 0 or 3, and light grey for any other style.
            int color = Color.LTGRAY;
            if (style == 0 || style == 3) {
                color = Color.DKGRAY;
            }
            // i runs 0..lineCount, the same mh rows filled above. Each pass adds one line from
            // entries 0 and 1 and one from entries 2 and 3.
            for (int i = 0; i <= lineCount; i++) {
                // широта
                PointCollection ptsol = new PointCollection(spatialRef);
                ptsol.clear();
                latitude = gridPoints[i][0].latitude;
                longitude = gridPoints[i][0].longitude;
                // ArcGIS points take x first, so longitude goes in before latitude.
                ptsol.add(new Point(longitude, latitude));
                latitude = gridPoints[i][1].latitude;
                longitude = gridPoints[i][1].longitude;
                ptsol.add(new Point(longitude, latitude));
                Polyline polyline;
                SimpleLineSymbol lineSymbol;
                Graphic graphic;
                polyline = new Polyline(ptsol);
                lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 1);
                graphic = new Graphic(polyline, lineSymbol);
                graphicsOverlay.getGraphics().add(graphic);
                // долгота
                PointCollection ptsol2 = new PointCollection(spatialRef);
                ptsol2.clear();
                latitude = gridPoints[i][2].latitude;
                longitude = gridPoints[i][2].longitude;
                ptsol2.add(new Point(longitude, latitude));
                latitude = gridPoints[i][3].latitude;
                longitude = gridPoints[i][3].longitude;
                ptsol2.add(new Point(longitude, latitude));
                Polyline polyline2;
                SimpleLineSymbol lineSymbol2;
                Graphic graphic2;
                polyline2 = new Polyline(ptsol2);
                lineSymbol2 = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 1);
                graphic2 = new Graphic(polyline2, lineSymbol2);
                graphicsOverlay.getGraphics().add(graphic2);
            }
        } catch (Exception err) {
        }
    }

    /**
     * Builds the same grid corners as drawGridLines, from the same rounding and start values, but
     * adds them to the given Google map as polylines instead of to an ArcGIS overlay. The lines
     * are not stored in any field; they go away only when the map is cleared, as refreshMarkers
     * does before it redraws. Step 0 or above 2 returns before parsing. Any exception is
     * swallowed, and one raised while the corners are computed leaves nothing drawn.
     */
    private void drawGridLinesMap(int xs, int halfSize, String northing, String zone, String easting, int lonZoneMode, int orient, int step, int style, GoogleMap googleMap2) {
        if (step == 0) return;
        if (step > 2) return;
        int stepMeters = step * 1000;
        // число интервалов сетки
        int lineCount = halfSize * 2 / stepMeters;
        int mh = lineCount + 1;
        // по 4 точки на строку: концы линии широты и концы линии долготы
        LatLng[][] gridPoints = new LatLng[mh][4];
        try {
            int Nn = Integer.parseInt(northing);
            int zoneNumber = Integer.parseInt(zone);
            int Ns = Integer.parseInt(easting);
            // округление до км
            int rNn = (Nn + 500) / 1000;
            int rNs = (Ns + 500) / 1000;
            // если удвоенный шаг, то округляем к четному км
            if (step == 2) {
                if ((rNn % 2) == 1) rNn--;
                if ((rNs % 2) == 1) rNs--;
            }
            int xStart = rNn * 1000 - lineCount / 2 * stepMeters;
            int yStart = rNs * 1000 - lineCount / 2 * stepMeters;
            for (int i = 0; i < mh; i++) {
                gridPoints[i][0] = toLatLng(orient, xStart, zoneNumber, yStart + i * stepMeters, lonZoneMode);
                gridPoints[i][1] = toLatLng(orient, xStart + lineCount * stepMeters, zoneNumber, yStart + i * stepMeters, lonZoneMode);
                gridPoints[i][2] = toLatLng(orient, xStart + i * stepMeters, zoneNumber, yStart, lonZoneMode);
                gridPoints[i][3] = toLatLng(orient, xStart + i * stepMeters, zoneNumber, yStart + lineCount * stepMeters, lonZoneMode);
            }
            // толщина линий по размеру экрана
            int width = 1;
            // Lines are 2 pixels wide when either screen side is above 2000 px: 1440x2560 gets 2,
            // and 1080x1920 gets 1.
            if (screenWidth > 2000 || screenHeight > 2000) width = 2;
            // Style 0 or 3 gives dark lines at alpha 160. Otherwise the lines are light, with the
            // first segment of each pair at alpha 120 and the second at 160.
            for (int i = 0; i <= lineCount; i++) {
                // широта
                if ((style == 0) || (style == 3)) googleMap2.addPolyline(new PolylineOptions().add(gridPoints[i][0], gridPoints[i][1]).width(width).color(Color.argb(160, 0, 0, 0)));
                else googleMap2.addPolyline(new PolylineOptions().add(gridPoints[i][0], gridPoints[i][1]).width(width).color(Color.argb(120, 240, 240, 240)));
                // долгота
                if ((style == 0) || (style == 3)) googleMap2.addPolyline(new PolylineOptions().add(gridPoints[i][2], gridPoints[i][3]).width(width).color(Color.argb(160, 0, 0, 0)));
                else googleMap2.addPolyline(new PolylineOptions().add(gridPoints[i][2], gridPoints[i][3]).width(width).color(Color.argb(160, 240, 240, 240)));
            }
        } catch (Exception err) {
        }
    }

    /**
     * Fills screenWidth and screenHeight in pixels from the default display. From API 13 on it
     * uses Display.getSize, and before that the older getWidth and getHeight. onCreate reads both
     * right after for the portrait test and to size widgets.
     */
    @SuppressLint("NewApi")
    private void readScreenSize() {
        android.graphics.Point realSize = new android.graphics.Point();
        WindowManager windowManager = this.getWindowManager();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = windowManager.getDefaultDisplay();
            display.getSize(realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Handles a Google map click or long click. It converts the position to SK-42 with the current
     * offsets, shows the result in coordLabel, fills the X, zone and Y inputs, marks them red and
     * moves the single place marker to the spot.
     */
    private void updateCoordinatesFromMap(LatLng latLng) {
        // обработка события - создаем отметку и вычисляем координаты
        double lng = latLng.longitude;
        // Western longitudes are shifted into the 0..360 range before conversion, e.g. -10 becomes
        // 350.
        if (lng < 0) lng += 360.0;
        // получить координаты
        Sk42Converter ckm = new Sk42Converter(latLng.latitude, lng, false, offsetX, offsetY);
        ckm.calculate();
        // координаты выведем в заголовок для обзора
        coordLabel.setText(String.format("%s    X:%07d    Y: %02d  %06d",
                                getResources().getString(R.string.labSK42), ckm.northing, ckm.zone, ckm.easting % 1000000)
                + System.getProperty("line.separator")
                + String.format("%s:%06f  %s:%06f", getResources().getString(R.string.Lat), ckm.sk42Latitude, getResources().getString(R.string.Lng), ckm.sk42Longitude));
        // подставим в поля ввода
        xInput.setText(String.format("%07d", ckm.northing));
        nzInput.setText(String.format("%02d", ckm.zone));
        yInput.setText(String.format("%06d", ckm.easting % 1000000));
        // выкинем отметку
        resetTextColors();
        // Only one place marker is kept; the previous one is removed before a new one is made.
        if (placeMarker != null) placeMarker.remove();
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        mo.title(String.format("X:%07d Y: %02d %06d", ckm.northing, ckm.zone, ckm.easting % 1000000));
        mo.snippet(String.format("%s:%06f   %s:%06f",
                getResources().getString(R.string.Lat), ckm.sk42Latitude,
                getResources().getString(R.string.Lng), ckm.sk42Longitude));
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.curr_place);
        // A marker is added only when the icon decodes. It is drawn at 75% of the bitmap size and
        // 60% opacity.
        if (icon != null) {
            int w = (int) (icon.getWidth() * 0.75);
            int h = (int) (icon.getHeight() * 0.75);
            icon = Bitmap.createScaledBitmap(icon, w, h, true);
            mo.icon(BitmapDescriptorFactory.fromBitmap(icon));
            mo.alpha(0.6f);
            placeMarker = googleMap.addMarker(mo);
        }
    }

    /**
     * Rebuilds the ArcGIS point layer. It removes the old point and grid overlays, adds a fresh
     * point overlay, draws a picture and a number for each point with a position, then redraws the
     * grid around the first such point. It recomputes firstIndex as it goes.
     */
    private void drawPoints() {
        // удаление прежнего слоя точек
        if (pointOverlay != null) {
            arcMapView.getGraphicsOverlays().remove(pointOverlay);
        }
        // and the grid drawn with them
        if (gridOverlay != null) arcMapView.getGraphicsOverlays().remove(gridOverlay);
        // слои точек и лейблов
        pointOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(pointOverlay);
        // изображение точек из ресурса, не из кода
        Bitmap locationMarker;
        locationMarker = null;
        // Types 0 to 2 share one resource bitmap scaled to 60%. Type 3 leaves it null here and
        // builds one bitmap per point inside the loop.
        switch (markerType) {
            case 0: {
                locationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                break;
            }
            case 1: {
                locationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.greenmarker);
                break;
            }
            case 2: {
                locationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.redmarker);
                break;
            }
        }
        if (locationMarker != null) {
            int w = (int) (locationMarker.getWidth() * 0.6);
            int h = (int) (locationMarker.getHeight() * 0.6);
            locationMarker = Bitmap.createScaledBitmap(locationMarker, w, h, true);
            locationMarker.setHasAlpha(true);
        }
        // создаем точки
        int color = Color.WHITE;
        if (markerType == 0) {
            color = Color.BLACK;
        }
        // в цикле
        firstIndex = -1;
        for (int i = 0; i < names.size(); i++) {
            // A latitude or longitude of exactly 0 marks a point without a position, such as one
            // stored without a zone, and that point gets no graphic.
            if (latitudes.get(i) != 0 && longitudes.get(i) != 0) {
                if (firstIndex == -1) firstIndex = i; // the grid follows the first point with a position
                Point ptsol;
                ptsol = new Point(longitudes.get(i), latitudes.get(i), spatialRef);
                if (markerType == 3) {
                    // For type 3 the loader gets the 1-based point number and the point's palette
                    // index. Its scaled result replaces locationMarker for this point.
                    BitmapLoader loader = new BitmapLoader(this, String.format("%d", i + 1), imageIndexes.get(i));
                    Bitmap locationMarker2 = loader.loadBitmap();
                    int w = (int) (locationMarker2.getWidth() * 0.6);
                    int h = (int) (locationMarker2.getHeight() * 0.6);
                    locationMarker = Bitmap.createScaledBitmap(locationMarker2, w, h, true);
                }
                PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(new BitmapDrawable(getResources(), locationMarker));
                Graphic graphic1 = new Graphic(ptsol, pictureMarkerSymbol);
                pointOverlay.getGraphics().add(graphic1);
                TextSymbol textSymbol;
                Graphic graphic2;
                if (markerType != 3) {
                    textSymbol = new TextSymbol(markerType == 0 ? 12f : 9f, String.format("%d", i + 1), color, TextSymbol.HorizontalAlignment.CENTER,
                            (markerType == 0 ? TextSymbol.VerticalAlignment.MIDDLE : TextSymbol.VerticalAlignment.TOP));
                    graphic2 = new Graphic(ptsol, textSymbol);
                    pointOverlay.getGraphics().add(graphic2);
                }
                drawnCount++;
            }
        }
        // рисуем сетку по первой точке, если не нулевая
        if (gridMode > 0) {
            if (firstIndex >= 0) {
                if (!xValues.isEmpty()) {
                    drawGridLines(0, gridScale, xValues.get(firstIndex), zoneValues.get(firstIndex), yValues.get(firstIndex), 0, 1, gridMode, mapType);
                }
            }
        }
    }

    /**
     * Hands drawView the theme, the status label and the same X and Y list objects, then asks it
     * to redraw. Because the lists are shared by reference, the view sees later edits on its next
     * draw.
     */
    private void updateImageView() {
        drawView.theme = colorMode;
        drawView.label = stateView;
        drawView.xValues = xValues;
        drawView.yValues = yValues;
        drawView.invalidate();
    }

    private void setAdVisible(boolean on) {
        if (!on) {
            ((LinearLayout) findViewById(R.id.trg0_ContAdMob)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.trg0_ContAdMob)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies theme colorMode to the layouts and input fields. Each of modes 0, 1 and 2 sets the
     * X, Y and zone text colours again, which undoes the red set by resetTextColors. Mode 0 also
     * sets the field backgrounds, while modes 1 and 2 leave them as they are. An unknown mode
     * changes only the status colour and the drawView theme.
     */
    private void applyColorScheme() {
        switch (colorMode) {
            case 0: {
                mainLayout.setBackgroundColor(Main.backgroundColor);
                listLayout.setBackgroundColor(Main.backgroundColor);
                nameInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                xInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                yInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                hInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                listView.setBackgroundColor(Color.argb(121, 180, 180, 120));
                nameInput.setTextColor(Color.BLACK);
                xInput.setTextColor(Color.BLACK);
                yInput.setTextColor(Color.BLACK);
                nzInput.setTextColor(Color.BLACK);
                hInput.setTextColor(Color.BLACK);
                break;
            }
            case 1: {
                mainLayout.setBackgroundColor(Color.argb(130, 0, 0, 255));
                listLayout.setBackgroundColor(Color.argb(130, 0, 0, 255));
                nameInput.setTextColor(Color.YELLOW);
                xInput.setTextColor(Color.YELLOW);
                yInput.setTextColor(Color.YELLOW);
                nzInput.setTextColor(Color.YELLOW);
                hInput.setTextColor(Color.YELLOW);
                break;
            }
            case 2: {
                mainLayout.setBackgroundColor(Color.TRANSPARENT);
                listLayout.setBackgroundColor(Color.TRANSPARENT);
                nameInput.setTextColor(Color.BLACK);
                xInput.setTextColor(Color.BLACK);
                yInput.setTextColor(Color.BLACK);
                nzInput.setTextColor(Color.BLACK);
                hInput.setTextColor(Color.BLACK);
                break;
            }
        }
        stateView.setTextColor(Color.RED);
        drawView.theme = colorMode;
        drawView.invalidate();
    }

    /**
     * Relies on the header TextView added in onCreate before setAdapter. With a header, ListView
     * wraps the adapter in a HeaderViewListAdapter, and position 0 returns that header. The header
     * shows the empty-list text or the title with the count, e.g. title - 3.
     */
    private void updatePointCountHeader() {
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
        TextView v = (TextView) headerAdapter.getView(0, null, null);
        if (v != null) {
            if (names.isEmpty()) {
                v.setText(getResources().getString(R.string.PointListIsEmpty));
            } else {
                v.setText(String.format("%s - %d", getResources().getString(R.string.lab_trg0), names.size()));
            }
        }
    }

    /**
     * Redraws the points and installs the tap handler. It runs at start-up and again from
     * refreshMapContent, and each call replaces the tap overlay, clearing the tap mark.
     */
    private void setupArcGisTouch() {
        // прорисовка точек
        drawPoints();
        // графический слой отметки
        if (tapOverlay != null) arcMapView.getGraphicsOverlays().remove(tapOverlay);
        tapOverlay = new GraphicsOverlay();
        arcMapView.getGraphicsOverlays().add(tapOverlay); // всегда добавлять
        arcMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, arcMapView) {

            // если нажатие подтверждено без двойного касания
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Point et;
                Point pt;
                Sk42Converter ckm;
                // событие - создаем отметку в точке нажатия и вычисляем координаты
                android.graphics.Point screenPt = new android.graphics.Point(Math.round(event.getX()), Math.round(event.getY()));
                et = (Point) arcMapView.screenToLocation(screenPt);
                pt = (Point) GeometryEngine.project(et, SpatialReferences.getWgs84());
                double lng = pt.getX();
                if (lng < 0) lng += 360.0;
                // получить координаты
                ckm = new Sk42Converter(pt.getY(), lng, false, offsetX, offsetY);
                ckm.calculate();
                // координаты выведем в заголовок для обзора
                coordLabel.setText(String.format("%s     X:%07d Y: %02d %06d",
                                getResources().getString(R.string.labSK42), ckm.northing, ckm.zone, ckm.easting % 1000000)
                        + System.getProperty("line.separator")
                        + String.format("%s:%06f   %s:%06f",
                        getResources().getString(R.string.Lat), ckm.sk42Latitude,
                        getResources().getString(R.string.Lng), ckm.sk42Longitude));
                // подставим в поля ввода
                xInput.setText(String.format("%07d", ckm.northing));
                nzInput.setText(String.format("%02d", ckm.zone));
                yInput.setText(String.format("%06d", ckm.easting % 1000000));
                resetTextColors();
                // выкинем отметку
                Graphic pointGraphic;
                // The tap overlay is recreated on every tap, so exactly one tap mark shows, sized
                // 12 by 12.
                arcMapView.getGraphicsOverlays().remove(tapOverlay);
                tapOverlay = new GraphicsOverlay();
                arcMapView.getGraphicsOverlays().add(tapOverlay); // всегда добавлять
                Bitmap locationMarker;
                locationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.curr_place);
                PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(new BitmapDrawable(getResources(), locationMarker));
                pictureMarkerSymbol.setHeight(12);
                pictureMarkerSymbol.setWidth(12);
                pointGraphic = new Graphic(pt, pictureMarkerSymbol);
                tapOverlay.getGraphics().add(pointGraphic);
                return true;
            }
        });
    }

    // сортировать список
    private void sortPoints() {
        // Saving right after sortByName writes the lists in whatever order it leaves them, so the
        // next load returns that order. refreshMapContent then redraws the active map. Nothing
        // happens before the adapter exists.
        if (adapter != null) {
            adapter.sortByName();
            savePreferences();
            refreshMapContent();
        }
    }

    // координаты СК-42 в широту и долготу
    private LatLng toLatLng(int orient, int x, int zone, int y, int lonZoneMode) {
        // Works in two steps: GaussKrugerCoord turns plane X, zone and Y, with the offsets, into
        // geographic coordinates, and DatumConverter then transforms them. The result is narrowed
        // to float before LatLng is built; between 32 and 64 degrees a float step is 2^-18, about
        // 4e-6 degrees, which is under half a metre of latitude.
        GaussKrugerCoord gc = new GaussKrugerCoord(x, zone, y, true, offsetX, offsetY);
        gc.toGeographic();
        DatumConverter gkm = new DatumConverter(gc.latitude, gc.longitude);
        gkm.transform();
        return new LatLng((float) gkm.outLatitude, (float) gkm.outLongitude);
    }

    /**
     * Adds one Google marker titled with the 1-based point number, with the name as its snippet.
     * Type 0 keeps the default marker. Types 1 and 2 use their resource at half size and 50%
     * opacity, or the unscaled resource if decoding fails. Type 3 uses the per-point bitmap at
     * half size and full opacity.
     */
    private void addMarker(LatLng latlng, String title, String snippet, int index) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(latlng);
        mo.title(title);
        mo.snippet(snippet);
        Bitmap icon = null;
        // тип маркера
        if (markerType == 1) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.greenmarker);
        }
        if (markerType == 2) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.redmarker_y);
        }
        if (markerType == 3) {
            BitmapLoader loader = new BitmapLoader(this, String.format("%d", index + 1), imageIndexes.get(index));
            icon = loader.loadBitmap();
        }
        if (icon != null) {
            int w = (int) (icon.getWidth() * 0.5);
            int h = (int) (icon.getHeight() * 0.5);
            icon = Bitmap.createScaledBitmap(icon, w, h, true);
            mo.icon(BitmapDescriptorFactory.fromBitmap(icon));
        } else {
            if (markerType == 1) mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker));
            if (markerType == 2) mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.redmarker_y));
        }
        if (markerType > 0 && markerType != 3) mo.alpha(0.5f);
        googleMap.addMarker(mo);
    }

    /**
     * startAsync runs only when the display is not already running, so repeated GPS toggles do not
     * restart it. The status listener is added on the first call only.
     */
    private void startLocation() {
        boolean first = locationDisplay == null;
        locationDisplay = arcMapView.getLocationDisplay();
        if (first) locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.isStarted())
                    return;
                dataSourceStatusChangedEvent.getError();
            }
        });
        // Set on each call, including when the display is already running.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        if (!locationDisplay.isStarted()) locationDisplay.startAsync();
    }

    /**
     * Asks before wiping every point. On Remove the empty lists are saved, which writes a count of
     * 0; the old per-index keys stay in the file, but loadPreferences reads only up to the count.
     * Cancel just closes the dialog.
     */
    private void confirmClear() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.AreYouSure));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.lab_trg0) + " - " + getResources().getString(R.string.DataWillBeRemoved)).setIcon(R.drawable.my_error)
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { // если "Отмена"
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.Remove), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { // если "Удалить"
                        clearInputs();
                        clearLists();
                        adapter.notifyDataSetChanged();
                        editing = false;
                        savePreferences();
                        updateImageView();
                        updatePointCountHeader();
                        refreshMapContent();
                    }
                });
        // создаем диалог
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Empties all eight parallel lists together, so they keep the same length.
     */
    void clearLists() {
        names.clear();
        xValues.clear();
        zoneValues.clear();
        yValues.clear();
        heights.clear();
        latitudes.clear();
        longitudes.clear();
        imageIndexes.clear();
    }

    /**
     * Clears only the form, not the list. applyColorScheme restores the field colours turned red
     * by a map tap, and editing ends so the next write appends a new point.
     */
    public void BtDelClicked(View x) {
        clearInputs();
        applyColorScheme(); // (отрисовывает все заново)
        stateView.setText("");
        editing = false;
    }

    // загрузка настроек
    void loadPreferences() {
        // Settings and points come from the private file named by Pref_FileName. Point i is stored
        // under keys such as Name0, X0, Z0, Y0, H0, Lat0, Lng0 and Img0. A missing string reads as
        // an empty string and a missing float as 0. The lists must exist before this runs, as
        // onCreate arranges.
        String p = getResources().getString(R.string.Pref_FileName);
        prefs = getSharedPreferences(p, MODE_PRIVATE);
        // число записей в списке
        savedCount = prefs.getInt(getResources().getString(R.string.Points), 0);
        // режим отображения карты
        mapService = prefs.getInt("MapService", 0);
        // тип сетки
        gridMode = prefs.getInt("MapGrid", 0);
        prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
        // режим отображения
        colorMode = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
        clearLists();
        // считываем настройку типа маркера
        markerType = prefs.getInt(getResources().getString(R.string.MarkerPref), 0);
        // тип карты
        mapType = prefs.getInt(getResources().getString(R.string.MapPref), 0);
        drawnCount = 0;
        // считывание сдвига
        offsetX = prefs.getInt("dX", 0);
        offsetY = prefs.getInt("dY", 0);
        // пробежаться по записям
        for (int i = 0; i < savedCount; i++) {
            // Saved entries past maxPoints are skipped: a count of 6 with maxPoints 4 loads
            // indices 0 to 3.
            if (i < maxPoints) {
                names.add(prefs.getString(String.format("Name" + "%d", i), ""));
                xValues.add(prefs.getString(String.format("X" + "%d", i), ""));
                zoneValues.add(prefs.getString(String.format("Z" + "%d", i), ""));
                yValues.add(prefs.getString(String.format("Y" + "%d", i), ""));
                heights.add(prefs.getString(String.format("H" + "%d", i), ""));
                latitudes.add(prefs.getFloat(String.format("Lat" + "%d", i), 0.0f));
                longitudes.add(prefs.getFloat(String.format("Lng" + "%d", i), 0.0f));
                int d = prefs.getInt(String.format("Img" + "%d", i), 0);
                // A negative palette index is loaded as 0.
                if (d < 0) d = 0;
                imageIndexes.add(d);
            }
        }
        // первый действительный индекс точки
        for (int i = 0; i < names.size(); i++) {
            // firstIndex still holds -1 from its initialiser here, so the first point with both
            // coordinates non-zero is recorded and the loop stops.
            if (latitudes.get(i) != 0 && longitudes.get(i) != 0) {
                if (firstIndex == -1) { // ещё не найден
                    firstIndex = i;
                    break;
                }
            }
        }
    }

    // отображение точек из списка
    void refreshMarkers() {
        // The map comes later in onMapReady, which draws the points then.
        if (googleMap == null) return;
        // googleMap.clear below removes every marker and polyline, including the earlier grid and
        // the place marker, so everything is redrawn from the lists.
        drawnCount = 0;
        firstIndex = -1;
        googleMap.clear();
        for (int i = 0; i < names.size(); i++) {
            if (latitudes.get(i) != 0 && longitudes.get(i) != 0) {
                if (firstIndex == -1) firstIndex = i; // если не было первого индекса, запомнить
                drawnCount++;
                addMarker(new LatLng(latitudes.get(i), longitudes.get(i)), String.format("%d", i + 1), names.get(i), i);
            }
        }
        // рисуем сетку по первой точке, если не нулевая
        if (firstIndex >= 0) {
            // gridMode is the step, so a value of 0 returns inside drawGridLinesMap without
            // drawing.
            if (!xValues.isEmpty()) {
                drawGridLinesMap(0, gridScale, xValues.get(firstIndex), zoneValues.get(firstIndex),
                        yValues.get(firstIndex), 0, 1, gridMode, mapType, googleMap);
            }
        }
    }

    // Map
    void refreshMapContent() {
        // Redraws only the active back end. Mapbox drops its selection and current marker before
        // redrawing. ArcGIS goes through setupArcGisTouch, which also clears the tap mark.
        if (mapService == 0) refreshMarkers(); // GoogleMap - 0
        if (mapService == 3) {
            if (mapScreen != null) {
                mapScreen.resetSelection();
                mapScreen.removeCurrentMarker();
                mapScreen.redrawMarkers();
            }
        }
        if (mapService == 4) {
            if (atlasController != null) {
                atlasController.drawAtlas();
            }
        }
        if (mapService == 2) setupArcGisTouch();
    }

    // сохранение настроек
    void savePreferences() {
        // Writes every point under its index keys, then the count. commit follows each put, so
        // each write is stored synchronously before the next one starts.
        String p = getResources().getString(R.string.Pref_FileName);
        prefs = getSharedPreferences(p, MODE_PRIVATE);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            for (int i = 0; i < names.size(); i++) {
                editor.putString(String.format("Name" + "%d", i), names.get(i));
                editor.commit();
                editor.putString(String.format("X" + "%d", i), xValues.get(i));
                editor.commit();
                editor.putString(String.format("Z" + "%d", i), zoneValues.get(i));
                editor.commit();
                editor.putString(String.format("Y" + "%d", i), yValues.get(i));
                editor.commit();
                editor.putString(String.format("H" + "%d", i), heights.get(i));
                editor.commit();
                editor.putFloat(String.format("Lat" + "%d", i), latitudes.get(i));
                editor.commit();
                editor.putFloat(String.format("Lng" + "%d", i), longitudes.get(i));
                editor.commit();
                int d = imageIndexes.get(i);
                // Indices outside 0..6, the range of the seven palette colours, are written as 0.
                if (d < 0 || d >= colorPalette.length) d = 0;
                editor.putInt(String.format("Img" + "%d", i), d).commit();
            }
        }
        // The count is written last. Entries above it left from an earlier, longer list stay in
        // the file but are not loaded.
        editor.putInt(getResources().getString(R.string.Points), names.size());
        editor.commit();
    }

    // выделение цветом полей координат
    public void resetTextColors() {
        // Red marks fields just filled from a map tap; applyColorScheme sets them back.
        xInput.setTextColor(Color.RED);
        yInput.setTextColor(Color.RED);
        nzInput.setTextColor(Color.RED);
    }

    // отображение точки на карте
    public void showPoint(LatLng latlng) {
        // Switches the flipper to the map page, child 2, then centres by back end. ArcGIS keeps
        // the current scale. Google jumps to zoom 15 and animates out to 12 over 2000 ms. Mapbox
        // and the atlas move only when their controller exists.
        flipper.setDisplayedChild(2);
        hintView.setText(getResources().getString(R.string.List_Plan));
        stateView.setText("");
        // выбор режима отображения
        switch (mapService) {
            case 2: {
                arcMapView.setViewpointCenterAsync(new Point(latlng.longitude, latlng.latitude, spatialRef), arcMapView.getMapScale());
                break;
            }
            case 3: {
                if (mapScreen != null && latlng != null) {
                    mapScreen.moveCamera(latlng.latitude, latlng.longitude);
                }
                break;
            }
            case 4: {
                if (atlasController != null && latlng != null) {
                    atlasController.moveTo(latlng.latitude, latlng.longitude);
                }
                break;
            }
            // GoogleMap
            default: {
                if (googleMap != null && latlng != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
                }
                break;
            }
        }
    }

    // открыть диалог ввода координат
    @SuppressLint("NewApi")
    public void list_onClickinputWGS(View x) {
        CoordinateInputDialog dialog = new CoordinateInputDialog(self, screenWidth < screenHeight, screenWidth);
        dialog.setFields(xInput, nzInput, yInput, null);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // кнопка BACK, в зависимости от текущего состояния или выходим , или возвращаемся к списку
        if (flipper != null) {
            // On the list page Back finishes the activity, and on the drawn view or the map it
            // returns to the list. super is not called, so with no flipper Back does nothing.
            if (flipper.getDisplayedChild() == 1) finish();
            else flipper.setDisplayedChild(1);
        }
    }

    // реакция на нажатия
    @Override
    public void onClick(View view) {
        // Handles only the ArcGIS GPS button. It toggles gpsEnabled, starts or stops the location
        // display and shows the matching icon, almost opaque when on and dimmed when off.
        if (view.getId() == R.id.imgGPS_2) {
            // (gpsButton)
            if (!gpsEnabled) {
                gpsEnabled = true;
                startLocation();
                gpsButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gps_fixed_black_24dp));
                gpsButton.setImageAlpha(250);
            } else {
                gpsEnabled = false;
                gpsButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gps_off_black_24dp));
                gpsButton.setImageAlpha(120);
                if (locationDisplay != null) if (locationDisplay.isStarted()) locationDisplay.stop();
            }
        }
    }

    /**
     * Loads the first row whose checked entry is 1 into the form and enters edit mode. With
     * nothing checked, nothing changes.
     */
    public void onClickCorrect(View c) {
        int i = 0;
        // Проход по всему списку, если отмечен, то назначить в рабочую точку на изменение
        for (i = 0; i < adapter.getCount(); i++) {
            if (adapter.checked.get(i) == 1) {
                nameInput.setText(names.get(i));
                xInput.setText(xValues.get(i));
                yInput.setText(yValues.get(i));
                nzInput.setText(zoneValues.get(i));
                hInput.setText(heights.get(i));
                imageSpinner.setSelection(imageIndexes.get(i));
                editing = true;
                applyColorScheme();
                break;
            }
        }
    }

    /**
     * Checks the form and then either updates the row being edited or appends a new point, after
     * which it saves and redraws everything. Each failed check shows a message, focuses and
     * highlights its field, and returns without touching the lists. When the list already holds
     * maxPoints rows it returns at once.
     */
    public void onClickWrite(View w) {
        // обработчик кнопки вставки
        if (names.size() >= maxPoints) return;
        // проверка
        if (nameInput.getText().toString().trim().length() < 1) {
            stateView.setText(getResources().getString(R.string.SelectName));
            nameInput.requestFocus();
            FieldHighlighter.highlight(nameInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
            return;
        }
        if (!editing) {
            for (int i = 0; i < names.size(); i++) {
                // Duplicate names are refused only for new points; while editing, the name is how
                // the row is found. The name is compared as it will be stored.
                if (names.get(i).equals(nameInput.getText().toString().trim().replace(" ", "_"))) {
                    nameInput.requestFocus();
                    stateView.setText(getResources().getString(R.string.SelectNewName));
                    FieldHighlighter.highlight(nameInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
                    return;
                }
            }
        }
        if (xInput.getText().toString().trim().length() < 1) {
            stateView.setText(getResources().getString(R.string.SelectX));
            xInput.requestFocus();
            FieldHighlighter.highlight(xInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
            return;
        }
        if (xInput.getText().toString().trim().equals("-")) {
            stateView.setText(getResources().getString(R.string.SelectX));
            xInput.requestFocus();
            FieldHighlighter.highlight(xInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
            return;
        }
        // parseInt throws NumberFormatException out of this method for text that is not a whole
        // number within int range.
        int ix = Integer.parseInt(xInput.getText().toString().trim());
        // Example: 100123456 % 100000000 is 123456, negated to -123456, and the field is rewritten
        // with that value.
        if (ix > 100000000) {
            // в отрицательных координатах добавляем
            ix = ix % 100000000 * -1;
            String temp2 = String.format("%d", ix);
            xInput.setText(temp2);
        }
        if (yInput.getText().toString().trim().length() < 1 || yInput.getText().toString().trim().equals("-")) {
            stateView.setText(getResources().getString(R.string.SelectY));
            yInput.requestFocus();
            FieldHighlighter.highlight(yInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
            return;
        }
        int zz = 0; // зона вбита, используем ее, а не длину строки
        if (nzInput.getText().toString().trim().length() > 0) {
            // When a zone is given it must be 1 to 60, and 0 or anything above 60 is refused. A
            // negative value passes this test but leaves zz below 1.
            if (Integer.parseInt(nzInput.getText().toString().trim()) > 60 || Integer.parseInt(nzInput.getText().toString().trim()) == 0) {
                stateView.setText(getResources().getString(R.string.SelectNZ));
                nzInput.requestFocus();
                FieldHighlighter.highlight(nzInput, colorMode == 0 ? Color.argb(120, 230, 230, 230) : 0);
                return;
            } else {
                zz = Integer.parseInt(nzInput.getText().toString().trim());
                // One-digit zones are padded, so 7 becomes 07.
                if (zz < 10 && zz > 0) {
                    String temp2 = String.format("%02d", zz);
                    nzInput.setText(temp2);
                }
            }
        }
        int iy = Integer.parseInt(yInput.getText().toString().trim());
        int ixx = Integer.parseInt(xInput.getText().toString().trim());
        float clat = 0.0f;
        float clng = 0.0f;
        // A position is computed only when there is a zone. Without one the point keeps latitude
        // and longitude 0, which the map code treats as no position.
        if (zz > 0) {
            GaussKrugerCoord gc = new GaussKrugerCoord(ixx, zz, iy, true, offsetX, offsetY);
            gc.toGeographic();
            DatumConverter gkm = new DatumConverter(gc.latitude, gc.longitude);
            gkm.transform();
            clat = (float) gkm.outLatitude;
            clng = (float) gkm.outLongitude;
        }
        // все отменим
        try {
            // Row views start at child 1, after the header. Any exception here is ignored and
            // skips the rest of the block.
            for (int i = 0; i < adapter.getCount(); i++) {
                ((CheckBox) (listView.getChildAt(i + 1).findViewById(R.id.PointL_checkBox))).setChecked(false);
            }
            adapter.resetChecked();
        } catch (Exception ex) {
        }
        // контроль совпадения имён
        int i = 0;
        // The row is found by an exact match on the untrimmed field text, so an edit cannot rename
        // a point. If no row matches, editing is switched off and the form is appended below as a
        // new point.
        if (editing) {
            for (i = 0; i < names.size(); i++) {
                // ищем существующий индекс имени
                if (names.get(i).equals(nameInput.getText().toString())) {
                    names.set(i, nameInput.getText().toString());
                    xValues.set(i, xInput.getText().toString());
                    zoneValues.set(i, nzInput.getText().toString());
                    yValues.set(i, yInput.getText().toString());
                    heights.set(i, hInput.getText().toString());
                    latitudes.set(i, clat);
                    longitudes.set(i, clng);
                    // A spinner with no selection reports -1, which is stored as 0.
                    imageIndexes.set(i, Math.max(imageSpinner.getSelectedItemPosition(), 0));
                    break;
                }
            }
            // редактирование закончим, если не нашли
            if (i >= names.size()) editing = false;
        }
        if (!editing) {
            // New names are trimmed and spaces become underscores, so " Hill 12 " is stored as
            // Hill_12.
            String newStr = nameInput.getText().toString().trim().replace(" ", "_");
            // заносим содержимое строк в списки
            names.add(newStr);
            xValues.add(xInput.getText().toString());
            zoneValues.add(nzInput.getText().toString());
            yValues.add(yInput.getText().toString());
            heights.add(hInput.getText().toString());
            latitudes.add(clat);
            longitudes.add(clng);
            imageIndexes.add(Math.max(imageSpinner.getSelectedItemPosition(), 0));
        }
        // обновление строк
        stateView.setText("");
        adapter.notifyDataSetChanged();
        //  стираем поля ввода, восстанавливаем цвета элементов по оформлению
        clearInputs();
        applyColorScheme();
        // запись состояния
        savePreferences();
        // запустить отображение картинки со списком
        updateImageView();
        // обновление количества в списке
        updatePointCountHeader();
        editing = false;
        // обновление карты
        if (mapService == 0) refreshMarkers();
        // ArcGIS uses drawPoints here rather than setupArcGisTouch, so the tap mark and the touch
        // handler stay as they are.
        if (mapService == 2) drawPoints();
        if (mapService == 3) {
            if (mapScreen != null) {
                mapScreen.redrawMarkers();
            }
        }
        if (mapService == 4) {
            if (atlasController != null) {
                atlasController.redrawMarkers();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 0 to 3 are the ones added in onCreateContextMenu, which also set contextIndex
        // to the long-pressed row.
        if (item.getItemId() == 0) {
            // удалить
            names.remove(contextIndex);
            xValues.remove(contextIndex);
            zoneValues.remove(contextIndex);
            yValues.remove(contextIndex);
            heights.remove(contextIndex);
            // latitudes, longitudes and imageIndexes hold boxed values, but an int argument
            // selects remove(int index), so the entry at contextIndex is removed rather than a
            // matching value.
            latitudes.remove(contextIndex);
            longitudes.remove(contextIndex);
            imageIndexes.remove(contextIndex);
            adapter.notifyDataSetChanged();
            adapter.resetChecked();
            // запись состояния без удаленной
            savePreferences();
            // запустить отображение картинки со списком без этой точки
            updateImageView();
            // обновление количества в списке
            updatePointCountHeader();
            // обновление карты
            if (mapService == 0) refreshMarkers();
            if (mapService == 2) drawPoints();
            if (mapService == 3) {
                if (mapScreen != null) {
                    mapScreen.redrawMarkers();
                }
            }
            if (mapService == 4) {
                if (atlasController != null) {
                    atlasController.redrawMarkers();
                }
            }
        }
        if (item.getItemId() == 1) {
            // исправить
            nameInput.setText(names.get(contextIndex));
            xInput.setText(xValues.get(contextIndex));
            yInput.setText(yValues.get(contextIndex));
            nzInput.setText(zoneValues.get(contextIndex));
            hInput.setText(heights.get(contextIndex));
            imageSpinner.setSelection(imageIndexes.get(contextIndex));
            editing = true;
            applyColorScheme();
        }
        if (item.getItemId() == 2) {
            // показать точку contextIndex на карте
            try {
                // Exceptions from the list lookups or the map move are ignored.
                showPoint(new LatLng(latitudes.get(contextIndex), longitudes.get(contextIndex)));
            } catch (Exception err) {
            }
        }
        if (item.getItemId() == 3) {
            // отмена
            contextIndex = -1;
        }
        return true;
    }

    /**
     * Builds the whole screen: window flags, the point lists, saved settings, the flipper pages,
     * the form and the list, and the one map back end named by mapService. Everything after
     * readScreenSize runs inside one try, and an exception is only logged, leaving the screen as
     * far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // новый стиль заголовка
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Comes after requestWindowFeature and the window flags, because Android requires window
        // features to be requested before the content is set.
        setContentView(R.layout.activity_trg0);
        self = this;
        // текст сверху
        hintView = (TextView) findViewById(R.id.trg0_hint);
        hintView.setText(getResources().getString(R.string.Plan_Map));
        stateView = (TextView) findViewById(R.id.trg0_state);
        // вспомогательные структуры
        mainLayout = (LinearLayout) findViewById(R.id.trg0_main_layout);
        imageLayout = (RelativeLayout) findViewById(R.id.LayoutImg);
        imageLayout.setOnTouchListener(this);
        // The lists are created before loadPreferences, which clears and fills them. They are then
        // shared by reference with the adapter and with drawView.
        names = new ArrayList<>();
        xValues = new ArrayList<>();
        zoneValues = new ArrayList<>();
        yValues = new ArrayList<>();
        heights = new ArrayList<>();
        imageIndexes = new ArrayList<>();
        longitudes = new ArrayList<>();
        latitudes = new ArrayList<>();
        readScreenSize();
        // Portrait means the width is not larger than the height, as with 1080x1920.
        portrait = screenWidth <= screenHeight;
        try {
            loadPreferences(); // загружаем настройки
            flipper = (ViewFlipper) this.findViewById(R.id.trg0_flipper);
            LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            // Pages are added in a fixed order: the drawn view at 0, the list at 1, then at most
            // one map layout at 2 for modes 0, 2, 3 and 4. Mode 1 adds no map page.
            View viewChild0 = inflater.inflate(R.layout.scheme, null);
            flipper.addView(viewChild0);
            View viewChild1 = inflater.inflate(R.layout.list, null);
            flipper.addView(viewChild1);
            if (mapService == 0) {
                View viewChild2 = inflater.inflate(R.layout.map_2g, null);
                flipper.addView(viewChild2);
            }
            if (mapService == 2) {
                View viewChild2 = inflater.inflate(R.layout.map_2a, null);
                flipper.addView(viewChild2);
            }
            if (mapService == 3) {
                com.mapbox.mapboxsdk.Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
                View viewChild2 = inflater.inflate(R.layout.content_mapbox, null);
                flipper.addView(viewChild2);
                // кнопка удаления в этом режиме скрыта
                ((ImageButton) findViewById(R.id.MBBtDelete)).setVisibility(View.GONE);
                ((CheckBox) findViewById(R.id.OnDistMB)).setVisibility(View.GONE);
            }
            if (mapService == 4) {
                // The osmdroid base path is set before the layout holding its map view is
                // inflated.
                org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(Main.appFolderPath + "/OffLineMaps"));
                View viewChild2 = inflater.inflate(R.layout.map2_offlineatlas, null);
                flipper.addView(viewChild2);
            }
            // The list page is shown first.
            flipper.setDisplayedChild(1);
            listLayout = (LinearLayout) findViewById(R.id.trg0_ListLayout);
            nameInput = (EditText) findViewById(R.id.trg0_name);
            xInput = (EditText) findViewById(R.id.trg0_X);
            yInput = (EditText) findViewById(R.id.trg0_Y);
            nzInput = (EditText) findViewById(R.id.trg0_NZ);
            hInput = (EditText) findViewById(R.id.trg0_H);
            listView = (ListView) findViewById(R.id.trg0_list);
            clearInputs();
            // Создание заголовка списка
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String mstyle = sharedPreferences.getString("MarkerStyle", "0");
            useStyle3 = (mstyle.equals("3"));
            adapter = new PointListAdapter(this, names, xValues, zoneValues, yValues, heights, latitudes, longitudes, imageIndexes, colorMode, maxPoints, useStyle3);
            TextView hz = new TextView(this);
            // The header is added before setAdapter, and updatePointCountHeader reads it back as
            // position 0.
            listView.addHeaderView(hz);
            listView.setAdapter(adapter);
            adapter.colorMode = colorMode;
            adapter.notifyDataSetChanged();
            // заполнение элемента для заголовка
            updatePointCountHeader();
            // выпадающий список изображений
            imageSpinner = (Spinner) findViewById(R.id.Sel_TrgImg);
            if (useStyle3) {
                // разместить список и адаптер
                imageSpinner.setVisibility(View.VISIBLE);
                // layout
                ViewGroup.LayoutParams lp2 = imageSpinner.getLayoutParams();
                // ширина кнопки
                double mw2 = 0.08;
                // The spinner width is 8% of the shorter screen side, so 1080 px gives 86 px.
                int min2 = (screenWidth < screenHeight) ? screenWidth : screenHeight;
                min2 = (int) (min2 * mw2);
                lp2.width = min2;
                // адаптер в спиннер
                imageAdapter = new ColorSpinnerAdapter(this, R.layout.img_spinner_item, colorPalette);
                imageSpinner.setAdapter(imageAdapter);
            } else {
                // убрать список
                imageSpinner.setVisibility(View.GONE);
            }
            drawView = (DrawPlacePoints) findViewById(R.id.trg0_img);
            xToList = getIntent().getStringExtra("X_to_List");
            yToList = getIntent().getStringExtra("Y_to_List");
            // захватим данные для заполнения полей ввода
            if (xToList.length() > 0 && yToList.length() > 0) {
                xInput.setText(xToList);
                yInput.setText(yToList);
                nzInput.setText(getIntent().getStringExtra("NZ_to_List"));
                hInput.setText(getIntent().getStringExtra("H_to_List"));
            }
            editing = false;
            applyColorScheme();
            updateImageView();
            switch (mapService) {
                case 2: {
                    coordLabel = (TextView) findViewById(R.id.map2A_lab);
                    coordLabel.setText(getResources().getString(R.string.Map));
                    // The GPS button is a square, 8% of the shorter screen side.
                    int min = (int) ((screenWidth < screenHeight) ? screenWidth : screenHeight);
                    min = (int) (min * 0.08);
                    gpsButton = (ImageView) findViewById(R.id.imgGPS_2);
                    gpsButton.setOnClickListener(this);
                    gpsButton.setImageAlpha(120);
                    gpsButton.getLayoutParams().width = min;
                    gpsButton.getLayoutParams().height = min;
                    // ArcGIS
                    ArcGISRuntimeEnvironment.setLicense("YOUR_ARCGIS_LICENSE_KEY");
                    arcMapView = (MapView) findViewById(R.id.map2_ArcGIS);
                    // Terrain by default, streets for mapType 3 and imagery for mapType 2.
                    Basemap.Type bType = Basemap.Type.TERRAIN_WITH_LABELS_VECTOR;
                    if (mapType == 3) bType = Basemap.Type.STREETS_VECTOR;
                    if (mapType == 2) bType = Basemap.Type.IMAGERY_WITH_LABELS_VECTOR;
                    // ArcGisMap
                    if (firstIndex >= 0 && firstIndex < latitudes.size())
                        // если есть точка с координатами
                        arcMap = new ArcGISMap(bType, latitudes.get(firstIndex), longitudes.get(firstIndex), 13);
                    else
                        // центр Москвы
                        arcMap = new ArcGISMap(bType, 55.75, 37.63, 5);
                    arcMapView.setMap(arcMap);
                    // spatialRef must exist before setupArcGisTouch, whose drawPoints builds every
                    // point with it.
                    spatialRef = SpatialReference.create(4326);
                    setupArcGisTouch();
                    break;
                }
                case 3: {
                    coordLabel = (TextView) findViewById(R.id.mapMB_lab);
                    coordLabel.setText(getResources().getString(R.string.Map));
                    // Mapbox version
                    mapboxView = findViewById(R.id.mapView);
                    // The Mapbox view gets onCreate here and the rest of its lifecycle calls from
                    // the overrides below. mapType 0 picks the streets style, and any other value
                    // picks satellite streets.
                    mapboxView.onCreate(savedInstanceState);
                    if (mapType == 0) mapboxView.setStyleUrl("mapbox://styles/mapbox/streets-v10");
                    else mapboxView.setStyleUrl("mapbox://styles/mapbox/satellite-streets-v10");
                    mapScreen = new MapScreen(0, this);
                    mapboxView.getMapAsync(mapScreen);
                    break;
                }
                // offlineMap version
                case 4: {
                    coordLabel = (TextView) findViewById(R.id.map2OffL_lab);
                    coordLabel.setText(getResources().getString(R.string.Map));

                    // общая папка или подпапка
                    String atlasFolderPath = Main.appFolderPath + "/OffLineMaps";
                    // The atlas folder defaults to OffLineMaps under the app folder. A saved
                    // SelectedAtlasFolder replaces it only when MapFolder is not "0".
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    String atlasName = prefs.getString("SelectedAtlasFolder", "");
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getString("MapFolder", "0").equals("0") && !(atlasName.isEmpty()))
                        atlasFolderPath = atlasName;
                    atlasController = new AtlasMapController(this, 0);
                    atlasController.setAtlasDir(atlasFolderPath);
                    atlasController.setMapView((org.osmdroid.views.MapView) findViewById(R.id.Map2_OffAtlasMapView));
                    atlasName = PreferenceManager.getDefaultSharedPreferences(this).getString("Atlas", "");
                    if (!atlasName.isEmpty()) {
                        // The atlas is linked to coordLabel and drawn only if it opens.
                        boolean s = atlasController.openAtlas(atlasFolderPath + "/" + atlasName);
                        if (s) {
                            atlasController.setInfoView(coordLabel, 1);
                            atlasController.drawAtlas();
                        }
                    }
                    atlasController.setAtlasSpinner((Spinner) findViewById(R.id.OffAtlas_SelectMaps2));
                    break;
                }
                default: {
                    coordLabel = (TextView) findViewById(R.id.map2G_lab);
                    coordLabel.setText(getResources().getString(R.string.Map));
                    // GoogleMap
                    SupportMapFragment mapFragment = (SupportMapFragment) (getSupportFragmentManager().findFragmentById(R.id.map2));
                    // Google setup goes on in onMapReady once the map is ready.
                    mapFragment.getMapAsync(this);
                    break;
                }
            }
            // редактируем под размеры экрана устройства
            if (portrait) {
                // The input fields take 30% of the screen width in portrait and 20% otherwise.
                xInput.getLayoutParams().width = (int) (screenWidth * 0.3);
                yInput.getLayoutParams().width = (int) (screenWidth * 0.3);
            } else {
                xInput.getLayoutParams().width = (int) (screenWidth * 0.2);
                yInput.getLayoutParams().width = (int) (screenWidth * 0.2);
            }
            saveButton = (ImageView) findViewById(R.id.listSave);
            if (Main.isLargeScreen) {
                saveButton.getLayoutParams().height = Main.buttonHeight;
                nameInput.getLayoutParams().height = Main.buttonHeightSmall;
                xInput.getLayoutParams().height = Main.buttonHeightSmall;
                yInput.getLayoutParams().height = Main.buttonHeightSmall;
                nzInput.getLayoutParams().height = Main.buttonHeightSmall;
                hInput.getLayoutParams().height = Main.buttonHeightSmall;
                nameInput.setTextSize(Main.buttonTextSize);
                xInput.setTextSize(Main.buttonTextSize);
                yInput.setTextSize(Main.buttonTextSize);
                nzInput.setTextSize(Main.buttonTextSize);
                hInput.setTextSize(Main.buttonTextSize);
            }
            saveButton = (ImageView) findViewById(R.id.listSave);
            // The save, sort and clear buttons are squares at 75% of Main.buttonHeight.
            saveButton.getLayoutParams().width = (int) (Main.buttonHeight * 0.75);
            saveButton.getLayoutParams().height = (int) (Main.buttonHeight * 0.75);
            // кнопки списка, кроме 'Сохранить'
            sortButton = (ImageView) findViewById(R.id.trg_btSort);
            sortButton.getLayoutParams().width = (int) (Main.buttonHeight * 0.75);
            sortButton.getLayoutParams().height = (int) (Main.buttonHeight * 0.75);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortPoints();
                }
            });
            cleanButton = (ImageView) findViewById(R.id.trg_btClean);
            cleanButton.getLayoutParams().width = (int) (Main.buttonHeight * 0.75);
            cleanButton.getLayoutParams().height = (int) (Main.buttonHeight * 0.75);
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClear();
                }
            });
            // A long press on a row opens the menu built in onCreateContextMenu.
            registerForContextMenu(listView);
            listView.setLongClickable(true);
        } catch (Exception err) {
            Log.e("Trg0 onCreate", err.toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The point index is position - 1. Show is added only when both coordinates are non-zero,
        // the same rule the map drawing uses.
        AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (v.getId() == R.id.trg0_list && names != null) {
            // позиция 0 - заголовок списка
            if (i.position > 0 && names.size() > i.position - 1) {
                contextIndex = i.position - 1;
                menu.setHeaderTitle(Html.fromHtml(String.format("<font color='#0000ff'>%s</font>", names.get(i.position - 1))));
                menu.add(0, 0, 0, self.getResources().getString(R.string.Delete));
                menu.add(0, 1, 0, self.getResources().getString(R.string.Correct));
                if (latitudes.get(i.position - 1) != 0 && longitudes.get(i.position - 1) != 0) menu.add(0, 2, 0, self.getResources().getString(R.string.Show));
                menu.add(0, 3, 0, self.getResources().getString(R.string.Cancel));
            }
        }
    }

    /**
     * This and the other lifecycle overrides forward to the Mapbox view when one exists; the
     * ArcGIS view is paused and resumed along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapboxView != null) mapboxView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapboxView != null) mapboxView.onLowMemory();
    }

    @Override
    public void onMapClick(LatLng latlng) {
        // Click and long click are handled the same way.
        updateCoordinatesFromMap(latlng);
    }

    @Override
    public void onMapLongClick(LatLng latlng) {
        updateCoordinatesFromMap(latlng);
    }

    /**
     * Called once the Google map exists. Terrain is the default type, and mapType 1 to 3 overrides
     * it. Markers are drawn first because refreshMarkers sets firstIndex, which picks the camera
     * target: the first located point at zoom 15 animated to 12, or 30,30 zoomed out to 3.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap == null) {
            hintView.setText("ERROP : map loading");
        } else {
            // если всё в порядке и map загружена, показать
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            // позиционирование
            // Only the my-location layer needs a location permission; the rest is set up anyway.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMapLongClickListener(this);
            googleMap.setBuildingsEnabled(true);
            UiSettings settings = googleMap.getUiSettings();
            settings.setZoomControlsEnabled(true);
            settings.setCompassEnabled(true);
            settings.setMapToolbarEnabled(false);
            // выставить тип карты
            if (mapType == 1) googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            if (mapType == 2) googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            if (mapType == 3) googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            // перерисовать маркеры и если есть первый индекс, установить первую точку в центр и обновить
            refreshMarkers();
            if (firstIndex >= 0 && firstIndex < latitudes.size()) {
                currentLatLng = new LatLng(latitudes.get(firstIndex), longitudes.get(firstIndex));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
            } else {
                currentLatLng = new LatLng(30, 30);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(3), 2000, null); // покажем весь мир
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (arcMapView != null) arcMapView.pause();
        if (mapboxView != null) mapboxView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (arcMapView != null) arcMapView.resume();
        if (mapboxView != null) mapboxView.onResume();
        // для демо версии баннер
        if (!Main.isNetworkAvailable() || Main.fullVersion) {
            setAdVisible(false);
        } else if (!Main.fullVersion) {
            setAdVisible(true);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = (AdView) findViewById(R.id.trg0_adView);
            adView.loadAd(adRequest);
        }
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

    // реакция на касание
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Swipe on imageLayout: ending left of the start shows the next page, and ending right
        // shows the previous one; ViewFlipper wraps around at either end. An equal X only
        // refreshes the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // начало нажатия, запомнить координату нажатия
                touchStartX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: { // конец нажатия - далее действуем
                float curX = event.getX();
                if (touchStartX > curX) {  // вперед
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
                    flipper.showNext();
                } else if (touchStartX < curX) {     // назад
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
                    flipper.showPrevious();
                }
                break;
            }
        }
        // The hint and status text follow the page now showing. true is returned for every event,
        // so the layout keeps receiving the gesture through to ACTION_UP.
        if (flipper.getDisplayedChild() == 0)
            hintView.setText(getResources().getString(R.string.Map_List));
        if (flipper.getDisplayedChild() == 1) {
            hintView.setText(getResources().getString(R.string.Plan_Map));
            stateView.setText("");
        }
        if (flipper.getDisplayedChild() == 2) {
            hintView.setText(getResources().getString(R.string.List_Plan));
            stateView.setText("");
        }
        return true;
    }

    // стереть все поля
    void clearInputs() {
        // Also clears the status line, but leaves editing as it is.
        nameInput.setText("");
        xInput.setText("");
        yInput.setText("");
        nzInput.setText("");
        hInput.setText("");
        stateView.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    // заглушка
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
    }
}
