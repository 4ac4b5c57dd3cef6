/*
 * Robolectric tests of Map1's map page covering stored points, grid lines, tap labels in SK-42,
 * distance measuring and its delete button, GPS following, and sharing the map image. open seeds
 * the database and preferences with eight points and the SK-42 origin, builds Map1 and swipes the
 * header to the map. It then keeps either the ArcGIS MapView or the Google fragment's view
 * together with its GoogleMap. Every test calls open first, because tap, centre and the assertions
 * read the fields it fills. sk42 converts WGS84 back to SK-42 so that grid lines can be checked
 * against whole kilometres.
 */
package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.mapcontrol.MapPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Map1's map page on Google (MapService 0) and ArcGIS (2), started as Main.toMap starts it. */
@RunWith(RobolectricTestRunner.class)
public class Map1MapTest {
    /**
     * The label for a tap at the centre; its X, zone and Y are the X0, Z0 and Y0 that open stores.
     */
    static final String TAP_AT_POINT_1 = "SK-42     X:6182342 Y: 07 413305\nLat:55.755762   Lng:37.619169";
    Application app = RuntimeEnvironment.getApplication();
    Map1 map;
    /**
     * The map's own view, either the ArcGIS MapView or the Google fragment's view; tap sends its
     * touches here.
     */
    View view;
    /**
     * Set only for Google, by the getMapAsync callback.
     */
    GoogleMap google;

    /** Eight stored points (point 1 carries the SK-42 grid origin), Map1 opened, the header swiped to the map. */
    void open(int service, int grid) {
        // Recreated on every open, so a second open within one test starts from the same stored
        // data.
        new TrackDatabase(app).recreateTables();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.content.SharedPreferences.Editor e = app.getSharedPreferences(app.getString(R.string.Pref_FileName), 0).edit()
                .putInt("MapService", service).putInt("MapGrid", grid).putInt(app.getString(R.string.Points), 8)
                .putString("X0", "6182342").putString("Z0", "07").putString("Y0", "413305");
        // The points run 0.01 degrees apart northward on one longitude; i / 100f is float
        // division, so point 3 sits at 55.7858.
        for (int i = 0; i < 8; i++)
            e.putString("Name" + i, "P" + i).putFloat("Lat" + i, 55.7558f + i / 100f).putFloat("Lng" + i, 37.6173f);
        e.commit();
        map = Robolectric.buildActivity(Map1.class, new Intent(app, Map1.class)).setup().get();
        View header = map.findViewById(R.id.MT_LayoutImg);
        // A 200-pixel leftward drag across the header, from x 300 to x 100, moves it to the map
        // page.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        idle(0);
        if (service == 2) view = map.findViewById(R.id.mapArcGIS);
        else {
            SupportMapFragment f = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
            f.getMapAsync(m -> google = m);
            // Idling after getMapAsync lets its callback set google before the tests read it.
            idle(0);
            view = f.getView();
        }
    }

    static void idle(int ms) {
        // Advances the main looper's clock by ms and runs everything that falls due; 0 runs only
        // tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap dx, dy pixels off the map's centre; answers the label's text. */
    String tap(float dx, float dy) {
        MapPage.tap(view, dx, dy);
        return map.infoLabel.getText().toString();
    }

    /** X and Y of a WGS84 point: {northing, easting}. */
    static int[] sk42(double lat, double lng) {
        Sk42Converter c = new Sk42Converter(lat, lng);
        c.calculate();
        // The modulo keeps the last six digits of the easting, so 7413305 would become 413305, the
        // form of Y0; the northing is kept whole.
        return new int[] {c.northing, c.easting % 1000000};
    }

    @Test
    public void googleShowsTheStoredPointsAndGridAndATapInSk42() {
        open(0, 1);
        assertEquals("Map", map.hintText.getText().toString());
        // without the full version six of the eight points are read
        assertEquals(6, google.markers.size());
        assertEquals("1 ", google.markers.get(0).getTitle());
        assertEquals(55.7558, google.markers.get(0).getPosition().latitude, 1e-5);
        assertEquals(22, google.polylines.size()); // 11 lines each way, 1 km apart
        // the camera opens on point 1: a tap at the centre is that point
        assertEquals(TAP_AT_POINT_1, tap(0, 0));
        String label = tap(30, 30);
        assertEquals(7, google.markers.size()); // one tap marker, moved
        // The label quotes the tap marker's title; index 6 is the marker after the six point
        // markers.
        assertTrue(label.contains(google.markers.get(6).getTitle()));
    }

    @Test
    public void arcGisShowsTheStoredPointsAndGridAndATapInSk42() {
        open(2, 1);
        GraphicsOverlay points = ((MapView) view).getGraphicsOverlays().get(0);
        assertEquals(12, points.getGraphics().size()); // six pins, each with its number
        Point first = (Point) points.getGraphics().get(0).getGeometry();
        assertEquals(55.7558, first.getY(), 1e-5);
        assertEquals(37.6173, first.getX(), 1e-5);
        // Overlay 1 holds the grid: 22 lines, as on Google.
        assertEquals(22, ((MapView) view).getGraphicsOverlays().get(1).getGraphics().size());
        assertEquals(TAP_AT_POINT_1, tap(0, 0));
        assertEquals(1, map.pointOverlay.getGraphics().size());
    }

    @Test
    public void measuringOnGoogleBuildsARouteAndDeleteTakesTheLastPointOff() {
        open(0, 0);
        // This button toggles measuring. Grid 0 draws no grid, so every polyline left on the map
        // belongs to the route.
        map.findViewById(R.id.OnDistGoogle).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.GoogleMapBtDelete).getVisibility());
        assertEquals("0.000km", tap(0, 0));
        assertEquals("D:2.148km, Az:14-99", tap(100, 0)); // east
        // The second leg is also 2.148 km, so the label shows the sum, 4.296 km, with the azimuth
        // of the south leg.
        assertEquals("D:4.296km, Az:30-00", tap(100, 100)); // then south: the total, the last leg's azimuth
        assertEquals(3, map.trackPolyline.getPoints().size());
        assertTrue(google.polylines.contains(map.trackPolyline));
        View delete = map.findViewById(R.id.GoogleMapBtDelete);
        delete.performClick();
        assertEquals("D:2.148km, Az:14-99", map.infoLabel.getText().toString());
        assertEquals(2, map.trackPolyline.getPoints().size());
        delete.performClick();
        // The third delete finds only one point and keeps it.
        delete.performClick(); // the first point stays
        assertEquals("0.000km", map.infoLabel.getText().toString());
        assertEquals(1, map.measureLats.size());
        map.findViewById(R.id.OnDistGoogle).performClick();
        // Turning measuring off clears the label, the stored latitudes and the route line.
        assertEquals("", map.infoLabel.getText().toString());
        assertTrue(map.measureLats.isEmpty());
        assertTrue(google.polylines.isEmpty());
    }

    @Test
    public void measuringOnArcGisDrawsTheRoute() {
        open(2, 0);
        map.findViewById(R.id.OnDistArc).performClick();
        tap(0, 0);
        // The same 100-pixel step measures 1.074 km here, half the 2.148 km measured on Google.
        assertEquals("D:1.074km, Az:14-99", tap(100, 0));
        MapView v = (MapView) view;
        assertTrue(v.getGraphicsOverlays().contains(map.routeOverlay));
        assertEquals(2, ((Polyline) map.routeOverlay.getGraphics().get(0).getGeometry()).getPoints().size());
        map.findViewById(R.id.ArcMapBtDelete).performClick();
        assertEquals("0.000km", map.infoLabel.getText().toString());
        assertFalse(v.getGraphicsOverlays().contains(map.routeOverlay));
    }

    Point centre() {
        MapView v = (MapView) view;
        // Projects the screen centre to WGS84, so Y is latitude and X is longitude.
        return (Point) GeometryEngine.project(v.screenToLocation(new android.graphics.Point(v.getWidth() / 2, v.getHeight() / 2)), SpatialReferences.getWgs84());
    }

    void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Feeds a GPS fix to the LocationManager shadow's listeners; idling then runs whatever
        // they post.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle(0);
    }

    @Test
    public void arcGisGpsFollowsFixesUntilSwitchedOffAndSharesTheMapImage() {
        open(2, 0);
        ImageView gps = map.findViewById(R.id.imgGPS);
        gps.performClick();
        // The icon's alpha shows the GPS state: 250 when on, 120 when off.
        assertEquals(250, gps.getImageAlpha());
        fix(56, 38);
        assertEquals(56, centre().getY(), 1e-9);
        assertEquals(38, centre().getX(), 1e-9);
        gps.performClick();
        assertEquals(120, gps.getImageAlpha());
        fix(57, 39);
        // With GPS off, the fix at 57, 39 leaves the centre at 56.
        assertEquals(56, centre().getY(), 1e-9);

        map.findViewById(R.id.imgSend).performClick();
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image is shared through the app's provider as a content URI under my_doc.
        assertEquals(Uri.parse("content://caltaro.topoSK42_light.provider/my_doc/map.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap png = BitmapFactory.decodeFile(new File(map.getFilesDir(), "my_doc/map.png").getPath());
        // The file written for sharing is read back; its width matching the view's shows the whole
        // map width was captured.
        assertEquals(view.getWidth(), png.getWidth());
    }

    @Test
    public void theTwoKmGridRoundsToAnEvenKilometre() {
        // Y0 413305 is 413 km, odd: the lines of equal Y run on 408, 410 ... 418 km;
        // X0 6182342 is 6182 km: the lines of equal X run on 6178, 6180 ... 6188 km
        open(0, 2);
        for (int i = 0; i < 6; i++) {
            // Lines alternate: even indexes are lines of equal Y and odd ones lines of equal X.
            // Each is checked at its first vertex to within 3 m; for i = 2 that gives 412000 and
            // 6182000.
            LatLng y = google.polylines.get(2 * i).getPoints().get(0), x = google.polylines.get(2 * i + 1).getPoints().get(0);
            assertEquals(408000 + 2000 * i, sk42(y.latitude, y.longitude)[1], 3);
            assertEquals(6178000 + 2000 * i, sk42(x.latitude, x.longitude)[0], 3);
        }
        // Opening again recreates the tables and builds a new Map1, this time on ArcGIS.
        open(2, 2);
        GraphicsOverlay grid = ((MapView) view).getGraphicsOverlays().get(1);
        for (int i = 0; i < 6; i++) {
            Point y = ((Polyline) grid.getGraphics().get(2 * i).getGeometry()).getPoints().get(0);
            Point x = ((Polyline) grid.getGraphics().get(2 * i + 1).getGeometry()).getPoints().get(0);
            assertEquals(408000 + 2000 * i, sk42(y.getY(), y.getX())[1], 3);
            assertEquals(6178000 + 2000 * i, sk42(x.getY(), x.getX())[0], 3);
        }
    }
}
