/*
 * Exercises Map1's Mapbox page (service 3) end to end. The page draws markers and a grid from
 * stored preferences, shows tap readouts in SK-42 with the dX/dY offsets, and has buttons for
 * measuring, style, GPS and offline regions. Each test opens the page through MapPage and captures
 * the MapboxMap in map, so every map assertion reads live state after an idle.
 */
package app.mapcontrol;

import static app.mapcontrol.MapPage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import caltaro.topoSK42_light.Map1;
import caltaro.topoSK42_light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    MapboxMap map;

    Map1 mapbox(int grid, int dX, int dY) {
        Map1 m = open(main(3, grid, dX, dY));
        // The idle that follows lets the getMapAsync callback fill map before any test reads it.
        m.mapboxView.getMapAsync(ready -> map = ready);
        idle();
        return m;
    }

    void click(Map1 m, int id) {
        m.findViewById(id).performClick();
        idle();
    }

    @Test
    public void pointsGridAndTapInSk42WithTheOffsets() {
        Map1 m = mapbox(1, 100, -50);
        // the map fills its page below the top bar
        int page = m.findViewById(R.id.MT_MapL).getHeight();
        assertEquals(page - m.findViewById(R.id.MainMap_LayotMBTop).getHeight(), m.mapboxView.getHeight());
        assertEquals(1, map.getMarkers().size());
        assertEquals("A", map.getMarkers().get(0).getSnippet());
        assertEquals(22, map.getPolylines().size()); // 11 lines each way, 1 km apart
        assertEquals(LAT, map.getCameraPosition().target.getLatitude(), 1e-5);
        assertEquals(12, map.getCameraPosition().zoom, 0);

        tap(m.mapboxView, 0, 0);
        tap(m.mapboxView, 0, 0);
        // The centre is point A, so the readout shows its stored X 6182342 plus dX 100, which is
        // 6182442, and Y 413305 plus dY −50, which is 413255.
        assertTrue(text(m, R.id.mapMB_lab), text(m, R.id.mapMB_lab).matches("SK-42     X:6182442 Y: 07 413255\\s+Lat:55\\.7\\d+   Lng:37\\.6\\d+"));
        assertEquals(2, map.getMarkers().size()); // one current-place marker
    }

    @Test
    public void measureTapsBuildARouteAndDeleteTakesTheLastOff() {
        Map1 m = mapbox(0, 0, 0);
        click(m, R.id.OnDistMB);
        assertEquals(View.VISIBLE, m.findViewById(R.id.MBBtDelete).getVisibility());
        tap(m.mapboxView, 0, 0);
        // The second tap is 100 px east of the first; near A at zoom 12 that is just over 1 km.
        tap(m.mapboxView, 100, 0);
        String oneLeg = text(m, R.id.mapMB_lab);
        assertTrue(oneLeg, oneLeg.matches("D:1\\.0\\d\\dkm, Az:1[45]-\\d\\d"));
        tap(m.mapboxView, 100, -100);
        // The distance adds up over both legs, 1.0 km each, to 2.1 km, while the azimuth for the
        // northward second leg reads 00 or 59.
        assertTrue(text(m, R.id.mapMB_lab).matches("D:2\\.1\\d\\dkm, Az:(00|59)-\\d\\d"));
        // All points of one measure live in a single polyline, so three taps give one line of
        // three points.
        Polyline track = map.getPolylines().get(0);
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, track.getPoints().size());

        click(m, R.id.MBBtDelete);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // Only the first eight characters, the distance up to the k of km, must match the one-leg
        // reading; the azimuth is not compared.
        assertEquals(oneLeg.substring(0, 8), text(m, R.id.mapMB_lab).substring(0, 8));
        click(m, R.id.OnDistMB);
        // Turning measuring off removes the line.
        assertEquals(0, map.getPolylines().size());

        click(m, R.id.OnDistMB);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 12));
        tap(m.mapboxView, 0, 0); // latitude and longitude 0 count as unset: the line skips it
        tap(m.mapboxView, 100, -100);
        // Only the second tap's point is on the line.
        assertEquals(1, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void styleSwitchAndGpsOnAndOff() {
        Map1 m = mapbox(0, 0, 0);
        SharedPreferences prefs = m.getSharedPreferences(m.getString(R.string.Pref_FileName), 0);
        assertEquals("mapbox://styles/mapbox/streets-v10", map.getStyleUrl());
        click(m, R.id.btChange);
        assertEquals("mapbox://styles/mapbox/satellite-streets-v10", map.getStyleUrl());
        // Each getInt default is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertEquals(2, prefs.getInt(m.getString(R.string.MapPref), 0));
        click(m, R.id.btChange);
        assertEquals("mapbox://styles/mapbox/streets-v10", map.getStyleUrl());
        assertEquals(0, prefs.getInt(m.getString(R.string.MapPref), 2));

        LocationManager lm = (LocationManager) m.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(56, 38));
        // With a last known fix present, turning GPS on centres on it at once, at zoom 13.
        click(m, R.id.btGps);
        assertEquals(56, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(13, map.getCameraPosition().zoom, 0);
        shadowOf(lm).simulateLocation(fix(57, 39));
        idle();
        assertEquals(57, map.getCameraPosition().target.getLatitude(), 1e-9);
        // Turning GPS off unregisters the listener, so the later fix at 58 leaves the camera at
        // 57.
        click(m, R.id.btGps);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        shadowOf(lm).simulateLocation(fix(58, 40));
        idle();
        assertEquals(57, map.getCameraPosition().target.getLatitude(), 1e-9);
    }

    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    Dialog download(Map1 m, String name) {
        click(m, R.id.btSave);
        // The save dialog opened by btSave is the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.offline_name)).setText(name);
        d.findViewById(R.id.offline_start).performClick();
        return d;
    }

    String listed(Map1 m, int row) {
        ListView list = m.findViewById(R.id.cont_offline_List);
        // Each row is rendered through the adapter, whose rows here are TextViews.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    @Test
    public void offlineRegionsListDownloadWithProgressAndTheTileLimit() throws Exception {
        Map1 m = mapbox(0, 0, 0);
        click(m, R.id.btAsk);
        // Before any download the list holds only the empty notice; the second btAsk hides the
        // panel.
        assertEquals("No areas are loaded", listed(m, 0));
        click(m, R.id.btAsk);
        assertEquals(View.INVISIBLE, m.findViewById(R.id.ContentOffline).getVisibility());

        assertTrue(download(m, "").isShowing()); // a name is needed
        Dialog d = download(m, "Moscow");
        assertFalse(d.isShowing());
        View bar = m.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView percent = m.findViewById(R.id.percentag);
        // The download completes off the looper, so the loop sleeps and idles in turns, at most 40
        // times for 100 ms each.
        for (int i = 0; i < 40 && !percent.getText().toString().equals("Moscow  100%"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Moscow  100%", percent.getText().toString());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        click(m, R.id.btAsk);
        assertEquals("Loaded areas - 1", listed(m, 0));
        // The row shows the name, then the zoom range from the camera's 12 up to 18.
        assertEquals("Moscow  12-18", listed(m, 1));
        click(m, R.id.btAsk);

        // zoomed out to 8, the view's tiles from 8 to 18 pass the 10000 tile limit
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 8));
        download(m, "Region");
        idle();
        assertEquals("The tile limit is reached: choose a smaller area", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        Thread.sleep(600);
        idle(); // a poll under way may still land
        // Clearing the text between two waits shows whether any poll still writes to it.
        percent.setText("");
        Thread.sleep(600);
        idle();
        assertEquals("", percent.getText().toString()); // the progress polling has ended
    }
}
